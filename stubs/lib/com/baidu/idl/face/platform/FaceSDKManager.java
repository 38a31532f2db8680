// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceSDKManager): holds the face config and
// always reports a failed initialisation to its callback: there is no licence it could check here, so the
// licence check stays in force (the app's start button then starts no capture).
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, final IInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.initFailure(-1, "license invalid: " + licenseId);
            }
        }).start();
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
