/*
 * Stand-in for Google Play Billing (old SkuDetails and new ProductDetails API, only the members
 * this app calls). No store is reached here: the user owns nothing and nothing can be bought.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
