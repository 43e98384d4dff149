/*
 * Callback for the server data POST, run on the main thread by NetWorkHelper. A reply is stored
 * through ProductManager, and a failure reaches the listener with the GooglePay fail code and the
 * network message.
 */
package com.google.vending;

import com.calbetor.lib.base.NetWorkHelper;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;

/**
 * Answers GooglePay.requestServerData. Either way serverRequesting is cleared, so the next request
 * goes out.
 */
public class ServerDataHandler implements NetWorkHelper.Callback {
    @Override
    public void onSuccess(String response) {
        // Stored first, so the saved data is current by the time the listener is told.
        ProductManager.setServerData(response);
        GooglePay.clearServerRequesting();
        GooglePay.sendPayEvent("request_server", "success");
        OnPayListener listener = GooglePay.getPayListener();
        if (listener != null) {
            listener.onServerData(response);
        }
    }

    @Override
    public void onFailure(String message) {
        GooglePay.clearServerRequesting();
        GooglePay.sendPayEvent("request_server", "fail " + message);
        OnPayListener listener = GooglePay.getPayListener();
        if (listener != null) {
            listener.onError(GooglePay.getFailCode(), message);
        }
    }
}
