/*
 * Gate checks that report whether the current user is logged in and whether the account status is
 * "1". A failed check can open the login screen or show a toast.
 */
package com.zalnovan.workorder.utils;

import android.content.Context;
import android.content.Intent;

import com.zalnovan.utilslibrary.app.MainApp;
import com.zalnovan.utilslibrary.utils.ToastUtils;
import com.zalnovan.workorder.LoginActivity;

public class VerifyManager {


    public static boolean isLogin(Context context, boolean isStart) {
        if (!MainApp.getInstance().isLogin()) {
            if (isStart) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
            return false;
        }
        return true;
    }

    public static boolean isVerified(Context context, boolean isToast) {
        // This always passes true, so a user who is not logged in is sent to LoginActivity
        // whatever isToast is.
        if (isLogin(context, true)) {
            // getStatus() must not be null here, or equals throws a NullPointerException.
            if (MainApp.getInstance().getCurrentUser().getStatus().equals("1")) {
                return true;
            } else {
                if (isToast) {
                    ToastUtils.Companion.showToast(context, "请先实名认证");
                }
                return false;
            }
        } else {
            return false;
        }


    }

}
