/*
 * Shows and edits the signed-in user's profile. getInfo fills the avatar, nickname, masked mobile,
 * department and account fields when the screen is created and again on every restart. Tapping the
 * head row opens a one-image picker, and onActivityResult compresses the chosen file and uploads
 * it. setPersonalInfo then posts the returned URL and updates both the avatar view and the cached
 * user in MainApp. mCustomProgress is shared across these flows: it is shown before the upload or
 * the account cancellation, and the network callback that ends that flow dismisses it.
 */
package com.zalnovan.workorder.manager.me

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.lxj.matisse.CaptureMode
import com.lxj.matisse.Matisse
import com.lxj.matisse.MimeType
import com.zalnovan.shaoshanintegral.bean.BaseBean2
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.Glide3Engine
import com.zalnovan.utilslibrary.utils.LogUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.MainActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.ui.CurrentPhoneActivity
import com.zalnovan.workorder.utils.UserInfoManager
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.coroutines.Job

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 用户资料
 */
class ManagerUserInfoActivity: BaseActivity<BaseViewModel>() {
    //自定义进度条
    private var mCustomProgress: CustomProgress? = null

    override fun setLayout(): Int {
        return R.layout.activity_manager_user_info
    }

    override fun getToolbarTitle(): String {
        return "个人资料"
    }
    /**
     * Clicks on the three rows are routed to onNoMultiClick, and getInfo starts the first profile
     * load.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rel_head).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_logout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_mobile).setOnClickListener(this)
        getInfo()
    }

    /**
     * Each registered view id is mapped to its action: the mobile row opens CurrentPhoneActivity,
     * the head row opens the image picker, and the logout button hands the logout popup to
     * UserInfoManager.
     */
    override fun onNoMultiClick(v: View) {
        when(v.id){
            R.id.lly_mobile->{
                startActivity(Intent(this,CurrentPhoneActivity::class.java))
            }
            R.id.rel_head->{
                chooseImgNew()
            }
            R.id.stv_logout->{
                UserInfoManager.showLogoutPop(this)
            }
        }
    }

    /**
     * Builds a centered confirm popup from pop_confirm. Confirm runs doHttpDestroyAccount, cancel
     * does nothing else, the trailing true on each click closes the popup, and an outside touch
     * also dismisses it.
     */
    private fun showDestroyAccountPop() {
        val popup = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_confirm)
            .config(QuickPopupConfig()
                .gravity(Gravity.CENTER)
                .withClick(R.id.confirm, { view: View? ->
                    //注销账户
                    doHttpDestroyAccount()
                }, true)
                .withClick(R.id.cancel, { },true)
                .dismissOnOutSideTouch(true)
            )
            .show()
        // The shared layout's title is replaced after show so that it asks for confirmation of the
        // account cancellation.
        val textView = popup.findViewById<TextView>(R.id.title)
        textView.text = "请确认，是否要注销当前账号？"

    }

    /**
     * Only one image can be picked, and taking a photo with the camera is also offered. The result
     * comes back to onActivityResult under request code 888, which must match the check there.
     */
    private fun chooseImgNew() {
        Matisse.from(this)
                .choose(com.lxj.matisse.MimeType.ofImage())
                .countable(true)
                .capture(true,CaptureMode.Image)
                .maxSelectable(1)
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine( Glide3Engine())
                .forResult(888)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == 888) {
                // A camera capture takes precedence over gallery picks, and only the first
                // collected path is used afterwards.
                val mutMediaSelect: MutableList<String>? = ArrayList()
                val mCaptureMediaSelect: String?=Matisse.obtainCaptureImageResult(data)
                val mMediaSelect: MutableList<String>? = Matisse.obtainSelectPathResult(data)
                if (mCaptureMediaSelect != null) {
                    mutMediaSelect!!.add(mCaptureMediaSelect)//本地相機拍照的圖片
                } else if (mMediaSelect != null) {
                    mutMediaSelect!!.addAll(mMediaSelect)//选择或facecrop的照片
                }
                if (mutMediaSelect!!.size > 0) {
                    val file=File(mutMediaSelect[0])
                    // The progress dialog is not cancelable. It stays up through compression and
                    // upload until upload onError or a setPersonalInfo callback dismisses it.
                    mCustomProgress = CustomProgress.show(this, "图片上传中...", false, null)
                    val compressHelper= CompressHelper.getDefault(this)
                    // The compressed copy, not the original file, is what gets uploaded.
                    val compressedFile= compressHelper.compressToFile(file)
                    val compress=compressedFile.path

                    doHttpUploadImage(compress)

                }
            }else if(requestCode ==333){
                // The new nickname is read from the "content" extra under the key nickName, which
                // is the key doHttpModifyInfo checks before updating the screen.
                val map = HashMap<String, String>()
                map["nickName"] = data?.getStringExtra("content")!!
                doHttpModifyInfo(map)
            }
        }
    }
    //上传图片
    private fun doHttpUploadImage(imagePath: String) {
        //单件上传
        UploadPicHelper.getInstance(this).singleUpPicToQiNiuYun(imagePath,"2",object : UploadPicHelper.UploadSuccess{
            // A successful upload chains straight into setPersonalInfo with the returned URL and
            // leaves the progress dialog showing for that request.
            override fun onSuccess(imageUrl: String?) {
                setPersonalInfo(imageUrl!!)

            }

            // A failed upload ends the flow here, so the dialog is dismissed.
            override fun onError(msg: String?) {
                showToast("网络异常")
                if(mCustomProgress!=null){
                    if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                }
            }

            override fun onMutiSuccess(mList: ArrayList<String>?) {

            }

        })

    }

    /**
     * Posts the uploaded image URL as avatarUrl to setMemberAvatar. Only a "success" status
     * changes the screen and the cache.
     */
    private fun setPersonalInfo(url: String) {
        val map = HashMap<String, String>()
        map["avatarUrl"] = url
        var job = CoroutineFactory.createCoroutine("post",
            "https://api.example/",
            "member/v1/login/setMemberAvatar",
            map,
            object : NetCallBack<BaseBean2?>() {
                override fun onSuccess(t: BaseBean2?) {
                    if(mCustomProgress!=null){
                        if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                    }
                    // Success is decided by an exact match of the status string against "success".
                    // Any other status shows the server's msg instead.
                    if (t!!.status == ("success")) {
                        // Loads the new URL center-cropped with 5-pixel rounded corners. The
                        // placeholder icon stands in while loading and on failure.
                        Glide.with(this@ManagerUserInfoActivity)
                            .load(url)
                            .centerCrop()
                            .placeholder(R.mipmap.ic_user_rect)
                            .error(R.mipmap.ic_user_rect)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(5)))
                            .into(findViewById<ImageView>(R.id.iv_head))
                        showToast(t.msg)
                        // The cached user is updated and written back through changeUser, so a
                        // later read of currentUser returns the new avatar.
                        val user = MainApp.getInstance().currentUser
                        user.avatar = url
                        MainApp.getInstance().changeUser(user)

                    } else {
                        showToast(t.msg)
                    }
                }
                override fun onError(msg: String?) {
                    if(mCustomProgress!=null){
                        if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                    }
                    showToast("网络异常，请稍后重试")
                }
                // Dismissing the dialog here as well covers the path where only the raw response
                // arrives.
                override fun onData(data: String?) {
                    //请求网络时返回的原始数据
                    if(mCustomProgress!=null){
                        if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                    }
                }

            })
        // The request runs only once the returned job is started, and a null job means no request
        // is made.
        job?.start()
    }

    /**
     * Posts whatever fields the map holds to setMemberPersonalInfo, with no progress dialog. On
     * success only the nickName key is reflected locally.
     */
    private fun doHttpModifyInfo(map:HashMap<String,String>) {
        var job = CoroutineFactory.createCoroutine<BaseBean2>("post",
            "https://api.example/",
            "/member/v2/login/setMemberPersonalInfo",
            map,
            object : NetCallBack<BaseBean2>() {
                override fun onSuccess(t: BaseBean2) {
                    if (t.status == ("success")) {
                        showToast(t.msg)
                        // The label is set first, then the cached user's nickname is copied from
                        // that label, so the screen and the cache end up with the same text.
                        if (!TextUtils.isEmpty(map["nickName"])) {
                            findViewById<TextView>(R.id.tv_nick_name).setText(map["nickName"])
                            val user = MainApp.getInstance().currentUser
                            user.nickName = findViewById<TextView>(R.id.tv_nick_name).text.toString()
                            MainApp.getInstance().changeUser(user)
                        }
                    } else {
                        Toast.makeText(this@ManagerUserInfoActivity, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onError(msg: String?) {
                    showToast("网络异常，请稍后重试")
                }

                // The raw response is only logged.
                override fun onData(data: String?) {
                    //请求网络时返回的原始数据
                    LogUtils.e(data)

                }

            })
        job?.start()
    }

    /**
     * Asks the server to cancel the member's account, sending no parameters.
     */
    private fun doHttpDestroyAccount() {
        mCustomProgress = CustomProgress.show(this, "请求中...", false, null)
        val map = HashMap<String, String>()
        var job = CoroutineFactory.createCoroutine("post",
            "https://api.example/",
            "member/v1/order/login/cancelMember",
            map,
            object : NetCallBack<BaseBean2?>() {
                override fun onSuccess(t: BaseBean2?) {
                    if(mCustomProgress!=null){
                        if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                    }
                    if (t!!.status == ("success")) {
                        showToast(t.msg)
                        // On success every tracked activity is closed, MainActivity is started,
                        // the stored user data is cleared, and this screen finishes.
                        AppManager.getAppManager().finishAllActivity()
                        startActivity(Intent(this@ManagerUserInfoActivity, MainActivity::class.java))
                        MainApp.getInstance().clearUserData()
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }
                override fun onError(msg: String?) {
                    if(mCustomProgress!=null){
                        if(mCustomProgress!!.isShowing) mCustomProgress!!.dismiss()
                    }
                    // The toast uses the application context, so it does not depend on this
                    // activity.
                    ToastUtils.showToast(MainApp.mContext, "网络错误")
                }
                override fun onData(data: String?) {
                    //请求网络时返回的原始数据
                }

            })
        job?.start()
    }


    /**
     * Queries the member's base info using the memberId of the cached user. The request method is
     * passed as "gets".
     */
    private fun getInfo(){
        val map = HashMap<String,String>()
        val memberId: String = MainApp.getInstance().currentUser.memberId
        map["memberId"] = memberId
        var job = CoroutineFactory.createCoroutine<UserBean>("gets",
            "https://api.example/",
            "/member/v2/order/login/getAppMemberBaseInfo",
            map,
            object : NetCallBack<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    if (t.status == ("success")) {
                        // Only the first entry of data is shown, and an empty list just shows a
                        // toast.
                        if(t.data.isNotEmpty()){
                            Glide.with(this@ManagerUserInfoActivity)
                                .load(t.data[0].avatar)
                                .centerCrop()
                                .placeholder(R.mipmap.ic_user_rect)
                                .error(R.mipmap.ic_user_rect)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(5)))
                                .into(findViewById<ImageView>(R.id.iv_head))

                            // With the regex below, an eleven-digit mobile such as 12345678901
                            // displays as 123****8901, and a null mobile passes null to setText.
                            findViewById<TextView>(R.id.tv_nick_name).setText(t.data[0].name)
                            //手机号中间四位打码
                            findViewById<TextView>(R.id.tv_mobile).setText(t.data[0].mobile?.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "\$1****\$2"))
                            findViewById<TextView>(R.id.tv_department).setText(t.data[0].deptName)
                            findViewById<TextView>(R.id.tv_number).setText(t.data[0].account)





                        }else{
                            showToast("用户信息为空")
                        }
                    } else {
                        Toast.makeText(this@ManagerUserInfoActivity, t.msg, Toast.LENGTH_SHORT).show()
                    }

                }
                override fun onError(msg: String?) {
                    showToast("网络异常，请稍后重试")
                }
                override fun onData(data: String?) {
                    //请求网络时返回的原始数据
                    LogUtils.e(data)

                }

            })
        job?.start()

    }

    /**
     * The profile is reloaded on return from another screen, so a change made in
     * CurrentPhoneActivity shows up here.
     */
    override fun onRestart() {
        super.onRestart()
        getInfo()
    }

    companion object {
        /**
         * Opens this screen from any Context.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, ManagerUserInfoActivity::class.java))
        }
    }
}
