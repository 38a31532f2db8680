/*
 * Shows three switches bound to static flags in BaseApp. The action-liveness switch only writes
 * its own flag. The random and sound switches share one listener, which rewrites both flags from
 * the switches' current states and pushes them into the face SDK's FaceConfig.
 */
package com.zalnovan.workorder.faceid;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.ui.BaseFaceActivity;
import com.zalnovan.workorder.BaseApp;
import com.zalnovan.workorder.R;

/**
 * 人脸采集设置：动作活体、动作随机、提示音
 */
public class SettingActivity extends BaseFaceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_setting);
        Switch actionLive = findViewById(R.id.sw_action_live);
        Switch random = findViewById(R.id.sw_random);
        Switch sound = findViewById(R.id.sw_sound);
        // The switches take their states from the flags before any listener is attached, so this
        // initial setup never triggers a config write.
        actionLive.setChecked(BaseApp.isActionLive);
        random.setChecked(BaseApp.isLivenessRandom);
        sound.setChecked(BaseApp.isOpenSound);
        actionLive.setOnCheckedChangeListener((buttonView, isChecked) -> BaseApp.isActionLive = isChecked);
        // Reads both switches instead of using isChecked, so one listener serves either switch and
        // both flags always match what is on screen.
        CompoundButton.OnCheckedChangeListener configListener = (buttonView, isChecked) -> {
            BaseApp.isLivenessRandom = random.isChecked();
            BaseApp.isOpenSound = sound.isChecked();
            // HomeActivity set the config before this screen opened, so it is updated here.
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            config.setLivenessRandom(BaseApp.isLivenessRandom);
            config.setSound(BaseApp.isOpenSound);
            FaceSDKManager.getInstance().setFaceConfig(config);
        };
        random.setOnCheckedChangeListener(configListener);
        sound.setOnCheckedChangeListener(configListener);
    }
}
