// Stand-in for Firebase's FirebaseAnalytics (not the real library): logs each event and its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * Only writes the event to logcat, keys sorted; the real library queues it for upload to
     * Firebase.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(keys.get(i)).append('=').append(params.get(keys.get(i)));
            }
        }
        sb.append('}');
        Log.i(TAG, "logEvent " + name + " " + sb);
    }
}
