// Stand-in for Firebase's FirebaseUser (not the real library): a signed-in Firebase user (never created here).
package com.google.firebase.auth;

public class FirebaseUser {
}
