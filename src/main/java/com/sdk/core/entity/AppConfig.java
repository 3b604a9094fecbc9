/*
 * Static getters for settings read from string resources by name, through the application context
 * held by AppState. AppState must therefore hold that context before any getter runs.
 */
package com.sdk.core.entity;

import android.content.Context;

import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;
import com.sdk.core.util.AppState;

/**
 * The settings, read from string resources (res/values/settings.xml).
 */
public class AppConfig {

    private static String setting(String name) {
        Context context = AppState.getInstance().getAppContext();
        // A name with no string resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(ResUtil.getResId(context, "string", name));
    }

    public static String getGameId() {
        return setting("sdk_game_id");
    }

    public static String getAppId() {
        return setting("sdk_app_id");
    }

    public static String getWebClientId() {
        return setting("sdk_web_client_id");
    }

    public static String getBaseUrl() {
        return setting("sdk_base_url");
    }
}
