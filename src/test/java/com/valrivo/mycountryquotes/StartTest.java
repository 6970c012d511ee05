/*
 * Launches MainActivity with an ACTION_MAIN intent and checks four things: the static context, the
 * home fragment shown and the alarm scheduled for AlarmReceiver. It then recreates the activity
 * and checks that both launch counters are still 1.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.fragments.MainHomeFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsHomeCountsTheLaunchOnceAndSchedulesTheDailyAlarm() {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        MainActivity activity = controller.get();
        assertSame(activity, MainActivity.context);
        assertTrue(shown(activity) instanceof MainHomeFragment);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's operation is a PendingIntent; its shadow keeps the saved intent, whose
        // component names the receiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        // recreate() destroys and rebuilds the activity as a configuration change does. Counts of
        // 1 afterwards show the rebuild was not counted as a second launch.
        controller.recreate();
        assertEquals(1, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        assertEquals(1, activity.getSharedPreferences("SinksarProApp", 0).getLong("launch_count", 0));
    }
}
