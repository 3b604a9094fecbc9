// Stand-in for Google Mobile Ads' MobileAds (not the real library): logs initialisation.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize " + (context != null ? context.getPackageName() : null));
    }
}
