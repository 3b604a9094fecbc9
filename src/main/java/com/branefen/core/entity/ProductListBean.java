/*
 * Gson model of the product list; BillingLauncher matches products here by product_id, and amount
 * stays a string exactly as the server sends it.
 */
package com.branefen.core.entity;

import java.util.List;

/**
 * The store's products with their listed amounts.
 */
public class ProductListBean {
    private List<Product> data;

    public List<Product> getData() {
        return data;
    }

    public static class Product {
        private String product_id;
        private String amount;

        public String getProductId() {
            return product_id;
        }

        public String getAmount() {
            return amount;
        }
    }
}
