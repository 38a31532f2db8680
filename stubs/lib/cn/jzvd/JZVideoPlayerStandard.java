// Stand-in for JiaoZiVideoPlayer 6.x (cn.jzvd.JZVideoPlayerStandard), held to what its subclass MyVideoView calls:
// a video view on android.widget.VideoView whose start button plays and pauses, with the seek bar, times, replay
// text and fullscreen button MyVideoView styles; the video surface's container carries the id
// cn.jzvd.R.id.surface_container of the app's resources.
package cn.jzvd;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Collections;
import java.util.Map;

public class JZVideoPlayerStandard extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    private static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 3;
    private static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public int currentState = -1;
    public int currentScreen = -1;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public ProgressBar bottomProgressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public TextView replayTextView;
    private final VideoView videoView;
    private String url;

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout surface = new FrameLayout(context);
        surface.setId(R.id.surface_container);
        surface.addView(videoView = new VideoView(context));
        surface.setOnTouchListener(this);
        addView(surface);
        addView(startButton = new ImageView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(replayTextView = new TextView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        replayTextView.setText("重播");
        LinearLayout bottom = new LinearLayout(context);
        bottom.addView(currentTimeTextView = new TextView(context));
        bottom.addView(progressBar = new SeekBar(context), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(totalTimeTextView = new TextView(context));
        bottom.addView(fullscreenButton = new ImageView(context));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startButton.setOnClickListener(this);
        videoView.setOnPreparedListener(player -> onClick(startButton));
        videoView.setOnCompletionListener(player -> setState(CURRENT_STATE_AUTO_COMPLETE));
        videoView.setOnErrorListener((player, what, extra) -> { setState(CURRENT_STATE_ERROR); return true; });
    }

    public void setUp(String url, int screen, Object... objects) {
        setUp(new Object[]{Collections.singletonMap("URL_KEY_DEFAULT", url)}, 0, screen, objects);
    }

    /** dataSourceObjects[0] is a map of name -> url. */
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        url = String.valueOf(((Map<?, ?>) dataSourceObjects[0]).values().toArray()[defaultUrlMapIndex]);
        currentScreen = screen;
        videoView.stopPlayback();
        setState(CURRENT_STATE_NORMAL);
    }

    /** The start button: plays (loading the video first), or pauses while playing. */
    @Override
    public void onClick(View v) {
        if (currentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_NORMAL) {
            currentState = -1;
            videoView.setVideoURI(Uri.parse(url));
        } else {
            videoView.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Touches on the surface; gesture seeking is not offered, so the touch is left to others. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Shown while seeking by gesture, which this player does not offer. */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime,
                                   long totalTimeDuration) {
    }

    /** Sets the start button's look for the state; MyVideoView sets its own icons. */
    public void updateStartImage() {
    }

    private void setState(int state) {
        currentState = state;
        updateStartImage();
    }
}
