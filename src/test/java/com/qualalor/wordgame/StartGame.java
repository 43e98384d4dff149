/*
 * Has no assertions: each step reads the shadow alarm or notification manager after idling the
 * main looper. The printed times and texts therefore show what startup, and then the alarm's
 * receiver, left behind.
 */
package com.qualalor.wordgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

/**
 * The README's start command: starts the game on the Robolectric host, fires the first notice's
 * alarm and prints what happened. Left out of the test run; run with -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        // Routes every Robolectric log line to the console so the run's output shows them.
        ShadowLog.stream = System.out;
        Wordgame game = Robolectric.buildActivity(Wordgame.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        System.out.println("first notice at " + new Date(alarms.peekNextScheduledAlarm().triggerAtTime));

        // Firing runs the scheduled PendingIntent; the idle lets its posted work finish before the
        // notification with id 0 is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        System.out.println("notification posted: " + notice.extras.getString(Notification.EXTRA_TITLE)
                + " / " + notice.extras.getString(Notification.EXTRA_TEXT));
        // Read again after firing, so it shows the notice that the receiver scheduled next.
        System.out.println("next notice at " + new Date(alarms.peekNextScheduledAlarm().triggerAtTime));
    }
}
