/*
 * Gson model of the refund dialog's settings: seven ints under data, keyed by the server's
 * snake_case names. Every missing key reads as 0 through Gson's defaults, so an absent switch
 * looks the same as one that is off.
 */
package com.branefen.core.entity;

/**
 * The refund dialog's switches and counters.
 */
public class SdkRpcgBean {
    private RpcgData data;

    public RpcgData getData() {
        return data;
    }

    public static class RpcgData {
        private int check_type;
        private int is_on;
        private int keep_pop_second;
        private int keep_pop_num;
        private int lg_pop_switch;
        private int lg_pop_num;
        private int show_once;

        public int getCheckType() {
            return check_type;
        }

        public int getIsOn() {
            return is_on;
        }

        public int getKeepPopSecond() {
            return keep_pop_second;
        }

        public int getKeepPopNum() {
            return keep_pop_num;
        }

        public int getLgPopSwitch() {
            return lg_pop_switch;
        }

        public int getLgPopNum() {
            return lg_pop_num;
        }

        public int getShowOnce() {
            return show_once;
        }
    }
}
