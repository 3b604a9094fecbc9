/*
 * Persists pending orders as one JSON map in SharedPrefs, keyed by product id, using the
 * application context from AppState. Each change reads the whole map, edits it and writes it back
 * inside synchronized methods, so two edits through the instance do not lose each other's entry.
 * The map keeps one order per product id, so a second order for the same product replaces the
 * first. syncOrders walks a copy of the stored orders and sends each paid one with fewer than two
 * attempts to verification.
 */
package com.branefen.core.ordersync;

import android.content.Context;

import com.branefen.core.mvpresenter.module.impl.SdkApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribeza.rvfvbkbvvx.ssnytstatic.Logger;
import com.pribeza.rvfvbkbvvx.ssnytstatic.SharedPrefs;
import com.sdk.core.util.AppState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orders not yet verified, kept in SharedPrefs by product id so that a paid order survives a
 * restart and is verified again.
 */
public class OrderSyncManager {
    private static final String KEY = "sdkPendingOrders";
    private static OrderSyncManager instance;
    private final Gson gson = new Gson();

    public static synchronized OrderSyncManager getInstance() {
        if (instance == null) {
            instance = new OrderSyncManager();
        }
        return instance;
    }

    public synchronized Map<String, AppOrder> getOrders() {
        String json = (String) SharedPrefs.get(context(), KEY, "");
        // LinkedHashMap keeps the stored order, so orders come back in the order they were first
        // added.
        Map<String, AppOrder> orders = gson.fromJson(json, new TypeToken<LinkedHashMap<String, AppOrder>>() {}.getType());
        // A null result from Gson becomes an empty map, so callers can add to what is returned.
        return orders == null ? new LinkedHashMap<>() : orders;
    }

    private void save(Map<String, AppOrder> orders) {
        SharedPrefs.put(context(), KEY, gson.toJson(orders));
    }

    public synchronized void addOrder(AppOrder order) {
        Map<String, AppOrder> orders = getOrders();
        orders.put(order.getProductId(), order);
        save(orders);
    }

    public synchronized void updateOrder(AppOrder order) {
        // Same as addOrder: the product id key replaces the stored order in place.
        addOrder(order);
    }

    public synchronized void removeOrder(String productId) {
        Map<String, AppOrder> orders = getOrders();
        orders.remove(productId);
        save(orders);
    }

    /**
     * Verifies again each paid order that has had fewer than two attempts.
     */
    public void syncOrders(String type) {
        Logger.debug("syncOrders type=" + type);
        // Loops over a copy of the values, so changes to the stored orders made meanwhile do not
        // affect this pass.
        for (AppOrder order : new ArrayList<>(getOrders().values())) {
            // Unpaid orders are skipped, and an order whose verifyCount has reached 2 stays stored
            // but is not sent again.
            if (order.getPurchaseData() != null && order.getVerifyCount() < 2) {
                SdkApi.verifyPurchase(context(), order);
            }
        }
    }

    private Context context() {
        return AppState.getInstance().getAppContext();
    }
}
