// Stand-in for RongCloud IMKit (io.rong.imkit.RongIM): init with the app key, connect with a user token and report
// the result to the callback on the main thread, and logout. There is no IM server: any non-empty
// token after init connects.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static String appKey;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static RongIM connect(final String userToken, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED);
                    }
                } else if (TextUtils.isEmpty(userToken)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(userToken);
                    }
                }
            }
        });
        return INSTANCE;
    }

    /** Leaves the IM server, which this stand-in has none of. */
    public void logout() {
    }
}
