/*
 * Keeps one repeating series per listener on the main looper, using the listener itself as the
 * message token so that series can be found and replaced.
 */
package com.calbetor.lib.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Repeating ticks on the main thread.
 */
public class TimerTools {
    public static final long INTERVAL = 5000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ticks the listener every INTERVAL ms from now on. Starting the same listener again restarts
     * its ticks rather than adding a second series.
     */
    public static void startTimer(final OnCallBackListener listener) {
        // The token ties every tick to this listener. The first tick fires a full INTERVAL later,
        // not now.
        handler.removeCallbacksAndMessages(listener);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onCallBack();
                // Reschedules after the callback returns, so ticks drift by the callback's run
                // time; uptime also stops while the device sleeps.
                handler.postAtTime(this, listener, SystemClock.uptimeMillis() + INTERVAL);
            }
        }, listener, SystemClock.uptimeMillis() + INTERVAL);
    }
}
