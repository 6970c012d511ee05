/*
 * Tests opening a post from the month list, sharing it, and the payment form. A tap is followed
 * through the intent it starts; PostActivity is then built from that intent, and queued
 * main-looper work is drained. Payment answers come from EthiopianBillingService, whose static
 * paid flag persists across tests. That is why the @After method always resets it to false.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valrivo.mycountryquotes.billing.EthiopianBillingService;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.activities.PostActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends AppTest {

    @After
    public void unpaid() {
        EthiopianBillingService.setPaidForTest(false);
    }

    /** Taps the title of the first month's second post and opens what it starts. */
    private static PostActivity openSecondPost() {
        MainActivity activity = launch();
        // Row 0 of the months list is the first month; its nested rvChapters list holds that
        // month's posts, and row 1 is the second post.
        RecyclerView posts = row(activity.findViewById(R.id.rvMonthsContainer), 0).findViewById(R.id.rvChapters);
        row(posts, 1).findViewById(R.id.tv_post_country).performClick();
        // Robolectric records the intent the click started instead of launching it; the test
        // builds PostActivity from that same intent so its extras reach the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
        PostActivity post = Robolectric.buildActivity(PostActivity.class, started).setup().get();
        // Content set through posted main-looper work only reaches the views after idle().
        idle();
        return post;
    }

    @Test
    public void aTappedPostOpensWithItsTitleDateAndText() {
        PostActivity post = openSecondPost();
        assertEquals("ታዴዎስ ሐዋርያ", text(post.getWindow().getDecorView(), R.id.post_title));
        assertEquals("መስከረም 2", text(post.getWindow().getDecorView(), R.id.post_time));
        assertEquals("የመስከረም 2 ስንክሳር ናሙና ንባብ።", text(post.getWindow().getDecorView(), R.id.post_text));
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_image).getVisibility());
    }

    @Test
    public void shareSendsTheTitleAndTheFirstHalfOfTheText() {
        PostActivity post = openSecondPost();
        post.findViewById(R.id.post_share).performClick();
        Intent chooser = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        String text = "የመስከረም 2 ስንክሳር ናሙና ንባብ።";
        // The shared text is the title, a newline, the first length/2 characters of the text
        // (integer division) and "...". The next assertion shows the full text is never included.
        assertTrue(shared.contains("ታዴዎስ ሐዋርያ\n" + text.substring(0, text.length() / 2) + "..."));
        assertFalse(shared.contains(text));
    }

    @Test
    public void anEmptyFieldSendsNothingAndAFilledFormGetsTheServicesAnswer() {
        PostActivity post = openSecondPost();
        View button = post.findViewById(R.id.payment_button);
        View progress = post.findViewById(R.id.payment_progress);
        ((EditText) post.findViewById(R.id.payment_phone)).setText("0911000000");
        button.performClick();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(button.isEnabled());
        assertEquals("እባክዎ ስልክ ቁጥርዎንና የባንክ ማስተላለፊያ ቁጥሩን ያስገቡ", ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.payment_reference)).setText("FT2601");
        // With both fields filled, the progress shows and the button is disabled until the answer
        // arrives. The answer is posted to the main looper, so it does not come before idle().
        button.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(button.isEnabled());
        idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(button.isEnabled());
        // The service answers unpaid by default, so after idle() the button is back and the
        // not-yet-confirmed toast shows.
        assertEquals("ክፍያዎ ገና አልተረጋገጠም", ShadowToast.getTextOfLatestToast());

        // The flag is set before the click because isPaymentConfirmed reads it at call time.
        EthiopianBillingService.setPaidForTest(true);
        button.performClick();
        idle();
        assertEquals("ክፍያዎ ተረጋግጧል፤ እናመሰግናለን!", ShadowToast.getTextOfLatestToast());
    }
}
