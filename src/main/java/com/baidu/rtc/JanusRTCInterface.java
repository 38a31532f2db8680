/*
 * Callbacks an RTC client invokes for login failure or timeout and for connection errors, plus
 * events keyed by a BigInteger handle id: leaving, a publisher joining, remote jsep for a
 * publisher or subscriber, WebRTC up, hang-up and media on/off changes.
 */
package com.baidu.rtc;

import java.math.BigInteger;

import org.json.JSONObject;

/**
 * RTC services interface
 */

public interface JanusRTCInterface {

    public void onLoginError();
    public void onLoginTimeout();

    public void onLeaving(BigInteger handleId);

    public void onPublisherJoined(BigInteger handleId);

    public void onPublisherRemoteJsep(BigInteger handleId, JSONObject jsep);

    public void subscriberHandleRemoteJsep(BigInteger handleId, JSONObject jsep);

    public void onWebrtcUp(BigInteger handleId);

    public void onHangUp(BigInteger handleId);

    public void onConnectError();

    public void onMediaStreamingEvent(BigInteger handleId, int mediaType, boolean isOn);

}
