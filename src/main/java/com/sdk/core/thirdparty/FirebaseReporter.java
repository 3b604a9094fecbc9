/*
 * Sends the SDK's analytics events to Firebase Analytics through one lazily created shared
 * instance: retention days, registration, payment starts, per-price purchases, lifetime purchase
 * value and config-renamed custom events. initFirebase sets up the Firebase app and the auth
 * handle that GoogleLoginControl reads when signing out. Purchase totals, the payment count and
 * one-time threshold flags live in AppState and SharedPrefs rather than in this object, while the
 * analytics field is fetched again on every logging call. Some methods catch every error; others
 * let parse or Firebase errors reach the caller.
 */
package com.sdk.core.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.sdk.core.util.AppState;
import com.pribeza.lyealmvkgfrgx.TtcgaPlatformLib;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;

public class FirebaseReporter {

    private static FirebaseReporter instance = null;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static FirebaseReporter getInstance() {
        if (instance == null) {
            synchronized (FirebaseReporter.class) {
                if (instance == null) {
                    instance = new FirebaseReporter();
                }
            }
        }
        return instance;
    }


    /**
     * If initialization throws, the error is only printed and auth keeps its previous value, null
     * on a fresh instance, which signOut in GoogleLoginControl checks for.
     */
    public void initFirebase(Context context) {
        try {
            FirebaseApp.initializeApp(context);
            auth = FirebaseAuth.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Public so GoogleLoginControl can sign the Firebase user out; null until initFirebase
     * succeeds.
     */
    public FirebaseAuth auth;
    private FirebaseAnalytics analytics;

    /**
     * loginDay becomes the event name itself, e.g. "day3_retention" when called from
     * logRetentionDay.
     */
    public void logDayRetention(Context context, String loginDay) {
        try {
            Logger.debug("dayRetention: loginDay--- > " + loginDay);
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("frequency", "1");
            analytics.logEvent(loginDay, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs context to be an Activity: the cast below throws otherwise, the catch swallows it, and
     * no token is sent.
     */
    public void logFirebaseToken(Context context, String sdkToken) {
        Logger.debug("getFirebaseToken:sdktoken   --- > ");
        try {
            new GoogleApiAvailability()
                    .makeGooglePlayServicesAvailable((Activity) context);
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed token request is dropped without retry or report.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // 获取新的 Instance ID 令牌
                            String firebaseToken = task.getResult().getToken();
                            // Pairs the caller's SDK token with the Firebase token; this runs
                            // asynchronously, after logFirebaseToken has returned.
                            SdkApi.firebasePushData(sdkToken, firebaseToken);
                        }
                    });
        } catch (Exception e) {
            // Catches only errors raised while setting up the request; the callback above runs
            // later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * SharedPrefs keys for the once-only flags of the 0.99, 3.98 and 7.96 thresholds; a stored "1"
     * means purchase_ltv was already sent for that threshold.
     */
    private String sharedName099 = "totalPurchaseAmountSharedName099";
    private String sharedName398 = "totalPurchaseAmountSharedName398";
    private String sharedName796 = "totalPurchaseAmountSharedName796";

    /**
     * Adds payAmount to the stored total and sends purchase_ltv at most once per threshold, only
     * for the highest one the new total reaches. Example: payments 0.99, 4.99 and 2.99 give totals
     * 0.99, 5.98 and 8.97 and send purchase_ltv with each of those values; any later payment sends
     * nothing.
     */
    public void logTotalPurchase(Context context, String payAmount, String orderId) {
        try {
            if (TextUtils.isEmpty(payAmount)) {
                return;
            }
            //总充值金额
            Double saveAmount = AppState.getInstance().getTotalPurchaseAmount();
            Double curAmount = Double.valueOf(payAmount);
            // A zero total means no purchase was recorded yet. A first payment of 3.98 or more
            // marks its own and every lower threshold as sent, so those lower ones can never fire
            // later; a smaller first payment, e.g. 0.99, falls through to the running-total path.
            if (saveAmount == 0L) {
                //第一次发送，走独立的逻辑
                if (curAmount >= 7.96) {
                    SharedPrefs.put(context, sharedName796, "1");
                    SharedPrefs.put(context, sharedName398, "1");
                    SharedPrefs.put(context, sharedName099, "1");
                    AppState.getInstance().saveTotalPurchaseAmount(curAmount);
                    logTotalPurchaseLtv(context, curAmount);
                    return;
                } else if (curAmount >= 3.98) {
                    SharedPrefs.put(context, sharedName398, "1");
                    SharedPrefs.put(context, sharedName099, "1");
                    AppState.getInstance().saveTotalPurchaseAmount(curAmount);
                    logTotalPurchaseLtv(context, curAmount);
                    return;
                }
            }
            // On a fall-through first payment saveAmount is 0, so finalAmount equals curAmount.
            // The total is saved before the checks, so it grows even when no event is sent.
            Double finalAmount = saveAmount + curAmount;
            AppState.getInstance().saveTotalPurchaseAmount(finalAmount);
            Logger.debug(
                    "total_purchase curAmount:" + payAmount + "saveDoubleAmount:" + saveAmount +
                            " finalAccount:" + finalAmount);
            //检查是否需要上报
            if (finalAmount >= 7.96) {
                String send7_96 = (String) SharedPrefs.get(context, sharedName796, "0");
                if ("1".equals(send7_96)) {
                    Logger.debug("total_purchase return 7.96");
                    return;
                }
                SharedPrefs.put(context, sharedName796, "1");
                logTotalPurchaseLtv(context, finalAmount);
            } else if (finalAmount >= 3.98) {
                String send3_98 = (String) SharedPrefs.get(context, sharedName398, "0");
                if ("1".equals(send3_98)) {
                    Logger.debug("total_purchase return 3.98");
                    return;

                }
                SharedPrefs.put(context, sharedName398, "1");
                logTotalPurchaseLtv(context, finalAmount);
            } else if (finalAmount >= 0.99) {
                String send0_99 = (String) SharedPrefs.get(context, sharedName099, "0");
                if ("1".equals(send0_99)) {
                    Logger.debug("total_purchase return 0.99");
                    return;
                }
                SharedPrefs.put(context, sharedName099, "1");
                logTotalPurchaseLtv(context, finalAmount);
            }
        } catch (Throwable e) {
            Logger.debug("total_purchase e：" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch, so a Firebase error reaches the caller.
     */
    public void logRegistration(Context context, String loginMethod) {
        Logger.debug("purchase: loginMethod--- > " + loginMethod);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("sign_upMethod", loginMethod);
        analytics.logEvent("complete_registration", params);
    }

    /**
     * Double.valueOf throws NumberFormatException to the caller for non-numeric text; null or
     * empty text returns before that.
     */
    public void logCompletePurchase(Context context, String payAmount, String currency, int frequency) {
        Logger.debug("complete_purchase: amount--- > " + payAmount + " value=" + currency);
        if (TextUtils.isEmpty(payAmount)) {
            return;
        }
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putDouble("value", Double.valueOf(payAmount));
        params.putString("currency", currency);
        params.putString("frequency", "1");
        analytics.logEvent("complete_purchase", params);
    }

    /**
     * The value sent is the stored lifetime total, not this payment; this payment's amount is used
     * only while that total is zero. Example: total 12.50 and payAmount "4.99" send value 12.50.
     */
    public void logPay6rd(Context context, String payAmount, String orderId) {
        Logger.debug("pay_6rd: amount--- > " + payAmount);
        if (TextUtils.isEmpty(payAmount)) {
            return;
        }
        Double realAmount = AppState.getInstance().getTotalPurchaseAmount();
        if (realAmount == 0L) {
            realAmount = Double.valueOf(payAmount);
        }
        Logger.debug("pay_6rd: amount--- > " + payAmount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("frequency", "1");
        params.putDouble("value", realAmount);
        params.putString("currency", "USD");
        analytics.logEvent("purchase_6rd", params);

    }

    /**
     * Exact string matching: any text other than "0.99" sends purchase_ex099, and a listed price
     * also sends its own event. Example: "4.99" sends purchase_ex099 and purchase_499, "1.99" or
     * "4.990" only purchase_ex099.
     */
    public void logPayFirebase(Context context, String payAmount, String orderId) {
        Logger.debug("payfirebase amount--- > " + payAmount + " order_id=" + orderId);
        if (!"0.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_ex099");
        }
        if ("0.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_099");
        } else if ("4.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_499");
        } else if ("9.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_999");
        } else if ("14.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_1499");
        } else if ("29.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_2999");
        } else if ("49.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_4999");
        } else if ("99.99".equals(payAmount)) {
            logPayReport(context, payAmount, orderId, "purchase_9999");
        }
    }

    /**
     * Only days 2 to 7 and 15 send an event; any other day, including 1, sends nothing.
     */
    public void logRetentionDay(Context context, int day) {

        if (2 == day) {
            logDayRetention(context, "day2_retention");
        } else if (3 == day) {
            logDayRetention(context, "day3_retention");
        } else if (4 == day) {
            logDayRetention(context, "day4_retention");
        } else if (5 == day) {
            logDayRetention(context, "day5_retention");
        } else if (6 == day) {
            logDayRetention(context, "day6_retention");
        } else if (7 == day) {
            logDayRetention(context, "day7_retention");
        } else if (15 == day) {
            logDayRetention(context, "day15_retention");
        }
    }

    public void logInitiatePayment(Context context, int frequency) {
        Logger.debug("purchase: frequency--- > " + frequency);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("frequency", "1");
        analytics.logEvent("initiate_payment", params);
    }

    /**
     * Same value rule as logPay6rd, sent as purchase_3rd.
     */
    public void logPay3rd(Context context, String payAmount, String orderId) {
        Logger.debug("pay_3rd: amount--- > " + payAmount);
        if (TextUtils.isEmpty(payAmount)) {
            return;
        }
        Double realAmount = AppState.getInstance().getTotalPurchaseAmount();
        if (realAmount == 0L) {
            realAmount = Double.valueOf(payAmount);
        }

        Logger.debug("pay_3rd: amount--- > " + payAmount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("frequency", "1");
        params.putDouble("value", realAmount);
        params.putString("currency", "USD");
        analytics.logEvent("purchase_3rd", params);
    }

    //首次购买
    public void logFirstPurchase(Context context) {
        // Keeps no record, so every call sends First_purchase again.
        try {
            Logger.debug("first_purchase  ");
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("First_purchase", "1");
            analytics.logEvent("First_purchase", params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void logPay10rd(Context context, String payAmount, String orderId) {
        Logger.debug("pay_10rd: amount--- > " + payAmount);
        if (TextUtils.isEmpty(payAmount)) {
            return;
        }
        Double realAmount = AppState.getInstance().getTotalPurchaseAmount();
        if (realAmount == 0L) {
            realAmount = Double.valueOf(payAmount);
        }
        Logger.debug("pay_10rd: amount--- > " + payAmount + " order_id=" + orderId);
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("frequency", "1");
        params.putDouble("value", realAmount);
        params.putString("currency", "USD");
        analytics.logEvent("purchase_10rd", params);
    }

    /**
     * Counts calls under the SharedPrefs key payNum, kept across launches, and submits a milestone
     * through TtcgaPlatformLib when the count is exactly 3, 7 or 10; later calls keep counting but
     * submit nothing. Context and activity come from AppState, not from a parameter.
     */
    public void reportPayCount() {
        int payCount =
                (int) SharedPrefs.get(AppState.getInstance().getContext(), "payNum", 0);
        // Saved before the milestone check, so a call counts even if the submit then throws.
        payCount++;
        SharedPrefs.put(AppState.getInstance().getContext(), "payNum",
                payCount);
        if (payCount == 3) {
            TtcgaPlatformLib.getInstance()
                    .firrdaFirebaseSubmit(AppState.getInstance().getActivity(),
                            "user_purchase_3");
        } else if (payCount == 7) {
            TtcgaPlatformLib.getInstance()
                    .firrdaFirebaseSubmit(AppState.getInstance().getActivity(),
                            "user_purchase_7");
        } else if (payCount == 10) {
            TtcgaPlatformLib.getInstance()
                    .firrdaFirebaseSubmit(AppState.getInstance().getActivity(),
                            "user_purchase_10");
        }
    }


    /**
     * Sends this single payment's amount and order id under eventName and keeps no once-only flag,
     * unlike logTotalPurchase; a bad amount is caught and logged with the event name.
     */
    public void logPayReport(Context context, String payAmount, String orderId, String eventName) {
        try {
            Logger.debug("pay_report: amount--- > " + payAmount + " order_id=" + orderId + " eventName=" + eventName);
            if (TextUtils.isEmpty(payAmount)) {
                return;
            }
            //每一次都上报。
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("frequency", "1");
            params.putString("order_id", orderId);
            params.putDouble("value", Double.valueOf(payAmount));
            params.putString("currency", "USD");
            analytics.logEvent(eventName, params);
        } catch (Throwable e) {
            Logger.error("pay_report: amount--- > " + payAmount + " order_id=" + orderId + " eventName=" + eventName);
            e.printStackTrace();
        }
    }

    /**
     * Common end point of submitFirebaseEvent: logs the event to Firebase Analytics, then reports
     * the same name to SdkApi tagged firebase_event_submit.
     */
    private void logFinalSubmit(Context context, String eventName) {
        Logger.debug("final firebaseSubmit:  event");
        analytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("frequency", "1");
        analytics.logEvent(eventName, params);
        SdkApi.submitEventReport(eventName, "firebase_event_submit");
    }

    /**
     * value is whatever amount is passed; logTotalPurchase passes the cumulative total, not the
     * single payment.
     */
    public void logTotalPurchaseLtv(Context context, Double uploadDoubleAmount) {
        try {
            Logger.debug("reprotTotalPurchase: " + uploadDoubleAmount);
            analytics = FirebaseAnalytics.getInstance(context);
            Bundle params = new Bundle();
            params.putString("frequency", "1");
            params.putString("currency", "USD");
            params.putDouble("value", uploadDoubleAmount);
            analytics.logEvent("purchase_ltv", params);
        } catch (Throwable e) {
            Logger.error("reprotTotalPurchase: " + uploadDoubleAmount + "e:" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * When the config's event-name map has firebaseEvent as a key, only the mapped name is sent;
     * with no config, an empty map or no entry, the name goes out unchanged. Either way
     * logFinalSubmit runs once.
     */
    public void submitFirebaseEvent(Context context, String firebaseEvent) {
        Logger.error("firebaseSubmit " + firebaseEvent);
        boolean specialEvent = false;
        if (AppState.getInstance().getConfig() != null) {
            if (AppState.getInstance().getConfig().getEventNameMap() != null
                    && AppState.getInstance().getConfig().getEventNameMap().size() > 0) {
                if (AppState.getInstance().getConfig().getEventNameMap().containsKey(firebaseEvent)) {
                    specialEvent = true;
                    logFinalSubmit(context,
                            AppState.getInstance().getConfig().getEventNameMap().get(firebaseEvent));
                }
            }
        }
        if (!specialEvent) {
            logFinalSubmit(context, firebaseEvent);
        }

    }
}
