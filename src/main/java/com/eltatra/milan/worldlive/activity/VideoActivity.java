/*
 * Plays a list of webcam clips one after another in a full-screen VideoView. onCreate reads the id
 * list from the intent, registers itself for completion and starts the first clip. Each completion
 * advances the shared index current and calls play again. play builds the address from the
 * url_video string, the id and ".mp4", or finishes the activity once the index passes the end.
 */
package com.eltatra.milan.worldlive.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltatra.milan.worldlive.R;

import java.util.ArrayList;

/**
 * Plays the video of each webcam in "webcams_to_play" in turn, in list order, and finishes after
 * the last one.
 */
public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private VideoView videoView;
    private ArrayList<Integer> webcams;
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        webcams = (ArrayList<Integer>) getIntent().getSerializableExtra("webcams_to_play");
        videoView.setOnCompletionListener(this);
        play();
    }

    private void play() {
        // An empty list finishes at once, before any video is set.
        if (current >= webcams.size()) {
            finish();
            return;
        }
        videoView.setVideoURI(Uri.parse(getString(R.string.url_video) + webcams.get(current) + ".mp4"));
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        current++;
        play();
    }
}
