/*
 * Counts launches in the "apprater" preferences and, after 7 launches spread over at least 3 days,
 * shows a dialog that asks the user to rate the app. The dialog is built in code from an icon, two
 * texts and a star button that opens the store page. Tapping that button sets "dontshowagain",
 * which stops all later counting and prompting. Unlike AppProVersion, the counters are saved with
 * commit.
 */
package com.valrivo.mycountryquotes.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrivo.mycountryquotes.R;

public class AppRater {
    // Set Your Application Package Name
    private final static String APP_PNAME = "com.valrivo.mycountryquotes";
    private final static int DAYS_UNTIL_PROMPT = 3; //Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 7; //Min number of launches


    /**
     * Each call counts one launch. With a first launch on day 0 and a 7th launch on day 1, no
     * prompt appears, but the count keeps rising, so an 8th launch on day 4 triggers it. The
     * window is 3 days, or 259,200,000 ms.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // The counters are reset whether or not the user rates, so the prompt comes back
                // after another 7 launches and 3 days unless "dontshowagain" has been set.
                showRateDialog(mContext, editor);
                editor.putLong("launch_count", 0);
                editor.putLong("date_firstlaunch", 0);
            }
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Lays out the icon, a bold title, an italic explanation and the rate button vertically and
     * centred. A "Not Now" negative button only dismisses the dialog.
     */
    public static void showRateDialog(final Context mContext,
                                      final SharedPreferences.Editor editor) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER);

        ImageView rtImage = new ImageView(mContext);
        rtImage.setImageResource(R.drawable.icon_rate);
        rtImage.setMaxWidth(12);
        rtImage.setMaxHeight(1);
        ll.addView(rtImage);

        TextView tv = new TextView(mContext);
        tv.setText("\u12a0\u1351 \u1270\u1218\u127d\u1276\u1273\u120d? Are you Enjoying Sinksar?");
        tv.setGravity(Gravity.CENTER);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setTextSize(22);
        tv.setPadding(10, 2, 10, 10);

        ll.addView(tv);
        // The first TextView is already added, so the variable is reused to build the second one.
        tv = new TextView(mContext);
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD_ITALIC);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 2, 10, 10);
        tv.setText("\u12a0\u1201\u1295 \u1355\u120c\u12ed \u1235\u1276\u122d \u120b\u12ed \u12a0\u1235\u1270\u12eb\u12e8\u1275\u12ce\u1295 \u1208\u129b\u121d \u12a0\u12f2\u1235 \u12a0\u1355\u120a\u12ac\u123d\u1291\u1295 \u1208\u121a\u132d\u1291\u121d \u12a5\u1295\u12f2\u1206\u1295 \u12ae\u12a8\u1266\u1279\u1295 \u1270\u132d\u1290\u12cd \u12a0\u1235\u1270\u12eb\u12e8\u1275\u12ce\u1295 \u12eb\u130b\u1229 Tab the stars to Rate on Play Store");
        tv.setTextSize(16);
        ll.addView(tv);

        ImageButton rbtn = new ImageButton(mContext);
        rbtn.setImageResource(R.drawable.rate);

        // Opening the store page also sets "dontshowagain", so app_launched returns early from
        // then on. If no app handles the market scheme, the same page opens over http instead.
        rbtn.setOnClickListener(view -> {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + APP_PNAME)));
            } catch (ActivityNotFoundException e) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
            }
            // Uses a fresh editor on the same "apprater" file and commits at once, so the flag is
            // stored as soon as the store page opens.
            SharedPreferences.Editor raterEditor = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
            raterEditor.putBoolean("dontshowagain", true);
            raterEditor.commit();
        });
        ll.addView(rbtn);

        dialog.setNegativeButton("\u120c\u120b \u130a\u12dc Not Now", (dialog1, which) -> dialog1.dismiss());

        dialog.setView(ll);
        dialog.show();
    }
}
