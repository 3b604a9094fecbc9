/*
 * Data holder for one store order that Gson writes into SharedPrefs through OrderSyncManager, so
 * field names form the stored format and renaming one drops that value from orders saved earlier.
 * BillingLauncher fills purchaseData, signature, productData and developerPayload after the store
 * reports an OK purchase, and syncOrders compares verifyCount with 2 to decide whether to send the
 * order again.
 */
package com.branefen.core.ordersync;

/**
 * One store order: the server's order, the game's consumer data and, once paid, the store's
 * purchase data for verification.
 */
public class AppOrder {
    private String productId;
    private String orderId;
    private String consumerData;
    /**
     * Has a setter but no getter here; Gson still stores it with the rest of the order.
     */
    private String payToken;
    private int firstPay;
    /**
     * Its setter is named setProductPrice while the getter is getPrice; both refer to this field.
     */
    private String price;
    /**
     * Stays null until the store reports a purchase; syncOrders and getSummary treat null as
     * unpaid.
     */
    private String purchaseData;
    private String signature;
    private String productData;
    private String developerPayload;
    /**
     * Starts at 0 for a new order; syncOrders only sends the order again while it is below 2.
     */
    private int verifyCount;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getConsumerData() {
        return consumerData;
    }

    public void setConsumerData(String consumerData) {
        this.consumerData = consumerData;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public void setProductPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getProductData() {
        return productData;
    }

    public void setProductData(String productData) {
        this.productData = productData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public int getVerifyCount() {
        return verifyCount;
    }

    public void setVerifyCount(int verifyCount) {
        this.verifyCount = verifyCount;
    }

    /**
     * One-line text for logs where paid is true once purchaseData is set, e.g. "order=7
     * product=gem price=0.99 firstPay=1 verifyCount=0 paid=true".
     */
    public String getSummary() {
        return "order=" + orderId + " product=" + productId + " price=" + price + " firstPay=" + firstPay
                + " verifyCount=" + verifyCount + " paid=" + (purchaseData != null);
    }
}
