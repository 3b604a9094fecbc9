// Stand-in for Firebase's FirebaseMessaging (not the real library): records and logs the auto-init setting.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging sInstance;

    private boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
        Log.i(TAG, "setAutoInitEnabled " + autoInitEnabled);
    }
}
