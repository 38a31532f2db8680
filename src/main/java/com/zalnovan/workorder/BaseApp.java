/*
 * Application class that, at start, sets up the shared MainApp data, the router, the map SDK and
 * RongIM, and connects to RongIM when a user is already logged in. Lifecycle callbacks track the
 * most recently resumed activity. When the user-out callback of RetrofitUtils fires, its message
 * is handled on the main thread and a dialog is shown over that activity. Static fields hold state
 * that several screens share: the RongIM connection flag, the chosen departments, the
 * face-liveness settings, and activities registered by name so they can be closed later.
 */
package com.zalnovan.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.mapapi.SDKInitializer;
import com.zalnovan.shaoshanintegral.bean.BaseBeanT;
import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.app.PreferencesConfig;
import com.zalnovan.utilslibrary.net.NetCallBack;
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory;
import com.zalnovan.utilslibrary.url.BaseUrlUtils;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.utilslibrary.utils.net.RetrofitUtils;
import com.zalnovan.workorder.manager.data.bean.DepartmentItemBean;
import com.zalnovan.workorder.utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 应用入口：初始化用户数据、路由、地图、融云，以及登录失效的处理
 */
public class BaseApp extends MainApp {

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static BaseApp instance;

    /** 融云是否已连接 */
    public static boolean isRongConnected = false;

    /** 处理/转发工单时选中的部门，各选择页面共用这一个列表 */
    public static ArrayList<DepartmentItemBean> selectList = new ArrayList<>();

    /** 人脸识别：动作活体的动作、是否随机、是否有提示音、是否动作活体 */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    public static boolean isActionLive = true;

    /** 需要在别处关闭的页面，按名称保存 */
    private static final Map<String, Activity> destroyMap = new HashMap<>();

    /** 当前在前台的页面，用来弹出下线弹窗 */
    private Activity currentActivity;
    /**
     * The last popup built by showOfflinePop, kept so that a second logout while it is showing is
     * ignored.
     */
    private QuickPopup offLinePop;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MainApp.getInstance().init(this, new PreferencesConfig(this));
        ARouter.init(this);
        SDKInitializer.initialize(this);
        RongIM.init(this, BaseUrlUtils.getAPPKEY(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            // Each resume replaces the tracked activity, so this always holds the one resumed most
            // recently.
            public void onActivityResumed(Activity activity) { currentActivity = activity; }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the tracked activity itself is destroyed, so no destroyed
                // activity is kept; destroying any other activity leaves it in place.
                if (currentActivity == activity) currentActivity = null;
            }
        });
        // 登录失效（4001/4003/4007）清除用户数据并提示重新登录；未实名（4004）只提示
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper keeps the toast and the dialog on the UI thread, whatever
        // thread RetrofitUtils calls from.
        RetrofitUtils.Companion.getInstance().setUserOut(outMsg -> handler.post(() -> {
            // A message that contains 实名 only shows a toast and keeps the user data; any other
            // message logs the user out.
            if (outMsg.contains("实名")) {
                ToastUtils.Companion.showToast(outMsg);
                return;
            }
            // User data is cleared before the dialog is shown, so it is gone even when only a
            // toast can be shown.
            MainApp.getInstance().clearUserData();
            showOfflinePop(outMsg);
        }));
        if (isLogin()) {
            doHttpGetRongToken();
        }
    }

    /**
     * 下线弹窗：取消回到首页，登录进入登录页；已在显示时不再重复弹出
     */
    private void showOfflinePop(String outMsg) {
        // Logout messages that arrive in a row produce one dialog, because a dialog that is
        // already showing makes this return early.
        if (offLinePop != null && offLinePop.isShowing()) return;
        Activity activity = currentActivity;
        // With no resumed activity, or one that is finishing, there is nothing to show the dialog
        // over, so the message falls back to a toast.
        if (activity == null || activity.isFinishing()) {
            ToastUtils.Companion.showToast(outMsg);
            return;
        }
        // Neither button finishes the activity underneath; each only starts the next screen.
        offLinePop = QuickPopupBuilder.with(activity)
                .contentView(R.layout.popwindow_quit)
                .config(new QuickPopupConfig().gravity(Gravity.CENTER)
                        .withClick(R.id.left, v -> activity.startActivity(new Intent(activity, MainActivity.class)), true)
                        .withClick(R.id.right, v -> activity.startActivity(new Intent(activity, LoginActivity.class)), true)
                        .dismissOnOutSideTouch(true))
                .show();
        ((TextView) offLinePop.findViewById(R.id.title)).setText(outMsg);
        ((TextView) offLinePop.findViewById(R.id.left)).setText("取消");
        ((TextView) offLinePop.findViewById(R.id.right)).setText("登录");
    }

    /**
     * Registering a second activity under the same name replaces the first one, which then can no
     * longer be closed through destroyActivity. The map holds the activity until destroyActivity
     * is called with its name.
     */
    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    /**
     * 关闭按名称登记的页面，未登记时什么也不做
     */
    public static void destroyActivity(String activityName) {
        // remove both fetches the entry and unregisters it, so a second call with the same name
        // does nothing.
        Activity activity = destroyMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 获取融云token并连接，连接成功后 isRongConnected 为 true
     */
    public void doHttpGetRongToken() {
        // No request is made when the user is logged out or the member id is null or empty.
        if (!isLogin() || TextUtils.isEmpty(getCurrentUser().getMemberId())) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", getCurrentUser().getMemberId());
        // Sends memberId to the token endpoint through CoroutineFactory; the result comes back
        // through the NetCallBack below.
        CoroutineFactory.INSTANCE.createCoroutine("gets", UrlUtil.BASEURL,
                "/member/v1/a/rongCloud/getToken", map, new NetCallBack<BaseBeanT>() {
                    @Override
                    public void onData(String data) { }

                    @Override
                    public void onSuccess(BaseBeanT t) {
                        // Connects only when the status is exactly "success" and the string form
                        // of data is non-empty; that string is used as the token.
                        if (t != null && "success".equals(t.getStatus()) && t.getData() != null
                                && !TextUtils.isEmpty(t.getData().toString())) {
                            connectRong(t.getData().toString());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.e("AA", "rongToken--error:" + error);
                    }
                }).start();
    }

    private void connectRong(String token) {
        // isRongConnected becomes true only in onSuccess and false on an error or a bad token;
        // this class sets it nowhere else.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                isRongConnected = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isRongConnected = false;
                Log.e("AA", "rong--connect error:" + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                isRongConnected = false;
            }
        });
    }
}
