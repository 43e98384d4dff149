package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Firebase app: it only records whether it has been started.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    /**
     * Never null, unlike Firebase, which gives null without options in the resources.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    public static List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<FirebaseApp>();
        if (instance != null) {
            apps.add(instance);
        }
        return apps;
    }

    public void delete() {
        instance = null;
    }
}
