/*
 * Sends one JSON body by HTTP POST on a new background thread and hands the outcome to a Callback
 * on the main looper. The worker writes the body, reads a 2xx reply into a UTF-8 string, and turns
 * any other status or any exception into a failure message, so each call ends in exactly one of
 * onSuccess or onFailure. getServerUrl only reads a system property and shares no state with the
 * request.
 */
package com.calbetor.lib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the payment library: a JSON POST made on its own thread, answered on the main thread.
 */
public class NetWorkHelper {
    /**
     * Exactly one of these runs per request, always on the main thread.
     */
    public interface Callback {
        void onSuccess(String response);

        void onFailure(String message);
    }

    /**
     * Gives the server address. The encoded address handed in is not decoded here: the address
     * comes from the setting server.url (a Java system property), null when it is not set.
     */
    public static String getServerUrl(String encodedUrl) {
        return System.getProperty("server.url");
    }

    /**
     * context is not used by the request. A null body makes toString throw inside the try, so it
     * ends as onFailure rather than crashing the worker.
     */
    public static void makeHttpPostRequest(Context context, final String url, final JSONObject body,
                                           final Callback callback) {
        // Created on the caller's thread but bound to the main looper, so the result lands on the
        // main thread whatever thread calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // 10 s each to connect and to wait for data; a timeout throws and becomes
                    // onFailure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    // Integer division keeps 200 to 299: 204 / 100 is 2 and succeeds, while 304 /
                    // 100 is 3 and goes to the else branch.
                    if (code / 100 == 2) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks until read returns -1 at end of stream, so a
                        // reply of any length is kept whole.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        in.close();
                        response = bytes.toString("UTF-8");
                    } else {
                        // The body of a non-2xx reply is not read; only the status reaches
                        // onFailure, e.g. "http status 500".
                        error = "http status " + code;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, including a malformed URL or a null body, arrives here as the
                    // exception's toString text.
                    error = String.valueOf(e);
                }
                // Copied into finals so the inner Runnable can capture them. A null failure means
                // the 2xx branch completed, so answer is then non-null.
                final String answer = response;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
