/*
 * Streams one audio track from a URL passed in the launching intent and shows its progress on a
 * circular seek bar. onCreate wires the views, keeps the controls disabled and starts asynchronous
 * preparation. The prepared listener then starts playback, enables the controls and begins a
 * Handler loop (UpdateSongTime) that polls the player position. sTime and eTime are static fields
 * shared by the listeners, the update loop and the skip buttons. Pausing, stopping or destroying
 * the activity releases the player, stops the loop and finishes the activity, so leaving the
 * screen ends playback.
 */
package com.valrivo.mycountryquotes.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.valrivo.mycountryquotes.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class PlayAudioActivity extends AppCompatActivity {
    /**
     * Runs UpdateSongTime on the main thread; clearOut empties its queue to stop the polling loop.
     */
    private Handler hdlr = new Handler();
    private MediaPlayer mPlayer;
    /**
     * Last polled or sought playback position in ms; the skip buttons add to or subtract from it.
     */
    private static int sTime;
    /**
     * Track duration in ms, set when preparation finishes; it is both the seek bar maximum and the
     * forward-skip limit.
     */
    private static int eTime;
    private static int oTime;
    /**
     * Skip steps in ms for the forward and backward buttons; the toast texts below quote 5 seconds
     * to match this value.
     */
    private static int fTime = 5000;
    private static int bTime = 5000;
    private ImageView playbtn;
    private ImageButton forwardbtn;
    private ImageButton backwardbtn;

    private TextView subAudioTitle;
    private TextView startTime;
    private TextView songTime;
    private CircularSeekBar songPrgs;
    private ProgressBar loading_audio;
    private String audioUrl;
    private String audioSubTitle;
    private String audioMainTItle;
    private AdView adViewFAN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_audio);

        backwardbtn = findViewById(R.id.btnBackward);
        forwardbtn = findViewById(R.id.btnForward);
        playbtn = findViewById(R.id.btnPlay);
        subAudioTitle = findViewById(R.id.ap_sub_title);
        startTime = findViewById(R.id.txtStartTime);
        songTime = findViewById(R.id.txtSongTime);

        // These stay disabled until the prepared listener runs, so a tap cannot call start() or
        // seekTo() before the player is prepared.
        playbtn.setEnabled(false);
        forwardbtn.setEnabled(false);
        backwardbtn.setEnabled(false);

        // When the extras are missing, the URL and both titles stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            audioUrl = bundle.getString("audioUrl");
            audioMainTItle = bundle.getString("audioMainTitle");
            audioSubTitle = bundle.getString("audioSubTitle");

        }

        setTitle(audioMainTItle);
        subAudioTitle.setText(audioSubTitle);

        songPrgs = findViewById(R.id.circular_seekbar);
        loading_audio = findViewById(R.id.loading_audio);
        songPrgs.setClickable(false);
        songPrgs.setNegativeEnabled(false);

        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(audioUrl);
            mPlayer.setOnPreparedListener(mp -> {
                // The duration becomes the seek bar maximum, so setProgress with a position in ms
                // fills the ring in proportion.
                eTime = mPlayer.getDuration();
                songPrgs.setMax(eTime);
                sTime = mPlayer.getCurrentPosition();
                // Shows minutes plus leftover seconds: 125000 ms gives 2 minutes and 125 − 120 = 5
                // seconds, shown as "2:5 " with no zero padding.
                songTime.setText(String.format("%d:%d ",
                        TimeUnit.MILLISECONDS.toMinutes(eTime),
                        TimeUnit.MILLISECONDS.toSeconds(eTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(eTime))

                ));
                startTime.setText(String.format("%d:%d ",
                        TimeUnit.MILLISECONDS.toMinutes(sTime),
                        TimeUnit.MILLISECONDS.toSeconds(sTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))
                ));

                // The first poll runs after 100 ms; the Runnable then reschedules itself every 200
                // ms.
                hdlr.postDelayed(UpdateSongTime, 100);
                mPlayer.start();
                playbtn.setEnabled(true);
                forwardbtn.setEnabled(true);
                backwardbtn.setEnabled(true);
                playbtn.setImageResource(R.drawable.ic_pause);
                loading_audio.setVisibility(View.GONE);
            });
            mPlayer.setOnInfoListener((mp, what, extra) -> {
                // While the stream buffers, the spinner shows and the icon flips to play; when
                // buffering ends, both return to the playing state.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        loading_audio.setVisibility(View.VISIBLE);
                        playbtn.setImageResource(R.drawable.ic_play);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        loading_audio.setVisibility(View.GONE);
                        playbtn.setImageResource(R.drawable.ic_pause);
                        break;
                }
                return false;
            });
            mPlayer.prepareAsync();


        } catch (IOException e) {
            // Only setDataSource throws IOException here. On failure the player is never prepared,
            // and the play and skip buttons stay disabled.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("Error: ", "Error" + e.getMessage());
        }

        playbtn.setOnClickListener(v -> {
            // Toggles on the player's own state rather than on the icon, and each tap sets the
            // icon to match.
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
                playbtn.setImageResource(R.drawable.ic_pause);
            } else {
                mPlayer.pause();
                playbtn.setImageResource(R.drawable.ic_play);
            }
        });

        forwardbtn.setOnClickListener(v -> {
            // Seeks only if the target stays within the duration: sTime 58000 and eTime 60000 give
            // 63000 > 60000, so only the toast shows.
            if ((sTime + fTime) <= eTime) {
                sTime = sTime + fTime;
                mPlayer.seekTo(sTime);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
            }
            // Makes sure the play button is usable after a skip.
            if (!playbtn.isEnabled()) {
                playbtn.setEnabled(true);
            }
        });

        backwardbtn.setOnClickListener(v -> {
            // The target must be strictly positive: from sTime 5000 the target 0 is refused, while
            // from 7000 it seeks to 2000.
            if ((sTime - bTime) > 0) {
                sTime = sTime - bTime;
                mPlayer.seekTo(sTime);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
            }
            if (!playbtn.isEnabled()) {
                playbtn.setEnabled(true);
            }
        });
        loadAd();
    }

    //start Facebook Ad
    private void loadAd() {
        // Creates a 50 dp high banner and adds it to the layout container; onDestroy destroys it.
        adViewFAN = new AdView(this, "YOUR_FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainerFAN = findViewById(R.id.audio_banner_container);
        adContainerFAN.addView(adViewFAN);
        adViewFAN.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adViewFAN.destroy();
        clearOut();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearOut();
    }

    /**
     * Shared by onPause, onStop and onDestroy. It releases the player and drops every pending
     * Handler post (the null token matches all), so the update loop stops. It then requests
     * garbage collection and finishes the activity.
     */
    private void clearOut() {
        mPlayer.release();
        hdlr.removeCallbacksAndMessages(null);
        try {
            Runtime.getRuntime().gc();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the current position, updates the elapsed-time label and the ring, then reposts itself
     * after 200 ms; it runs until clearOut removes it.
     */
    private final Runnable UpdateSongTime = new Runnable() {
        public void run() {
            sTime = mPlayer.getCurrentPosition();
            startTime.setText(String.format("%d:%d ",
                    TimeUnit.MILLISECONDS.toMinutes(sTime),
                    TimeUnit.MILLISECONDS.toSeconds(sTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))
            ));
            songPrgs.setProgress(sTime);
            hdlr.postDelayed(this, 200);
        }
    };

}
