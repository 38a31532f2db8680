/*
 * Live face check built on the SDK's liveness screen. When the check completes, the captured image
 * is turned into a file, compressed, encoded back to base64 and posted with the real-name data
 * from the launching intent. Every outcome opens IdentityResultActivity with isSuccess, and a
 * failure also carries a result_code. The screen registers itself by name so the result page can
 * close it. A timeout dialog can pause the check, and its callbacks resume it or leave.
 */
package com.zalnovan.workorder.faceid;

import android.content.Intent;
import android.os.Bundle;

import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.zalnovan.shaoshanintegral.bean.BaseBeanT;
import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.net.NetCallBack;
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory;
import com.zalnovan.utilslibrary.utils.Base64FileConverter;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.utilslibrary.view.CustomProgress;
import com.zalnovan.workorder.BaseApp;
import com.zalnovan.workorder.faceid.customui.IdentityResultActivity;
import com.zalnovan.workorder.faceid.widget.TimeoutDialog;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.HashMap;

/**
 * 实时活体检测
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This name is what CollectionSuccessExpActivity passes to BaseApp.destroyActivity to
        // close this screen.
        BaseApp.addDestroyActivity(this, "FaceLivenessExpActivity");
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, currentLivenessCount);
        // Both OK and the base class's mIsCompletion are required; mBmpStr is stored in the
        // IntentUtils singleton, and doHttpVerify reads it back from there.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            IntentUtils.getInstance().setBitmap(mBmpStr);
            //请求服务器，发起认证
            doHttpVerify();

        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            ToastUtils.Companion.showToast(this, "识别超时");
            Intent intent = new Intent(this, IdentityResultActivity.class);
            intent.putExtra("isSuccess", false);
            // Code "1" marks a timeout, while "2" in doHttpVerify marks a rejected or failed
            // verification, so the result page can tell the two apart.
            intent.putExtra("result_code", "1");
            startActivity(intent);
            finish();
        }


    }

    /**
     * The dialog cannot be cancelled by the user, so only onRecollect or onReturn closes it;
     * calling onPause stops the idle timer, and onRecollect restarts it through onResume.
     */
    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        onPause(); // 取消长时间不检测的计时

    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        // Hides the background that the timeout path made visible before detection restarts.
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume(); // 重新计时
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finish();
    }

    /**
     * 刷脸认证
     */
    private void doHttpVerify() {
        // Both callbacks dismiss this progress dialog before leaving the screen.
        CustomProgress mCustomProgress = CustomProgress.show(FaceLivenessExpActivity.this, "请求中...", false, null);
        String path = getCacheDir().getAbsolutePath();
        // Round trip to shrink the upload: the base64 image becomes the file "faceImg" in the
        // cache directory, CompressHelper writes a compressed copy, and that copy is encoded to
        // base64 again.
        File file = Base64FileConverter.convertBase64ToFile(IntentUtils.getInstance().getBitmap(), path, "faceImg");
        //进行图片压缩
        File file2 = CompressHelper.getDefault(this).compressToFile(file);
        //重新转成base64
        String base64 = Base64FileConverter.convertFileToBase64(file2.getPath());
        Intent intent=getIntent();
        // The launching intent carries a HashMap<String,String> under "map"; without it the face
        // image goes alone. The face image is added as "avatar".
        HashMap<String,String> map= (HashMap<String, String>) intent.getSerializableExtra("map");
        if (map == null) map = new HashMap<>();
        // Put last, so the image replaces any "avatar" value already in the map.
        map.put("avatar",base64);

        CoroutineFactory.INSTANCE.createCoroutine("post","https://open.example-corp.example/",
                "/member/v1/a/faceAuth/application",
                map,new NetCallBack<BaseBeanT>(){
                    @Override
                    public void onData(String data) { }

                    @Override
                    public void onSuccess(BaseBeanT t) {
                        if (mCustomProgress != null && mCustomProgress.isShowing()) {
                            mCustomProgress.dismiss();
                        }
                        // Only the status "success" counts as passed; any other status shows the
                        // server message and reports failure with code "2".
                        if(t.getStatus().equals("success")){
                            //跳转认证结果信息页面
                            Intent intent = new Intent(FaceLivenessExpActivity.this, IdentityResultActivity.class);
                            intent.putExtra("isSuccess",true);
                            startActivity(intent);
                            finish();
                        }else{
                            ToastUtils.Companion.showToast(MainApp.mContext,t.getMsg());
                            //跳转认证结果信息页面
                            Intent intent = new Intent(FaceLivenessExpActivity.this, IdentityResultActivity.class);
                            intent.putExtra("isSuccess",false);
                            intent.putExtra("result_code","2");
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (mCustomProgress != null && mCustomProgress.isShowing()) {
                            mCustomProgress.dismiss();
                        }
                        // A network error is reported to the result page with code "2", the same
                        // as a rejection.
                        ToastUtils.Companion.showToast(MainApp.mContext, "网络错误");
                        //跳转认证结果信息页面
                        Intent intent = new Intent(FaceLivenessExpActivity.this, IdentityResultActivity.class);
                        intent.putExtra("isSuccess",false);
                        intent.putExtra("result_code","2");
                        startActivity(intent);
                        finish();
                    }
                }).start();

    }
}
