/*
 * Holds a PostActivity and the views it needs, and passes them all to the activity's billing
 * handler on each click. The fields are public and final, so every click sends the same
 * references.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * Forwards a click to PostActivity.onEthiopianBillingClick, together with the phone and
 * reference fields, progress bar, context and button captured at construction.
 */
public final class PostActivityClickListener implements View.OnClickListener {
    public final PostActivity activity;
    public final EditText phoneEditText;
    public final ProgressBar progressBar;
    public final Context context;
    public final EditText referenceEditText;
    public final Button button;

    public PostActivityClickListener(PostActivity activity, EditText phoneEditText, ProgressBar progressBar, Context context, EditText referenceEditText, Button button) {
        this.activity = activity;
        this.phoneEditText = phoneEditText;
        this.progressBar = progressBar;
        this.context = context;
        this.referenceEditText = referenceEditText;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, after the five values captured at construction, matching the
        // handler's parameter order.
        this.activity.onEthiopianBillingClick(this.phoneEditText, this.progressBar, this.context, this.referenceEditText, this.button, view);
    }
}
