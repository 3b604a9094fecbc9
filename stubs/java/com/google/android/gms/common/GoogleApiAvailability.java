// Stand-in for Google Play services' GoogleApiAvailability (not the real library): Play services are always treated as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {
    private static final String TAG = "GoogleApiAvailability";

    public GoogleApiAvailability() {
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        Log.i(TAG, "makeGooglePlayServicesAvailable");
        return Task.forResult(null);
    }
}
