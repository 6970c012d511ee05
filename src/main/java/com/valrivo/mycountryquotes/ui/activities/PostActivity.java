/*
 * Reads a Post from the intent, fills the title, day, HTML body and an optional online image, and
 * wires two buttons. Share sends the text as shown. Confirm hands the payment fields to
 * onEthiopianBillingClick through PostActivityClickListener. That method checks both fields, shows
 * a spinner and disables the button while EthiopianBillingService answers, then restores both and
 * shows the result in a toast.
 */
package com.valrivo.mycountryquotes.ui.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.billing.EthiopianBillingService;
import com.valrivo.mycountryquotes.models.Post;
import com.valrivo.mycountryquotes.utils.ShareTextImage;

/**
 * Shows the post passed as the extra "post", shares it, and holds the form that confirms a
 * bank-transfer payment for the pro version.
 */
public class PostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Post post = (Post) getIntent().getSerializableExtra("post");

        TextView title = findViewById(R.id.post_title);
        TextView time = findViewById(R.id.post_time);
        TextView text = findViewById(R.id.post_text);
        ImageView image = findViewById(R.id.post_image);
        title.setText(post.getCountry());
        if (post.getEthiopianTime() != null) {
            // The key's underscore becomes a space, so a key made of a month name, "_" and 2 shows
            // as that name, a space and 2. A null day leaves the view as the layout sets it.
            time.setText(post.getEthiopianTime().replace("_", " "));
        }
        text.setText(Html.fromHtml(post.getPostText()));
        // As in the rows: the image only when the post names one and the device is online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // An image is fetched only when the post names one, cm is non-null and there is an active,
        // connected network. Otherwise the view keeps its layout visibility and nothing is loaded.
        if (post.getPostImageUrl() != null && cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            image.setVisibility(View.VISIBLE);
            // The stored bare name becomes a full address through a fixed host prefix and a .png
            // suffix.
            Glide.with(this)
                    .load("https://media.example/wp-content/uploads/" + post.getPostImageUrl() + ".png")
                    .into(image);
        }

        // The share reads the views' text at click time, so it sends the body as rendered from
        // HTML and the day with spaces rather than the raw fields.
        findViewById(R.id.post_share).setOnClickListener(v -> ShareTextImage.shareImageAndText(this,
                text.getText().toString(), post.getCountry(), time.getText().toString(), getString(R.string.app_name)));

        EditText phone = findViewById(R.id.payment_phone);
        EditText reference = findViewById(R.id.payment_reference);
        ProgressBar progressBar = findViewById(R.id.payment_progress);
        Button confirm = findViewById(R.id.payment_button);
        // The activity appears as two arguments; the others are the views that
        // onEthiopianBillingClick reads and toggles.
        confirm.setOnClickListener(new PostActivityClickListener(this, phone, progressBar, this, reference, confirm));
    }

    /**
     * Asks the billing service whether the transfer that the phone number and the reference name
     * is paid. Nothing is sent while either field is empty.
     */
    public void onEthiopianBillingClick(EditText phone, ProgressBar progressBar, Context context, EditText reference, Button button, View view) {
        // Trimming means a field holding only spaces counts as empty and is never sent.
        String phoneNumber = phone.getText().toString().trim();
        String transferReference = reference.getText().toString().trim();
        if (phoneNumber.isEmpty() || transferReference.isEmpty()) {
            Toast.makeText(context, "\u12a5\u1263\u12ad\u12ce \u1235\u120d\u12ad \u1241\u1325\u122d\u12ce\u1295\u1293 \u12e8\u1263\u1295\u12ad \u121b\u1235\u1270\u120b\u1208\u134a\u12eb \u1241\u1325\u1229\u1295 \u12eb\u1235\u1308\u1261", Toast.LENGTH_LONG).show();
            return;
        }
        // Disabling the button stops a second request while one is pending; the callback enables
        // it again on either answer.
        progressBar.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        EthiopianBillingService.isPaymentConfirmed(phoneNumber, transferReference, paid -> {
            progressBar.setVisibility(View.GONE);
            button.setEnabled(true);
            // paid picks one of two messages. The spinner and the button are reset first, so the
            // form can be used again whatever the answer.
            Toast.makeText(context, paid ? "\u12ad\u134d\u12eb\u12ce \u1270\u1228\u130b\u130d\u1327\u120d\u1364 \u12a5\u1293\u1218\u1230\u130d\u1293\u1208\u1295!" : "\u12ad\u134d\u12eb\u12ce \u1308\u1293 \u12a0\u120d\u1270\u1228\u130b\u1308\u1320\u121d",
                    Toast.LENGTH_LONG).show();
        });
    }
}
