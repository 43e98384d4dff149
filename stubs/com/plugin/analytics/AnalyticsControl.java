package com.plugin.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service: each event and user property is logged under the tag
 * "Analytics" instead of being sent.
 */
public class AnalyticsControl {
    public static void sendEvent(String eventName, String value) {
        Log.i("Analytics", eventName + " " + value);
    }

    public static void sendThinkingDataEvent(String eventName, Bundle bundle) {
        Log.i("Analytics", eventName + " " + bundle);
    }

    public static void setUserProperties(Context context, JSONObject properties) {
        Log.i("Analytics", "user " + properties);
    }
}
