/*
 * Result page for face capture. When the user returns home, it also closes the capture screen
 * whose name is in mDestroyType, through BaseApp's registry, and then finishes itself.
 */
package com.zalnovan.workorder.faceid;

import android.os.Bundle;
import android.view.View;

import com.baidu.idl.face.platform.ui.CollectionSuccessActivity;
import com.zalnovan.workorder.BaseApp;

/**
 * 采集结果页面
 */
public class CollectionSuccessExpActivity extends CollectionSuccessActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReturnHome(View view) {
        super.onReturnHome(view);
        // Each name must match the one the capture screen registered with
        // BaseApp.addDestroyActivity.
        if ("FaceLivenessExpActivity".equals(mDestroyType)) {
            BaseApp.destroyActivity("FaceLivenessExpActivity");
        }
        if ("FaceDetectExpActivity".equals(mDestroyType)) {
            BaseApp.destroyActivity("FaceDetectExpActivity");
        }
        finish();
    }
}
