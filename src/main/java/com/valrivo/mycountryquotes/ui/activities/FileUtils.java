/*
 * Gives the absolute path of the app's private files folder for any context.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.content.Context;

public class FileUtils {

    /**
     * The app's own files folder, where exported files are written.
     */
    public static String getAppPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
