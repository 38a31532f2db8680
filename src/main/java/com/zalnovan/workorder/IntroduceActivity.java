/*
 * Intro screen with a single enter button that sends the user on according to the role stored in
 * the preferences, then closes itself.
 */
package com.zalnovan.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.base.BaseViewModel;
import com.zalnovan.utilslibrary.base.ui.BaseActivity;
import com.zalnovan.workorder.manager.ManagerMainActivity;

/**
 * 引导页：同意协议后首次进入，点击进入后与启动页一样按角色跳转
 */
public class IntroduceActivity extends BaseActivity<BaseViewModel> {

    @Override
    protected int setLayout() {
        return R.layout.activity_introduce;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.tv_enter).setOnClickListener(this);
    }

    @Override
    public void onNoMultiClick(View v) {
        if (v.getId() == R.id.tv_enter) {
            goHome();
        }
    }

    /**
     * 跳转到首页：未登录去登录页，角色 "1" 去居民端首页，其他角色去工作人员首页
     */
    private void goHome() {
        // A missing or empty role is treated as not logged in; TextUtils.isEmpty also covers null.
        String role = MainApp.getInstance().getPreferencesConfig().getString(MainApp.ROLE);
        if (TextUtils.isEmpty(role)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if ("1".equals(role)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, ManagerMainActivity.class));
        }
        // Finishing removes the intro from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }
}
