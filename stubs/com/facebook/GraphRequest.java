package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.Collections;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's Graph request (no Graph service here): executeAsync logs "METHOD path"
 * under "GraphRequest", then answers on the main looper {"data":[{"name":...}]} of token's friends.
 */
public class GraphRequest {
    public interface Callback { void onCompleted(GraphResponse response); }

    private final AccessToken accessToken;
    private final String request;
    private final Callback callback;

    /**
     * The parameters are ignored and the path is only logged, unlike the SDK, which sends the
     * request to the Graph service.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.request = httpMethod + " " + graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        Log.i("GraphRequest", request);
        JSONArray data = new JSONArray();
        for (String name : accessToken == null ? new String[0] : accessToken.friends) {
            data.put(new JSONObject(Collections.singletonMap("name", name)));
        }
        GraphResponse response =
                new GraphResponse(new JSONObject(Collections.singletonMap("data", data)));
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
