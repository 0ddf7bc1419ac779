package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Test code alone: makes the billing stand-in report that the user owns a product. */
public class OwnedPurchases {
    public static void own(String productId) throws JSONException {
        String json = new JSONObject().put("productId", productId).put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("acknowledged", true).put("purchaseToken", "token-" + productId).toString();
        BillingClient.ownedPurchases.add(new Purchase(json, ""));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
