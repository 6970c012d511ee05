/*
 * Application subclass with no startup logic beyond the superclass onCreate.
 */
package com.valrivo.mycountryquotes;

import android.app.Application;

public class Main2Activity extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
