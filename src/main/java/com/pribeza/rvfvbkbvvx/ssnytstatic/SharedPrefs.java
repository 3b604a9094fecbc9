/*
 * Reads and writes typed values in one private preferences file. get and put pick the typed
 * SharedPreferences call from the runtime class of the default or the value, checking Integer,
 * Long, Float and Boolean in turn and treating anything else as a string. put saves with apply, so
 * the write to disk happens asynchronously.
 */
package com.pribeza.rvfvbkbvvx.ssnytstatic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file for the SDK. get returns the stored value typed like the default.
 */
public class SharedPrefs {
    private static final String NAME = "sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any other default, including null, reaches this String branch; a default of another
        // non-String type throws ClassCastException on the cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Other objects are stored as their toString text, and a null value is stored as a
            // null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
