/*
 * Describes one store item, with its name, lookup key, store id, type code and USD price, and
 * builds the analytics Bundle sent when a purchase is submitted or succeeds. Price and currency
 * come from SkuDetails when available and fall back to the USD price and usd.
 */
package com.framework.pay;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;

import java.math.BigDecimal;

public class Product {
    public String productName = "";

    public double priceUsd = 0;

    public String productId = "";

    /**
     * Type 0 means consumable and 2 subscription; any other value is neither.
     */
    public String productType = "";

    public String productKey = "";

    /**
     * Sent in the analytics bundle until setPurchaseScene replaces it.
     */
    public String purchaseScene = "unknown"; // default scene

    public Product(String productName, String productKey,
                   String productId, String productType, double price) {
        this.productName = productName;
        this.productKey = productKey;
        this.productId = productId;
        this.productType = productType;
        this.priceUsd = price;

    }

    public Bundle buildBundle(SkuDetails skuDetails) {

        Bundle bundle = new Bundle();
        bundle.putString("sdk_product_id", productId);
        bundle.putString("sdk_purchase_scene", purchaseScene);
        // true only for subscriptions.
        bundle.putString("sdk_purchase_type",
                "2".equals(productType)? "true": "false");

        bundle.putString("sdk_currency_code", getCurrencyCode(skuDetails));
        bundle.putFloat("sdk_product_price", getPrice(skuDetails));
        bundle.putFloat("sdk_product_price_usd",
                new BigDecimal(priceUsd).floatValue());

        return bundle;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Converts micro-units, for example 4990000 to 4.99; null details or a zero amount fall back
     * to priceUsd.
     */
    public float getPrice(SkuDetails skuDetails) {
        if (skuDetails != null) {
            long price = skuDetails.getPriceAmountMicros();
            if (price != 0) {
                return price / 1000000f;
            }
        }

        return new BigDecimal(priceUsd).floatValue();
    }

    /**
     * Lowercase usd is returned when details are null or their code is empty.
     */
    public String getCurrencyCode(SkuDetails skuDetails) {
        if (skuDetails != null) {
            String code = skuDetails.getPriceCurrencyCode();
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }

        return "usd";
    }

    public String getProductName() {
        return productName;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductKey() {
        return productKey;
    }

    public boolean isConsumable() {
        if ("0".equals(productType)) {
            return true;
        }
        return false;
    }

    public boolean isSubscription() {
        if ("2".equals(productType)) {
            return true;
        }
        return false;
    }

    public void setPurchaseScene(String purchaseScene) {
        this.purchaseScene = purchaseScene;
    }
}
