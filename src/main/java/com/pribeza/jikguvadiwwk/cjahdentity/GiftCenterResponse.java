/*
 * Shape of the gift list reply: data holds a list of gift items, each exposing id, name, image,
 * description, validity and a left count through getters only.
 */
package com.pribeza.jikguvadiwwk.cjahdentity;

import java.util.List;

/**
 * The gift list from giftBag/sdkGiftBags.
 */
public class GiftCenterResponse {
    /**
     * Nothing here assigns data or list, so either may be null; check each before iterating.
     */
    private GiftCenterData data;

    public GiftCenterData getData() {
        return data;
    }

    public static class GiftCenterData {
        private List<GiftItem> list;

        public List<GiftItem> getList() {
            return list;
        }

        /**
         * One listed gift: id and the left count are ints, while validity stays a string as
         * received.
         */
        public static class GiftItem {
            private int id;
            private String name;
            private String image;
            private String description;
            private String validity;
            private int left_count;

            public int getId() {
                return id;
            }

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

            public int getLeftCount() {
                return left_count;
            }
        }
    }
}
