/*
 * Wraps FirebaseBridge so callers get remote config values, Firebase setup and topic subscription
 * without first checking what is available. Each remote getter falls back to false, 0 or an empty
 * string when hasRemoteConfig is false. init and setPushStatus do nothing when their feature check
 * fails, and setPushStatus without a topic builds one from getGMT.
 */
package com.calbetor.lib.firebase;

import android.content.Context;

import com.calbetor.lib.base.Tools;

import java.util.Calendar;

public class FirebaseHelper {
    public static int getGMT(){
        int gmt = 0;
        try {
            // getOffset takes milliseconds since the epoch and returns milliseconds, so this is
            // the zone's offset at the epoch instant, cut down to seconds here.
            gmt = Calendar.getInstance().getTimeZone().getOffset(0) / 1000;
        }catch (Exception ex){

        }
        // Integer division to whole hours truncates toward zero: +5:30 gives 19800 s, then 5, and
        // -3:30 gives -3.
        gmt /= 3600;
        return gmt;
    }

    public static boolean getRemoteBoolean(String key) {
        if (FirebaseBridge.hasRemoteConfig()) {
            return FirebaseBridge.getBoolean(key);
        } else {
            return false;
        }
    }

    public static double getRemoteDouble(String key) {
        if (FirebaseBridge.hasRemoteConfig()) {
            return FirebaseBridge.getDouble(key);
        } else {
            return 0;
        }
    }

    public static long getRemoteLong(String key) {
        if (FirebaseBridge.hasRemoteConfig()) {
            return FirebaseBridge.getLong(key);
        } else {
            return 0;
        }
    }

    public static String getRemoteString(String key) {
        if (FirebaseBridge.hasRemoteConfig()) {
            return FirebaseBridge.getString(key);
        } else {
            return "";
        }
    }

    /**
     * 初始化Firebase
     *
     * @param context 透传Context
     */
    public static void init(Context context) {
        // Returns unless Tools.inProcess reports true for the package name, so the bridge is set
        // up only in that process.
        if (!Tools.inProcess(context, context.getPackageName())) {
            return;
        }
        if (FirebaseBridge.hasFirebase()) {
            FirebaseBridge.init(context);
        }
    }


    public static void setPushStatus(boolean isOpen){
        // A zone five hours behind UTC gives the topic "daily1_-5".
        String topic = "daily1_" + getGMT();
        setPushStatus(isOpen, topic);
    }

    public static void setPushStatus(boolean isOpen,String topic){
        if (FirebaseBridge.hasMessaging()) {
            FirebaseBridge.setTopicSubscribed(isOpen, topic);
        }
    }
}
