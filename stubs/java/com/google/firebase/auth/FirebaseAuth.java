// Stand-in for Firebase's FirebaseAuth (not the real library): nothing signs in, so there is no current user.
package com.google.firebase.auth;

import android.util.Log;

public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static FirebaseAuth sInstance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        Log.i(TAG, "signOut");
    }
}
