/*
 * Shape of the drawn-gifts reply, nested like GiftCenterResponse: data holds a list of history
 * items with getters only.
 */
package com.pribeza.jikguvadiwwk.cjahdentity;

import java.util.List;

/**
 * The player's drawn gifts from giftBag/userSdkGiftBags.
 */
public class GiftHistoryResponse {
    /**
     * As with the gift list, data and list are never assigned here and may be null.
     */
    private GiftHistoryData data;

    public GiftHistoryData getData() {
        return data;
    }

    public static class GiftHistoryData {
        private List<GiftHistoryItem> list;

        public List<GiftHistoryItem> getList() {
            return list;
        }

        /**
         * Unlike a gift list item, a history item has no id or left count but carries the drawn
         * code.
         */
        public static class GiftHistoryItem {
            private String name;
            private String image;
            private String description;
            private String validity;
            private String code;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getDescription() {
                return description;
            }

            public String getValidity() {
                return validity;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
