package com.branefen.core.util;

import com.sdk.core.entity.AppConfig;

public class UrlBuilder {

    /**
     * Joins the parts as given, so buildUrl("sdk/g", "etSs") is "sdk/getSs".
     */
    public static String buildUrl(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The SDK server's base URL from the settings, ending in '/'.
     */
    public static String getBaseUrl() {
        String url = AppConfig.getBaseUrl();
        return url.endsWith("/") ? url : url + "/";
    }
}
