/*
 * Base activity for a BaiduRtcRoom call, which subclasses extend with their own layout. onCreate
 * reads the user, room, server, resolution, audio-only, data-channel and recording options from
 * the intent extras, creates the room with the app id and token, and makes this activity its
 * delegate. A subclass must then bind its video views and call DoLogin, which applies the
 * parameter settings and joins the room. onResume restarts the camera preview and hides the system
 * bars, and onDestroy stops the repeating data test and destroys the room. The mute, camera and
 * speaker handlers toggle a button's selected state and forward it to the room.
 */
package com.zalnovan.rtclibrary;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.rtc.BaiduRtcRoom;
import com.baidu.rtc.RtcParameterSettings;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.BitSet;

public class RtcCommonActivity extends AppCompatActivity implements BaiduRtcRoom.BaiduRtcRoomDelegate {

    private static final String TAG = "RtcCommonActivity";

    //视频控制区域展示layout
    protected GridLayout rootView;

    /** 百度RTC房间对象 */
    protected BaiduRtcRoom mVideoRoom;

    /**
     * The app id and token go to BaiduRtcRoom.initWithAppID; an extra that is missing leaves the
     * field null.
     */
    protected String mAppId = "";

    /** 用户token信息 */
    protected String mTokenStr = "";

    /** 用户id */
    protected String mUserId = "";

    /** 用户名 */
    protected String mUserName = "";

    protected String mRoomName = "";

    /** SDK服务器地址 */
    protected String mMediaServer = "";

    /**
     * Stays empty unless the video_resolution extra is non-empty; DoLogin copies it into the
     * settings.
     */
    protected String mVideoResolution = "";

    /** 用于远端控制测试消息定时发送，0/1枚结构数据 */
    private Handler mHandler = null;

    /**
     * 音频通话参数
     */
    boolean mAudioOnly = false;

    /**
     * 数据通道参数
     */
    boolean mTestDataChannel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitRTCRoom();
    }

    protected void InitRTCRoom(){
        // getExtras() must not be null, since every extra is read through it; an intent with no
        // extras throws NullPointerException.
        mUserId = getIntent().getExtras().getString("userid");
        mUserName = getIntent().getExtras().getString("username");
        mMediaServer = getIntent().getExtras().getString("mediaserver");
        mRoomName = getIntent().getExtras().getString("roomname");

        mAudioOnly = getIntent().getExtras().getBoolean("audio_only", false);
        mTestDataChannel = getIntent().getExtras().getBoolean("datachannel_test", false);

        String resolution = getIntent().getExtras().getString("video_resolution");
        if(resolution != null && !resolution.isEmpty())
            mVideoResolution = resolution;

        // A missing or empty server or room name falls back to the string resources.
        if(mMediaServer == null || mMediaServer.isEmpty())
            mMediaServer = getString(R.string.pref_default_media_server_url);

        if(mRoomName == null || mRoomName.isEmpty())
            mRoomName = getString(R.string.pref_default_room_name);

        mAppId = getIntent().getExtras().getString("appid");
        mTokenStr = getIntent().getExtras().getString("token");

        String version = BaiduRtcRoom.version();
        Log.i(TAG,"BaiduRTC(BRTC) SDK version is: " +version);

        mVideoRoom = BaiduRtcRoom.initWithAppID(this, mAppId, mTokenStr);
        // Setting this activity as the delegate routes room events to the on... callbacks below.
        mVideoRoom.setBaiduRtcRoomDelegate(this);

        //直播
        String liveURL = getIntent().getExtras().getString("");
        boolean liveMix = getIntent().getExtras().getBoolean("");
        boolean recording = getIntent().getExtras().getBoolean("recording", false);

        if (liveURL != null && liveURL.contains("")) {
            mVideoRoom.setLiveStreamingURL(liveURL);
            mVideoRoom.setLiveStreamingMix(liveMix);
        }

        // Recording is only set when it is requested; false leaves the room's own setting.
        if (recording) {
            mVideoRoom.setRecording(recording);
        }

        // Created on the thread running onCreate, so it uses that thread's looper; it is created
        // even without data testing so that onDestroy can always call removeCallbacks.
        mHandler = new Handler();
        // The first test send happens 10 seconds after setup, and fireData then reschedules
        // itself.
        if (mTestDataChannel)
            mHandler.postDelayed(fireData, 10 * 1000);

    }
    
    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();

        // Enable video capturer
        mVideoRoom.startPreview();
    }

    @Override
    protected void onDestroy() {
        // The repeating send is cancelled before the room is destroyed, so fireData cannot reach a
        // destroyed room.
        mHandler.removeCallbacks(fireData);
        // Destroy the RTC room
        mVideoRoom.destroy();

        super.onDestroy();
    }

    @Override
    public void onRoomEventUpdate(final int type) {
        Log.i(TAG,"onRoomEventUpdate is: " + type);

        // Event type 102 is handled as a failed login: it shows login_room_failed and closes the
        // screen.
        if (type == 102) {
            // Toast and finish go through runOnUiThread so that they run on the UI thread whatever
            // thread delivers the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.login_room_failed),
                            Toast.LENGTH_SHORT).show();

                    finish();
                }
            });
        }
    }

    @Override
    public void onPeerConnectStateUpdate(int i) {
        Log.i(TAG, "onPeerConnectStateUpdate is: " + i);
    }

    @Override
    public void onRoomDataMessage(ByteBuffer msg) {
        // decode reads the buffer up to its limit, so after logging the buffer's position sits at
        // the limit.
        Log.i(TAG, "onRoomDataMessage : " + Charset.defaultCharset().decode(msg).toString());
    }

    @Override
    public void onStreamInfoUpdate(String[] streamInfo) {

    }

    @Override
    public void onErrorInfoUpdate(int i) {

    }

    @Override
    public void onEngineStatisticsInfo(int i) {

    }



    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;

        // Selected means muted: the new state goes to muteCamera and also hides the local preview
        // view.
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.btn_voice);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.btn_voice_selected);
        }

        mVideoRoom.muteCamera(iv.isSelected());
        findViewById(R.id.local_rtc_video_view).setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;

        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.btn_mute);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.btn_mute_selected);
        }

        // The selected state after the toggle is the microphone's mute flag.
        mVideoRoom.muteMicphone(iv.isSelected());
    }

    public void onSwitchCameraClicked(View view) {
        ImageView iv = (ImageView) view;

        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.btn_switch_camera);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.btn_switch_camera_selected);
        }

        // switchCamera is called on every click; the selected state only changes the icon.
        mVideoRoom.switchCamera();
    }

    public void onSpeakerClicked(View view) {
        ImageView iv = (ImageView) view;

        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.setImageResource(R.drawable.btn_speaker);
        } else {
            iv.setSelected(true);
            iv.setImageResource(R.drawable.btn_speaker_selected);
        }

        // switchLoundSpeaker is called on every click whatever the icon state is.
        mVideoRoom.switchLoundSpeaker();
    }

    public void onEndCallClicked(View view) {
        // Exit the room
        mVideoRoom.logoutRtcRoom();
        // Destroy the RTC room
        mVideoRoom.destroy();
        finish();
    }

    /**
     * 开始登陆
     */
    protected void DoLogin(){
        // The settings start from the SDK defaults, and the resolution, bitrate cap, data and
        // video flags are overwritten before they are applied with RTC_PARAM_SETTINGS_ALL, ahead
        // of login.
        RtcParameterSettings defalutSettings = RtcParameterSettings.getDefaultSettings();
        defalutSettings.VideoResolution = mVideoResolution;

        if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 1000;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 1500;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 2000;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 3000;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 5000;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 12000;
        } else if(mVideoResolution.contains("")){
            defalutSettings.VideoMaxkbps = 40000;
        } else{
            defalutSettings.VideoMaxkbps = 1000;
        }

        defalutSettings.HasData = mTestDataChannel;

        if(mAudioOnly){
            // Audio-only clears HasVideo; otherwise the default value is kept.
            defalutSettings.HasVideo = false;
        }

        mVideoRoom.setParamSettings(defalutSettings, RtcParameterSettings.RtcParamSettingType.RTC_PARAM_SETTINGS_ALL);
        // mUserId must be a decimal long: null or non-numeric text throws NumberFormatException.
        mVideoRoom.loginRtcRoomWithRoomName(mRoomName, Long.parseLong(mUserId), mUserName);
    }

    /**
     * 隐藏系统状态栏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API 12 to 18 hides the navigation and status bars without immersive mode, so API 16
            // lands here; API 19 and above adds IMMERSIVE_STICKY, and API 11 or lower changes
            // nothing.
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Sends a bit-packed control message and a text message over the room's data channel, then
     * reposts itself every 10 seconds until onDestroy removes it.
     */
    private Runnable fireData = new Runnable() {
        @Override
        public void run() {
            //send control data
            String messageStr = "";
            BitSet controlMessageBitSet = new BitSet(202);
            for (int i = 0; i < 202; i++) {
                if (messageStr.charAt(i) == '1') {
                    controlMessageBitSet.set(i);
                }
            }

            // toByteArray is little-endian and stops at the highest set bit, so 202 bits give at
            // most 26 bytes and trailing zero bits are not sent.
            mVideoRoom.sendData(ByteBuffer.wrap(controlMessageBitSet.toByteArray()));

            //send text data
            mVideoRoom.sendData(ByteBuffer.wrap("".getBytes()));

            mHandler.postDelayed(fireData, 10 * 1000);
        }
    };
}
