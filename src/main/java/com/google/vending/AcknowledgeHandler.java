/*
 * Listener handed to the billing client when a purchase is acknowledged. It logs a pay event
 * either way and, on a non-OK code, passes that code and the purchase token to the instance's pay
 * listener.
 */
package com.google.vending;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;

/**
 * Reports the outcome of acknowledging a purchase.
 */
public class AcknowledgeHandler implements AcknowledgePurchaseResponseListener {
    private final GooglePay googlePay;

    /**
     * Kept only to name the purchase in the error message, since the billing result does not carry
     * the token.
     */
    private final String purchaseToken;

    public AcknowledgeHandler(GooglePay googlePay, String purchaseToken) {
        this.googlePay = googlePay;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            GooglePay.sendPayEvent("acknowledge", "success");
        } else {
            GooglePay.sendPayEvent("acknowledge", "fail " + code);
            OnPayListener listener = GooglePay.payListenerOf(googlePay);
            if (listener != null) {
                listener.onError(code, "acknowledge failed " + purchaseToken);
            }
        }
    }
}
