/*
 * Singleton facade the game calls for init, login, logout, payment, ads, event reporting and
 * activity lifecycle forwarding. Most methods delegate to SdkApi, AdHelper, FirebaseReporter or
 * Adjust. Shared state lives in AppState (current activity, config, float info, product list), in
 * SharedPrefs (login token and user id) and in AreaCallbackManager, which holds the game's
 * callback. firrdaInit must run first, since it records the activity and the callback that
 * firrdaLogout later reads; onResume keeps AppState's activity current.
 */
package com.pribeza.lyealmvkgfrgx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.branefen.core.areaplatform.AreaCallbackManager;
import com.branefen.core.entity.FloatInfoBean;
import com.branefen.core.entity.ProductListBean;
import com.branefen.core.floatball.FloatBallManager;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.branefen.core.thirdparty.AdHelper;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.entity.UserAccount;
import com.sdk.core.thirdparty.FirebaseReporter;
import com.sdk.core.thirdparty.GoogleLoginControl;
import com.sdk.core.util.AccountRepository;
import com.sdk.core.util.AppState;
import com.sdk.core.util.GlobalFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform SDK's entry points for the game.
 */
public class TtcgaPlatformLib {
    private static TtcgaPlatformLib instance;

    public static synchronized TtcgaPlatformLib getInstance() {
        if (instance == null) {
            instance = new TtcgaPlatformLib();
        }
        return instance;
    }

    public void firrdaInit(Activity activity, TtcgaPlatformCallBack callBack) {
        // Code that takes no activity argument, such as DialogManager.showLoading, reads this
        // stored one.
        AppState.getInstance().setActivity(activity);
        AreaCallbackManager.getInstance().setCallback(callBack);
        FirebaseReporter.getInstance().initFirebase(activity);
        SdkApi.initSdk(activity);
    }

    public void firrdaSetAdmobCallback(TtcgaAdmobCallBack callBack) {
        AdHelper.getInstance().setCallback(callBack);
    }

    /**
     * A saved login is refreshed; without one the device logs in as a guest.
     */
    public void firrdaLogin(Activity activity) {
        String token = (String) SharedPrefs.get(activity, "yxutlLoginTokenKey", "");
        String userId = (String) SharedPrefs.get(activity, "yxutlLoginUserIdKey", "");
        // The refresh needs both a non-empty token and a non-empty user id; if either is missing,
        // the device falls back to a guest login.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            UserAccount account = AccountRepository.findAccount(activity, userId);
            // A user id with no saved account is still refreshed, with an empty password.
            SdkApi.refreshLoginToken(activity, token, userId, account == null ? "" : account.getPassword());
        } else {
            SdkApi.silentLogin(activity);
        }
    }

    public void firrdaLogout(Activity activity) {
        SdkApi.logout(activity);
        // Only the token is cleared and the user id stays stored, but firrdaLogin needs both, so
        // the next login is a guest one.
        SharedPrefs.put(activity, "yxutlLoginTokenKey", "");
        AppState.getInstance().setLoginBean(null);
        GoogleLoginControl.getInstance().signOut(activity);
        // Requires firrdaInit to have stored the game's callback, which is told of the account
        // switch here.
        AreaCallbackManager.getInstance().getCallback().onfirrdaSwitchAccountResult();
    }

    public void firrdaPay(Activity activity, TtcgaCosumerData data) {
        FirebaseReporter.getInstance().logInitiatePayment(activity, 1);
        SdkApi.getPhswOrder(activity, data);
    }

    public void firrdaShowAdmob(Activity activity, String adId) {
        // Empty strings fill the first and third arguments; only the ad id comes from the game.
        AdHelper.getInstance().showAd(activity, "", adId, "");
    }

    public void firrdaServerLoginReport(Activity activity, TtcgaServiceInfo info) {
        SdkApi.submitServiceInfo(activity, info);
    }

    public void firrdaRoleLevelReport(Activity activity, TtcgaRoleInfo info) {
        SdkApi.submitRoleInfo(activity, info);
    }

    /**
     * Sends the event under its Adjust token from the SDK config; a name without one is not sent.
     */
    public void firrdaAdjustSubimtEventName(Activity activity, String eventName) {
        // A missing config or a missing event map both leave tokens null and end in the
        // log-and-return branch.
        Map<String, String> tokens = AppState.getInstance().getConfig() == null ? null
                : AppState.getInstance().getConfig().getAdjustEvent();
        // Example: for eventName "level_up" with a map lacking that key, token is null, the name
        // is logged and nothing is tracked.
        String token = tokens == null ? null : tokens.get(eventName);
        if (TextUtils.isEmpty(token)) {
            Logger.info("adjust event without token: " + eventName);
            return;
        }
        Adjust.trackEvent(new AdjustEvent(token));
    }

    public void firrdaFirebaseSubmit(Activity activity, String eventName) {
        FirebaseReporter.getInstance().submitFirebaseEvent(activity, eventName);
    }

    /**
     * product_id to listed amount, from the loaded product list.
     */
    public Map<String, String> getProductIdByRegionMap() {
        // Returns a new map on each call, empty when no product list is loaded; if a product id
        // repeats, its last amount wins.
        Map<String, String> map = new HashMap<>();
        ProductListBean list = AppState.getInstance().getProductList();
        if (list != null && list.getData() != null) {
            for (ProductListBean.Product product : list.getData()) {
                map.put(product.getProductId(), product.getAmount());
            }
        }
        return map;
    }

    public void onResume(Activity activity) {
        AppState.getInstance().setActivity(activity);
        Adjust.onResume();
        FloatInfoBean floatInfo = AppState.getInstance().getFloatInfo();
        // The float ball appears only when float info has loaded and its state is 1; onStop hides
        // it and onDestroy removes it.
        if (floatInfo != null && floatInfo.getData() != null && floatInfo.getData().getState() == 1) {
            FloatBallManager.getInstance().show(activity);
        }
    }

    public void onPause(Activity activity) {
        Adjust.onPause();
    }

    public void onStop(Activity activity) {
        FloatBallManager.getInstance().hide();
    }

    /**
     * Back from a screen the SDK started, the flag is cleared; otherwise the refund check runs.
     */
    public void onRestart(Activity activity) {
        // Resetting to 0 skips only one restart per flagged launch; the next plain restart runs
        // checkDelayedSdkRpcg.
        if (GlobalFlags.activityRequestType != 0) {
            GlobalFlags.activityRequestType = 0;
        } else {
            SdkApi.checkDelayedSdkRpcg(activity, "1");
        }
    }

    public void onDestroy(Activity activity) {
        FloatBallManager.getInstance().remove();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Google sign-in request code is handled; results for other request codes are
        // ignored.
        if (requestCode == GoogleLoginControl.SIGN_IN_REQUEST_CODE) {
            GoogleLoginControl.getInstance().handleSignInResult(data);
        }
    }

    /**
     * The SDK asks for no permission, so the result is only logged.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("onRequestPermissionsResult " + requestCode);
    }
}
