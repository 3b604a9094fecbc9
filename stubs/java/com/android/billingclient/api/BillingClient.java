// Stand-in for Play Billing's BillingClient (not the real library): unpaid by default; a purchase succeeds only after a test calls setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final Set<String> sTestPurchases = new HashSet<>();
    private static final SecureRandom sRandom = new SecureRandom();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the next launchBillingFlow for productId completes as a purchase. */
    public static void setTestPurchase(String productId) {
        synchronized (sTestPurchases) {
            sTestPurchases.add(productId);
        }
    }

    private static boolean takeTestPurchase(String productId) {
        synchronized (sTestPurchases) {
            return sTestPurchases.remove(productId);
        }
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        Log.i(TAG, "launchBillingFlow " + sku);
        if (takeTestPurchase(sku)) {
            Purchase purchase = makePurchase(sku, params.getObfuscatedAccountId());
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), List.of(purchase)));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Consumption always reports OK, whatever the token.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.getPurchaseToken();
        Log.i(TAG, "consumeAsync " + token);
        mainHandler.post(() -> consumeListener.onConsumeResponse(
                new BillingResult(BillingResponseCode.OK, ""), token));
    }

    private Purchase makePurchase(String sku, String accountId) {
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", "GPA." + randomDigits(4) + "-" + randomDigits(4) + "-"
                            + randomDigits(4) + "-" + randomDigits(5))
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", accountId != null ? accountId : "")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(json, sign(json));
    }

    /**
     * The signature is a Base64 SHA-256 digest of the JSON, not a Play signature, so checks
     * against the app's public key fail.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(sRandom.nextInt(10));
        }
        return sb.toString();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("setListener must be called before build()");
            }
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }
}
