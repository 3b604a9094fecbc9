/*
 * Gson model of the rate-the-app settings reply; the fields under data keep the server's
 * snake_case key names because Gson maps keys to field names, and a missing key reads as 0.
 */
package com.branefen.core.entity;

/**
 * The rate-the-app prompt settings.
 */
public class AndroidCommentBean {
    private CommentData data;

    public CommentData getData() {
        return data;
    }

    public static class CommentData {
        private int is_show;
        private int pop_times;
        private int clear;

        public int getIsShow() {
            return is_show;
        }

        public int getPopTimes() {
            return pop_times;
        }

        public int getClear() {
            return clear;
        }
    }
}
