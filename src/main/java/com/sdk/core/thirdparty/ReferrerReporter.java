/*
 * Lazily created singleton that packs install-referrer details or a purchase into a JSON object.
 * It sends the object's string form through SdkApi.sendSdkEvent under the event name
 * install_referrer or purchase.
 */
package com.sdk.core.thirdparty;

import com.branefen.core.mvpresenter.module.impl.SdkApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the install referrer and each purchase as SDK events.
 */
public class ReferrerReporter {
    private static ReferrerReporter instance;

    public static synchronized ReferrerReporter getInstance() {
        if (instance == null) {
            instance = new ReferrerReporter();
        }
        return instance;
    }

    public void report(String appId, String referrer, String clickTime, String installTime) {
        try {
            // All values go in as the strings received; a JSONException is only printed, and that
            // event is then not sent.
            SdkApi.sendSdkEvent("install_referrer", new JSONObject().put("app_id", appId).put("referrer", referrer)
                    .put("click_time", clickTime).put("install_time", installTime).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportPurchase(String price, String currency, String amount, String orderId) {
        try {
            // Price and amount are kept as strings, not numbers, in the JSON.
            SdkApi.sendSdkEvent("purchase", new JSONObject().put("price", price).put("currency", currency)
                    .put("amount", amount).put("order_id", orderId).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
