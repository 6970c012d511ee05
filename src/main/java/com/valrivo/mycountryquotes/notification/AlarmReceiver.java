/*
 * Posts a daily notification showing the current date in the Ethiopian calendar and that day's
 * entry from dailyHolidays, and keeps rescheduling the alarm that triggers it. Each broadcast
 * first schedules the next one through AlarmManager. It then converts the device's Gregorian date
 * to an Ethiopian year, month and day, keeps the month and day in instance fields, and builds the
 * notification text unless the SHOW_NOTIFICATION preference is false. showNotification reads those
 * same fields for the tap intent's extras, so it must run after etTime has set them.
 */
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
     * The Ethiopian month names, indexed by month - 1. MainHomeFragment's month headings and the
     * posts' ethiopianTime keys spell them the same way.
     */
    public static final String[] months = {
            "\u1218\u1235\u12a8\u1228\u121d", "\u1325\u1245\u121d\u1275", "\u1205\u12f3\u122d",
            "\u1273\u1205\u1233\u1235", "\u1325\u122d", "\u12e8\u12ab\u1272\u1275",
            "\u1218\u130b\u1262\u1275", "\u121a\u12eb\u12dd\u12eb", "\u130d\u1295\u1266\u1275",
            "\u1220\u1294", "\u1200\u121d\u120c", "\u1290\u1210\u1234", "\u1333\u1309\u121c"
    };

    /**
     * The feasts commemorated on each day of every month, as HTML (sample entries).
     */
    private static final String[] MONTHLY_FEASTS = {
            "<b>\u120d\u12f0\u1273 \u1208\u121b\u122d\u12eb\u121d</b>",
            "<b>\u1273\u12f4\u12ce\u1235 \u1210\u12cb\u122d\u12eb</b>",
            "<b>\u1260\u12d3\u1273 \u1208\u121b\u122d\u12eb\u121d</b>",
            "<b>\u12ee\u1210\u1295\u1235 \u12c8\u120d\u12f0 \u1290\u130e\u12f5\u1313\u12f5</b>",
            "<b>\u12a0\u1261\u1290 \u1308\u1265\u1228 \u1218\u1295\u1348\u1235 \u1245\u12f1\u1235</b>",
            "<b>\u1241\u1235\u124b\u121d \u121b\u122d\u12eb\u121d</b>",
            "<b>\u1245\u12f5\u1235\u1275 \u1225\u120b\u1234</b>",
            "<b>\u12a0\u122d\u1263\u12d5\u1271 \u12a5\u1295\u1235\u1233</b>",
            "<b>\u1276\u121b\u1235 \u1210\u12cb\u122d\u12eb</b>",
            "<b>\u1260\u12d3\u1208 \u1218\u1235\u1240\u120d</b>",
            "<b>\u1210\u1293 \u12c8\u12a2\u12eb\u1244\u121d</b>",
            "<b>\u1245\u12f1\u1235 \u121a\u12ab\u12a4\u120d</b>",
            "<b>\u1245\u12f1\u1235 \u1229\u134b\u12a4\u120d</b>",
            "<b>\u12a0\u1261\u1290 \u12a0\u1228\u130b\u12ca</b>",
            "<b>\u1245\u12f1\u1235 \u1242\u122d\u1246\u1235</b>",
            "<b>\u12aa\u12f3\u1290 \u121d\u1215\u1228\u1275</b>",
            "<b>\u1245\u12f1\u1235 \u12a5\u1235\u1322\u134b\u1296\u1235</b>",
            "<b>\u12a0\u1261\u1290 \u12a4\u12ce\u1235\u1323\u1274\u12ce\u1235</b>",
            "<b>\u1245\u12f1\u1235 \u1308\u1265\u122d\u12a4\u120d</b>",
            "<b>\u1215\u1295\u1338\u1270 \u1264\u1273 \u1208\u121b\u122d\u12eb\u121d</b>",
            "<b>\u1260\u12d3\u1208 \u12a5\u130d\u12dd\u12a5\u1275\u1290 \u121b\u122d\u12eb\u121d</b>",
            "<b>\u1245\u12f1\u1235 \u12d1\u122b\u12a4\u120d</b>",
            "<b>\u1245\u12f1\u1235 \u130a\u12ee\u122d\u130a\u1235</b>",
            "<b>\u12a0\u1261\u1290 \u1270\u12ad\u1208 \u1203\u12ed\u121b\u1296\u1275</b>",
            "<b>\u1245\u12f1\u1235 \u1218\u122d\u1246\u122c\u12ce\u1235</b>",
            "<b>\u1206\u1234\u12d5 \u1290\u1262\u12ed</b>",
            "<b>\u1218\u12f5\u1283\u1294 \u12d3\u1208\u121d</b>",
            "<b>\u12a0\u121b\u1291\u12a4\u120d</b>",
            "<b>\u1260\u12d3\u1208 \u12c8\u120d\u12f5</b>",
            "<b>\u121b\u122d\u1246\u1235 \u12c8\u1295\u130c\u120b\u12ca</b>"
    };
    /**
     * Only the first five entries are reached in most years. The sixth is used only on the last
     * day of a four-year cycle, when etTime yields month 13, day 6.
     */
    private static final String[] PAGUME_FEASTS = {
            "<b>\u120d\u12f0\u1273 \u1208\u121b\u122d\u12eb\u121d</b>",
            "<b>\u1273\u12f4\u12ce\u1235 \u1210\u12cb\u122d\u12eb</b>",
            "<b>\u1245\u12f1\u1235 \u1229\u134b\u12a4\u120d</b>",
            "<b>\u12ee\u1210\u1295\u1235 \u12c8\u120d\u12f0 \u1290\u130e\u12f5\u1313\u12f5</b>",
            "<b>\u12a0\u1261\u1290 \u1308\u1265\u1228 \u1218\u1295\u1348\u1235 \u1245\u12f1\u1235</b>",
            "<b>\u1241\u1235\u124b\u121d \u121b\u122d\u12eb\u121d</b>"
    };

    /**
     * The day's feasts as HTML, indexed [month - 1][day - 1]: 30 days for months 1 to 12, 6 for
     * the thirteenth month.
     */
    public static final String[][] dailyHolidays = {
            MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS,
            MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS, MONTHLY_FEASTS,
            PAGUME_FEASTS
    };

    /**
     * Set by etTime and read by showNotification during the same onReceive. Both are 0 until
     * etTime runs, and months[ethiopianMonth - 1] would then index -1.
     */
    int ethiopianMonth, ethiopianDay;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm is rescheduled before any date or notification work, so the chain of daily
        // broadcasts continues even if the later steps fail.
        setNextAlarm(context);
        etTime(context);
    }

    void etTime(Context context) {
        // Calendar.getInstance uses the device's default time zone, so the day rolls over at local
        // midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int day = c.get(Calendar.DAY_OF_MONTH);
        int mon = c.get(Calendar.MONTH) + 1;
        int yr = c.get(Calendar.YEAR);
        // Gregorian date to day count, then to the Ethiopian year, month and day
        int a = (14 - mon) / 12;
        int y = yr + 4800 - a;
        int m = mon + 12 * a - 3;
        // The first part is the Julian Day Number of the Gregorian date. Subtracting 1723856 gives
        // the day count that the 1461-day cycle split below works from.
        int julianday = day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045 - 1723856;
        // A cycle of 1461 days is three 365-day years plus one 366-day year. Example: julianday
        // 736709 gives dayOfCycle 365 (504 full cycles use 736344 days), so dayOfCycleYear is 0
        // and lastDayOfCycle is 0.
        int dayOfCycle = julianday % 1461;
        int dayOfCycleYear = dayOfCycle % 365;
        // This is 1 only on the last day of a cycle (dayOfCycle == 1460). Then dayOfYear is 0 +
        // 365, giving month 13, day 6, and the year is not advanced.
        int lastDayOfCycle = dayOfCycle / 1460;
        int dayOfYear = dayOfCycleYear + lastDayOfCycle * 365;
        // Continuing the example, year is 504 * 4 + 365 / 365 - 0 = 2017. On the cycle's last day,
        // subtracting lastDayOfCycle cancels the 1460 / 365 = 4 that would otherwise start a new
        // year.
        int year = (julianday / 1461) * 4 + (dayOfCycle / 365) - lastDayOfCycle;
        // Months are 30 days long, and month 13 takes what is left. The example's dayOfYear 0
        // gives month 1, day 1. A dayOfYear of 364 gives month 13, day 5.
        ethiopianMonth = (dayOfYear / 30) + 1;
        ethiopianDay = (dayOfYear % 30) + 1;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as true, so notifications are on until the preference is stored as
        // false. The date fields are already set when this returns early.
        if (!sp.getBoolean("SHOW_NOTIFICATION", true)) {
            return;
        }

        // Html.fromHtml turns the stored HTML into styled text. Concatenating it into a String
        // keeps only its plain characters, without the bold styling.
        showNotification(context, "\u12e8" + months[ethiopianMonth - 1] + " " + ethiopianDay + " , " + year
                        + " \u12d3.\u121d \u1235\u1295\u12ad\u1233\u122d",
                Html.fromHtml(dailyHolidays[ethiopianMonth - 1][ethiopianDay - 1])
                        + "\u1362 \u1235\u1295\u12ad\u1233\u122b\u1278\u12cd\u1295 \u1308\u1265\u1270\u12cd \u12eb\u1295\u1265\u1261 \u1365 \u12a8\u1260\u1228\u12a8\u1273\u1278\u12cd \u12ed\u12ab\u1348\u1209 \u1365 \u1208\u120c\u120e\u127d\u121d \u12eb\u12ab\u134d\u1209\u1362 \u1230\u120b\u1218 \u12a5\u130d\u12da\u12a0\u1265\u1214\u122d \u12a8\u1201\u120b\u127d\u1295 \u130b\u122d \u12ed\u1201\u1295\u1362");
    }

    public void showNotification(Context context, String title, String message) {
        try {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Before Android 7.0 this value is never used, because channels are only created from
            // Android 8.0 onward. On every device that creates a channel, it is therefore HIGH.
            int importance = NotificationManager.IMPORTANCE_NONE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id is allowed, so this can run on every
                // broadcast. The builder below must use the same "channel-01" id.
                NotificationChannel notificationChannel = new NotificationChannel(
                        "channel-01", "ChannelName", importance);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // Open MainActivity when the user taps the notification
            Intent notificationIntent = new Intent(context, MainActivity.class);
            Bundle extras = new Bundle();
            // All values are stored as strings, including the month and day numbers.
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
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras with today's. From Android 12, a mutability flag is required, hence
            // FLAG_IMMUTABLE there.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flag);
            NotificationCompat.Builder notificationBuilder =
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
                // The fixed id 1 makes each day's notification replace the previous one.
                // setOnlyAlertOnce keeps a replacement from alerting again while the old one is
                // still shown.
                notificationManager.notify(1, notification);
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed here, so a failure only costs that day's
            // notification.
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
        // The same component and request code resolve to the same PendingIntent on every call.
        // Scheduling it again therefore replaces the earlier alarm rather than adding a second
        // one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmReceiver.class), flag);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Fires about 24 hours after the current broadcast, not at a fixed time of day, so
        // delivery delays shift later firings.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Because it uses the same PendingIntent, this one-shot alarm replaces the repeating
            // one set just above on Android 6.0 and later. Daily firing then depends on onReceive
            // calling setNextAlarm each time.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
        }
    }
}
