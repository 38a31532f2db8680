/*
 * Entry screen for face verification. In onCreate it fills the shared liveness action list,
 * applies detection thresholds to the SDK config and starts SDK licence initialisation, which
 * completes in the background. The start button checks that the agreement box is ticked and that
 * initialisation has succeeded. It then opens the liveness screen or the plain detection screen,
 * depending on BaseApp.isActionLive. Only the liveness path receives the real-name "map" extra
 * from this screen's intent.
 */
package com.zalnovan.workorder.faceid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.BaseFaceActivity;
import com.baidu.idl.face.platform.ui.FaceHomeAgreementActivity;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.workorder.BaseApp;
import com.zalnovan.workorder.R;

/**
 * 人脸验证初始化页面
 **/
public class HomeActivity extends BaseFaceActivity implements View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private Context mContext;
    private CheckBox isCheckBox;
    /**
     * Changed only on the UI thread by the init callbacks; it stays false while initialisation is
     * pending or has failed, so collection cannot start in either case.
     */
    private boolean mIsInitSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        mContext = this;
        // Must run before initLicense, because setFaceConfig reads BaseApp.livenessList when it
        // builds the config.
        addActionLive();
        initView();
        initLicense();
    }

    /**
     * 添加动作活体，用于测试采集的类型
     */
    private void addActionLive() {
        // Clearing first keeps a second onCreate from adding the seven actions twice; whether they
        // are asked for in random order depends on BaseApp.isLivenessRandom.
        BaseApp.livenessList.clear();
        BaseApp.livenessList.add(LivenessTypeEnum.Eye);
        BaseApp.livenessList.add(LivenessTypeEnum.HeadUp);
        BaseApp.livenessList.add(LivenessTypeEnum.Mouth);
        BaseApp.livenessList.add(LivenessTypeEnum.HeadRight);
        BaseApp.livenessList.add(LivenessTypeEnum.HeadLeft);
        BaseApp.livenessList.add(LivenessTypeEnum.HeadDown);
        BaseApp.livenessList.add(LivenessTypeEnum.HeadLeftOrRight);
    }

    /**
     * 初始化离线授权
     */
    private void initLicense() {
        // 为了android和ios 区分授权，appId=appname_face_android ,其中appname为申请sdk时的应用名
        // 应用上下文
        // 申请License取得的APPID
        // assets目录下License文件名
        setFaceConfig();
        // The config is already applied by setFaceConfig above. Each callback switches to
        // runOnUiThread before writing mIsInitSuccess, so the click handler reads a value set on
        // its own thread.
        FaceSDKManager.getInstance().initialize(mContext, "YOUR_LICENSE_ID", "idl-license.face-android",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化成功");
                                mIsInitSuccess = true;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                                mIsInitSuccess = false;
                            }
                        });
                    }
                });
    }

    private void initView() {
        ImageView settingBtn = findViewById(R.id.but_setting);
        settingBtn.setOnClickListener(this);
        isCheckBox = findViewById(R.id.is_check_box);
        TextView agreementBtn = findViewById(R.id.face_agreement);
        agreementBtn.setOnClickListener(this);
        Button startBtn = findViewById(R.id.but_start_gather);
        startBtn.setOnClickListener(this);
    }

    /**
     * 设置人脸信息
     */
    private void setFaceConfig() {
        // Reads the SDK's current config, changes it in place, and writes it back with
        // setFaceConfig at the end.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        // SDK初始化已经设置完默认参数（推荐参数），您也根据实际需求进行数值调整

        // 最小人脸尺寸
        config.setMinFaceSize(200);
        // 非人脸阈值
        config.setNotFaceValue(0.6f);
        // 模糊度
        config.setBlurnessValue(0.3f);
        // 光照
        config.setBrightnessValue(82);
        // 遮挡
        config.setOcclusionValue(0.5f);
        // 人脸姿态角
        config.setHeadPitchValue(8);
        config.setHeadYawValue(8);
        // 闭眼
        config.setEyeClosedValue(0.7f);
        // 图片缓存数量
        config.setCacheImageNum(3);
        // 戴口罩
        config.setOpenMask(true);
        config.setMaskValue(0.7f);

        // 设置活体动作，通过设置list LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
        // LivenessTypeEunm.HeadUp，
        // LivenessTypeEunm.Eye,LivenessTypeEunm.HeadDown，LivenessTypeEunm.HeadLeft，
        // LivenessTypeEunm.HeadRight

        config.setLivenessTypeList(BaseApp.livenessList);
        // 设置动作活体是否随机
        config.setLivenessRandom(BaseApp.isLivenessRandom);
        // 设置是否开启提示音
        config.setSound(BaseApp.isOpenSound);
        //设置人脸框的比例
        config.setScale(1);
        //设置活体检测时的裁剪框的高度
        config.setCropHeight(640);
        //设置活体检测时的裁剪框的比例
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        FaceSDKManager.getInstance().setFaceConfig(config);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The IDs are checked one after another; a click matches at most one of them.
        if (v.getId() == R.id.but_setting) {
            startActivity(new Intent(mContext, SettingActivity.class));
        }
        if (v.getId() == R.id.face_agreement) {
            startActivity(new Intent(mContext, FaceHomeAgreementActivity.class));
        }

        if (v.getId() == R.id.but_start_gather) {
            // The agreement box is checked before initialisation, so an unticked box is reported
            // even while the SDK is still starting.
            if (!isCheckBox.isChecked()) {
                showToast("请先同意《人脸验证协议》");
                return;
            }
            if (!mIsInitSuccess) {
                showToast("初始化中，请稍候...");
                return;
            }

            startCollect();
        }
    }

    /**
     * 跳转
     */
    public void startCollect() {
        // Only the liveness screen gets the "map" extra; FaceDetectExpActivity is started without
        // it.
        if (BaseApp.isActionLive) {
            // The "map" extra (real-name data) goes on to the screen that submits it.
            startActivity(new Intent(mContext, FaceLivenessExpActivity.class)
                    .putExtra("map", getIntent().getSerializableExtra("map")));
        } else {
            startActivity(new Intent(mContext, FaceDetectExpActivity.class));
        }
    }

    private void showToast(String s) {
        ToastUtils.Companion.showToast(s);
    }
}
