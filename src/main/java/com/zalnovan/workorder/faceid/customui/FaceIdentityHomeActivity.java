/*
 * Runs HomeActivity's face flow unchanged and, after the parent's setup, registers itself under
 * the key "FaceIdentityHomeActivity".
 */
package com.zalnovan.workorder.faceid.customui;

import android.os.Bundle;

import com.zalnovan.workorder.BaseApp;
import com.zalnovan.workorder.faceid.HomeActivity;

/**
 * 实名认证的人脸验证首页，即 HomeActivity；登记后认证结果页可以关闭它
 */
public class FaceIdentityHomeActivity extends HomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.addDestroyActivity(this, "FaceIdentityHomeActivity");
    }
}
