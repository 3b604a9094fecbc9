// Stand-in for Google Play services' GoogleSignIn (not the real library): reads the signed-in account from the result intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data != null ? data.getStringExtra("id") : null;
        if (id == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        // Here the id token is "google:" plus the id; the real library returns one issued by
        // Google.
        GoogleSignInAccount account = new GoogleSignInAccount(
                id,
                "google:" + id,
                data.getStringExtra("email"),
                data.getStringExtra("displayName"),
                data.getStringExtra("givenName"));
        return Task.forResult(account);
    }
}
