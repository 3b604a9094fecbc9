/*
 * Loads and shows a rewarded ad per request and reports the outcome. showAd loads the given ad
 * unit and shows it once loaded; earning the reward reports 1, and a failed load reports 0.
 * onResult sends each outcome to the server as an admob ad event and, when the game has set a
 * callback, passes the result and ad unit on. init starts the ads library, and an ad that is shown
 * but closed without a reward reports nothing.
 */
package com.branefen.core.thirdparty;

import android.app.Activity;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribeza.lyealmvkgfrgx.TtcgaAdmobCallBack;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;

/**
 * Rewarded ads. Each result is reported to the server and to the game's ad callback.
 */
public class AdHelper {
    private static AdHelper instance;
    /**
     * Null until setCallback runs; onResult then skips the game callback but still reports to the
     * server.
     */
    private TtcgaAdmobCallBack callback;

    public static synchronized AdHelper getInstance() {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        MobileAds.initialize(activity);
    }

    public void setCallback(TtcgaAdmobCallBack callback) {
        this.callback = callback;
    }

    public void showAd(final Activity activity, String productId, final String adUnitId, final String orderId) {
        Logger.debug("showAd product=" + productId + " unit=" + adUnitId + " order=" + orderId);
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // The reward listener fires only when the user earns the reward, so 1 means
                // rewarded, not merely shown.
                ad.show(activity, reward -> onResult(1, adUnitId, orderId));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Logger.info("ad failed " + error.getCode() + " " + error.getMessage());
                onResult(0, adUnitId, orderId);
            }
        });
    }

    private void onResult(int shown, String adUnitId, String orderId) {
        // shown becomes "1" or "0", sent with the order id and the ad unit.
        SdkApi.startAd("admob", shown == 1 ? "1" : "0", orderId, adUnitId);
        if (callback != null) {
            callback.onfirrdaShowResult(shown, adUnitId);
        }
    }
}
