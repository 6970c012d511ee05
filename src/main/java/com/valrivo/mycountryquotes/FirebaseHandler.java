/*
 * Application subclass whose startup only runs the framework's default onCreate.
 */
package com.valrivo.mycountryquotes;

import android.app.Application;

public class FirebaseHandler extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
