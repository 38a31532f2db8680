/*
 * Application subclass that sets up multidex, the App holder and the default pull-to-refresh
 * header and footer, and keeps the logged-in user and the selected identity. Both are cached in
 * fields and persisted as Gson JSON strings in a PreferencesConfig under the userInfo and
 * select_role keys. Getters load them lazily from storage, and writes store an empty string to
 * mean none. init must supply the context before getPreferencesConfig first builds its config.
 * clearUserData ends a session: it clears the MobPush alias and notifications, logs out of RongIM,
 * and wipes both stored values and the role key.
 */
package com.zalnovan.utilslibrary.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.zalnovan.utilslibrary.R;
import com.zalnovan.utilslibrary.bean.Identitys;
import com.zalnovan.utilslibrary.bean.UserBean;
import com.zalnovan.utilslibrary.utils.BeanUtils;
import com.zalnovan.utilslibrary.utils.ResUtils;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.mob.pushsdk.MobPush;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.rong.imkit.RongIM;

public class MainApp extends MultiDexApplication {
    public static String TOKEN = "Token";
    public static String ROLE = "role";
    private static final String SELECT_ROLE = "select_role";

    public static Context mContext;
    private PreferencesConfig mPreferencesConfig;
    //用户类信息
    protected UserBean.DataBean user;
    protected Identitys identitys; // 当前所选择的身份

    private MainApp mainApp;
    private static final String USER_INFO = "userInfo";

    private static MainApp instance;

    /**
     * Returns the object stored by onCreate. Before onCreate runs, it builds a separate MainApp
     * whose user, identity and config fields start empty.
     */
    public static MainApp getInstance() {
        if (instance == null) {
            instance = new MainApp();
        }
        return instance;
    }

    private String msg = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before App.init and the refresh setup, so code that reaches getInstance during
        // startup gets this object.
        instance = this;
        App.init(this);
        initRersh();

    }

    private void initRersh() {
        //设置刷新FooterView
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "我是有底线的";
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        //设置刷新HeadView
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context)
                .setEnableLastTime(false)
                .setAccentColor(ResUtils.getColor(R.color.color_828282)));
    }

    /**
     * Built lazily from the static mContext, so init must have set it first; after that, the same
     * object serves all reads and writes.
     */
    public PreferencesConfig getPreferencesConfig() {
        if (mPreferencesConfig == null) {
            mPreferencesConfig = new PreferencesConfig(mContext);
        }
        return mPreferencesConfig;
    }

    /**
     * With no stored user, or when u is null, u replaces the user outright and is saved, with null
     * saved as "". Otherwise BeanUtils.copyBean is applied to the existing object, its identities
     * are taken from u, and that same object is saved, so holders of the old reference see the
     * change.
     */
    public void changeUser(UserBean.DataBean u) {
        if (MainApp.getInstance().getCurrentUser() == null || u == null) {
            user = u;
            String userInfo = "";
            if (user != null) {
                userInfo = new Gson().toJson(user, UserBean.DataBean.class);
            }
            getPreferencesConfig().setString(USER_INFO, userInfo);
        } else {
            UserBean.DataBean old = MainApp.getInstance().getCurrentUser();
            BeanUtils.copyBean(old, u);
            old.setIdentitys(u.getIdentitys());
            user = old;

            String userInfo = new Gson().toJson(old, UserBean.DataBean.class);
            getPreferencesConfig().setString(USER_INFO, userInfo);
        }
    }

    public void init(Context context, PreferencesConfig preferencesConfig) {
        mContext = context;
        mPreferencesConfig = preferencesConfig;
    }

    /**
     * Reads storage only while the field is null; an empty string, the stored form of no user,
     * leaves it null.
     */
    public UserBean.DataBean getCurrentUser() {
        if (user == null) {
            String userInfo = getPreferencesConfig().getString(USER_INFO);
            if (!TextUtils.isEmpty(userInfo)) {
                user = new Gson().fromJson(userInfo, UserBean.DataBean.class);
            }
        }
        return user;
    }

    /**
     * Same lazy load as getCurrentUser, read from the SELECT_ROLE key.
     */
    public Identitys getSelectRole() {
        if (identitys == null) {
            String roleInfo = getPreferencesConfig().getString(SELECT_ROLE);
            if (!TextUtils.isEmpty(roleInfo)) {
                identitys = new Gson().fromJson(roleInfo, Identitys.class);
            }
        }
        return identitys;
    }


    /**
     * Checks the stored JSON, not the cached field, so it reflects the last write even before the
     * user has been loaded.
     */
    public boolean isLogin() {
        String userInfo = getPreferencesConfig().getString(USER_INFO);
        if (!TextUtils.isEmpty(userInfo)) {
            return true;
        }
        return false;
    }

    //清除用户数据
    public void clearUserData() {
        MobPush.deleteAlias();//删除别名
        MobPush.clearLocalNotifications(); //清除所有本地通知栏信息
        RongIM.getInstance().logout();
        changeUser(null);
        saveSelectRole(null);
        // Uses the field directly; the changeUser and saveSelectRole calls before it go through
        // getPreferencesConfig, which creates the field if needed.
        mPreferencesConfig.setString(ROLE, "");
    }

    //显示用户被删除后的弹窗提示
    public void showUserDeleteToast() {
        ToastUtils.Companion.showToast(this,
                "账号不存在，已强制退出");

    }

    /**
     * Same logic as changeUser.
     */
    public void setUser(UserBean.DataBean u) {
        if (MainApp.getInstance().getCurrentUser() == null || u == null) {
            user = u;
            String userInfo = "";
            if (user != null) {
                userInfo = new Gson().toJson(user, UserBean.DataBean.class);
            }
            getPreferencesConfig().setString(USER_INFO, userInfo);
        } else {
            UserBean.DataBean old = MainApp.getInstance().getCurrentUser();
            BeanUtils.copyBean(old, u);
            old.setIdentitys(u.getIdentitys());
            user = old;

            String userInfo = new Gson().toJson(old, UserBean.DataBean.class);
            getPreferencesConfig().setString(USER_INFO, userInfo);
        }
    }

    /**
     * Both branches store role the same way, and null is written as "".
     */
    public void saveSelectRole(Identitys role) {
        if (MainApp.getInstance().getSelectRole() == null || role == null) {
            identitys = role;
            String roleInfo = "";
            if (identitys != null) {
                roleInfo = new Gson().toJson(identitys, Identitys.class);
            }
            getPreferencesConfig().setString(SELECT_ROLE, roleInfo);
        } else {
            identitys = role;

            String roleInfo = new Gson().toJson(role, Identitys.class);
            getPreferencesConfig().setString(SELECT_ROLE, roleInfo);
        }
    }


    public static final String CITY = "city";
    public static final String SELECTCITY = "selectcity";


    /**
     * Static and mutable: shared across the process and not persisted.
     */
    public static String villageCode = "";
    public static String villageName = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because installing needs the attached base context.
        MultiDex.install(this);
    }
}
