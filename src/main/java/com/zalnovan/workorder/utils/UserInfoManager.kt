/*
 * Keeps the locally held user in step with the server and handles logout. updateLocalUserInfo
 * sends a "gets" request with the current memberId. On a "success" status it replaces the stored
 * user and then tells an optional listener. showLogoutPop shows a centred confirm popup, and
 * confirming sends the logout "post" request. Once that request reaches onSuccess or onError, the
 * local user data is cleared, all activities are finished and LoginActivity is opened. Both flows
 * build a job with CoroutineFactory.createCoroutine and must start it explicitly, or nothing is
 * sent.
 */
package com.zalnovan.workorder.utils

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.workorder.LoginActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.utils.UrlUtil.BASEURL
import com.zalnovan.workorder.utils.UrlUtil.MEMBER_LOGINOUT
import com.zalnovan.workorder.utils.UrlUtil.USER_INFO

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 通用用户数据操作工具类：
 * 包括更新用户数据
 */
object UserInfoManager {
    /**
     * onUpdateSuccess fires only after a "success" status, and onUpdateError fires only from
     * onError. Any other status calls neither method.
     */
    interface  NetListener{
        fun onUpdateError()
        fun onUpdateSuccess()
    }
    /**
     * 从服务器更新用户信息
     */
    fun updateLocalUserInfo(listener: NetListener?) {
        val app = MainApp.getInstance()
        // When no user is logged in, this returns before any request, and the listener gets no
        // callback at all.
        if (!app.isLogin)
            return
        val requestMap =
            HashMap<String, String>()
        requestMap["memberId"] =
            MainApp.getInstance().currentUser.memberId
        // The factory returns a nullable job. It is started at the end of the method, and a null
        // result means no request is made and no listener method ever runs.
        val jobUserData = CoroutineFactory.createCoroutine("gets",BASEURL,USER_INFO,
            requestMap, object :
                NetCallBack<UserBean?>() {
                override fun onSuccess(t: UserBean?) {
                    // A null response fails this comparison. On success, only the first element of
                    // data becomes the current user.
                    if (t?.status == "success") {
                        MainApp.getInstance().changeUser(t.data[0])
                        if (listener!=null)
                        listener.onUpdateSuccess()
                    }

                }

                override fun onError(msg: String?) {
                    if (listener!=null)
                    listener.onUpdateError()
                }

                override fun onData(data: String?) {
                }
            })
        // The job must be started explicitly. Building it alone sends nothing.
        jobUserData?.start()
    }
    //============================================PopupWindow=================================================
    /**
     * 退出登录：
     */
    fun showLogoutPop(mContext: Activity) {
        // The trailing true on each withClick asks the popup to dismiss on that click. Tapping
        // outside also closes it.
        val pop = QuickPopupBuilder.with(mContext)
            .contentView(R.layout.pop_confirm)
            .config(
                QuickPopupConfig().gravity(Gravity.CENTER)
                    .withClick(R.id.cancel, { view: View? -> }, true)
                    .withClick(R.id.confirm, { view: View? ->
                        val requestMap =
                            HashMap<String, String>()
                        requestMap["memberId"] =
                            MainApp.getInstance().currentUser.memberId
                        val jobLogOutData = CoroutineFactory.createCoroutine("post",BASEURL,
                            MEMBER_LOGINOUT,
                            requestMap, object :
                                NetCallBack<UserBean?>() {
                                override fun onSuccess(t: UserBean?) {
                                    // The success branch is empty. Any other status first shows
                                    // the server's msg as a toast, then both cases fall through to
                                    // the same teardown.
                                    if (t?.status == "success") {

                                    } else {
                                        ToastUtils.showToast(t!!.msg)
                                    }
                                    // The local session is dropped whether or not the server
                                    // accepted the logout. After that, all tracked activities are
                                    // finished and LoginActivity is started from mContext.
                                    MainApp.getInstance().clearUserData()
                                    AppManager.getAppManager()
                                        .finishAllActivity()
                                    mContext.startActivity(
                                        Intent(
                                            mContext,
                                            LoginActivity::class.java
                                        )
                                    )
                                    mContext.finish()
                                }

                                // A transport error runs the same teardown as onSuccess, so a
                                // network failure cannot keep the user logged in.
                                override fun onError(msg: String?) {
                                    MainApp.getInstance().clearUserData()
                                    AppManager.getAppManager()
                                        .finishAllActivity()
                                    mContext.startActivity(
                                        Intent(
                                            mContext,
                                            LoginActivity::class.java
                                        )
                                    )
                                    mContext.finish()
                                }

                                override fun onData(data: String?) {
                                }
                            })
                        jobLogOutData?.start()
                    }, true)
                    .dismissOnOutSideTouch(true)
            ).show()
        // These texts are set after show() on the views inflated from pop_confirm. They replace
        // whatever text that layout declares, giving the logout prompt and its buttons their own
        // wording.
        pop.findViewById<TextView>(R.id.title).text = "是否确认退出登陆"
        pop.findViewById<TextView>(R.id.confirm).text = "退出登录"
        pop.findViewById<TextView>(R.id.cancel).text = "取消"
    }
}
