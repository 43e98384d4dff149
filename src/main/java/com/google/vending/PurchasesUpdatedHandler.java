/*
 * Receives the billing client's purchase updates. Each PURCHASED entry in an OK reply becomes an
 * order JSON, is saved as a new record, goes to the listener with ProductManager.extra, is
 * dispatched as a success and is counted; purchases in other states are skipped. A cancel maps to
 * the GooglePay cancel code, any other error to the fail code.
 */
package com.google.vending;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.framework.pay.Product;

import java.util.List;

/**
 * The end of a launched purchase. Each paid purchase gets its order JSON and a record before the
 * game hears of it, so restorePurchases always finds one.
 */
public class PurchasesUpdatedHandler implements PurchasesUpdatedListener {
    private final GooglePay googlePay;

    public PurchasesUpdatedHandler(GooglePay googlePay) {
        this.googlePay = googlePay;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // An OK code with a null list matches no branch, so nothing is reported.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    onPaid(purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            GooglePay.dispatchResult(googlePay, GooglePay.getCancelCode(), "user canceled");
        } else if (code != BillingClient.BillingResponseCode.OK) {
            GooglePay.dispatchResult(googlePay, GooglePay.getFailCode(), "purchase failed " + code);
        }
    }

    private void onPaid(Purchase purchase) {
        // The product is null when neither map knows the sku; the store JSON is then used as it
        // is, and recordPurchaseSuccess receives null.
        Product product = launchedProduct(purchase.getSku());
        String order = product == null ? purchase.getOriginalJson() : OrderManager.buildOrderJson(
                product, purchase.getOriginalJson(), ProductManager.getSkuDetails(product.getProductId()));
        // The record is saved first, so it is stored even if a later call throws.
        OrderManager.addRecord(purchase.getPurchaseTime(), order);
        OnPayListener listener = GooglePay.payListenerOf(googlePay);
        if (listener != null) {
            listener.onPurchaseData(order, ProductManager.extra);
        }
        GooglePay.dispatchResult(googlePay, GooglePay.getSuccessCode(), order);
        GooglePay.recordPurchaseSuccess(product);
    }

    /** The product launched for this sku, else the requested one. */
    private static Product launchedProduct(String sku) {
        // The scan compares sku with each productId and returns the first match, so sku must not
        // be null.
        if (GooglePay.productMap != null) {
            for (Product product : GooglePay.productMap.values()) {
                if (sku.equals(product.getProductId())) {
                    return product;
                }
            }
        }
        return ProductManager.getProductBySku(sku);
    }
}
