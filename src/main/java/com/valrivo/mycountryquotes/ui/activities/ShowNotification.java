/*
 * Service that posts one fixed-text notification as soon as it is created; tapping the
 * notification opens MainActivity. onCreate supplies the title and message to showNotification.
 * showNotification registers "channel-01" on Android O and later, builds the notification with a
 * back-stack PendingIntent, and posts it under ID 1. onBind returns null, so no binding interface
 * is offered.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.valrivo.mycountryquotes.R;

public class ShowNotification extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    // Called when the service is created.
    @Override
    public void onCreate() {
        super.onCreate();
        // Title and message are fixed Unicode-escaped strings; nothing from the starting Intent is
        // read.
        String title = "\u1235\u1295\u12ad\u1233\u122d \u12d8 \u12a6\u122d\u1276\u12f6\u12ad\u1235 \u1270\u12cb\u1205\u12f6";
        String msg = "\u1260\u12da\u1205 \u12a5\u1208\u1275 \u121b\u1295 \u1245\u12f1\u1235 \u12a5\u1295\u12f0\u121a\u12a8\u1265\u122d \u12eb\u12cd\u1243\u1209? \u12a8\u1290 \u1273\u122a\u12ab\u1278\u12cd \u1308\u1265\u1270\u12cd \u12ed\u1218\u120d\u12a8\u1271";
        showNotification(this, title, msg );
    }

    // Helper function for showing a notification.
    public void showNotification(Context context, String title, String text) {
        // A constant ID means each post replaces the previous notification instead of adding
        // another.
        int NOTIFICATION_ID = 1;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel below exists only on O and later, which is above N, so any channel created
        // gets IMPORTANCE_HIGH.
        int importance = NotificationManager.IMPORTANCE_NONE;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", importance);
            // If the manager is unavailable, both channel creation and the post are skipped, so
            // nothing appears.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The ID must match the registered channel, or on O and later the notification is not
        // shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.drawable.cross1)
                .setContentTitle(title)
                .setContentText(text);
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Building a task stack lets Back from the opened MainActivity follow any parent
        // activities declared for it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its extras on
        // each post. Android S and later require a mutability flag.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

}
