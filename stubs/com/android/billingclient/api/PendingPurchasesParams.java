/*
 * Stand-in for Google Play Billing (old SkuDetails and new ProductDetails API, only the members
 * this app calls). No store is reached here: the user owns nothing and nothing can be bought.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
