/*
 * Builds one notification across Android versions: below 8.0 it fills a NotificationCompat
 * builder, and from 8.0 a platform builder plus a channel. Each setter forwards to whichever
 * builder exists and returns this for chaining. showNotification attaches a tap intent, registers
 * the channel where needed and posts the result. Setters must run before showNotification, which
 * builds from the builder's current state.
 */
package com.qualalor.wordgame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

public class NotificationBuilder {
    /**
     * Exactly one of compatBuilder and nativeBuilder is non-null, chosen by SDK level in the
     * constructor; channel is set only alongside nativeBuilder.
     */
    public NotificationCompat.Builder compatBuilder = null;
    public Notification.Builder nativeBuilder  = null;
    public Context context = null;
    public NotificationChannel channel = null;
    public NotificationBuilder(Context context_,int type){
        context = context_;
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            compatBuilder = new NotificationCompat.Builder(context).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true);
        }else{
            // The type number, as a string, is the channel id, so type 1 posts to channel "1";
            // both builders auto-cancel on tap and use the default sound.
            nativeBuilder = new Notification.Builder(context,""+type).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
            // The channel is only created here; showNotification registers it with the system.
            channel = new NotificationChannel(""+type,"notice", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
    }

    public  NotificationBuilder setColor(String color){
        if (compatBuilder!=null){
            // Color.parseColor accepts forms like "#2A71C4" and throws IllegalArgumentException on
            // text it cannot parse.
            compatBuilder.setColor(Color.parseColor(color));
        }
        if (nativeBuilder!=null&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            nativeBuilder.setColor(Color.parseColor(color));
        }
        return this;
    }
    //设置消息内容
    public  NotificationBuilder setContentText(String text){
        if (compatBuilder!=null){
            compatBuilder.setContentText(text);
        }
        if (nativeBuilder!=null){
            nativeBuilder.setContentText(text);
        }
        return this;
    }

    //设置消息标题
    public  NotificationBuilder setContentTitle(String title){
        if (compatBuilder!=null){
            compatBuilder.setContentTitle(title);
        }
        if (nativeBuilder!=null){
            nativeBuilder.setContentTitle(title);
        }
        return this;
    }

    //设置小图标
    public NotificationBuilder setSmallIcon(int iconId){
        if (compatBuilder!=null){
            compatBuilder.setSmallIcon(iconId);
        }
        if (nativeBuilder!=null){
            nativeBuilder.setSmallIcon(iconId);
        }
        return this;
    }

    //设置大图标
    public  NotificationBuilder setLargeIcon(Context pContext,int iconId){
        if (compatBuilder!=null){
            // Only one builder exists, so the bitmap is decoded once per call.
            compatBuilder.setLargeIcon(BitmapFactory.decodeResource(pContext.getResources(), iconId));
        }
        if (nativeBuilder!=null){
            nativeBuilder.setLargeIcon(BitmapFactory.decodeResource(pContext.getResources(), iconId));
        }
        return this;
    }

    public void showNotification(Intent intent,int notificationId) {
        // A null intent shows nothing.
        if (intent==null){
            return;
        }
        intent.putExtra("tag",notificationId);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this intent's, so "tag" holds the latest id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if(notificationManager != null) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                nativeBuilder.setContentIntent(pendingIntent);
                // The channel must be registered before notify on 8.0 and later; creating an
                // existing channel again is allowed.
                notificationManager.createNotificationChannel(channel);
                // Every notification posts under id 0, so a new one replaces the last;
                // notificationId only reaches the "tag" extra.
                notificationManager.notify(0,nativeBuilder.build());
            }else{
                compatBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(0,compatBuilder.build());
            }
        }
    }
}
