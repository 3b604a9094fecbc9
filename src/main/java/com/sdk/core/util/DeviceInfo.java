/*
 * Supplies device facts: an id that prefers ANDROID_ID and otherwise falls back to a random one
 * persisted in SharedPrefs, a six-digit random number, and the model name.
 */
package com.sdk.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;

import java.security.SecureRandom;
import java.util.UUID;

public class DeviceInfo {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * ANDROID_ID, or else a random id saved on first use.
     */
    public static String getDeviceId() {
        // Needs AppState.setActivity to have run first; otherwise the context is null and
        // getContentResolver throws.
        Context context = AppState.getInstance().getAppContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SharedPrefs.get(context, "sdkDeviceId", "");
            if (TextUtils.isEmpty(id)) {
                // A random UUID without its hyphens, 32 hex characters, saved so later calls on
                // this install return the same value.
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPrefs.put(context, "sdkDeviceId", id);
            }
        }
        return id;
    }

    public static int getRandomNum() {
        // nextInt(900000) gives 0 to 899999, so the result is 100000 to 999999, always six digits.
        return 100000 + RANDOM.nextInt(900000);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
