/*
 * Stores and reads one UserAccount per id as Gson JSON in SharedPrefs under the key sdkAccount_
 * plus the id; saving the same id again replaces the earlier entry, and an id never saved reads
 * back as null.
 */
package com.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.entity.UserAccount;

/**
 * The accounts logged in on this device, kept in SharedPrefs by id.
 */
public class AccountRepository {
    private static final String KEY_PREFIX = "sdkAccount_";

    public static UserAccount findAccount(Context context, String id) {
        String json = (String) SharedPrefs.get(context, KEY_PREFIX + id, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserAccount.class);
    }

    public static void saveAccount(Context context, String id, UserAccount account) {
        SharedPrefs.put(context, KEY_PREFIX + id, new Gson().toJson(account));
    }
}
