// Stand-in for Firebase's FirebaseApp (not the real library): remembers the app it was initialised for.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp sInstance;

    private final String packageName;

    private FirebaseApp(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp(context.getPackageName());
        }
        Log.i(TAG, "initializeApp " + sInstance.packageName);
        return sInstance;
    }
}
