/*
 * Wraps one lazily created Play Billing client behind static calls so the host app can start
 * billing, load product data, buy, restore owned orders and get each outcome through one
 * OnPayListener via notifyResult. initPaySDK stores the Activity as appContext, prepares
 * ProductManager and OrderManager, starts a timer and connects. requestGoogleProducts queries at
 * once or marks the request pending until connected; queryInAppProducts restores owned purchases
 * before fetching in-app SkuDetails. payForProductWithId posts a purchase to the UI thread,
 * startPurchase fetches missing SkuDetails and launchBillingFlowFor opens the purchase sheet.
 * Static flags, read and reset through small accessors, are shared with the handler classes.
 */
package com.framework.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.vending.AcknowledgeHandler;
import com.google.vending.BillingConnectionHandler;
import com.google.vending.ConsumeHandler;
import com.google.vending.InAppSkuDetailsCallback;
import com.google.vending.OrderManager;
import com.google.vending.PayTimerCallback;
import com.google.vending.ProductManager;
import com.google.vending.ProductSkuDetailsCallback;
import com.google.vending.PurchaseLaunchTask;
import com.google.vending.PurchaseRecord;
import com.google.vending.PurchasesUpdatedHandler;
import com.google.vending.ServerDataHandler;
import com.google.vending.SkuDetailsResponseHandler;
import com.plugin.analytics.AnalyticsControl;
import com.calbetor.lib.base.NetWorkHelper;
import com.calbetor.lib.base.OnCallBackListener;
import com.calbetor.lib.base.SharedPreferencesUtils;
import com.calbetor.lib.base.TimerTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GooglePay {
    /**
     * Created on the first getInstance call and set back to null by destroy, so the next call
     * after destroy builds a fresh object with no billing client and no listener.
     */
    public static GooglePay instance = null;

    /**
     * The Activity passed to initPaySDK; it is cast to Activity for runOnUiThread and
     * launchBillingFlow. It is null before init and after destroy, which makes inspect and
     * payForProductWithId return early and queryPurchases return an empty list.
     */
    public static Context appContext;

    /**
     * Reset to false each time startConnection begins a new connection attempt; set from outside
     * through setSubsSupported.
     */
    public boolean subsSupported = false;

    /**
     * Built lazily by getBillingClient; go through that method, since this stays null until first
     * use and again after destroy.
     */
    public BillingClient billingClient;

    public OnPayListener payListener = null;

    /**
     * Products keyed by product key, added only when launchBillingFlow answers OK; created lazily
     * by payForProductWithId and read by skipGooglePlayDetail.
     */
    public static Map<String, Product> productMap;

    public static boolean initStarted;

    /**
     * Set when requestGoogleProducts finds the client not ready, recording that a product query is
     * owed once the connection is up; cleared through clearPendingRequest or destroy.
     */
    public static boolean pendingRequest;

    /**
     * Stops startConnection from starting a second attempt while one is running; it stays true
     * until clearConnecting or destroy resets it.
     */
    public static boolean connecting;

    /**
     * While true, requestGoogleProducts drops further calls; it is reset only through
     * clearProductsRequesting.
     */
    public static boolean productsRequesting;

    /**
     * The same guard for requestServerData, reset through clearServerRequesting.
     */
    public static boolean serverRequesting;

    public static boolean initPending;

    /**
     * Codes handed to notifyResult: 0 and 1 go to onSuccess, -2 to onCancel, and any other value,
     * including raw billing response codes from launchBillingFlowFor, to onFailure.
     */
    public static int resultSuccess = 0;

    public static int resultRestored = 1;

    public static int resultNoProduct = -1;

    public static int resultCanceled = -2;

    public static int resultFailed = -3;

    public static int requestCode = 35;

    /**
     * Counters kept for outside callers; both increment methods use post-increment and so return
     * the value from before the increase.
     */
    public static int queryCount = 0;
    public static int startCount = 0;

    public static boolean initDone;

    public static boolean cnServer;

    /**
     * Started through TimerTools in initPaySDK.
     */
    public static OnCallBackListener timerCallback = new PayTimerCallback();

    /**
     * Passed to BillingClient.startConnection, so connection results arrive in
     * BillingConnectionHandler, which holds this instance.
     */
    public BillingClientStateListener connectionListener = new BillingConnectionHandler(this);

    /**
     * Registered on the client in getBillingClient; purchase updates that follow launchBillingFlow
     * arrive here, not in launchBillingFlowFor.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedHandler(this);

    /**
     * Example: with queryCount at 0 this returns 0 and leaves the counter at 1.
     */
    public static int incrementQueryCount() {
        return queryCount++;
    }

    public static int resetQueryCount() {
        return queryCount = 0;
    }

    public static int getQueryCount() {
        return queryCount;
    }

    public static int incrementStartCount() {
        return startCount++;
    }

    public static int resetStartCount() {
        return startCount = 0;
    }

    public static int getStartCount() {
        return startCount;
    }

    public static int getRequestCode() {
        return requestCode;
    }

    public static int getSuccessCode() {
        return resultSuccess;
    }

    public static int getFailCode() {
        return resultFailed;
    }

    public static int getNoProductCode() {
        return resultNoProduct;
    }

    public static int getCancelCode () {
        return resultCanceled;
    }

    /**
     * Goes through getInstance, so it creates the instance if none exists yet; the same holds for
     * setPayListener.
     */
    public static OnPayListener getPayListener() {
        return getInstance().payListener;
    }

    public static void setPayListener(OnPayListener payListener) {
        getInstance().payListener = payListener;
    }

    /**
     * 获取谷歌缓存本地历史数据
     */
    public static String getGoogleLocalData() {
        return ProductManager.getGoogleLocalData();
    }

    /**
     * 获取已拥有商品的订单数据
     */
    public static ArrayList<String> getOwnedProducts() {
        // Collects subscriptions first, then in-app purchases, each already limited to the
        // PURCHASED state by queryPurchases, and turns them into order JSON strings in that order.
        ArrayList<String> result = new ArrayList<String>();

        List<Purchase> orders = new ArrayList<Purchase>();
        orders.addAll(GooglePay.getInstance().queryPurchases(true));
        orders.addAll(GooglePay.getInstance().queryPurchases(false));

        result.addAll(GooglePay.toOrderJsonList(orders));

        return result;
    }

    /**
     * 获取服务端数据
     */
    public static String getServerData() {
        return ProductManager.getServerData();
    }

    public static GooglePay getPayInstance() {
        return getInstance();
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Raw Map that is null until payForProductWithId first runs and again after destroy.
     */
    public static Map getProductMap() {
        return productMap;
    }

    public static boolean isInitDone() {
        return initDone;
    }

    /**
     * These setters and clear methods return the value they assign.
     */
    public static boolean setInitDone(boolean done) {
        return initDone = done;
    }

    public static boolean isProductsRequesting() {
        return productsRequesting;
    }

    public static boolean clearProductsRequesting() {
        return productsRequesting = false;
    }

    public static boolean isPendingRequest() {
        return pendingRequest;
    }

    public static boolean clearPendingRequest() {
        return pendingRequest = false;
    }

    public static boolean isInitPending() {
        return initPending;
    }

    public static boolean clearInitPending() {
        return initPending = false;
    }

    /**
     * The static bridges from here down to getInstance let the handler classes reach members and
     * fields of a given GooglePay object.
     */
    public static boolean isSubsSupported(GooglePay googlePay) {
        return googlePay.subsSupported;
    }

    public static boolean setSubsSupported(GooglePay googlePay, boolean supported) {
        return googlePay.subsSupported = supported;
    }

    public static boolean clearServerRequesting() {
        return serverRequesting = false;
    }

    public static void queryProducts() {
        queryInAppProducts();
    }

    public static boolean clearInitStarted() {
        return initStarted = false;
    }

    public static boolean isInitStarted() {
        return initStarted;
    }

    public static boolean clearConnecting() {
        return connecting = false;
    }

    public static BillingClient billingClientOf(GooglePay googlePay) {
        return googlePay.getBillingClient();
    }

    public static OnPayListener payListenerOf(GooglePay googlePay) {
        return googlePay.payListener;
    }

    public static void dispatchResult(GooglePay googlePay, int code, String message) {
        googlePay.notifyResult(code, message);
    }

    public static void startBillingConnection(GooglePay googlePay) {
        googlePay.startConnection();
    }

    public static void launchBillingFlow(GooglePay googlePay, Product product, SkuDetails skuDetails) {
        googlePay.launchBillingFlowFor(product, skuDetails);
    }

    public static void querySkuDetails(GooglePay googlePay, List<String> skuIds, String type,
                                        SkuDetailsCallback callback) {
        googlePay.querySkuDetailsAsync(skuIds, type, callback);
    }

    public static GooglePay getInstance() {
        if (instance == null) {
            instance = new GooglePay();
        }
        return instance;
    }

    /**
     * 谷歌关键事件数据收集
     * @param eventName 事件名
     * @param eventValue 事件值
     */
    public static void sendPayEvent(String eventName, String eventValue) {
        // Wraps the pair as a one-key JSON object sent under the event name p_event; for example
        // sendPayEvent("step", "3") sends {"step":"3"}. Exceptions are swallowed so analytics
        // errors do not interrupt billing.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(eventName, eventValue);
            AnalyticsControl.sendEvent("p_event", jsonObject.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Tears down in a set order: connecting is cleared so a later startConnection can run, the
     * connection is ended before the client reference is dropped, and instance is nulled last
     * because the lines above still reach the same object through getInstance.
     */
    public static void destroy() {
        connecting = false;
        appContext = null;
        pendingRequest = false;

        // Errors from endConnection are ignored so the rest of the teardown still runs.
        try {
            if (getInstance().billingClient != null) {
                getInstance().billingClient.endConnection();
            }
        } catch (Exception e) {

        }

        if (productMap != null) {
            productMap.clear();
        }
        productMap = null;
        getInstance().billingClient = null;
        getInstance().payListener = null;
        instance = null;

        ProductManager.destroy();
    }

    public static boolean supportSubs() {
        return getInstance().subsSupported;
    }

    public static void useCnServer() {
        cnServer = true;
    }

    /**
     * 验证单个商品订单
     * @param originalJsonStr 订单数据
     */
    public static boolean inspect(String  originalJsonStr) {
        // Returns false before initPaySDK or after destroy; otherwise OrderManager decides.
        if(appContext == null) {
            return false;
        }
        return OrderManager.inspect(originalJsonStr);
    }

    /**
     * A null Activity is ignored and leaves nothing initialised.
     */
    public static void initPaySDK(Activity activity) {
        if(activity == null) {
            return;
        }
        // Ensures the instance exists before its fields are used below.
        getInstance();

        // This must precede startConnection, because getBillingClient builds the client from
        // appContext.
        GooglePay.appContext = activity;

        ProductManager.init(activity);

        // Starts the periodic timerCallback.
        TimerTools.startTimer(timerCallback);

        getInstance().startConnection();

        OrderManager.init(activity);
        // initOrders receives appContext, which is the same Activity assigned above.
        OrderManager.initOrders(GooglePay.appContext);
    }

    /**
     * Reports owned subscription orders to onSubsOwned, and only when a listener is set.
     */
    @Deprecated
    public static void querySubsProducts(ArrayList<String> itemIds) {

        ArrayList<String> subsIds = new ArrayList<String>();
        if (getInstance().payListener != null) {
            subsIds.addAll(toOrderJsonList(getInstance().queryPurchases(true)));
            getInstance().payListener.onSubsOwned(subsIds);
        }
    }

    /**
     * 请求谷歌商品数据
     */
    public static void requestGoogleProducts(List<Product> prods, String extra) {
        // Guard against overlapping requests; a second call before clearProductsRequesting is
        // dropped without any listener call.
        if (productsRequesting) {
            return;
        }

        productsRequesting = true;

        // Progress events 1, then 2 or 2.1, then 3 in queryInAppProducts, show which path a
        // request took.
        sendPayEvent("request_google", "1");
        // The products and extra are stored first because queryInAppProducts builds its SKU list
        // from ProductManager.
        ProductManager.setProducts(prods);

        ProductManager.extra = extra;


        // When the client is ready the query runs now; otherwise pendingRequest is set and a
        // connection is started, and the owed query has to be run once it connects.
        if (getInstance().getBillingClient().isReady()) {
            sendPayEvent("request_google", "2");
            queryInAppProducts();
        } else {
            sendPayEvent("request_google", "2.1");
            pendingRequest = true;

            getInstance().startConnection();
        }
    }

    /**
     * 查询已拥有订单
     */
    public static void requestOwnOrder(Activity activity, String[] productIds) {
        OrderManager.requestOwnOrder(activity, productIds);
    }

    /**
     * 向服务器请求数据
     */
    public static void requestServerData() {
        // A second call while a request is in flight is dropped.
        if (serverRequesting) {
            return;
        }
        serverRequesting = true;
        sendPayEvent("request_server", "start");
        JSONObject jsonObject = new JSONObject();
        try{
            // The request body carries only the API version field.
            jsonObject.put("_cloudApiVersion", 4);
        } catch(Exception e) {

        }
        String encodedUrl = "";
        // cnServer, set by useCnServer, picks which stored value NetWorkHelper.getServerUrl turns
        // into the request address.
        if (cnServer) {
            encodedUrl = "9UkETo2qSln1cUDjdCDbKhUQPRp9Cew0qEJBVYpdWucqC6cblhzMXJ+vHnt2Cud0";

        } else {
            encodedUrl = "GnIK+FLFNHVeoxQGdUoHx0vtVMqTos8qaOijQ1zHp8XUDXM1Or0i1CNodfI=";
        }

        // The reply is handled asynchronously by ServerDataHandler.
        NetWorkHelper.makeHttpPostRequest(appContext, NetWorkHelper.getServerUrl(encodedUrl),
                jsonObject, new ServerDataHandler());

    }


    /**
     * 一键发起购买流程
     * @param sku 商品 key
     * @param purchaseScene 购买场景
     */
    public static void payForProductWithId(String sku,
                                     String purchaseScene) {
        // Returns silently, with no listener call, for a null sku or before initPaySDK.
        if (sku == null || appContext == null) return;

        sendPayEvent("step", "1");

        // Created here so launchBillingFlowFor has a map to record the launched product in.
        if (productMap == null) {
            productMap = new HashMap<String, Product>();
        }

        Product  product = ProductManager.getProductByKey(sku);

        // An unknown key is reported through notifyResult with resultNoProduct, which reaches
        // onFailure.
        if (product == null) {
            getInstance().notifyResult(resultNoProduct, "no get product");

            return;
        }

        sendPayEvent("step", "2");

        product.setPurchaseScene(purchaseScene);

        // SkuDetails may be null when not yet fetched; buildBundle then falls back to the USD
        // price and currency.
        SkuDetails skuDetails = ProductManager.getSkuDetails(product.getProductId());

        Bundle bundle = product.buildBundle(skuDetails);
        // The count of earlier recorded purchases is added to the submit event.
        bundle.putInt("sdk_purchase_count", OrderManager.getPurchaseCount(appContext));

        AnalyticsControl.sendThinkingDataEvent("sdk_purchase_submit", bundle);

        // After this step the purchase is posted to the UI thread as a PurchaseLaunchTask, using
        // appContext as an Activity.
        sendPayEvent("step", "3");
        ((Activity) appContext).runOnUiThread(new PurchaseLaunchTask(getInstance(), product));
    }

    /**
     * If SkuDetails for the product are not cached, they are fetched for that one id, as SUBS or
     * INAPP by product type, and ProductSkuDetailsCallback carries on; otherwise the billing flow
     * opens at once. Any exception becomes resultNoProduct with the message pay failed.
     */
    public static void startPurchase(final GooglePay googlePay, Product product) {
        try {
            SkuDetails skuDetails = ProductManager.getSkuDetails(product.getProductId());
            if (skuDetails == null) {
                ArrayList<String> ids = new ArrayList<>();
                ids.add(product.getProductId());
                googlePay.querySkuDetailsAsync(ids,
                        product.isSubscription() ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP,
                        new ProductSkuDetailsCallback(googlePay, product));
                return;
            }
            googlePay.launchBillingFlowFor(product, skuDetails);
        } catch(Exception e) {
            googlePay.notifyResult(resultNoProduct, "pay failed");
        }
    }

    /**
     * 跳转至谷歌订阅详情列表
     * @param productKey 商品 key
     */
    public static void skipGooglePlayDetail(String productKey){
        // Only products whose billing flow opened are in productMap, so other keys do nothing; the
        // page opened is the Play subscriptions page for this product id and the app's package.
        Product product = productMap.get(productKey);
        if(product != null) {
            Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=" +
                    product.getProductId() + "&package=" + appContext.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            appContext.startActivity(intent);
        }
    }

    /**
     * Owned purchases are restored before the SKU details are requested; only the INAPP type is
     * queried here, for the SKU list from ProductManager.
     */
    public static void queryInAppProducts() {
        GooglePay.getInstance().restorePurchases();

        sendPayEvent("request_google", "3");
        querySkuDetails(GooglePay.getInstance(), ProductManager.getSkuList(),
                BillingClient.SkuType.INAPP, new InAppSkuDetailsCallback());
    }

    /**
     * Keeps the input order and returns an empty list for null input. Orders whose JSON lacks
     * developerPayload are rebuilt by OrderManager.buildOrderJson from the first product with a
     * matching store id; with no match, or on an exception, the original JSON is kept.
     */
    public static ArrayList<String> toOrderJsonList(List<Purchase> purchases) {
        ArrayList<String> orderJsonList = new ArrayList<String>();
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase= purchases.get(i);
                String orderJson = purchase.getOriginalJson();

                try {
                    if (!orderJson.contains("developerPayload")) {
                        Set<String> productKeys = ProductManager.products.keySet();
                        for (String key : productKeys) {
                            Product product = ProductManager.products.get(key);
                            if (purchase.getSku().equals(product.getProductId())) {
                                SkuDetails skuDetails = ProductManager.getSkuDetails(product.getProductId());
                                orderJson = OrderManager.buildOrderJson(product, orderJson, skuDetails);
                                break;
                            }
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                orderJsonList.add(orderJson);
            }
        }

        return orderJsonList;
    }

    /**
     * Asks the client synchronously for owned purchases of one type and keeps only those in the
     * PURCHASED state, so pending ones are left out; without a context it returns an empty list
     * without touching the client.
     */
    public final List<Purchase> queryPurchases(boolean isSubscription) {
        List<Purchase> purchases = new ArrayList<Purchase>();

        getInstance();

        if (getContext() == null) {
            return purchases;
        }

        Purchase.PurchasesResult result  = getBillingClient().queryPurchases(
                isSubscription ? BillingClient.SkuType.SUBS: BillingClient.SkuType.INAPP);
        List<Purchase> purchaseList = result.getPurchasesList();
        if (purchaseList != null) {
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchases.add(purchase);
                }
            }
        }


        return purchases;
    }

    /**
     * Walks owned subscriptions, then in-app purchases, and either reports each one to the
     * listener as restored or finishes it through consumePurchase.
     */
    public final void restorePurchases() {
        List<Purchase> restoreList = queryPurchases(true);
        restoreList.addAll(queryPurchases(false));

        for (int i = 0; i < restoreList.size(); i++) {
            Purchase purchase = restoreList.get(i);
            String purchaseData = purchase.getOriginalJson();
            // The branch is chosen by a text search for acknowledged in the raw JSON, not by
            // isAcknowledged.
            if (purchaseData.contains("acknowledged")) {
                // A stored record found by purchase time supplies the order JSON; failing that, it
                // is rebuilt from the first product whose store id matches the SKU, and with no
                // match the raw JSON is used.
                PurchaseRecord data = OrderManager.findRecord(purchase.getPurchaseTime());
                if (data != null) {
                    purchaseData = data.content.toString();
                } else {
                    String sku = purchase.getSku();
                    Set<String> productKeys = ProductManager.products.keySet();
                    for (String key: productKeys) {
                        Product product = ProductManager.products.get(key);
                        if (sku.equals(product.getProductId())) {
                            SkuDetails skuDetails = ProductManager.getSkuDetails(sku);

                            purchaseData = OrderManager.buildOrderJson(product, purchaseData, skuDetails);

                            break;
                        }
                    }
                }

                // Unverified orders go to onSuccess as restored; verified ones that are still
                // unacknowledged are consumed or acknowledged through consumePurchase.
                if (!OrderManager.isVerified(purchaseData)){
                    notifyResult(resultRestored, purchaseData);
                } else {
                    if (!purchase.isAcknowledged()) {
                        consumePurchase(purchaseData);
                    }
                }
            }
            else {
                // Verified orders are consumed first; then the stored record is reported as
                // restored when its status is 0.
                if (OrderManager.isVerified(purchase.getOriginalJson())) {
                    try {
                        consumePurchase(purchase.getOriginalJson());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                PurchaseRecord data = OrderManager.findRecord(purchase.getPurchaseTime());

                if (data.status == 0) {
                    notifyResult(resultRestored, data.content.toString());
                }
            }
        }
    }

    /**
     * Does nothing when the client is ready or an attempt is already running. Otherwise it resets
     * subsSupported, marks init as started and pending but not done, and starts the connection
     * with connectionListener.
     */
    public final void startConnection() {
        if (!getBillingClient().isReady()) {
            if (!connecting) {
                subsSupported = false;
                connecting = true;

                sendPayEvent("init_google", "start");

                initStarted = true;

                initPending = true;

                setInitDone(false);

                getBillingClient().startConnection(connectionListener);
            }
        }
    }

    /**
     * Built once from appContext, so appContext must be set before the first call; pending
     * purchases are enabled and purchase updates go to purchaseListener.
     */
    public final BillingClient getBillingClient() {
        if (billingClient == null) {
            billingClient  = BillingClient
                    .newBuilder(appContext).
                            setListener(purchaseListener).enablePendingPurchases().build();
        }
        return billingClient;
    }

    /**
     * Nothing happens without a listener. Success and restored codes call onSuccess and send
     * success or success_re; other codes send an error event with the data and go to onCancel or
     * onFailure. Example: notifyResult(-2, null) sends {"error":"unknown error"} and calls
     * onCancel.
     */
    public final void notifyResult(int code, String data) {
        if (payListener != null) {
            if (code == getSuccessCode() ||
                    code == resultRestored) {
                payListener.onSuccess(data);

                if (code == getSuccessCode()) {
                    sendPayEvent("success", "success");
                } else {
                    sendPayEvent("success", "success_re");
                }

            } else {
                String errorData = data == null ? "unknown error" : data;
                sendPayEvent("error", errorData);

                if (code == getCancelCode()) {
                    payListener.onCancel();
                } else {
                    payListener.onFailure(errorData);
                }
            }
        }
    }

    /**
     * Opens the purchase sheet; the returned code only says whether launching worked, and the
     * purchase itself arrives through purchaseListener.
     */
    public final void launchBillingFlowFor(Product product, SkuDetails skuDetails) {
        sendPayEvent("step", "6");
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        BillingResult result = getBillingClient().launchBillingFlow(
                (Activity)GooglePay.appContext, billingFlowParams);
        int responseCode = result.getResponseCode();

        sendPayEvent("step", "7");

        // On success the product is kept by key for later lookups such as skipGooglePlayDetail.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            productMap.put(product.getProductKey(), product);
        } else {
            // Codes not listed below keep an empty message.
            String message = "";
            switch (responseCode) {
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    message = "Failure to purchase since item is already owned";
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    message =  "User pressed back or canceled a dialog";
                    break;
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                    message = "Network connection is down";
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    message = "Billing API version is not supported for the type requested";
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    message = "Requested product is not available for purchase";
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    message = "Invalid arguments provided to the API. " +
                            "This error can also indicate that the application was not correctly " +
                            "signed or properly set up for In-app Billing in Google Play, " +
                            "or does not have the necessary permissions in its manifest";
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    message = "Fatal error during the API action";
                    break;
            }
            // USER_CANCELED is 1 in the billing library, the same value as resultRestored, so it
            // is remapped to resultCanceled; passed raw it would reach onSuccess. Other codes pass
            // through raw and reach onFailure.
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                notifyResult(getCancelCode(), message);
            } else {
                notifyResult(responseCode, message);
            }
        }
    }

    /**
     * The result reaches the callback through SkuDetailsResponseHandler, which is also given this
     * instance.
     */
    public final void querySkuDetailsAsync(List<String> skuIds, String type,
                                                          SkuDetailsCallback callback) {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        builder.setSkusList(skuIds).setType(type);

        getBillingClient().querySkuDetailsAsync(builder.build(),
                new SkuDetailsResponseHandler(this, callback));
    }

    /**
     * Reads token, purchase time, state and store id from order JSON, finds the product by the
     * shopItemId inside developerPayload when present or else by store id, then acknowledges
     * non-consumable products or consumes consumable ones. Any exception while parsing or finding
     * the product, including no product being found, returns before anything is sent or marked
     * handled.
     */
    public static void consumePurchase(String jsonData) {
        String token;
        String createTime;
        boolean needAcknowledge;
        int state;
        try {
            JSONObject json = new JSONObject(jsonData);
            token = json.getString("purchaseToken");
            createTime = json.getString("purchaseTime");
            int purchaseState = json.getInt("purchaseState");
            String skuId = json.getString("productId");
            Product product;
            if (json.has("developerPayload")) {
                String payload = json.getString("developerPayload");
                JSONObject payloadJson = new JSONObject(payload);
                String productKey = payloadJson.getString("shopItemId");
                product = ProductManager.getProductByKey(productKey);
            } else {
                product = ProductManager.getProductBySku(skuId);
            }
            // Only type 0 is consumable, so subscriptions and other types are acknowledged instead
            // of consumed.
            needAcknowledge = !product.isConsumable();

            // purchaseState 为 4 时订单尚待处理
            state = (purchaseState == 4) ? Purchase.PurchaseState.PENDING : Purchase.PurchaseState.PURCHASED;
        } catch (Exception e) {
            return;
        }

        GooglePay googlePay = getInstance();
        // Pending orders are neither consumed nor acknowledged, yet they are still marked handled
        // below.
        if (Purchase.PurchaseState.PURCHASED == state){
            if (needAcknowledge) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(token).build();

                googlePay.getBillingClient().acknowledgePurchase(
                        acknowledgePurchaseParams, new AcknowledgeHandler(googlePay, token));
            } else {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(token).build();

                googlePay.getBillingClient().consumeAsync(
                        consumeParams, new ConsumeHandler(googlePay));

            }
        }

        // The order is marked handled by its purchase time whether or not a request was sent
        // above.
        OrderManager.markHandled(createTime);
    }

    /**
     * Adds one to the purchase count and the product's USD price to the running total in the user
     * preferences, then sends the success event and user properties. Example: a stored total of
     * 4.99 plus a 9.99 product stores about 14.98 as a float. A null product is ignored and any
     * failure is swallowed.
     */
    public static void recordPurchaseSuccess(Product product) {
        if (product == null) return;
        try {
            int purchaseCount = OrderManager.getPurchaseCount(appContext) + 1;
            SharedPreferencesUtils sp = new SharedPreferencesUtils(appContext, "user");

            float purchaseTotal = sp.get("sdk_purchase_total", 0.0f) +
                    new BigDecimal(product.getPriceUsd()).floatValue();
            sp.put("sdk_purchase_total", purchaseTotal);
            sp.put("sdk_purchase_count", purchaseCount);
            sp.apply();

            Bundle bundle = product.buildBundle(ProductManager.getSkuDetails(product.getProductId()));

            bundle.putInt("sdk_purchase_count", purchaseCount);
            AnalyticsControl.sendThinkingDataEvent("sdk_purchase_success", bundle);

            JSONObject json = new JSONObject();
            json.put("sdk_purchase_sum", Float.valueOf(purchaseTotal));
            json.put("sdk_purchase_count", purchaseCount);
            AnalyticsControl.setUserProperties(appContext, json);
        } catch(Exception e){

        }
    }

    /**
     * Receives the SkuDetails list and billing response code for a querySkuDetailsAsync call.
     */
    public interface SkuDetailsCallback {
        void onSkuDetailsResult(List<SkuDetails> skuDetails, int responseCode);
    }
}
