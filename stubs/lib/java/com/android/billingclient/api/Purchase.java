// Stand-in for Google Play Billing's Purchase (the billing service is not rebuilt here): only what this app calls.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase as Google Play reports it: everything is read from its original JSON.
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", true);
    }

    public boolean isAutoRenewing() {
        return parsedJson.optBoolean("autoRenewing");
    }

    /**
     * The product ids: the "productIds" array, or the single "productId".
     */
    public List<String> getProducts() {
        return getSkus();
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray productIds = parsedJson.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                products.add(productIds.optString(i));
            }
        } else if (parsedJson.has("productId")) {
            products.add(parsedJson.optString("productId"));
        }
        return products;
    }
}
