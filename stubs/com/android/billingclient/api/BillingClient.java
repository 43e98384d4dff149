// Stand-in for the Play billing library (3.x), standing for the store: details for the
// catalogue that a run or test gives it (addProduct), purchases owned until consumed, answers on
// the main looper. Unpaid: a purchase ends as USER_CANCELED unless payNextPurchase() was called.
package com.android.billingclient.api;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    // The store, shared by all clients: the catalogue by sku, owned orders by token.
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> owned = new LinkedHashMap<>();
    private static boolean payNext;
    private static long lastTime;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private PurchasesUpdatedListener listener;
    private boolean ready, closed;

    /** Puts a product in the store's catalogue; type is SkuType.INAPP or SkuType.SUBS. */
    public static void addProduct(String sku, String type, long priceMicros, String currency, String title) {
        catalogue.put(sku, new SkuDetails(map("productId", sku, "type", type,
                "price_amount_micros", priceMicros, "price_currency_code", currency, "title", title)));
    }

    /** The buyer pays for the next purchase that ends; without this call it ends as a cancel. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Empties the store: catalogue, owned purchases and a payment not yet used. */
    public static void clearStore() {
        catalogue.clear();
        owned.clear();
        payNext = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new BillingClient(context));
    }

    private BillingClient(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final BillingClient client;

        private Builder(BillingClient client) {
            this.client = client;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build below accepts a client without this call or without a
         * listener; the library's build throws when either is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // A client that was ended cannot connect again.
        main.post(() -> {
            ready = !closed;
            stateListener.onBillingSetupFinished(status());
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /**
     * Ignores the feature and answers OK whenever connected; the library reports each feature's
     * real support.
     */
    public BillingResult isFeatureSupported(String feature) {
        return status();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Map<String, Object> order : owned.values()) {
            if (skuType.equals(catalogue.get(order.get("productId")).getType())) {
                list.add(new Purchase(order));
            }
        }
        return new Purchase.PurchasesResult(ready ? list : null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails details = catalogue.get(sku);
            if (details != null && details.getType().equals(params.skuType)) {
                list.add(details);
            }
        }
        BillingResult result = status();
        main.post(() -> detailsListener.onSkuDetailsResponse(result, ready ? list : null));
    }

    /** OK means the dialog opened; the purchase ends through the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (!ready) {
            return status();
        }
        for (Map<String, Object> order : owned.values()) {
            if (sku.equals(order.get("productId"))) {
                return new BillingResult(ITEM_ALREADY_OWNED);
            }
        }
        main.post(() -> {
            boolean paid = payNext;
            payNext = false;
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
                return;
            }
            long time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            Map<String, Object> order = map("orderId", "GPA.3300-" + time,
                    "packageName", context.getPackageName(), "productId", sku, "purchaseTime", time,
                    "purchaseState", 0, "purchaseToken", "token." + time, "acknowledged", false);
            owned.put("token." + time, order);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(new Purchase(order));
            listener.onPurchasesUpdated(new BillingResult(OK), purchases);
        });
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        String token = params.purchaseToken;
        BillingResult result = owns(token);
        if (result.getResponseCode() == OK) {
            owned.remove(token);
        }
        main.post(() -> consumeListener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener ackListener) {
        BillingResult result = owns(params.purchaseToken);
        if (result.getResponseCode() == OK) {
            owned.get(params.purchaseToken).put("acknowledged", true);
        }
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult owns(String token) {
        return !ready ? status() : new BillingResult(owned.containsKey(token) ? OK : ITEM_NOT_OWNED);
    }

    private BillingResult status() {
        return new BillingResult(ready ? OK : SERVICE_DISCONNECTED);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
