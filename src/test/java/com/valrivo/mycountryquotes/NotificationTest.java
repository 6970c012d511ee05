/*
 * Tests the daily notification path. AlarmReceiver.onReceive schedules its next alarm in both
 * cases shown and, unless the SHOW_NOTIFICATION preference is false, posts notification 1 with
 * today's title and feasts; tapping it opens MainActivity on today's posts. The tests also check
 * that a boot reschedules the repeating daily alarm, and that the ShowNotification service posts
 * an immutable reminder.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Html;

import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.notification.DeviceBootReceiver;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.activities.ShowNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private void assertAlarmFor(Class<?> receiver) {
        // The next scheduled alarm's PendingIntent shows which receiver it will wake.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(receiver.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void theDailyAlarmPostsTodayAndItsTapOpensTodaysPosts() {
        new AlarmReceiver().onReceive(context, new Intent());
        assertAlarmFor(AlarmReceiver.class);
        Notification posted = shadowOf(notifications).getNotification(1);
        int[] today = today();
        // The title puts the month name, day, comma and year between a fixed prefix and suffix.
        // The text begins with the day's feasts as plain text, followed by a fixed mark.
        assertEquals("የ" + AlarmReceiver.months[today[1] - 1] + " " + today[2] + " , " + today[0] + " ዓ.ም ስንክሳር",
                posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith(Html.fromHtml(AlarmReceiver.dailyHolidays[today[1] - 1][today[2] - 1]) + "።"));

        // Launching with the notification's own saved intent replays a tap, so MainActivity's
        // extras path is exercised.
        assertListsTodaysPosts(launch(shadowOf(posted.contentIntent).getSavedIntent()).get());
    }

    @Test
    public void notificationsTurnedOffPostNothingButTheAlarmStays() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("SHOW_NOTIFICATION", false).commit();
        new AlarmReceiver().onReceive(context, new Intent());
        assertAlarmFor(AlarmReceiver.class);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void aRebootSchedulesTheDailyAlarmAgain() {
        new DeviceBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarmFor(AlarmReceiver.class);
        // The alarm scheduled after a boot repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void startingShowNotificationPostsItsReminder() {
        // Creating the service is enough to post the reminder; no start intent is delivered.
        Robolectric.buildService(ShowNotification.class).create();
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("ስንክሳር ዘ ኦርቶዶክስ ተዋህዶ", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntents()[0].getComponent().getClassName());
        // Android 12 and later refuse a PendingIntent that does not say whether it is mutable.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
    }
}
