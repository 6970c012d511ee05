/*
 * Drives MainActivity's options menu and the launch-counted prompts. Each menu item is clicked
 * through the activity shadow, and the intent it starts or the dialog it shows is inspected. The
 * prompt tests seed the two preference files that the launch hooks read, "apprater" and
 * "SinksarProApp". They turn the other prompt off with dontshowagain, so that only one dialog can
 * appear, and backdate date_firstlaunch to get past the three-day wait.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivo.mycountryquotes.ui.activities.AboutActivity;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {

    /**
     * Four days in milliseconds, 345600000, which is more than the three-day wait, so a backdated
     * first launch passes it.
     */
    private static final long FOUR_DAYS = 4L * 24 * 60 * 60 * 1000;

    @Test
    public void aboutOpensTheAboutText() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup content = (ViewGroup) shadowOf(screen).getContentView();
        // The about layout's first child is the text view holding about_text.
        assertEquals(screen.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void rateAndShareTheAppFireTheirIntents() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_rate_app);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.valrivo.mycountryquotes", market.getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share goes through a chooser titled share_app_via, and the wrapped ACTION_SEND carries
        // the store link in its text.
        assertEquals(activity.getString(R.string.share_app_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valrivo.mycountryquotes"));
    }

    @Test
    public void bothProItemsOpenTheDialogThatDownloadsCopiesTheAccountAndCloses() {
        MainActivity activity = launch();
        // Both menu items must lead to the same dialog, so each pass repeats every check on a
        // fresh dialog.
        for (int item : new int[]{R.id.action_sinksar_pro, R.id.action_get_sinksar_pro_app}) {
            shadowOf(activity).clickMenuItem(item);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.download_pro_version).performClick();
            assertEquals("market://details?id=com.orthodox.sinksar.pro", shadowOf(activity).getNextStartedActivity().getDataString());
            dialog.findViewById(R.id.copy_bank_account).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy button puts the account number on the clipboard as the first clip item.
            assertEquals("1000000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            dialog.findViewById(R.id.close_popup).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theRatePromptWaitsForSevenLaunchesAndThreeDays() {
        // With the pro prompt off and the count seeded at 5, the first launch makes 6 and the
        // second makes 7. The second reaches seven launches, but with a fresh first-launch date it
        // still fails the day test.
        prefs("SinksarProApp").edit().putBoolean("dontshowagain", true).commit();
        prefs("apprater").edit().putLong("launch_count", 5).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        assertNull("three days have not passed", ShadowAlertDialog.getLatestAlertDialog());

        // Setting the count to 6 and the date four days back makes the next launch the seventh
        // after three days, so the dialog shows and the count resets to 0.
        prefs("apprater").edit().putLong("launch_count", 6)
                .putLong("date_firstlaunch", System.currentTimeMillis() - FOUR_DAYS).commit();
        MainActivity activity = launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, prefs("apprater").getLong("launch_count", -1));
        // The stars button is the fourth child of the dialog's layout.
        ImageButton stars = (ImageButton) ((LinearLayout) shadowOf(rate).getView()).getChildAt(3);
        stars.performClick();
        assertEquals("market://details?id=com.valrivo.mycountryquotes", shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing to rate sets dontshowagain in the rate prompt's own file.
        assertTrue(prefs("apprater").getBoolean("dontshowagain", false));

        // With no store app on the device, the stars open the store's web page.
        String web = "http://play.google.com/store/apps/details?id=com.valrivo.mycountryquotes";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities makes startActivity fail for an intent that nothing resolves. The market
        // intent then has no handler, and the code falls back to the web address that is
        // registered for a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        stars.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theProPromptWaitsForThreeLaunchesAndThreeDays() {
        prefs("apprater").edit().putBoolean("dontshowagain", true).commit();
        // The same pattern with a threshold of three. Seeding the count at 1 makes the two
        // launches the second and third; the third is held back only by the date. Then a count of
        // 2 with a four-day-old date makes the next launch show the dialog.
        prefs("SinksarProApp").edit().putLong("launch_count", 1).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        assertNull("three days have not passed", ShadowDialog.getLatestDialog());

        prefs("SinksarProApp").edit().putLong("launch_count", 2)
                .putLong("date_firstlaunch", System.currentTimeMillis() - FOUR_DAYS).commit();
        launch();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        // The download_pro_version button shows that this is the pro dialog and not some other
        // one.
        assertNotNull(pro.findViewById(R.id.download_pro_version));
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }
}
