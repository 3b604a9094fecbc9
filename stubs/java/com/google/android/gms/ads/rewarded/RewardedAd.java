// Stand-in for Google Mobile Ads' RewardedAd (not the real library): loads for any non-empty unit id and rewards 1 when shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String TAG = "RewardedAd";

    private final String adUnitId;

    public RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Any non-empty id loads with no network request, unlike the real SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    /**
     * Rewards with no ad shown, unlike the real SDK.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i(TAG, "show " + adUnitId);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
