// Stand-in for Play Billing's BillingFlowParams (not the real library): which product to buy and for which account.
package com.android.billingclient.api;

/**
 * Stores the product and account ids as given; build() checks neither, so either one left unset
 * stays null.
 */
public class BillingFlowParams {
    private final String sku;
    private final String obfuscatedAccountId;

    private BillingFlowParams(String sku, String obfuscatedAccountId) {
        this.sku = sku;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public static final class Builder {
        private String sku;
        private String obfuscatedAccountId;

        private Builder() {
        }

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku, obfuscatedAccountId);
        }
    }
}
