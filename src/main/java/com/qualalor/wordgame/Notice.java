/*
 * Schedules a one-shot broadcast to NoticeReceiver through AlarmManager, at wall-clock time now
 * plus delayMs.
 */
package com.qualalor.wordgame;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notice {
    /**
     * Sets the alarm that makes NoticeReceiver post the daily notice delayMs from now. The
     * PendingIntent is the same on every call, so a new call replaces the pending alarm.
     */
    public static void setNotice(Context context, long delayMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NoticeReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP wakes the device at that wall-clock time; set is inexact on newer Android
        // versions, so delivery may come late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
    }
}
