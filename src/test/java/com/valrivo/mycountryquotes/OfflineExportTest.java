/*
 * Robolectric tests that the no-internet dialogs appear when shown directly, and from the home and
 * posts fragments once connectivity is removed. They also check that the home fragment's export
 * writes its JSON into the app's folder. Each test starts from AppTest's launch() and swaps
 * fragments into the activity's container with show().
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valrivo.mycountryquotes.ui.activities.FileUtils;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.fragments.HomeFragment;
import com.valrivo.mycountryquotes.ui.fragments.MyPostsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OfflineExportTest extends AppTest {

    /**
     * commitNow runs the replace at once, so the fragment is attached and has its views before the
     * caller invokes its methods.
     */
    private static Fragment show(MainActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theNoInternetDialogsShowWhenAskedOrWhenOffline() {
        MainActivity activity = launch();
        activity.showNoInternetDialog(1);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        activity.showNoInternetDialog(0);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        // Both dialogs are still showing, so showing the second did not dismiss the first.
        assertTrue(first.isShowing() && other.isShowing());
        assertEquals("ኢንተርት የለም", shadowOf(other).getTitle().toString());
        // The int argument (1 or 0) selects a different message under the same title.
        assertNotEquals(shadowOf(first).getMessage(), shadowOf(other).getMessage());

        HomeFragment home = (HomeFragment) show(activity, new HomeFragment());
        // reset clears the recorded dialogs, so a null latest dialog proves checkForInternet
        // raised none while Robolectric's default connectivity reports an active network.
        ShadowAlertDialog.reset();
        home.checkForInternet();
        assertNull("online", ShadowAlertDialog.getLatestAlertDialog());

        // A null active network makes the device look offline for every later connectivity check
        // in this test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.checkForInternet();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.reset();
        // MyPostsFragment gets a "Month" argument before it is shown; the test passes it as the
        // string "1".
        Bundle month = new Bundle();
        month.putString("Month", "1");
        MyPostsFragment posts = new MyPostsFragment();
        posts.setArguments(month);
        show(activity, posts);
        posts.checkForInternet();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void writeToFileExportsIntoTheAppsFolder() throws Exception {
        MainActivity activity = launch();
        HomeFragment home = (HomeFragment) show(activity, new HomeFragment());
        home.writeToFile("[{\"country\":\"x\"}]");
        File exported = new File(FileUtils.getAppPath(activity), "SYNAXARIUM_AMH.JSON");
        // The app path equals getFilesDir(), so the export lands in internal storage.
        assertEquals(activity.getFilesDir(), exported.getParentFile());
        assertEquals("[{\"country\":\"x\"}]", new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
    }
}
