/*
 * Holds one constant, the log tag shared across the app.
 */
package com.valrivo.mycountryquotes.ui.activities;

/**
 * The tag the app logs under.
 */
public class LogUtils {
    public static final String TAG = "MyCountryQuotes";
}
