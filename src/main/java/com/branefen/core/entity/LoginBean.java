/*
 * Gson model of a login reply with a code, a message and the user under data; only code and data
 * have getters. login_type and is_new stay ints as the server sends them, and a reply without data
 * leaves getData null, so code and data should be checked before reading the user.
 */
package com.branefen.core.entity;

/**
 * A login reply: register, token sign-in and token refresh all answer with it.
 */
public class LoginBean {
    private int code;
    private String msg;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo {
        private String user_id;
        private String user_name;
        private String token;
        private String login_channel;
        private int login_type;
        private int is_new;

        public String getUserId() {
            return user_id;
        }

        public String getUserName() {
            return user_name;
        }

        public String getToken() {
            return token;
        }

        public String getLoginChannel() {
            return login_channel;
        }

        public int getLoginType() {
            return login_type;
        }

        public int getIsNew() {
            return is_new;
        }
    }
}
