/*
 * Runs a local HttpServer that answers with DATA and points GooglePay at it through the server.url
 * system property, then checks requestServerData end to end. Answers come back asynchronously and
 * reach the listener via the main looper, so awaitAnswers alternates short sleeps with looper
 * idles. Requests are counted from messages under the Analytics log tag. That count shows whether
 * a second call sent nothing, or whether a request went out after a failure.
 */
package com.google.vending;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.framework.pay.GooglePay;
import com.framework.pay.OnPayListener;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
    private static final String DATA = "{\"pushAppear\":\"1\"}";

    private final List<String> answers = new ArrayList<String>();

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the URL below.
        server = GameServer.start(0, DATA.getBytes("UTF-8"));
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        GooglePay.initPaySDK(Robolectric.buildActivity(Activity.class).setup().get());
        GooglePay.setPayListener(new OnPayListener() {
            public void onSuccess(String data) {}
            public void onFailure(String message) {}
            public void onPurchaseData(String message, String json) {}
            public void onOwnedProducts(ArrayList<String> data) {}
            public void onCancel() {}

            public void onServerData(String data) {
                answers.add("data " + data);
            }

            public void onError(int code, String message) {
                answers.add("error " + code);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("server.url");
        GooglePay.destroy();
    }

    private void awaitAnswers(int count) throws InterruptedException {
        // Polls at most 500 times at 20 ms, about 10 seconds, and stops as soon as count answers
        // have come.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, answers.size());
    }

    private static int requestsSent() {
        int sent = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            sent += item.msg.contains("{\"request_server\":\"start\"}") ? 1 : 0;
        }
        return sent;
    }

    @Test
    public void serverDataComesBackOneRequestAtATime() throws Exception {
        GooglePay.requestServerData();
        // Made while the first request is still open; the test expects one answer and one logged
        // request, so this call sends nothing.
        GooglePay.requestServerData();
        awaitAnswers(1);
        assertEquals("data " + DATA, answers.get(0));
        assertEquals(DATA, GooglePay.getServerData());
        assertEquals(1, requestsSent());
    }

    @Test
    public void anUnreachableServerIsReportedAndTheNextRequestGoesOut() throws Exception {
        // Stopping the server first makes the request fail; after the error a new request must
        // still be sent, giving two in the log.
        server.stop(0);
        GooglePay.requestServerData();
        awaitAnswers(1);
        assertEquals("error " + GooglePay.getFailCode(), answers.get(0));
        GooglePay.requestServerData();
        awaitAnswers(2);
        assertEquals(2, requestsSent());
    }
}
