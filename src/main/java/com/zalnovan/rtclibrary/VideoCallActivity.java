/*
 * Shows a video call: super.onCreate reads the intent and creates mVideoRoom first, then this sets
 * the layout, gives the room its local and remote video views and logs in through DoLogin.
 */
package com.zalnovan.rtclibrary;

import android.os.Bundle;


public class VideoCallActivity extends RtcCommonActivity {

    private static final String TAG = "VideoCallActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocall);
        rootView = findViewById(R.id.activity_videocall);

        // Local preview
        mVideoRoom.setLocalDisplay(findViewById(R.id.local_rtc_video_view));

        // Remote display
        mVideoRoom.setRemoteDisplay(findViewById(R.id.remote_rtc_video_view));

        DoLogin();
    }
}
