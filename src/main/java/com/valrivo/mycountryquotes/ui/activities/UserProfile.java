package com.valrivo.mycountryquotes.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A post author's profile screen. MyPostsFragment builds an Intent for it but never starts it, so
 * it has no content and is not declared in the manifest.
 */
public class UserProfile extends AppCompatActivity {
}
