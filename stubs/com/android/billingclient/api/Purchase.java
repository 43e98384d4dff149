// Stand-in for the Play billing library (3.x), standing for the store.
// Order JSON shaped like the store's: purchaseState 0 paid, 4 pending.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final JSONObject json;

    /**
     * Built from a map with no signature, unlike the library's, which takes the order JSON string
     * and its signature.
     */
    Purchase(Map<String, Object> order) {
        json = new JSONObject(order);
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }
}
