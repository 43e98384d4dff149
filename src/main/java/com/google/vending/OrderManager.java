/*
 * Keeps a map of this device's paid orders, keyed by purchaseTime as text and mirrored into the
 * google_orders preferences file. init must run before any other call, since every method uses
 * prefs. initOrders rebuilds the map from the stored keys, while addRecord and markHandled write
 * through to both. inspect and isVerified key the verified flag by the purchaseTime read from the
 * order JSON, and requestOwnOrder gathers owned purchases from both query kinds for the listener.
 */
package com.google.vending;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.framework.pay.Product;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders paid on this device, kept in SharedPreferences by purchaseTime: "o" + time holds the
 * status digit followed by the order JSON, "v" + time is 1 once the game has verified the order.
 */
public class OrderManager {
    /**
     * Keys are purchaseTime strings, the same as the preference keys without their one-letter
     * prefix.
     */
    private static final Map<String, PurchaseRecord> records = new HashMap<String, PurchaseRecord>();

    private static SharedPreferencesUtils prefs;

    public static void init(Activity activity) {
        prefs = new SharedPreferencesUtils(activity, "google_orders");
    }

    /**
     * context is unused. Values are stored as status then content, so charAt(0) - '0' gives the
     * status and substring(1) the JSON: "1{...}" becomes status 1. Only "o" keys are read; the int
     * "v" flags stay in prefs.
     */
    public static void initOrders(Context context) {
        records.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("o")) {
                String value = (String) entry.getValue();
                records.put(entry.getKey().substring(1),
                        new PurchaseRecord(value.substring(1), value.charAt(0) - '0'));
            }
        }
    }

    public static PurchaseRecord findRecord(long purchaseTime) {
        return records.get(String.valueOf(purchaseTime));
    }

    /**
     * Always starts at status 0 and replaces any record with the same purchaseTime.
     */
    public static void addRecord(long purchaseTime, String order) {
        save(String.valueOf(purchaseTime), new PurchaseRecord(order, 0));
    }

    /**
     * createTime must be the purchaseTime text; an unknown time changes nothing.
     */
    public static void markHandled(String createTime) {
        PurchaseRecord record = records.get(createTime);
        if (record != null) {
            record.status = 1;
            save(createTime, record);
        }
    }

    /**
     * The status digit goes before the JSON, so status 0 and {...} store "0{...}". status must
     * stay 0 to 9 to read back as one character.
     */
    private static void save(String time, PurchaseRecord record) {
        records.put(time, record);
        prefs.put("o" + time, record.status + record.content).apply();
    }

    public static boolean isVerified(String order) {
        // Reads the flag that inspect sets; 0 when it was never set.
        return prefs.get("v" + timeOf(order), 0) == 1;
    }

    /**
     * The game confirms an order it has delivered: it becomes verified and is consumed or
     * acknowledged. Answers whether the order was one of the records.
     */
    public static boolean inspect(String order) {
        // The verified flag is saved before the purchase is consumed, and the record lookup only
        // decides the return value, so an order unknown here is still verified and consumed.
        String time = timeOf(order);
        prefs.put("v" + time, 1).apply();
        GooglePay.consumePurchase(order);
        return records.containsKey(time);
    }

    /**
     * Gives the purchaseTime as text so it matches the record keys; unreadable JSON or a missing
     * field gives an empty string.
     */
    private static String timeOf(String order) {
        try {
            return new JSONObject(order).getString("purchaseTime");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * The store's order JSON plus developerPayload, whose shopItemId is the productKey.
     */
    public static String buildOrderJson(Product product, String originalJson, SkuDetails skuDetails) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("shopItemId", product.getProductKey());
            payload.put("productName", product.getProductName());
            // The price passes through its string form, so any numeric type becomes a JSON double;
            // a non-numeric value throws NumberFormatException, which is not caught here.
            payload.put("price", Double.parseDouble(String.valueOf(product.getPrice(skuDetails))));
            payload.put("currency", product.getCurrencyCode(skuDetails));
            payload.put("scene", product.purchaseScene);
            JSONObject order = new JSONObject(originalJson);
            // The payload is stored as a JSON string inside the order, not as a nested object.
            order.put("developerPayload", payload.toString());
            return order.toString();
        } catch (JSONException e) {
            // On a JSON error the store's order is returned unchanged, without the payload.
            return originalJson;
        }
    }

    /**
     * Reads a count kept in the separate "user" preferences file; 0 if it was never written.
     */
    public static int getPurchaseCount(Context context) {
        return new SharedPreferencesUtils(context, "user").get("sdk_purchase_count", 0);
    }

    /**
     * Hands the owned orders of those product ids (skus) to onOwnedProducts.
     */
    public static void requestOwnOrder(Activity activity, String[] productIds) {
        List<String> ids = Arrays.asList(productIds);
        // Joins the results of queryPurchases(true) and queryPurchases(false), in that order; the
        // first returned list must accept additions.
        List<Purchase> purchases = GooglePay.getInstance().queryPurchases(true);
        purchases.addAll(GooglePay.getInstance().queryPurchases(false));
        List<Purchase> owned = new ArrayList<Purchase>();
        for (Purchase purchase : purchases) {
            // Matching is by sku only, so an empty productIds array yields an empty list.
            if (ids.contains(purchase.getSku())) {
                owned.add(purchase);
            }
        }
        OnPayListener listener = GooglePay.getPayListener();
        if (listener != null) {
            listener.onOwnedProducts(GooglePay.toOrderJsonList(owned));
        }
    }
}
