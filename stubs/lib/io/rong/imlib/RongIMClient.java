// Stand-in for RongCloud IMLib (io.rong.imlib.RongIMClient): the connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_NOT_AUTHRORIZED, RC_CONN_USER_OR_PASSWD_ERROR
    }

    public static abstract class ConnectCallback {
        /** Connected; the user id the token stands for. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        /** The token is empty or no longer valid: fetch a new one. */
        public abstract void onTokenIncorrect();
    }
}
