/*
 * Plays the video whose address comes in the "url" intent extra in a full-screen VideoView with
 * standard media controls. A loading view stays visible until the player is prepared. The screen
 * closes itself when playback ends or back is pressed.
 */
package com.belviro.main.activity.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

public class VideoActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_video);

        final View mProgress = findViewById(R.id.progress_video_view);
        // getExtras() returns null when the intent carries no extras, so callers must always
        // supply the "url" extra.
        String path = getIntent().getExtras().getString("url");
        Uri uri = Uri.parse(path);
        final VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading view covers the gap between setVideoURI and the first frame; once
                // hidden it is not shown again.
                mProgress.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing on completion returns the caller to its own screen with no result set.
                VideoActivity.this.finish();
            }});
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // VideoView remembers this start request and begins playback only after preparation
        // completes.
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
