// Stand-in for the Adjust SDK's Adjust (not the real library): logs tracked events and lifecycle calls; one random adid per process.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.getEventToken());
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static String getAdid() {
        return ADID;
    }
}
