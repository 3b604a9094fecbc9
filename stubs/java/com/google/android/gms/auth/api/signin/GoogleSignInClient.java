// Stand-in for Google Play services' GoogleSignInClient (not the real library): builds the sign-in intent and signs out locally.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("client_id", options.getServerClientId());
        intent.putExtra("request_email", options.isEmailRequested());
        return intent;
    }

    /**
     * Only logs; the real signOut also clears the account that Google Play services keep signed
     * in.
     */
    public Task<Void> signOut() {
        Log.i(TAG, "signOut");
        return Task.forResult(null);
    }
}
