/*
 * Static store for the current product list, keyed by productKey in insertion order, and the store
 * details fetched for them, keyed by sku. init must run before putSkuDetails or setServerData,
 * since both write through prefs; it reloads the saved JSON of earlier details and the last server
 * reply. Lookups by sku scan the product list linearly, comparing each productId.
 */
package com.google.vending;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.framework.pay.Product;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products that the game asked for (by productKey) and the store's details for them. The
 * loaded details (by sku) and the last server data are kept in SharedPreferences, so they outlast
 * a restart.
 */
public class ProductManager {
    /**
     * LinkedHashMap keeps products in the order setProducts received them, which fixes the order
     * of getSkuList.
     */
    public static Map<String, Product> products = new LinkedHashMap<String, Product>();

    /** The text that requestGoogleProducts passes, handed back with each purchase. */
    public static String extra = "";

    /**
     * Held only in memory: after a restart it is empty until a query refills it, even though the
     * local data still has the JSON.
     */
    private static final Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();

    private static SharedPreferencesUtils prefs;

    /**
     * JSON object text mapping each sku to the store's original details JSON; "{}" when nothing is
     * saved.
     */
    private static String localData = "{}";

    private static String serverData = "";

    public static void init(Activity activity) {
        prefs = new SharedPreferencesUtils(activity, "google_pay");
        localData = prefs.get("local_data", "{}");
        serverData = prefs.get("server_data", "");
    }

    /**
     * Replaces the whole list; a later product with the same productKey overwrites an earlier one.
     */
    public static void setProducts(List<Product> prods) {
        products.clear();
        for (Product product : prods) {
            products.put(product.getProductKey(), product);
        }
    }

    public static Product getProductByKey(String productKey) {
        return products.get(productKey);
    }

    /**
     * The first match wins; null when no product has that id. getProductId must not return null.
     */
    public static Product getProductBySku(String sku) {
        for (Product product : products.values()) {
            if (product.getProductId().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    public static ArrayList<String> getSkuList() {
        ArrayList<String> skus = new ArrayList<String>();
        for (Product product : products.values()) {
            skus.add(product.getProductId());
        }
        return skus;
    }

    public static SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Keeps the details that a query returned and adds them to the local data.
     */
    public static void putSkuDetails(List<SkuDetails> list) {
        // A JSON error leaves localData and the file as they were, while skus already handled stay
        // in the map.
        try {
            JSONObject local = new JSONObject(localData);
            for (SkuDetails skuDetails : list) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                local.put(skuDetails.getSku(), new JSONObject(skuDetails.getOriginalJson()));
            }
            localData = local.toString();
            prefs.put("local_data", localData).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getGoogleLocalData() {
        return localData;
    }

    public static String getServerData() {
        return serverData;
    }

    public static void setServerData(String data) {
        serverData = data;
        prefs.put("server_data", data).apply();
    }

    /**
     * Forgets the products, their details and extra. The kept data stays for the next init.
     */
    public static void destroy() {
        products.clear();
        skuDetailsMap.clear();
        extra = "";
    }
}
