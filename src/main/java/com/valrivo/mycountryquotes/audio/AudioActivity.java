/*
 * Fills a list with the titles from one string array and, on a tap, starts PlayAudioActivity with
 * the URL at the same index of a second array. The two arrays are read from resources and paired
 * only by position, so they must hold the same number of entries in the same order.
 */
package com.valrivo.mycountryquotes.audio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.valrivo.mycountryquotes.R;

/**
 * Lists the recordings; a tap plays one in PlayAudioActivity, under this screen's title.
 */
public class AudioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        String[] titles = getResources().getStringArray(R.array.audio_titles);
        String[] urls = getResources().getStringArray(R.array.audio_urls);

        ListView audioList = findViewById(R.id.audio_list);
        audioList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // position is the tapped row's index into titles, and it is used unchanged on urls.
        audioList.setOnItemClickListener((parent, view, position, id) -> {
            Intent playAudio = new Intent(this, PlayAudioActivity.class);
            playAudio.putExtra("audioUrl", urls[position]);
            playAudio.putExtra("audioMainTitle", getTitle().toString());
            playAudio.putExtra("audioSubTitle", titles[position]);
            startActivity(playAudio);
        });
    }
}
