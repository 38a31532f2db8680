// Stand-in for JiaoZiVideoPlayer 6.x (cn.jzvd.JZVideoPlayerStandard): a plain video player view on
// android.widget.VideoView with start/pause/replay, a seek bar and times; its views are built in code, the video
// surface's container carrying the id "surface_container" of the app's resources (cn.jzvd.R.id.surface_container).
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class JZVideoPlayerStandard extends FrameLayout
        implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 3;
    private static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    private static final String URL_KEY_DEFAULT = "URL_KEY_DEFAULT";

    public int currentState = -1;
    public int currentScreen = -1;
    private Object[] dataSourceObjects;
    private int currentUrlMapIndex;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public ProgressBar bottomProgressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public TextView replayTextView;
    private TextView titleTextView;
    private ViewGroup textureViewContainer;

    private VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                showProgress();
                handler.postDelayed(this, 300);
            }
        }
    };

    public JZVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        textureViewContainer = new FrameLayout(context);
        int surfaceId = getResources().getIdentifier("surface_container", "id", context.getPackageName());
        textureViewContainer.setId(surfaceId != 0 ? surfaceId : View.generateViewId());
        videoView = new VideoView(context);
        textureViewContainer.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        replayTextView = new TextView(context);
        replayTextView.setText("重播");
        replayTextView.setTextColor(Color.WHITE);
        replayTextView.setVisibility(INVISIBLE);
        LayoutParams replayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        replayParams.topMargin = (int) (56 * getResources().getDisplayMetrics().density);
        addView(replayTextView, replayParams);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextColor(Color.WHITE);
        currentTimeTextView.setText("00:00");
        bottom.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        totalTimeTextView = new TextView(context);
        totalTimeTextView.setTextColor(Color.WHITE);
        totalTimeTextView.setText("00:00");
        bottom.addView(totalTimeTextView);
        fullscreenButton = new ImageView(context);
        bottom.addView(fullscreenButton);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bottomParams.bottomMargin = (int) (2 * getResources().getDisplayMetrics().density);
        addView(bottom, bottomParams);

        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (2 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));

        startButton.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                totalTimeTextView.setText(formatTime(videoView.getDuration()));
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showProgress();
                setState(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(CURRENT_STATE_ERROR);
                return true;
            }
        });
    }

    public void setUp(String url, int screen, Object... objects) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(URL_KEY_DEFAULT, url);
        setUp(new Object[]{map}, 0, screen, objects);
    }

    /** dataSourceObjects[0] is a map of name -> url; objects[0], when given, is the title. */
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        this.dataSourceObjects = dataSourceObjects;
        currentUrlMapIndex = defaultUrlMapIndex;
        currentScreen = screen;
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(objects[0].toString());
        }
        videoView.stopPlayback();
        progressBar.setProgress(0);
        bottomProgressBar.setProgress(0);
        setState(CURRENT_STATE_NORMAL);
    }

    private void startVideo() {
        String url = currentUrl();
        if (url == null) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        setState(CURRENT_STATE_PREPARING);
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void onClick(View v) {
        if (v != startButton) {
            return;
        }
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                videoView.pause();
                setState(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                videoView.seekTo(0);
                videoView.start();
                setState(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                startVideo();
                break;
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

    public void updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(android.R.drawable.ic_media_pause);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(android.R.drawable.ic_menu_rotate);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(android.R.drawable.ic_media_play);
            replayTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressTick);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int duration = videoView.getDuration();
        if (duration > 0 && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            videoView.seekTo((int) ((long) duration * seekBar.getProgress() / 100));
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            handler.post(progressTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(progressTick);
        videoView.stopPlayback();
        if (currentState != -1) {
            setState(CURRENT_STATE_NORMAL);
        }
    }

    private void setState(int state) {
        currentState = state;
        handler.removeCallbacks(progressTick);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTick);
        }
        updateStartImage();
    }

    private void showProgress() {
        int duration = videoView.getDuration();
        int position = videoView.getCurrentPosition();
        int percent = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        progressBar.setProgress(percent);
        bottomProgressBar.setProgress(percent);
        currentTimeTextView.setText(formatTime(position));
    }

    private String currentUrl() {
        if (dataSourceObjects == null || dataSourceObjects.length == 0 || !(dataSourceObjects[0] instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) dataSourceObjects[0];
        int i = 0;
        for (Object value : map.values()) {
            if (i++ == currentUrlMapIndex) {
                return value == null ? null : value.toString();
            }
        }
        return null;
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
