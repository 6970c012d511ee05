/*
 * Follows a recording from the home screen's audio entry through AudioActivity's list into
 * PlayAudioActivity. It checks the extras passed along, the loading state, the banner, play and
 * pause, and the five-second skips that stop at the recording's ends. ShadowMediaPlayer is given
 * the recording's length and preparation delay, and the main looper is advanced by hand, so
 * preparation and the screen's periodic position refresh run at known times.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.valrivo.mycountryquotes.audio.AudioActivity;
import com.valrivo.mycountryquotes.audio.PlayAudioActivity;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class AudioTest extends AppTest {

    @Test
    public void aRecordingFromHomePlaysPausesAndSkipsFiveSecondsWithinItsLength() {
        MainActivity home = launch();
        home.findViewById(R.id.listen_audio_layout).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class, list).setup().get();
        ListView recordings = audio.findViewById(R.id.audio_list);
        // Item 1 is the second recording, so its URL and subtitle are the second entries of the
        // two arrays.
        recordings.performItemClick(null, 1, 1);
        Intent play = shadowOf(audio).getNextStartedActivity();
        String url = play.getStringExtra("audioUrl");
        assertEquals("https://media.example/audio/sinksar_2.mp3", url);
        assertEquals("ስንክሳር በድምጽ", play.getStringExtra("audioMainTitle"));
        assertEquals("የወርሃ ጥቅምት ስንክሳር", play.getStringExtra("audioSubTitle"));

        // The device knows the recording: 12 seconds long, ready half a second after it is asked for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(12000, 500));
        PlayAudioActivity player = Robolectric.buildActivity(PlayAudioActivity.class, play).setup().get();
        // The loading view stays visible until the preparation delay has passed on the looper.
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_audio).getVisibility());
        // Nothing can be played or skipped before the recording is ready.
        for (int button : new int[]{R.id.btnPlay, R.id.btnForward, R.id.btnBackward}) {
            assertFalse(player.findViewById(button).isEnabled());
        }
        // Advancing by exactly the 500 ms delay lets preparation finish, which hides the loading
        // view and makes the buttons usable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, player.findViewById(R.id.loading_audio).getVisibility());
        // 12000 ms shows as minutes:seconds with a trailing space, that is 0:12.
        assertEquals("0:12 ", text(player.getWindow().getDecorView(), R.id.txtSongTime));
        assertEquals("የወርሃ ጥቅምት ስንክሳር", text(player.getWindow().getDecorView(), R.id.ap_sub_title));
        assertTrue(((LinearLayout) player.findViewById(R.id.audio_banner_container)).getChildAt(0) instanceof AdView);

        ImageView playButton = player.findViewById(R.id.btnPlay);
        // Playback starts by itself once the recording is ready, so the button shows pause; a
        // click pauses and swaps the icon to play.
        assertEquals(R.drawable.ic_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        playButton.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        View forward = player.findViewById(R.id.btnForward);
        View backward = player.findViewById(R.id.btnBackward);
        // From 0 the two skips reach 10 seconds. A third would pass the 12-second length, so it is
        // refused with a toast and the position stays at 10. One skip back gives 5. A second skip
        // back is refused even though it would land on 0 exactly, so a backward skip needs more
        // than five seconds behind the position.
        forward.performClick();
        forward.performClick();
        assertEquals("0:10 ", shownPosition(player));
        forward.performClick();
        assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
        backward.performClick();
        assertEquals("0:5 ", shownPosition(player));
        backward.performClick();
        assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals("0:5 ", shownPosition(player));

        playButton.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());
    }

    /** The position the screen shows once its next refresh has run. */
    private static String shownPosition(PlayAudioActivity player) {
        // Playback is paused, so the position cannot move; the text read after 250 ms is exactly
        // the result of the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return text(player.getWindow().getDecorView(), R.id.txtStartTime);
    }
}
