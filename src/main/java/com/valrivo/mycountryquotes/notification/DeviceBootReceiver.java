/*
 * After the device finishes booting, schedules a daily repeating alarm that broadcasts to
 * AlarmReceiver, since alarms set through AlarmManager are cleared on reboot.
 */
package com.valrivo.mycountryquotes.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            PendingIntent pending;
            // Android 12 and later require an explicit mutability flag. FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent with request code 0 for AlarmReceiver, so
            // repeated boots schedule the same single alarm.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pending = PendingIntent.getBroadcast(context, 0,
                        alarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                pending = PendingIntent.getBroadcast(context, 0,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // Repeat the alarm once a day.
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                            AlarmManager.INTERVAL_DAY, pending);
        }
    }
}
