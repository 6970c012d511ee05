/*
 * Resolves the launcher activity from the package manager's launch intent instead of naming a
 * class, and builds it through setup(). It drains the main looper, then prints the action bar
 * title, the two date fields and the first six month names.
 */
package com.valrivo.mycountryquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): launches the app in Robolectric as the launcher does and prints what the
 * home screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is the intent for the activity the manifest marks as MAIN and LAUNCHER, so the
        // class is found as a device launcher would find it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Today: " + ((TextView) activity.findViewById(R.id.today_date)).getText());
        System.out.println("Feasts: " + ((TextView) activity.findViewById(R.id.today_date_bealat)).getText());
        System.out.println("Months:");
        RecyclerView months = activity.findViewById(R.id.rvMonthsContainer);
        for (int i = 0; i < 6; i++) {
            // RecyclerView binds only laid-out rows. Scrolling to row i and idling lays it out, so
            // findViewHolderForAdapterPosition returns a holder instead of null.
            months.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = months.findViewHolderForAdapterPosition(i);
            System.out.println("- " + ((TextView) row.itemView.findViewById(R.id.tvMonthName)).getText());
        }
    }
}
