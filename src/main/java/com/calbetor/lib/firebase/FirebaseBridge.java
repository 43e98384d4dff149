/*
 * Forwards app initialization, typed Remote Config reads by key and messaging topic changes to the
 * SDK singletons, holding no state of its own. hasClass uses Class.forName, which also initializes
 * the class it finds.
 */
package com.calbetor.lib.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The bridge to the Firebase SDK. Each has* method tells whether that part of Firebase is on the
 * class path, so callers touch the others only when it is.
 */
public class FirebaseBridge {
    public static boolean hasFirebase() {
        return hasClass("com.google.firebase.FirebaseApp");
    }

    public static boolean hasRemoteConfig() {
        return hasClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    public static boolean hasMessaging() {
        return hasClass("com.google.firebase.messaging.FirebaseMessaging");
    }

    /**
     * Only ClassNotFoundException is caught; other linkage errors raised while loading pass to the
     * caller.
     */
    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The other calls here use getInstance on the default app, so init is expected to run before
     * them.
     */
    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * Remote Config getters return the library's static default for the type when a key has no
     * value.
     */
    public static boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public static long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    public static String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * The SDK call completes asynchronously; the Task it returns is not observed here.
     */
    public static void setTopicSubscribed(boolean subscribed, String topic) {
        if (subscribed) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }
}
