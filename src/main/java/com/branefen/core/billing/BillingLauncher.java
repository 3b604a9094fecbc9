package com.branefen.core.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.branefen.core.entity.ProductListBean;
import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.branefen.core.ordersync.AppOrder;
import com.branefen.core.ordersync.OrderSyncManager;
import com.google.gson.Gson;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ToastUtil;
import com.sdk.core.util.AppState;

/**
 * Buys an order's product through the store; a paid purchase goes to the server for
 * verification.
 */
public class BillingLauncher {
    private static BillingLauncher instance;

    public static synchronized BillingLauncher getInstance() {
        if (instance == null) {
            instance = new BillingLauncher();
        }
        return instance;
    }

    public void launchPurchase(Activity activity, AppOrder order) {
        // May be null when the product list is not loaded or lacks this id; the listener below
        // falls back to the bare id in that case.
        ProductListBean.Product product = findProduct(order.getProductId());
        AppState.getInstance().setPayInfo(product);
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            // Needs an OK code and a non-empty list; only the first purchase in the list is used.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                order.setPurchaseData(purchase.getOriginalJson());
                order.setSignature(purchase.getSignature());
                // Stores the product as Gson JSON when it was found, otherwise just its id string.
                order.setProductData(product == null ? order.getProductId() : new Gson().toJson(product));
                order.setDeveloperPayload(purchase.getDeveloperPayload());
                // Saved before verification so the paid order stays stored and syncOrders can send
                // it again after a restart.
                OrderSyncManager.getInstance().updateOrder(order);
                SdkApi.verifyPurchase(activity, order);
            } else {
                Logger.info("purchase not made: " + result.getResponseCode() + " " + result.getDebugMessage());
                // Pending orders are keyed by product id, so this removes whatever order is stored
                // for that product.
                OrderSyncManager.getInstance().removeOrder(order.getProductId());
                ToastUtil.show(activity, activity.getString(ResUtil.getResId(activity, "string", "slmmrvd_purchase_cancelled")));
            }
        }).build();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(order.getProductId())
                .setObfuscatedAccountId(order.getOrderId()).build());
    }

    /**
     * Consumes a verified purchase so the product can be bought again.
     */
    public void consume(Context context, String purchaseData) {
        // Rebuilds a Purchase from the stored JSON only to read its purchase token; the empty
        // string takes the signature argument.
        String token = new Purchase(purchaseData, "").getPurchaseToken();
        // The purchases listener does nothing because this client is built only to consume; the
        // consume result is just logged.
        BillingClient.newBuilder(context).setListener((result, purchases) -> { }).build()
                .consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                        (result, purchaseToken) -> Logger.info("consumed " + purchaseToken + " code=" + result.getResponseCode()));
    }

    /**
     * Linear search of the cached list by product id; returns null when the list, its data or a
     * match is missing.
     */
    private ProductListBean.Product findProduct(String productId) {
        ProductListBean list = AppState.getInstance().getProductList();
        if (list != null && list.getData() != null) {
            for (ProductListBean.Product product : list.getData()) {
                if (product.getProductId().equals(productId)) {
                    return product;
                }
            }
        }
        return null;
    }
}
