/*
 * Stand-in for Google Play Billing (old SkuDetails and new ProductDetails API, only the members
 * this app calls). No store is reached here: the user owns nothing and nothing can be bought.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
