/*
 * Handles each reply to the in-app product query. Success caches the details through
 * ProductManager and notifies once per known sku. Failure re-sends the same query with this
 * callback until the shared counter reaches MAX_QUERIES, then reports the error. Both final
 * branches reset the counter and clear the requesting flag, so the next request starts fresh.
 */
package com.google.vending;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.framework.pay.Product;

import java.util.List;

/**
 * Answers queryInAppProducts: keeps the details and reports each loaded product. A failed query
 * is retried up to MAX_QUERIES times.
 */
public class InAppSkuDetailsCallback implements GooglePay.SkuDetailsCallback {
    private static final int MAX_QUERIES = 3;

    @Override
    public void onSkuDetailsResult(List<SkuDetails> skuDetails, int responseCode) {
        OnPayListener listener = GooglePay.getPayListener();
        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
            GooglePay.sendPayEvent("request_google", "4");
            GooglePay.resetQueryCount();
            ProductManager.putSkuDetails(skuDetails);
            // Skus the store returned that map to no requested product are cached but not
            // reported.
            for (SkuDetails details : skuDetails) {
                Product product = ProductManager.getProductBySku(details.getSku());
                if (product != null && listener != null) {
                    listener.onProductLoaded(product.getProductKey());
                }
            }
            GooglePay.clearProductsRequesting();
        } else if (GooglePay.incrementQueryCount() < MAX_QUERIES) {
            GooglePay.querySkuDetails(GooglePay.getInstance(), ProductManager.getSkuList(),
                    BillingClient.SkuType.INAPP, this);
        } else {
            GooglePay.sendPayEvent("request_google", "fail " + responseCode);
            GooglePay.resetQueryCount();
            GooglePay.clearProductsRequesting();
            if (listener != null) {
                listener.onError(responseCode, "query products failed");
            }
        }
    }
}
