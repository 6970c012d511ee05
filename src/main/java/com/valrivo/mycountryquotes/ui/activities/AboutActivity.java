/*
 * Shows a fixed layout and nothing else: the text comes from the layout, and no extras or state
 * are read.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivo.mycountryquotes.R;

/**
 * Shows the about text of the menu's About item.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
