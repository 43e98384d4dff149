package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Graph service's answer to a GraphRequest. */
public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) { this.json = json; }

    /**
     * Always null, unlike the SDK when a request fails.
     */
    public FacebookRequestError getError() { return null; }
    public JSONObject getJSONObject() { return json; }
    public String toString() { return "{Response: graphObject: " + json + ", error: null}"; }
}
