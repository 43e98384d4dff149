/*
 * Checks three FirebaseHelper behaviours under Robolectric. init must start a FirebaseApp only
 * when the current pid is listed under the package's own process name. The typed remote-config
 * getters must return the defaults that were set, or the type's empty value for an unknown key.
 * setPushStatus must subscribe or unsubscribe a topic built from the default time zone's
 * whole-hour offset. The push test restores the JVM default zone in a finally block because that
 * zone is global.
 */
package com.calbetor.lib.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initStartsFirebaseOnlyInTheAppsOwnProcess() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        // Same pid as this process but with the :remote suffix, so init sees itself running in a
        // secondary process.
        info.processName = context.getPackageName() + ":remote";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
        // Apps left by earlier initialisation are deleted, so the empty check below shows only
        // what this init did.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            app.delete();
        }
        FirebaseHelper.init(context);
        assertTrue(FirebaseApp.getApps(context).isEmpty());

        // The test relies on the shadow seeing this in-place change to the listed object, so the
        // second init finds the main process name.
        info.processName = context.getPackageName();
        FirebaseHelper.init(context);
        assertEquals(1, FirebaseApp.getApps(context).size());
    }

    @Test
    public void remoteGettersReturnTheValueOrTheDefault() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("pushAppear", true);
        values.put("videoadreward", 0.5);
        values.put("coinX", 1000L);
        values.put("weightGroup", "condition235");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);

        assertTrue(FirebaseHelper.getRemoteBoolean("pushAppear"));
        assertEquals(0.5, FirebaseHelper.getRemoteDouble("videoadreward"), 0);
        assertEquals(1000L, FirebaseHelper.getRemoteLong("coinX"));
        assertEquals("condition235", FirebaseHelper.getRemoteString("weightGroup"));
        // Unknown keys must give false, 0, 0 and the empty string rather than throwing.
        assertFalse(FirebaseHelper.getRemoteBoolean("missing"));
        assertEquals(0, FirebaseHelper.getRemoteDouble("missing"), 0);
        assertEquals(0, FirebaseHelper.getRemoteLong("missing"));
        assertEquals("", FirebaseHelper.getRemoteString("missing"));
    }

    @Test
    public void pushStatusFollowsTheWholeHourOffset() {
        TimeZone zone = TimeZone.getDefault();
        // +05:30 is 5.5 hours; the topic carries only the whole hours, 5, hence daily1_5.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            FirebaseHelper.setPushStatus(true);
            assertTrue(FirebaseMessaging.getInstance().topics.contains("daily1_5"));
            FirebaseHelper.setPushStatus(false);
            assertFalse(FirebaseMessaging.getInstance().topics.contains("daily1_5"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
