package com.zalnovan.rtclibrary;

import android.os.Bundle;
import android.widget.GridLayout;

import com.baidu.rtc.RTCVideoView;

public class VideoCallActivity extends RtcCommonActivity {

    private static final String TAG = "VideoCallActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall);
        rootView = (GridLayout) findViewById(R.id.activity_videocall);

        // Local preview
        mVideoRoom.setLocalDisplay((RTCVideoView) findViewById(R.id.local_rtc_video_view));

        // Remote display
        mVideoRoom.setRemoteDisplay((RTCVideoView) findViewById(R.id.remote_rtc_video_view));

        DoLogin();
    }
}
