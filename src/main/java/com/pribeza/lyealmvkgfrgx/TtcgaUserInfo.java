/*
 * Immutable login result handed to the game through onfirrdaLoginSuccess: the user id, the token
 * and whether the account is new.
 */
package com.pribeza.lyealmvkgfrgx;

public class TtcgaUserInfo {
    private final String userId;
    private final String token;
    private final boolean newUser;

    public TtcgaUserInfo(String userId, String token, boolean newUser) {
        this.userId = userId;
        this.token = token;
        this.newUser = newUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
