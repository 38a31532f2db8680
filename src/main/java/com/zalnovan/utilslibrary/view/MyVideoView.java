/*
 * Customises the JZVideoPlayerStandard player with its own seek bar look, its own start button
 * icons, and its own rules for when the progress bar and time labels show. setUp records whether
 * the player is full screen. onTouch and pauseVideo then use that flag, together with the
 * window-mode flag set by setShowProgressBarInWindowMode, to show or hide the progress controls.
 */
package com.zalnovan.utilslibrary.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.zalnovan.utilslibrary.R;

public class MyVideoView extends JZVideoPlayerStandard {
    /**
     * Set only in setUp; screen modes other than full screen, normal and list keep the previous
     * value.
     */
    private boolean isFullScreen = false;
    private  boolean isShowProgressBar=false;//窗口模式是否展示进度条

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);

        // Full screen sets the flag. Normal and list windows clear it and set the custom
        // full-screen button icon.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            setSeekBarStyle();
            Log.i("AA", "全屏模式");

            isFullScreen = true;
        } else if (currentScreen == SCREEN_WINDOW_NORMAL || currentScreen == SCREEN_WINDOW_LIST) {
            setSeekBarStyle();
            Log.i("AA", "小屏模式");

            isFullScreen = false;
            fullscreenButton.setImageResource(R.mipmap.ic_market_full_screen);
        }
    }



    @Override
    public void updateStartImage() {
        // Playing shows a pause icon and error hides the button. Completion shows the replay
        // selector and the replay label, and every other state shows the play icon.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.ic_pause_mlxc);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.mipmap.ic_play);
            replayTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the video surface change visibility. The choice is made before
        // super.onTouch, so the base class still handles the gesture.
        if (v.getId() == cn.jzvd.R.id.surface_container) {

            // Full screen always shows the bar and both time labels; window modes show them only
            // when isShowProgressBar is true.
            if (isFullScreen) {
                progressBar.setVisibility(View.VISIBLE);
                currentTimeTextView.setVisibility(View.VISIBLE);
                totalTimeTextView.setVisibility(View.VISIBLE);
            } else {
                if (isShowProgressBar) {
                    progressBar.setVisibility(View.VISIBLE);
                    currentTimeTextView.setVisibility(View.VISIBLE);
                    totalTimeTextView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    currentTimeTextView.setVisibility(View.INVISIBLE);
                    totalTimeTextView.setVisibility(View.INVISIBLE);
                }

            }

        }
        return super.onTouch(v, event);
    }

    @Override
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
    }

    /**
     * 进度条样式
     */
    private void setSeekBarStyle() {
        //SeekbarBtn
        progressBar.getThumb().setColorFilter(getResources().getColor(R.color.textGreen30), PorterDuff.Mode.SRC_ATOP);
        //Seekbar
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar));

        // The bottom progress bar gets the same drawable resource as the seek bar, so both share
        // one look.
        bottomProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar));
    }

    /**
     * @param isShowProgressBar 窗口模式是否展示进度条
     */
    public void setShowProgressBarInWindowMode(boolean isShowProgressBar) {
       // Read in onTouch for normal and list screens; full screen ignores it.
       this.isShowProgressBar= isShowProgressBar;
    }

    public void pauseVideo() {
        // Acts only while playing. The pause goes through the start button's own click handling,
        // and the progress bar and time labels are hidden afterwards regardless of
        // isShowProgressBar.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.performClick();

            progressBar.setVisibility(View.INVISIBLE);
            currentTimeTextView.setVisibility(View.INVISIBLE);
            totalTimeTextView.setVisibility(View.INVISIBLE);
        }
    }
}
