// Stand-in for the Baidu RTC SDK (com.baidu.rtc.RTCVideoView): a plain view where a video stream would show.
package com.baidu.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RTCVideoView extends FrameLayout {

    public RTCVideoView(Context context) {
        super(context);
    }

    public RTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
