/*
 * Shares a post as plain text through the system chooser. The subject is the title, and the body
 * joins the category, the title, a half-length excerpt and a fixed promotional paragraph. That
 * paragraph ends with the store address of the running package, taken from getPackageName.
 */
package com.valrivo.mycountryquotes.utils;

import android.content.Context;
import android.content.Intent;

public class ShareTextImage {

    public static void shareImageAndText(Context context, final String text, String title, String subHeading, String category) {
        // The shared text holds the category, the title and only the first half of the text,
        // e.g. a 11-character text gives its first 5 characters. text must not be null.
        String textToShare = category + "\n\n" + title + "\n" + text.substring(0, (text.length() / 2)) + "... \n";
        String promotionText = "\n\u12ed\u1205\u1295 \u1345\u1201\u134d \u1219\u1209\u12cd\u1295 \u12a0\u1295\u1265\u1266 \u1208\u1218\u1328\u1228\u1235 \u12a5\u1295\u12f2\u1201\u121d \u12e8\u120c\u120e\u127d \u1245\u12f1\u1233\u1295\u1296\u127d\u1295 \u1235\u1295\u12ad\u1233\u122d (\u1218\u1295\u1348\u1233\u12ca \u1273\u122a\u12ae\u127d\u1295)  \u1208\u121b\u130d\u129d\u1275 \u12a0\u1355\u120a\u12ac\u123d\u1291\u1295 \u1235\u120d\u12ad\u12ce\u1275 \u120b\u12ed \u1260\u1273\u127d \u1263\u120d\u12cd \u12a0\u12f5\u122b\u123b (\u120a\u1295\u12ad) \u1270\u1320\u1245\u1218\u12cd \u12ed\u132b\u1291\u1362\n\n" +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, textToShare + "\n\n" + promotionText);
        // Wrapping the intent in a chooser titled "Share Via" makes the app picker appear on every
        // share.
        context.startActivity(Intent.createChooser(share, "Share Via"));
    }


}
