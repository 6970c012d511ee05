/*
 * The base class for the Robolectric tests. launch builds MainActivity through its whole start-up
 * and drains the main looper, today computes the expected Ethiopian date, and row forces a layout
 * so that a RecyclerView position has a bound view. Subclasses chain these: launch, then row on a
 * list, then text on a view id.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.icu.util.EthiopicCalendar;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.fragments.MyPostsFragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the launcher start, today's date from ICU's Ethiopic calendar (so the
 * app's own conversion is checked against another), and reading the lists on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Work posted during start-up, such as the committed fragment transaction, runs only once
        // the paused main looper is drained.
        idle();
        return controller;
    }

    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today in the Ethiopian calendar: {year, month 1..13, day}. */
    static int[] today() {
        EthiopicCalendar calendar = new EthiopicCalendar();
        // The app reads the real clock; ICU, as Android code, would get Robolectric's.
        calendar.setTimeInMillis(System.currentTimeMillis());
        // ICU counts months from 0, so one is added to give 1..13. Callers subtract it again to
        // index AlarmReceiver.months: ICU month 0 gives 1, which reads months[0].
        return new int[]{calendar.get(EthiopicCalendar.YEAR), calendar.get(EthiopicCalendar.MONTH) + 1,
                calendar.get(EthiopicCalendar.DAY_OF_MONTH)};
    }

    /** The screen lists today's one post, and no other. */
    static void assertListsTodaysPosts(MainActivity activity) {
        assertTrue(shown(activity) instanceof MyPostsFragment);
        RecyclerView posts = activity.findViewById(R.id.recyclerview_post);
        // Exactly one row means the list holds only the day's post, not the whole month's.
        assertEquals(1, posts.getAdapter().getItemCount());
        int[] today = today();
        // The row's time label is the month name, a space and the day; day 5 of month 2 reads
        // months[1] + " 5".
        assertEquals(AlarmReceiver.months[today[1] - 1] + " " + today[2], text(row(posts, 0), R.id.tv_time));
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out tall enough to hold the row, and returns the row's view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A 20000-pixel exact height makes the list bind far more rows than a screen would, so the
        // scrolled-to position surely has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
