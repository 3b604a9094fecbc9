package com.branefen.core.entity;

/**
 * The float ball's switch, the user's name and the help address.
 */
public class FloatInfoBean {
    private FloatData data;

    public FloatData getData() {
        return data;
    }

    public static class FloatData {
        private int state;
        private String user_name;
        private String kf;

        public int getState() {
            return state;
        }

        public String getUserName() {
            return user_name;
        }

        public String getKf() {
            return kf;
        }
    }
}
