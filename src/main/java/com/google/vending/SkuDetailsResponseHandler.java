/*
 * Adapter from the billing client's details listener to GooglePay.SkuDetailsCallback, so one
 * callback type serves every query.
 */
package com.google.vending;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.framework.pay.GooglePay;

import java.util.List;

/**
 * Hands the store's details and its response code to a GooglePay.SkuDetailsCallback.
 */
public class SkuDetailsResponseHandler implements SkuDetailsResponseListener {
    private final GooglePay.SkuDetailsCallback callback;

    /**
     * The googlePay argument is not kept. The callback alone receives the result, and the list may
     * arrive null.
     */
    public SkuDetailsResponseHandler(GooglePay googlePay, GooglePay.SkuDetailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        callback.onSkuDetailsResult(skuDetailsList, billingResult.getResponseCode());
    }
}
