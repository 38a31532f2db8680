// Stand-in for the Baidu RTC SDK (com.baidu.rtc.RtcParameterSettings): the room's media settings.
package com.baidu.rtc;

public class RtcParameterSettings {
    public boolean HasVideo = true;
    public boolean HasData = false;
    public int VideoMaxkbps = 1000;
    public String VideoResolution = "640x480-1000kbps";

    public static RtcParameterSettings getDefaultSettings() {
        return new RtcParameterSettings();
    }

    public enum RtcParamSettingType {
        RTC_PARAM_SETTINGS_ALL
    }
}
