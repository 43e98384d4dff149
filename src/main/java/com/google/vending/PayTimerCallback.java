/*
 * Timer task that retries the billing connection. The start counter is incremented only when the
 * client is neither ready nor connecting, since && stops at the first false, so idle ticks use up
 * no attempts.
 */
package com.google.vending;

import com.calbetor.lib.base.OnCallBackListener;
import com.framework.pay.GooglePay;

/**
 * Ticked by TimerTools: reconnects a client that is neither ready nor connecting, at most
 * MAX_STARTS times until a connection succeeds.
 */
public class PayTimerCallback implements OnCallBackListener {
    private static final int MAX_STARTS = 5;

    @Override
    public void onCallBack() {
        // After destroy there is nothing to reconnect.
        if (GooglePay.getContext() == null) {
            return;
        }
        GooglePay googlePay = GooglePay.getInstance();
        if (!GooglePay.billingClientOf(googlePay).isReady() && !GooglePay.connecting
                && GooglePay.incrementStartCount() < MAX_STARTS) {
            GooglePay.startBillingConnection(googlePay);
        }
    }
}
