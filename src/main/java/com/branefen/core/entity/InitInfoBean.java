/*
 * Gson model of the config reply, nesting data, then guide, then its config with two image
 * addresses and a jump address; field names must match the reply's snake_case keys. code and msg
 * are filled but have no getters, and any object or map absent from the reply stays null, so a
 * chain such as getData().getGuide().getConfig() needs a null check at each step.
 */
package com.branefen.core.entity;

import java.util.Map;

/**
 * The SDK config from sdk/getSs.
 */
public class InitInfoBean {
    private int code;
    private String msg;
    private InitData data;

    public InitData getData() {
        return data;
    }

    public static class InitData {
        /**
         * Both maps stay null, not empty, when the reply omits them.
         */
        private Map<String, String> event_name_map;
        private Map<String, String> adjust_event;
        private Guide guide;

        public Map<String, String> getEventNameMap() {
            return event_name_map;
        }

        public Map<String, String> getAdjustEvent() {
            return adjust_event;
        }

        public Guide getGuide() {
            return guide;
        }
    }

    public static class Guide {
        private GuideConfig config;

        public GuideConfig getConfig() {
            return config;
        }
    }

    public static class GuideConfig {
        private String guide_image_url;
        private String confirm_image_url;
        private String jump_url;

        public String getGuideImageUrl() {
            return guide_image_url;
        }

        public String getConfirmImageUrl() {
            return confirm_image_url;
        }

        public String getJumpUrl() {
            return jump_url;
        }
    }
}
