package com.zalnovan.rtclibrary.bean;

/**
 * Reply of the video-call info request: the RTC app id, token and room for the current member.
 */
public class VideoCallUserBean {

    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appId;
        private String token;
        private String roomName;
        private String memberName;

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public String getRoomName() {
            return roomName;
        }

        public String getMemberName() {
            return memberName;
        }

    }
}
