/*
 * Plain holder of role fields that the game fills and TtcgaPlatformLib passes to
 * SdkApi.submitRoleInfo. TtcgaServiceInfo extends it to carry the same fields to
 * submitServiceInfo.
 */
package com.pribeza.lyealmvkgfrgx;

/**
 * A role's server, id, name and level, reported when it levels up.
 */
public class TtcgaRoleInfo {
    private String sid;
    private String role_id;
    private String role_name;
    /**
     * The level is held as a string, so the game formats it before setting it.
     */
    private String role_level;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }
}
