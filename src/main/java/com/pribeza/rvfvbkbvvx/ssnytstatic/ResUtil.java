package com.pribeza.rvfvbkbvvx.ssnytstatic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Resources looked up by name, URL building and the clipboard.
 */
public class ResUtil {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Appends each field as a URL-encoded query pair, after '?' or '&' as the URL needs.
     */
    public static String buildUrlWithParams(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static void saveCode(Context context, String code) {
        copyToClipboard(context, code);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
    }
}
