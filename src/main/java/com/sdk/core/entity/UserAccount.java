/*
 * Value object built in a single constructor. Only password and nickname have getters, and
 * firrdaLogin uses the password when it refreshes a saved login.
 */
package com.sdk.core.entity;

/**
 * An account saved on this device after a login.
 */
public class UserAccount {
    private String id;
    private String name;
    private String password;
    private String nickname;
    private int saveType;
    private int isDiy;

    public UserAccount(String id, String name, String password, String nickname, int saveType, int isDiy) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.nickname = nickname;
        this.saveType = saveType;
        this.isDiy = isDiy;
    }

    public String getPassword() {
        return password;
    }

    public String getNickname() {
        return nickname;
    }
}
