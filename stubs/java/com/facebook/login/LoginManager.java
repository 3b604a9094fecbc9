// Stand-in for the Facebook SDK's LoginManager (not the real library): signs in a local account derived from the device's ANDROID_ID.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Unlike the SDK, login shows no screen and needs no onActivityResult: the registered callback
 * gets onSuccess with an ANDROID_ID-based user on the main looper.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String userId = "fb" + (androidId != null ? androidId : "0");
        AccessToken token = new AccessToken("facebook:" + userId, userId);
        Log.i(TAG, "logInWithReadPermissions " + permissions + " -> " + userId);
        FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> target.onSuccess(new LoginResult(token)));
        }
    }
}
