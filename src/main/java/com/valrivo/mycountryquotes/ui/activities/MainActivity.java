/*
 * Starts the app. It records itself in a static field for the fragments, then on a first creation
 * picks the first fragment from the launching intent and runs the launch-time hooks. A
 * notification tap arrives with extras, which become a MyPostsFragment's arguments; any other
 * start shows MainHomeFragment. The rate and pro prompts count launches here, and the daily alarm
 * is scheduled again on every fresh start.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.ui.fragments.MainHomeFragment;
import com.valrivo.mycountryquotes.ui.fragments.MyPostsFragment;
import com.valrivo.mycountryquotes.utils.AppProVersion;
import com.valrivo.mycountryquotes.utils.AppRater;

/**
 * The launcher screen: one container that holds the home list, or a day's posts when the daily
 * notification opened it.
 */
public class MainActivity extends BaseActivity {

    /**
     * The fragments and their rows read assets and build ads through this; it is set before any
     * fragment is created or restored.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to come before super.onCreate, because that call restores saved fragments,
        // which read this field.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity keeps its fragment, and counts no new launch.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, firstFragment(getIntent().getExtras())).commit();
            AppRater.app_launched(this);
            AppProVersion.app_launched(this);
            new AlarmReceiver().setNextAlarm(this);
        }
    }

    /**
     * The extras are those AlarmReceiver.showNotification puts on the notification's intent.
     */
    private Fragment firstFragment(Bundle extras) {
        // Only the "Notification" key decides. A plain launcher intent has no extras and gets the
        // home list. The month, month-name and day values are passed on exactly as found, null
        // included.
        if (extras == null || extras.getString("Notification") == null) {
            return new MainHomeFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("Month", extras.getString("MonthNotification"));
        bundle.putString("MonthName", extras.getString("MonthNameNotification"));
        bundle.putString("Day", extras.getString("DayNotification"));
        MyPostsFragment myPostsFragment = new MyPostsFragment();
        myPostsFragment.setArguments(bundle);
        return myPostsFragment;
    }
}
