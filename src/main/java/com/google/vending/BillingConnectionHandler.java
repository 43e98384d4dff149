/*
 * Receives the billing client's connection outcome for one GooglePay instance. Setup end clears
 * the connecting and init-pending flags whatever the code. Success then marks init done, resets
 * the start counter that PayTimerCallback reads, records subscription support and replays a
 * product query queued before the connection. A dropped service only logs and tells the listener;
 * the timer does the reconnecting.
 */
package com.google.vending;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;

/**
 * Answers GooglePay.startConnection: once connected, runs a product request made before.
 */
public class BillingConnectionHandler implements BillingClientStateListener {
    private final GooglePay googlePay;

    public BillingConnectionHandler(GooglePay googlePay) {
        this.googlePay = googlePay;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared first on both branches, so a failed setup leaves the client free for the next
        // reconnect attempt.
        GooglePay.clearConnecting();
        GooglePay.clearInitPending();
        OnPayListener listener = GooglePay.payListenerOf(googlePay);
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            GooglePay.sendPayEvent("init_google", "success");
            GooglePay.setInitDone(true);
            // Lets PayTimerCallback make up to MAX_STARTS fresh attempts after a later disconnect.
            GooglePay.resetStartCount();
            GooglePay.setSubsSupported(googlePay, GooglePay.billingClientOf(googlePay)
                    .isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                    .getResponseCode() == BillingClient.BillingResponseCode.OK);
            if (listener != null) {
                listener.onConnected();
            }
            if (GooglePay.isPendingRequest()) {
                GooglePay.clearPendingRequest();
                GooglePay.queryProducts();
            }
        } else {
            GooglePay.sendPayEvent("init_google", "fail " + code);
            if (listener != null) {
                listener.onError(code, "billing setup failed");
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        GooglePay.sendPayEvent("init_google", "disconnected");
        OnPayListener listener = GooglePay.payListenerOf(googlePay);
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
