package com.valrivo.mycountryquotes.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.ui.activities.LogUtils;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set by etTime; showNotification reads them for its extras, so etTime must run first.
     */
    int ethiopianMonth, ethiopianDay;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rescheduling runs first so the next alarm is set even when notifications are turned off
        // and etTime returns early.
        setNextAlarm(context);
        etTime(context);
    }

    void etTime(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int day = c.get(Calendar.DAY_OF_MONTH);
        int mon = c.get(Calendar.MONTH) + 1;
        int yr = c.get(Calendar.YEAR);
        // Gregorian date to day count, then to the Ethiopian year, month and day
        int a = (14 - mon) / 12;
        int y = yr + 4800 - a;
        // Months are counted from March (March gives m = 0), so the leap day falls at the end of
        // the year; a is 1 only for January and February.
        int m = mon + 12 * a - 3;
        int julianday = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045 - 1723856;
        // 1461 days make one four-year cycle (4 * 365 + 1).
        int rjulianday1 = julianday % 1461;
        int rjulianday2 = rjulianday1 % 365;
        // This is 1 only on the last day of a cycle (rjulianday1 == 1460). Then rjulianday is 0 +
        // 365, giving month 13, day 6, and the year is not advanced.
        int rjulianday3 = rjulianday1 / 1460;
        int rjulianday = rjulianday2 + rjulianday3 * 365;
        int year = (julianday / 1461) * 4 + (rjulianday1 / 365) - rjulianday3;
        int month, day1;
        // Month runs 1..13 and day 1..30, so months needs 13 entries and each dailyHolidays row
        // needs one entry per day.
        month = (rjulianday / 30) + 1;

        day1 = (rjulianday % 30) + 1;

        ethiopianMonth = month;
        ethiopianDay = day1;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Notifications stay on until the preference is set to false.
        if (!sp.getBoolean("SHOW_NOTIFICATION", true)) {
            return;
        }

        showNotification(context, "\u12e8" + months[ethiopianMonth - 1] + " " + ethiopianDay + " , " + year
                        + " \u12d3.\u121d \u1235\u1295\u12ad\u1233\u122d",
                Html.fromHtml(dailyHolidays[ethiopianMonth - 1][ethiopianDay - 1])
                        + "\u1362 \u1235\u1295\u12ad\u1233\u122b\u1278\u12cd\u1295 \u1308\u1265\u1270\u12cd \u12eb\u1295\u1265\u1261 \u1365 \u12a8\u1260\u1228\u12a8\u1273\u1278\u12cd \u12ed\u12ab\u1348\u1209 \u1365 \u1208\u120c\u120e\u127d\u121d \u12eb\u12ab\u134d\u1209\u1362 \u1230\u120b\u1218 \u12a5\u130d\u12da\u12a0\u1265\u1214\u122d \u12a8\u1201\u120b\u127d\u1295 \u130b\u122d \u12ed\u1201\u1295\u1362");
    }

    public void showNotification(Context context, String title, String message) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is only created on O and later, where this is always IMPORTANCE_HIGH.
            int importance = NotificationManager.IMPORTANCE_NONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "channel-01", "ChannelName", importance);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // Open MainActivity when the user taps the notification
            Intent notificationIntent = new Intent(context, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString("MonthNotification", String.valueOf(ethiopianMonth));
            extras.putString("MonthNameNotification", months[ethiopianMonth - 1]);
            extras.putString("DayNotification", String.valueOf(ethiopianDay));
            extras.putString("Notification", "Notification");
            notificationIntent.putExtras(extras);
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, each day's extras replace the previous
            // ones. Android S and later require a mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flag);
            NotificationCompat.Builder notificationBuilder;
            notificationBuilder =
                    new NotificationCompat.Builder(context, "channel-01")
                            .setSmallIcon(R.drawable.cross1)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(contentIntent)
                            .setChannelId("channel-01")
                            .setWhen(0)
                            .setOnlyAlertOnce(true)
                            .setAutoCancel(true);
            Notification notification = notificationBuilder.build();
            if (notificationManager != null) {
                // The fixed id 1 replaces the previous day's notification.
                notificationManager.notify(1, notification);
            }
        } catch (Exception e) {
            Log.e(LogUtils.TAG, "startForegroundNotification: " + e.getMessage());
        }
    }

    public void setNextAlarm(Context context) {
        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), flag);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
        // This uses the same PendingIntent, so AlarmManager replaces the repeating alarm with this
        // one-shot alarm. Each onReceive schedules the next one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
        }
    }
}
