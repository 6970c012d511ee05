/*
 * Counts app launches in the "SinksarProApp" preferences. Once at least 3 launches have happened
 * and 3 days have passed since the first, it shows a dialog promoting a pro app and then starts
 * the count over. The dialog cannot be cancelled by touching outside it. Its buttons close it,
 * open the store page for the pro package, or copy an account number to the clipboard.
 */
package com.valrivo.mycountryquotes.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrivo.mycountryquotes.R;

public class AppProVersion {

    private static final int DAYS_UNTIL_PROMPT = 3; //Min number of days
    private static final int LAUNCHES_UNTIL_PROMPT = 3; //Min number of launches

    /**
     * Each call counts one launch, and the first call also stores the current time. A prompt needs
     * launch_count of at least 3 and a current time at least 3 × 24 × 60 × 60 × 1000 = 259,200,000
     * ms after the first launch. A true "dontshowagain" returns before anything is counted.
     */
    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("SinksarProApp", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return; //Definitely, don't show the message again!
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch is recorded. The reset after a prompt also writes zero, so
        // the next launch starts a fresh 3-day window.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
                showDownloadProVersionDialog(mContext);
                // Both counters are reset in the same editor, so the next cycle again needs 3 new
                // launches and 3 more days.
                editor.putLong("launch_count", 0);
                editor.putLong("date_firstlaunch", 0);
            }
        }
        // apply writes asynchronously, and the increment and any reset are saved together.
        editor.apply();
    }

    /**
     * Tries the market scheme first. If no activity handles it, the same page opens as an http
     * store address.
     */
    public static void getSinksarProApp(Context mContext) {
        String SinksarProAppLink = "com.orthodox.sinksar.pro";
        Uri uri = Uri.parse("market://details?id=" + SinksarProAppLink);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + SinksarProAppLink)));
        }
    }

    /**
     * Inflates the custom layout without a parent and places it in the dialog window.
     */
    public static void showDownloadProVersionDialog(Context mContext) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout proVersionLayout = (LinearLayout) inflater.inflate(R.layout.pro_version_dialog, null);

        AlertDialog proVersionDialog = new AlertDialog.Builder(mContext).
                create();
        proVersionDialog.setCancelable(false);//touching outside will not dismiss the alert
        proVersionDialog.show();
        // The content is replaced after show(), so the custom layout takes the place of the
        // dialog's default content.
        proVersionDialog.getWindow().setContentView(proVersionLayout);

        Button closePopupButton = proVersionLayout.findViewById(R.id.close_popup);
        // Because the dialog is not cancelable, this button is the only way shown here to close
        // it.
        closePopupButton.setOnClickListener(v -> proVersionDialog.dismiss());

        Button downloadProVersionButton = proVersionLayout.findViewById(R.id.download_pro_version);
        // Opening the store leaves the dialog open behind it.
        downloadProVersionButton.setOnClickListener(v -> getSinksarProApp(mContext));

        Button copyBankAccount = proVersionLayout.findViewById(R.id.copy_bank_account);
        // Switches the button icon and label to a copied state, puts the account number on the
        // clipboard as plain text, and confirms with a long toast.
        copyBankAccount.setOnClickListener(v -> {
            copyBankAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.copied, 0, 0, 0);
            copyBankAccount.setText("\u12e8\u1263\u1295\u12a9 \u12a0\u12ab\u12cd\u1295\u1275 \u12ae\u1352 \u1270\u12f0\u122d\u130e\u120e\u1273\u120d");
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("CBE Bank Account", "0000000000000");
            clipboard.setPrimaryClip(clip);
            Toast toast = Toast.makeText(mContext, "\u12e8\u1263\u1295\u12a9 \u12a0\u12ab\u12cd\u1295\u1275 \u1241\u1320\u122d \u12ae\u1352 \u1270\u12f0\u122d\u130e\u12cb\u120d", Toast.LENGTH_LONG);
            toast.show();
        });
    }
}
