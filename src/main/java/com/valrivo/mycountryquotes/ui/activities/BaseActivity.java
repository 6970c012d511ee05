/*
 * Base activity that gives its subclasses a common options menu and the actions behind it: the
 * about screen, store pages for rating this app and for another app, a share sheet, a promotional
 * dialog and swapping the home fragment. Menu selections arrive in onOptionsItemSelected, which
 * dispatches by item id to the public helpers below. Subclasses may also call these helpers, such
 * as showNoInternetDialog, directly. The two home items replace whatever is in the view with id
 * container, so any subclass that shows this menu needs that view in its layout.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.ui.fragments.HomeFragment;
import com.valrivo.mycountryquotes.ui.fragments.MainHomeFragment;

/*
 * Shared options menu handling and dialog helpers for the activities that extend it.
 * */


public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every subclass gets the same menu from R.menu.main; returning true makes it visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch only starts its action; control then always falls through to the superclass,
        // whose return value is passed back.
        int id = item.getItemId();

        if (id == R.id.action_about) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));

        } else if (id == R.id.action_rate_app) {
            rateApp();

        } else if (id == R.id.action_sinksar_pro) {
            popupBuySinksarPro();

        } else if (id == R.id.action_home1) {
            // A new fragment instance is created on every selection and the transaction is not
            // added to the back stack, so Back does not return to the previous fragment.
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, new MainHomeFragment()).commit();
        } else if (id == R.id.action_home2) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container, new HomeFragment()).commit();

        } else if (id == R.id.action_share_app) {
            shareApp();

        } else if (id == R.id.action_get_sinksar_pro_app) {
            // Both this id and the earlier pro item open the same popup.
            popupBuySinksarPro();

        }
        return super.onOptionsItemSelected(item);
    }


    public void popupBuySinksarPro() {

        // Inflated with no parent because the dialog window becomes its container.
        final LinearLayout form = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.pro_version_dialog, null);

        // define the dialog
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so Back and outside taps do nothing and the close button is the only way
        // out.
        dialog.setCancelable(false);
        dialog.show();
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown and would replace any content set earlier.
        dialog.getWindow().setContentView(form);

        Button skip = form.findViewById(R.id.close_popup);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button downloadSinksarProApp = form.findViewById(R.id.download_pro_version);
        // Opens the store page while the dialog stays on screen.
        downloadSinksarProApp.setOnClickListener(v -> {
            getSinksarProApp();
        });
        Button copyBankAccount = form.findViewById(R.id.copy_bank_account);
        // Marks the button as done with a new icon and label, puts the account number on the
        // clipboard as plain text and confirms with a long toast. The button stays enabled, so
        // repeated taps copy again.
        copyBankAccount.setOnClickListener(v -> {
            //Change the drawable
            copyBankAccount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.copied, 0, 0, 0);
            copyBankAccount.setText("\u12e8\u1263\u1295\u12a9 \u12a0\u12ab\u12cd\u1295\u1275 \u12ae\u1352 \u1270\u12f0\u122d\u130e\u120e\u1273\u120d");
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("CBE Bank Account", "1000000000000");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), "\u12e8\u1263\u1295\u12a9 \u12a0\u12ab\u12cd\u1295\u1275 \u1241\u1320\u122d \u12ae\u1352 \u1270\u12f0\u122d\u130e\u12cb\u120d",
                    Toast.LENGTH_LONG).show();
        });

    }

    public void shareApp() {

        // Any exception thrown while building or starting the share is swallowed, and the user
        // sees no message.
        try {
            // Builds a plain-text share whose subject is the app name and whose body is a fixed
            // message followed by a store link.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String sAux = "\u1235\u1295\u12ad\u1233\u122d \u121b\u1208\u1275 \u12e8\u12a5\u130d\u12da\u12a0\u1265\u1214\u122d\u1295 \u1228\u12f5\u12a4\u1275 \u12a0\u130b\u12e5 \u1260\u121b\u12f5\u1228\u130d \u1260\u1260\u130e \u1235\u1326\u1273\u12cd\u121d \u12e8\u1270\u1230\u1260\u1230\u1260 \u121b\u1208\u1275 \u1290\u12cd\u1361\u1361\n\n"
                    + "\u12e8\u1245\u12f1\u1233\u1295\u1295 \u1273\u122a\u12ad \u1208\u121b\u1295\u1260\u1265 \u12a8\u1273\u122a\u12ab\u1278\u12cd\u121d \u1208\u1218\u121b\u122d \u12a5\u129b\u121d \u1260\u12ad\u122d\u1235\u1275\u1293 \u1205\u12ed\u12c8\u1273\u127d\u1295 \u12a5\u1295\u12f2\u1201\u121d \u1260\u12a5\u1208\u1275 \u1270\u12a5\u1208\u1275 \u12e8\u1291\u122e \u12a5\u1295\u1245\u1235\u1243\u1234\u12eb\u127d\u1295 \u12cd\u1235\u1325 \u1260\u12cb\u1290\u129d\u1290\u1275 \u1245\u12f1\u1233\u1291 \u12a5\u1295\u12f2\u122b\u12f1\u1295 \u12a5\u1295\u12f2\u12eb\u121b\u120d\u12f1\u1295\u121d \u1260\u120c\u120b\u121d \u1218\u120d\u12a9 \u12a8\u1290\u1231 \u12e8\u12ad\u122d\u1235\u1275\u1293 \u1205\u12ed\u12c8\u1275 \u1260\u1218\u1290\u1233\u1275 \u12a5\u129b\u1235 \u121d\u1295 \u121b\u1228\u130d \u12a5\u1295\u127d\u120b\u1208\u1295 \u12a8\u1245\u12f1\u1233\u1291 \u1273\u122a\u12ad \u121d\u1295\u1295 \u12a5\u121b\u122b\u1208\u12cd \u12e8\u121a\u1208\u12cd\u1295 \u12a5\u1295\u12f5\u1293\u1235\u1265 \u12ed\u1228\u12f3\u1293\u120d \u1265\u120e \u1260\u121b\u1230\u1265 \u12a5\u1295\u12f2\u1201\u121d \u1260\u1265\u12d9 \u1218\u1345\u1203\u1348 \u1235\u1295\u12ad\u1233\u122d\u1295 \u121b\u130d\u1298\u1275 \u1260\u121b\u12ed\u127d\u1209 \u121d\u12a5\u1218\u1293\u1295 \u1325\u12eb\u1244 \u1218\u1230\u1228\u1275 \u12ed\u1205\u1295 \u12e8\u121e\u1263\u12ed\u120d \u12a0\u1355\u120a\u12ac\u123d\u1295 \u1208\u122b\u1236 \u12a5\u1295\u12f2\u1201\u121d \u12a8\u1309\u12cb\u12f0\u129e\u127e \u1363 \u1264\u1270\u1230\u1266\u127e \u1363 \u12e8\u1235\u122b \u1263\u120d\u12f0\u1228\u1266\u127e \u1263\u1320\u1243\u120b\u12ed \u12a8\u12c8\u12f3\u1305 \u12d8\u1218\u12f6\u127e \u130b\u122d \u1260\u1218\u1206\u1295 \u12ed\u1320\u1240\u1219\u1260\u1275 \u12d8\u1295\u12f5 \u1275\u120d\u1241\u1295 \u12e8\u1264\u1270\u12ad\u122d\u1235\u1272\u12eb\u1295 \u1218\u1345\u1203\u134d \u1218\u1345\u1203\u1348 \u1235\u1295\u12ad\u1233\u122d\u1295 \u1320\u1245\u1208\u1295\u121d \u1263\u12ed\u1206\u1295 \u1348\u1323\u122a \u1260\u1348\u1240\u12f0 \u12e8\u127b\u120d\u1290\u12cd\u1295 \u1219\u1209\u12cd\u1295 \u1273\u122a\u12ad \u12eb\u120d\u127b\u120d\u1290\u12cd\u1295 \u12f0\u130d\u121e \u12cb\u1293 \u1273\u122a\u12a9\u1295 \u1328\u121d\u1240\u1295 \u12a0\u1245\u122d\u1260\u1293\u120d\u1361\u1361\n\n" +
                    "\u12a5\u122d\u1236\u121d \u12a5\u129d\u1205\u1295 \u1218\u1295\u1348\u1233\u12ca \u1273\u122e\u12ae\u127d \u1230\u12a0\u1275 \u1218\u12f5\u1260\u12cd \u1260\u1240\u1295 \u1262\u12eb\u1295\u1235 \u12a83\u20145 \u12f0\u1242\u1243 \u12c8\u1235\u12f0\u12cd \u12e8\u12a5\u1208\u1271\u1295 \u1235\u1295\u12ad\u1233\u122d \u12a5\u1295\u12f2\u12eb\u1290\u1261 \u12a5\u1295\u12f2\u121b\u1229\u1260\u1275 \u12a8\u12c8\u12f3\u1306\u127e \u130b\u122d\u121d \u12cd\u12ed\u12ed\u1276\u127d\u1295 \u12a5\u1292\u12f2\u12eb\u1228\u1309\u1260\u1275 \u12a5\u1295\u1218\u12ad\u122b\u1208\u1295\u1361\u1361\n\n" +
                    "\u12a0\u1201\u1291\u1291 \u1235\u120d\u12ae\u1275 \u120b\u12ed \u12ed\u132b\u1291\u1275 \n\n" +
                    "\u1348\u1323\u122a \u12a8\u1245\u12f1\u1233\u1291 \u12ed\u12f0\u121d\u1228\u1295\n\n" +
                    "\u1208\u12d8\u120b\u1208\u1219 \u12a0\u121c\u1295!!\n" +
                    "https://play.google.com/store/apps/details?id=";
            // The package name is appended at run time, so the link points at whichever package
            // this build is installed as.
            sAux = sAux + this.getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, sAux + "\n\n ");
            // The chooser lets the user pick the target app each time instead of using a default.
            startActivity(Intent.createChooser(i, getString(R.string.share_app_via)));
        } catch (Exception e) {
            // Do nothing
        }
    }

    // this gets called when user clicks the 'Rate this app' menu item
    public void rateApp() {
        // Tries the market: scheme first, which the Play Store app handles. If no app claims it,
        // startActivity throws ActivityNotFoundException and the web page for the same package
        // opens instead.
        final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + this.getPackageName())));
        }
    }

    // opens the store page of the Sinksar Pro app
    public void getSinksarProApp() {
        // Uses the same two-step fallback as rateApp, but for a fixed package id instead of this
        // app's own.
        final Uri uri = Uri.parse("market://details?id=com.orthodox.sinksar.pro");
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.orthodox.sinksar.pro")));
        }
    }

    /*
     * show a dialog to inform the user we need an internet connection
     * @param updateStatus -an Integer telling us which dialog (type) we need to show
     * */
    public void showNoInternetDialog(int updateStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u12a2\u1295\u1270\u122d\u1275 \u12e8\u1208\u121d");
        // Only the value 1 selects the first message; any other value, including 0 or a negative
        // number, gets the second, longer one.
        if (updateStatus == 1) {
            builder.setMessage("\u12a5\u1263\u12ad\u12ce \u12e8\u12a2\u1295\u1270\u122d\u1294\u1275 \u12a0\u1308\u120d\u130d\u120e\u1275 \u1218\u1296\u1229\u1295 \u12eb\u122d\u130b\u130d\u1321\u1362");
        } else {
            builder.setMessage("\u12e8\u12a2\u1295\u1270\u122d\u1294\u1275 \u12a0\u1308\u120d\u130d\u120e\u1275 \u1218\u1296\u1229\u1295 \u12eb\u122d\u130b\u130d\u1321\u1362 \n \u12e8\u1245\u12f1\u1233\u1291\u1295 \u1235\u12d5\u120b\u1275 \u1208\u121b\u12e8\u1275  \u12e8\u1235\u120d\u12ae\u1295 \u12f3\u1273 \u12c8\u12ed\u121d \u12cb\u12ed\u134b\u12ed \u1260\u1218\u1320\u1240\u121d \u1235\u120d\u12ae\u1295 \u12a8\u12a2\u1295\u1270\u122d\u1294\u1275 \u130b\u122d \u12a0\u1308\u1293\u129d\u1270\u12cd \u12a8\u1295\u12f0\u1308\u1293 \u12ed\u121e\u12ad\u1229\u1362");
        }
        // Cancelable, so Back or an outside tap closes it; the cancel listener takes no further
        // action.
        builder.setCancelable(true);
        builder.create();
        builder.setOnCancelListener(dialog -> {
            // Do Nothing!!
        });
        builder.show();
    }
}
