/*
 * Checks what launching Wordgame sets up: one daily notice alarm aimed at NoticeReceiver, a
 * started FirebaseApp, GooglePay bound to the activity, and the Facebook callback manager. It then
 * fires the alarm to check the posted notification and the reschedule. Finally it routes an
 * activity result through the game to FaceBookAuth. tearDown destroys GooglePay, whose static
 * state would otherwise carry into other tests.
 */
package com.qualalor.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.framework.pay.GooglePay;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WordgameTest {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    private static final long DAY = 86400000L;

    @After
    public void tearDown() {
        GooglePay.destroy();
    }

    /**
     * The trigger must fall one day after some time between before and now; for example, before
     * 1000 and now 1200 give a window from 1000 + DAY to 1200 + DAY.
     */
    private static void assertNoticeInADay(ShadowAlarmManager alarms, long before) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + DAY);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + DAY);
        assertEquals(NoticeReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void startSetsTheFirstNoticeAndStartsTheParts() {
        long before = System.currentTimeMillis();
        Wordgame game = Robolectric.buildActivity(Wordgame.class).setup().get();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNoticeInADay(alarms, before);
        assertFalse(FirebaseApp.getApps(game).isEmpty());
        assertSame(game, GooglePay.getContext());
        assertNotNull(FaceBookAuth.callbackManager);
    }

    @Test
    public void theAlarmPostsTheDailyNoticeAndSetsTheNext() {
        Wordgame game = Robolectric.buildActivity(Wordgame.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Taken after launch, so the lower bound requires the new alarm to be set at or after the
        // firing.
        long before = System.currentTimeMillis();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getNotification(0);
        // Posted on channel 1, which must also exist in the manager.
        assertEquals("1", notice.getChannelId());
        assertNotNull(manager.getNotificationChannel("1"));
        assertEquals(game.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(game.getString(R.string.NotificationKey1), notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0xFF2A71C4, notice.color);
        assertEquals(R.mipmap.ic_small_icon, notice.getSmallIcon().getResId());
        assertNotNull(notice.getLargeIcon());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Wordgame.class.getName(), tap.getComponent().getClassName());
        // Tapping reopens Wordgame with the extra tag set to 1.
        assertEquals(1, tap.getIntExtra("tag", 0));
        // Exactly one alarm remains after the firing and the reschedule.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNoticeInADay(alarms, before);
    }

    @Test
    public void anActivityResultReachesTheFacebookLogin() {
        Wordgame game = Robolectric.buildActivity(Wordgame.class).setup().get();
        FaceBookAuth.registCallBack(5);
        FaceBookAuth.auth();
        // The result reaches FaceBookAuth only through the game activity's onActivityResult, which
        // Robolectric's receiveResult calls.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The id is static; setting it back to -1, as FaceBookAuthTest's setup does, keeps later
        // tests from posting to 5.
        FaceBookAuth.registCallBack(-1);
        assertEquals("5 {\"failed\":true,\"loginCode\":1,\"loginStr\":\"cancel\"}",
                ShadowLog.getLogsForTag("Lua").get(0).msg);
    }
}
