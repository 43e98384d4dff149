// Stand-in for the Play billing library (3.x), standing for the store.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Map;

public class SkuDetails {
    private final JSONObject json;

    /**
     * Built from a map, unlike the library's, which parses a JSON string.
     */
    SkuDetails(Map<String, Object> details) {
        json = new JSONObject(details);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
