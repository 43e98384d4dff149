/*
 * Runs after a details query for a single product. It stores any returned details, then launches
 * the billing flow with whatever details are now cached for that product's id, or reports the
 * no-product code.
 */
package com.google.vending;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.framework.pay.GooglePay;
import com.framework.pay.Product;

import java.util.List;

/**
 * Answers startPurchase's query for a product without details: launches its purchase.
 */
public class ProductSkuDetailsCallback implements GooglePay.SkuDetailsCallback {
    private final GooglePay googlePay;

    private final Product product;

    public ProductSkuDetailsCallback(GooglePay googlePay, Product product) {
        this.googlePay = googlePay;
        this.product = product;
    }

    @Override
    public void onSkuDetailsResult(List<SkuDetails> skuDetails, int responseCode) {
        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
            ProductManager.putSkuDetails(skuDetails);
        }
        // Looked up even after a failed query, so details cached earlier still let the purchase go
        // ahead.
        SkuDetails details = ProductManager.getSkuDetails(product.getProductId());
        if (details != null) {
            GooglePay.launchBillingFlow(googlePay, product, details);
        } else {
            GooglePay.dispatchResult(googlePay, GooglePay.getNoProductCode(), "no sku details");
        }
    }
}
