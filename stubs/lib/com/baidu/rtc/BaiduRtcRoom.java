// Stand-in for the Baidu RTC SDK (com.baidu.rtc.BaiduRtcRoom): a room with no media server. It keeps the settings
// and mute/camera/speaker state, and reports login to the delegate on the main thread: 100 (logged in), or
// 102 (login failed) without an app id or room name.
package com.baidu.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class BaiduRtcRoom {
    private static final int ROOM_EVENT_LOGIN_OK = 100;
    private static final int ROOM_EVENT_LOGIN_ERROR = 102;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String appId;
    private BaiduRtcRoomDelegate delegate;
    private RtcParameterSettings settings = RtcParameterSettings.getDefaultSettings();
    private RTCVideoView localDisplay;
    private RTCVideoView remoteDisplay;
    private String liveStreamingUrl;
    private boolean liveStreamingMix;
    private boolean recording;
    private boolean previewing;
    private boolean cameraMuted;
    private boolean micMuted;
    private boolean frontCamera = true;
    private boolean loudSpeaker = true;
    private boolean loggedIn;

    private BaiduRtcRoom(String appId) {
        this.appId = appId;
    }

    /**
     * Returns fixed text, not the SDK's version string.
     */
    public static String version() {
        return "stand-in";
    }

    public static BaiduRtcRoom initWithAppID(Context context, String appId, String token) {
        return new BaiduRtcRoom(appId);
    }

    public void setBaiduRtcRoomDelegate(BaiduRtcRoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLiveStreamingURL(String url) {
        liveStreamingUrl = url;
    }

    public void setLiveStreamingMix(boolean mix) {
        liveStreamingMix = mix;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setLocalDisplay(RTCVideoView view) {
        localDisplay = view;
    }

    public void setRemoteDisplay(RTCVideoView view) {
        remoteDisplay = view;
    }

    public void setParamSettings(RtcParameterSettings settings, RtcParameterSettings.RtcParamSettingType type) {
        this.settings = settings;
    }

    /**
     * Only sets a flag: no camera opens and the local display stays blank, whereas the SDK starts
     * the camera preview.
     */
    public void startPreview() {
        previewing = true;
    }

    public void muteCamera(boolean mute) {
        cameraMuted = mute;
    }

    public void muteMicphone(boolean mute) {
        micMuted = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void switchLoundSpeaker() {
        loudSpeaker = !loudSpeaker;
    }

    public boolean loginRtcRoomWithRoomName(String roomName, long userId, String userName) {
        // No server is contacted: login succeeds exactly when the app id and room name are
        // non-empty, and the token, user id and name are ignored. The SDK logs in through its
        // media server instead, and this method returns true even when it reports the error event.
        loggedIn = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(roomName);
        report(loggedIn ? ROOM_EVENT_LOGIN_OK : ROOM_EVENT_LOGIN_ERROR);
        return true;
    }

    /** Data goes to the other peers of the room; with no server there are none. */
    public void sendData(ByteBuffer data) {
    }

    public boolean logoutRtcRoom() {
        loggedIn = false;
        return true;
    }

    public void destroy() {
        loggedIn = false;
        previewing = false;
        delegate = null;
        localDisplay = null;
        remoteDisplay = null;
    }

    private void report(final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onRoomEventUpdate(event);
                }
            }
        });
    }

    public interface BaiduRtcRoomDelegate {
        void onRoomEventUpdate(int roomEvent);

        void onPeerConnectStateUpdate(int connectState);

        void onRoomDataMessage(ByteBuffer data);

        void onStreamInfoUpdate(String[] streamInfo);

        void onErrorInfoUpdate(int error);

        void onEngineStatisticsInfo(int statistics);
    }
}
