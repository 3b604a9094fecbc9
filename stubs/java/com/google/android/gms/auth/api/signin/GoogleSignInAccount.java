// Stand-in for Google Play services' GoogleSignInAccount (not the real library): a signed-in Google user's details.
package com.google.android.gms.auth.api.signin;

/**
 * Built from five given fields, unlike the library, whose accounts come from sign-in.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String givenName;

    public GoogleSignInAccount(String id, String idToken, String email, String displayName,
            String givenName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }
}
