/*
 * Drives Google sign-in for the SDK and also reads the Play install referrer. The shared instance
 * builds its sign-in client when created, from the configured web client id and AppState's
 * activity. startSignIn stores the login type and opens the sign-in screen; handleSignInResult
 * later turns the returned intent into a bind or a login call to SdkApi depending on that stored
 * type. signOut ends both the Firebase session held by FirebaseReporter and the Google session.
 * Sign-in errors are caught and reported under google_login, referrer problems under playInstall.
 */
package com.sdk.core.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sdk.core.entity.AppConfig;
import com.sdk.core.entity.UserAccount;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.util.AccountRepository;
import com.sdk.core.util.AppState;
import com.sdk.core.util.DeviceInfo;
import com.sdk.core.util.GlobalFlags;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;

public class GoogleLoginControl {

    private static GoogleLoginControl instance = null;

    /**
     * Double-checked lazy creation; the first call also runs initGoogle through the constructor,
     * so AppState's activity must already be available then.
     */
    public static GoogleLoginControl getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginControl.class) {
                if (instance == null) {
                    instance = new GoogleLoginControl();
                }
            }
        }
        return instance;
    }

    public GoogleLoginControl() {
        initGoogle();
    }

    private final String logTag = "OjjlgGoogleControl";

    private GoogleSignInClient googleSignInClient;

    /**
     * Configures the default sign-in to also request an ID token for the web client id and the
     * email; errors are only logged, leaving the previous client, null at first.
     */
    public void initGoogle() {
        Log.v(logTag, "clwuyInitGoogle");
        try {
            String webClientId = AppConfig.getWebClientId();
            // With no web client id, googleSignInClient stays null. A later startSignIn then fails
            // inside its try, no sign-in screen opens, and the failure is reported as google_login.
            if (TextUtils.isEmpty(webClientId)) {
                return;
            }
            Log.v(logTag, "web_client_id: " + webClientId);
            GoogleSignInOptions gso =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(webClientId)
                            .requestEmail()
                            .build();
            googleSignInClient = GoogleSignIn.getClient(AppState.getInstance().getActivity(), gso);
        } catch (Throwable e) {
            Log.d(logTag, "google login init try catch Throwable: " + e.toString());
        }
    }

    /**
     * Request code sent with the sign-in intent, so the activity result can be matched to this
     * flow.
     */
    public static final int SIGN_IN_REQUEST_CODE = 9001;

    /**
     * loginType and the GlobalFlags request type 101 are set before launching, so they already
     * hold when the result arrives; they stay set even if the launch fails.
     */
    public void startSignIn(Activity activity, int loginTypeResource) {
        try {
            loginType = loginTypeResource;
            GlobalFlags.activityRequestType = 101;
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), SIGN_IN_REQUEST_CODE);
        } catch (Throwable e) {
            SdkApi.submitError(e.toString(), "google_login");
            e.printStackTrace();
        }
    }

    /**
     * Uses loginType from the latest startSignIn. getResult throws ApiException when sign-in
     * failed or was cancelled; that or any other error is reported as google_login and no login
     * call is made.
     */
    public void handleSignInResult(Intent intent) {
        try {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String id = account.getId();

            UserAccount userAccount = AccountRepository.findAccount(AppState.getInstance().getActivity(), id);
            String showNickname;
            // Nickname is the saved one for this Google id, else the device name; the "" + prefix
            // turns a null into the text "null".
            if (userAccount == null || TextUtils.isEmpty(userAccount.getNickname())) {
                showNickname = "" + DeviceInfo.getDeviceName();
            } else {
                showNickname = "" + userAccount.getNickname();
            }
            // Only LOGIN_TYPE_SPECIAL binds; LOGIN_TYPE_DEFAULT, the initial 0 and any other value
            // log in with the chosen nickname.
            if (loginType ==
                    LOGIN_TYPE_SPECIAL) {
                SdkApi.bindGoogleAccount(AppState.getInstance().getActivity(), account);
            } else {
                SdkApi.loginWithGoogleAccount(AppState.getInstance().getActivity(), account, showNickname);
            }
        } catch (Throwable e) {
            SdkApi.submitError(e.toString(), "google_login");
            e.printStackTrace();
        }
    }

    /**
     * Written only by startSignIn; 0 until the first sign-in starts.
     */
    private int loginType = 0;
    public static final int LOGIN_TYPE_DEFAULT = 1;
    public static final int LOGIN_TYPE_SPECIAL = 2;

    /**
     * Signs out of Firebase only when an auth handle exists and a user is signed in, and skips
     * Google when the client was never built. The empty listener means the Google sign-out
     * completes asynchronously with no follow-up.
     */
    public void signOut(Activity activity) {
        try {
            if (FirebaseReporter.getInstance().auth != null &&
                    FirebaseReporter.getInstance().auth.getCurrentUser() != null) {
                Log.d(logTag, "mAuth no null");
                FirebaseReporter.getInstance().auth.signOut();
            } else {
                Log.d(logTag, "mAuth null");
            }
            if (googleSignInClient != null) {
                googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous: results arrive in the listener after this returns. On OK, the app id, the
     * referrer string and the click and install-begin times in seconds, as decimal strings, go to
     * ReferrerReporter.
     */
    public void reportInstallReferrer(Context context) {

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other code is ignored and nothing is reported.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime =
                                    response.getReferrerClickTimestampSeconds();
                            long appInstallTime =
                                    response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched =
                                    response.getGooglePlayInstantParam();
                            ReferrerReporter.getInstance().report(AppConfig.getAppId(),
                                    referrerUrl, referrerClickTime + "", appInstallTime + "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // Reading the details failed after a successful connection; the
                            // message is reported and nothing goes to ReferrerReporter.
                            SdkApi.submitError(e.getMessage(), "playInstall");
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Logger.debug("installReport:  FEATURE_NOT_SUPPORTED");
                        SdkApi.submitError("FEATURE_NOT_SUPPORTED", "playInstall");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Logger.debug("installReport:  SERVICE_UNAVAILABLE");
                        SdkApi.submitError("SERVICE_UNAVAILABLE", "playInstall");
                        break;
                }
                // The referrer is read once, so the connection is ended whatever the result.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A dropped connection is only reported; no reconnection is attempted.
                SdkApi.submitError("onInstallReferrerServiceDisconnected", "playInstall");
            }
        });
    }


}
