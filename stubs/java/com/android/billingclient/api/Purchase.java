// Stand-in for Play Billing's Purchase (not the real library): reads its fields from the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Bad or null JSON yields empty fields here, where the library's constructor throws JSONException.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", null);
    }

    public String getDeveloperPayload() {
        return json.optString("obfuscatedAccountId", "");
    }
}
