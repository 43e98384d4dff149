/*
 * Runnable carrying a GooglePay instance and a product, so startPurchase can run later on whatever
 * thread it is posted to.
 */
package com.google.vending;

import com.framework.pay.GooglePay;
import com.framework.pay.Product;

/**
 * Starts a purchase on the UI thread.
 */
public class PurchaseLaunchTask implements Runnable {
    private final GooglePay googlePay;

    private final Product product;

    public PurchaseLaunchTask(GooglePay googlePay, Product product) {
        this.googlePay = googlePay;
        this.product = product;
    }

    @Override
    public void run() {
        GooglePay.startPurchase(googlePay, product);
    }
}
