/*
 * Shows the daily reminder notification when its broadcast arrives, opening Wordgame on tap, then
 * asks Notice to schedule the next one.
 */
package com.qualalor.wordgame;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Type 1 becomes channel id "1" on Android 8.0 and later.
        NotificationBuilder builder = new NotificationBuilder(context, 1);
        builder.setSmallIcon(R.mipmap.ic_small_icon);
        builder.setLargeIcon(context, R.mipmap.ic_launcher);
        builder.setColor("#2A71C4");
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.NotificationKey1));
        // The id 1 only reaches the intent extra "tag".
        builder.showNotification(new Intent(context, Wordgame.class), 1);
        // This schedules the next notice a day ahead, so each notice sets up the following one.
        Notice.setNotice(context, AlarmManager.INTERVAL_DAY);
    }
}
