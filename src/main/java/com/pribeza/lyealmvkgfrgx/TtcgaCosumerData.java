/*
 * Filled by the game through setters and passed by TtcgaPlatformLib.firrdaPay to
 * SdkApi.getPhswOrder.
 */
package com.pribeza.lyealmvkgfrgx;

/**
 * One purchase as the game describes it. The field names are the ones sent as consumer data.
 */
public class TtcgaCosumerData {
    /**
     * Renaming any field changes the name it is sent under, because the names are tied to the sent
     * consumer data.
     */
    private String product_id;
    private String role_id;
    private String role_name;
    private String cpsid;
    private String server_name;
    private String extension;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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

    public String getCpsid() {
        return cpsid;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
