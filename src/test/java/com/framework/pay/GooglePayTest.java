/*
 * Drives GooglePay's static billing flow against the BillingClient stub and records every listener
 * callback as a string, so tests can assert the exact order. setUp empties the stub store, lists
 * one in-app product and one subscription, and clears GooglePay's static request flags and
 * counters. It then initialises on a fresh activity. tearDown destroys GooglePay, because its
 * state outlives a test. Store answers are posted to the main looper, so any step that must finish
 * calls idle() before asserting.
 */
package com.framework.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * Callbacks in order of arrival; owned and subs instead keep only the last list handed over.
     */
    private final List<String> calls = new ArrayList<String>();

    private ArrayList<String> owned;

    private ArrayList<String> subs;

    private Activity activity;

    private class Recorder extends OnPayListener {
        public void onSuccess(String data) { calls.add("success " + data); }
        public void onFailure(String message) { calls.add("failure " + message); }
        public void onProductLoaded(String productKey) { calls.add("loaded " + productKey); }
        public void onConnected() { calls.add("connected"); }
        public void onPurchaseData(String message, String json) { calls.add("data " + json); }
        public void onOwnedProducts(ArrayList<String> data) { owned = data; }
        public void onSubsOwned(ArrayList<String> data) { subs = data; }
        public void onServerData(String data) {}
        public void onCancel() { calls.add("cancel"); }
        public void onError(int code, String message) { calls.add("error " + code); }
    }

    @Before
    public void setUp() {
        BillingClient.clearStore();
        // Prices are in micros: 990000 is 0.99 EUR and 4990000 is 4.99 EUR.
        BillingClient.addProduct("sku.coins", BillingClient.SkuType.INAPP, 990000, "EUR", "Coins");
        BillingClient.addProduct("sku.vip", BillingClient.SkuType.SUBS, 4990000, "EUR", "VIP");
        GooglePay.clearProductsRequesting();
        GooglePay.resetStartCount();
        GooglePay.resetQueryCount();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start();
    }

    @After
    public void tearDown() {
        GooglePay.destroy();
        BillingClient.clearStore();
    }

    private void start() {
        GooglePay.initPaySDK(activity);
        GooglePay.setPayListener(new Recorder());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps the keys coins and vip to the store skus; the last argument, extra, comes back through
     * onPurchaseData.
     */
    private static void load() {
        GooglePay.requestGoogleProducts(Arrays.asList(new Product("Coins", "coins", "sku.coins", "0", 0.99),
                new Product("VIP", "vip", "sku.vip", "2", 4.99)), "extra");
        idle();
    }

    /** Buys a product that the test pays for, answering the order that onSuccess received. */
    private String buy(String productKey) {
        // Arms the stub to pay; without it the purchase ends as a cancel and the assertion below
        // fails.
        BillingClient.payNextPurchase();
        GooglePay.payForProductWithId(productKey, "shop");
        idle();
        String last = calls.get(calls.size() - 1);
        assertTrue(last, last.startsWith("success "));
        return last.substring("success ".length());
    }

    @Test
    public void connectsAndLoadsProductsRequestedBeforeAndAfter() {
        load(); // asked before the client is ready: it runs once connected
        assertEquals(Arrays.asList("connected", "loaded coins"), calls);
        assertTrue(GooglePay.isInitDone() && GooglePay.supportSubs());
        calls.clear();
        // Once connected, a second load reports the product again but adds no new connected entry.
        load();
        assertEquals(Arrays.asList("loaded coins"), calls);
        // the loaded details outlast a restart
        GooglePay.destroy();
        start();
        // The details survive destroy and a new initPaySDK, so they are kept beyond the destroyed
        // instance.
        assertTrue(GooglePay.getGoogleLocalData().contains("sku.coins"));
    }

    @Test
    public void reconnectsALostClientABoundedNumberOfTimes() {
        // Lets the first connection finish, which logs connected as the first entry.
        idle();
        GooglePay.billingClientOf(GooglePay.getInstance()).endConnection(); // it cannot come back
        // A closed stub client answers every startConnection with SERVICE_DISCONNECTED, -1. Two
        // minutes of looper time lets all retries run, and exactly five errors must follow the
        // connected entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(Collections.nCopies(5, "error -1"), calls.subList(1, calls.size()));
    }

    @Test
    public void buysUnpaidPaidAndUnknownProducts() throws Exception {
        load();
        calls.clear();
        // No payNextPurchase, so the stub ends this purchase as USER_CANCELED and only cancel is
        // reported.
        GooglePay.payForProductWithId("coins", "shop");
        idle();
        assertEquals(Arrays.asList("cancel"), calls);
        // An unknown key fails at once, without idling, as the second entry.
        GooglePay.payForProductWithId("gems", "shop");
        assertEquals("failure no get product", calls.get(1));

        String order = buy("coins");
        // developerPayload is itself a JSON string, so it is parsed a second time.
        JSONObject payload = new JSONObject(new JSONObject(order).getString("developerPayload"));
        assertEquals("coins", payload.getString("shopItemId"));
        assertEquals("shop", payload.getString("scene"));
        // Because the last entry is the success that buy read, data extra must come before it.
        assertEquals("data extra", calls.get(2));
        SharedPreferences user = activity.getSharedPreferences("user", 0);
        // One paid purchase adds 1 to the count and its 0.99 price to the total in the user
        // preferences.
        assertEquals(1, user.getInt("sdk_purchase_count", 0));
        assertEquals(0.99f, user.getFloat("sdk_purchase_total", 0), 0.001f);
    }

    @Test
    public void inspectConsumesAConsumableAndAcknowledgesASubscription() {
        load();
        String coins = buy("coins");
        String vip = buy("vip"); // details not loaded yet: queried as a subscription first
        // inspect consumes coins, which removes it from the store, and acknowledges vip, which
        // stays owned.
        assertTrue(GooglePay.inspect(coins));
        assertTrue(GooglePay.inspect(vip));
        idle();
        List<String> ownedNow = GooglePay.getOwnedProducts();
        assertEquals(1, ownedNow.size());
        assertTrue(ownedNow.get(0).contains("\"productId\":\"sku.vip\""));
        assertTrue(ownedNow.get(0).contains("\"acknowledged\":true"));
        assertFalse(calls.toString().contains("error"));
    }

    @Test
    public void restoreReportsUnverifiedOrdersOnlyAfterARestart() {
        load();
        String coins = buy("coins");
        String vip = buy("vip");
        // Only vip is inspected; coins stays bought but unverified.
        GooglePay.inspect(vip);
        idle();
        GooglePay.destroy();
        calls.clear();
        start();
        load();
        // After a restart and reload, the unverified coins order is reported as a success again;
        // the inspected vip is not, although the store still owns it.
        assertTrue(calls.contains("success " + coins));
        assertFalse(calls.contains("success " + vip));
    }

    @Test
    public void listsOwnedOrders() {
        load();
        buy("coins");
        buy("vip");
        List<String> all = GooglePay.getOwnedProducts();
        assertEquals(2, all.size());
        assertTrue(all.get(0).contains("sku.vip")); // subscriptions first
        // The answer arrives through onOwnedProducts without idling, filtered to the given sku.
        GooglePay.requestOwnOrder(activity, new String[] {"sku.coins"});
        assertEquals(1, owned.size());
        // The payload sits escaped inside the order text, so its quotes appear as backslash-quote.
        assertTrue(owned.get(0).contains("\"shopItemId\\\":\\\"coins"));
        // An empty sku list still yields the owned vip subscription.
        GooglePay.querySubsProducts(new ArrayList<String>());
        String sub = subs.get(0);
        assertTrue(sub.contains("\"shopItemId\\\":\\\"vip"));
    }

    @Test
    public void opensTheSubscriptionPageAndShutsDown() {
        load();
        // Unpaid, so this purchase ends as a cancel before the page is opened.
        GooglePay.payForProductWithId("vip", "shop");
        idle();
        GooglePay.skipGooglePlayDetail("vip");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sku.vip&package="
                + activity.getPackageName(), intent.getDataString());

        String coins = buy("coins");
        // After destroy, inspect fails, nothing is owned, and a purchase request produces no
        // callback at all.
        GooglePay.destroy();
        assertFalse(GooglePay.inspect(coins));
        assertTrue(GooglePay.getOwnedProducts().isEmpty());
        calls.clear();
        GooglePay.payForProductWithId("coins", "shop");
        idle();
        assertTrue(calls.isEmpty());
    }
}
