/*
 * Listener given to the billing client when a purchase is consumed. It logs the outcome as a pay
 * event and reports non-OK codes, with the token, to the instance's pay listener.
 */
package com.google.vending;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;

/**
 * Reports the outcome of consuming a purchase.
 */
public class ConsumeHandler implements ConsumeResponseListener {
    private final GooglePay googlePay;

    public ConsumeHandler(GooglePay googlePay) {
        this.googlePay = googlePay;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            GooglePay.sendPayEvent("consume", "success");
        } else {
            GooglePay.sendPayEvent("consume", "fail " + code);
            OnPayListener listener = GooglePay.payListenerOf(googlePay);
            if (listener != null) {
                listener.onError(code, "consume failed " + purchaseToken);
            }
        }
    }
}
