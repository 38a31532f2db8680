/*
 * Builds a black full-screen layout in code with a centred VideoView and a MediaController, then
 * loads the path from the intent. Playback is paused in onPause and stopped in onDestroy, both
 * through the videoView field set in onCreate.
 */
package com.zalnovan.utilslibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen player for one video, local path or URL: extras "videoPath" and "autoStart"
 * (start playing at once). Playback controls appear on touch.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Kept as a field so the lifecycle methods can reach the player created in onCreate.
     */
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra("videoPath");
        boolean autoStart = getIntent().getBooleanExtra("autoStart", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Without a path the view stays empty, and the controller has nothing to play.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            if (autoStart) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // There is no matching onResume, so the video stays paused until the user presses play.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
