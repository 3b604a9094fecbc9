/*
 * Reacts to two billing events: once the product list has loaded it asks OrderSyncManager to send
 * stored paid orders for verification again, and after each server verification it consumes the
 * purchase on success and shows a success or failure toast with the context held in AppState.
 */
package com.branefen.core.billing;

import android.content.Context;

import com.branefen.core.ordersync.AppOrder;
import com.branefen.core.ordersync.OrderSyncManager;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ResUtil;
import com.pribeza.rvfvbkbvvx.ssnytstatic.ToastUtil;
import com.sdk.core.util.AppState;

/**
 * What follows the product list and each verification.
 */
public class PurchaseHelper {
    private static PurchaseHelper instance;

    public static synchronized PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    public void onProductListLoaded() {
        // The type "1" is only written to the debug log by syncOrders.
        OrderSyncManager.getInstance().syncOrders("1");
    }

    public void onVerifyResult(AppOrder order, boolean ok) {
        Context context = AppState.getInstance().getContext();
        if (ok) {
            // Consuming only after a positive result leaves a purchase that failed verification
            // unconsumed.
            BillingLauncher.getInstance().consume(context, order.getPurchaseData());
            ToastUtil.show(context, context.getString(ResUtil.getResId(context, "string", "slmmrvd_purchase_success")));
        } else {
            ToastUtil.show(context, context.getString(ResUtil.getResId(context, "string", "slmmrvd_purchase_failed")));
        }
    }
}
