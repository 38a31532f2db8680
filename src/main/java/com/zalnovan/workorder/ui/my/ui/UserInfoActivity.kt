/*
 * Shows and edits the signed-in member's profile: avatar, nickname, masked phone number and
 * real-name status. It also offers account removal and logout. Data starts in the cached user from
 * MainApp, is filled in from the server by getInfo, and each change is posted back and then
 * written to both the views and the cached user with changeUser. Child screens return values
 * through onActivityResult, which decides by request code whether to start the image upload or the
 * nickname update. One progress dialog field is shared across the avatar-upload and
 * account-removal request chains.
 */
package com.zalnovan.workorder.ui.my.ui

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
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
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
import com.zalnovan.workorder.utils.UserInfoManager
import com.zalnovan.workorder.utils.VerifyManager
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.coroutines.Job

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * 个人信息
 */
class UserInfoActivity : BaseActivity<BaseViewModel>() {

    /**
     * Shared by two flows. It is set when an avatar upload starts and when account removal starts,
     * and dismissed in their callbacks. Every dismiss first checks isShowing, so a dialog that is
     * already closed is skipped. The nickname and info requests never touch it.
     */
    private var mCustomProgress: CustomProgress? = null
    override fun setLayout() = R.layout.activity_user_info

    /**
     * Makes the activity the click listener for the six rows and buttons. It then requests fresh
     * profile data at once, so the views start from server values rather than layout defaults.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rel_head).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_nick_name).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_real_name_status).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lly_destroy_account).setOnClickListener(this)
        findViewById<SuperTextView>(R.id.stv_logout).setOnClickListener(this)
        getInfo()
    }

    /**
     * Routes each click by view id. Only the ids registered in initView are matched, and any other
     * id does nothing.
     */
    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.rel_head -> {
                chooseImgNew()
            }
            R.id.lly_nick_name -> {
                // Opens the generic text editor configured for a nickname with a 20-character
                // limit. The result comes back under request code 333, where its "content" extra
                // becomes the new nickname.
                val intent = Intent(this, EditWordsActivity::class.java)
                intent.putExtra("title", "昵称")
                intent.putExtra("leftName", "")
                intent.putExtra("maxLength", 20)
                startActivityForResult(intent, 333)
            }

            R.id.lly_phone -> {
                startActivity(Intent(this, CurrentPhoneActivity::class.java))

            }

            R.id.lly_real_name_status -> {
                // Verified members go to the read-only real-name info screen, and others go to the
                // verification screen. The second argument is passed as false.
                if (VerifyManager.isVerified(this, false)){
                    startActivity(Intent(this, RealNameInfoActivity::class.java))
                }else{
                    startActivity(Intent(this, RealNameVerifyActivity::class.java))
                }
            }

            R.id.lly_destroy_account -> {
                showDestroyAccountPop()
            }
            R.id.stv_logout -> {
                // Logout is handled entirely by UserInfoManager with this activity as context.
                UserInfoManager.showLogoutPop(this)
            }
        }
    }


    //注销账户
    private fun showDestroyAccountPop() {
        // Builds a centered confirm dialog that can be closed by touching outside it. Only the
        // confirm button starts the server request, and the cancel handler runs no code of its
        // own.
        val destroyPop = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_confirm)
            .config(QuickPopupConfig().gravity(Gravity.CENTER)
                .withClick(R.id.confirm, View.OnClickListener {
                    doHttpDestroyAccount()

                }, true)
                .withClick(R.id.cancel, View.OnClickListener {

                }, true)
                .dismissOnOutSideTouch(true)).show()
        // The title is set on the popup returned by show(), reusing the shared confirm layout with
        // this screen's question.
        val tvTitle = destroyPop.findViewById<TextView>(R.id.title)
        tvTitle.text = ("请确认，是否要注销当前账号？")
    }

    //选取头像
    private fun chooseImgNew() {
        // Opens the picker for images only, allows taking a camera photo, and limits the choice to
        // one item. The result arrives in onActivityResult under request code 888.
        Matisse.from(this@UserInfoActivity)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true, CaptureMode.Image)
            .maxSelectable(1)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide3Engine())
            .forResult(888)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens are ignored, so nothing is uploaded or changed.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                888 -> {
                    val selectPaths = ArrayList<String>()
                    val mCameraPhotoData: String? = Matisse.obtainCaptureImageResult(data)
                    val mSelectListData: List<String>? = Matisse.obtainSelectPathResult(data)
                    // A camera capture takes precedence. The gallery list is used only when no
                    // capture path is present, and both being null leaves selectPaths empty so
                    // nothing happens.
                    when {
                        (mCameraPhotoData != null) -> {
                            selectPaths.add(mCameraPhotoData)
                        }
                        (mSelectListData != null) -> {
                            selectPaths.addAll(mSelectListData)
                        }
                    }
                    val mSize = selectPaths.size
                    if (mSize > 0) {
                        // Only the first path is used, matching the single-item limit set on the
                        // picker.
                        val imgPath = selectPaths[0]
                        // The dialog appears before compression starts and stays open across the
                        // upload and the avatar request. It is closed only in their callbacks.
                        mCustomProgress = CustomProgress.show(
                            this@UserInfoActivity,
                            "图片上传中...",
                            false,
                            null
                        )
                        // The compressed copy is uploaded, not the original file.
                        val compressedImage =
                            CompressHelper.getDefault(this).compressToFile(File(imgPath))
                        val path: String = compressedImage.path
                        doHttpUploadImage(path)
                    }
                }
                333 -> {
                    val map = HashMap<String, String>()
                    // Wraps the edited text as the nickName field, which doHttpModifyInfo later
                    // checks before updating the view.
                    map["nickName"] = data?.getStringExtra("content")!!
                    doHttpModifyInfo(map)
                }
            }
        }
    }

    /**
     * Uploads one image through UploadPicHelper with type "2". On success the returned URL goes to
     * setPersonalInfo, which dismisses the progress dialog when the server replies. On error the
     * dialog is closed here. The multi-image callback is left empty.
     */
    private fun doHttpUploadImage(imagePath: String) {

        UploadPicHelper.getInstance(this).singleUpPicToQiNiuYun(
            imagePath,
            "2",
            object : UploadPicHelper.UploadSuccess {
                override fun onSuccess(imageUrl: String?) {
                    setPersonalInfo(imageUrl!!)
                }

                override fun onError(msg: String?) {
                    showToast("网络异常")
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                }

                override fun onMutiSuccess(mList: ArrayList<String>) {

                }

            })
    }

    //修改头像
    private fun setPersonalInfo(url: String) {
        // Sends the uploaded image URL as avatarUrl so the server stores it as the member's
        // avatar.
        val map = HashMap<String, String>()
        map["avatarUrl"] = url
        val host = "https://api.example/"
        val Url = "member/v1/login/setMemberAvatar"
        CoroutineFactory.createCoroutine(
            "post",
            host,
            Url,
            map,
            object : NetCallBack<BaseBean2>() {
                override fun onSuccess(t: BaseBean2?) {
                    // The dialog is dismissed first in every callback, whether the status is
                    // success or not.
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    // On success the new avatar is loaded into the header with a center crop and
                    // 5-pixel rounded corners. The cached user's avatar is also replaced through
                    // changeUser, so later reads of currentUser see the new URL.
                    if ("success" == t?.status) {

                        Glide.with(this@UserInfoActivity).load(url)
                            .centerCrop()
                            .placeholder(R.mipmap.ic_user_rect)
                            .error(R.mipmap.ic_user_rect)
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(5)))
                            .into(findViewById<ImageView>(R.id.iv_head))
                        showToast(t!!.msg)
                        val instance = MainApp.getInstance()
                        val user = instance.currentUser
                        user.avatar = url
                        instance.changeUser(user)
                    } else {
                        showToast(t!!.msg)
                    }

                }

                override fun onError(msg: String?) {
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    showToast("网络异常，请稍后重试")
                }

                // onData also closes the dialog, so a raw-data reply does not leave it on screen.
                override fun onData(data: String?) {
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }

                }
            })?.start()
    }

    //修改个人信息，昵称
    private fun doHttpModifyInfo(map: HashMap<String, String>) {
        // Posts whatever fields are in the map. No progress dialog is shown for this request.
        val host = "https://api.example/"
        val Url = "/member/v2/login/setMemberPersonalInfo"
        CoroutineFactory.createCoroutine(
            "post", host,
            Url,
            map, object : NetCallBack<BaseBean2>() {
                override fun onSuccess(t: BaseBean2) {
                    if ("success" == t.status) {
                        showToast(t.msg)
                        // Only a non-empty nickName updates the local state. The cached user then
                        // takes the text read back from tv_nick_name, which at that point equals
                        // the submitted value.
                        if (!TextUtils.isEmpty(map["nickName"])) {
                            findViewById<TextView>(R.id.tv_nick_name).text = map["nickName"]
                            val instance = MainApp.getInstance()
                            val user = instance.currentUser
                            user.nickName = findViewById<TextView>(R.id.tv_nick_name).text.toString()
                            instance.changeUser(user)

                        }

                    } else {
                        Toast.makeText(this@UserInfoActivity, t.msg, Toast.LENGTH_SHORT).show()

                    }
                }

                override fun onError(msg: String?) {
                    showToast("网络异常，请稍后重试")
                }

                override fun onData(data: String?) {
                    LogUtils.e(data)
                }

            })?.start()
    }

    //注销账户
    private fun doHttpDestroyAccount() {
        // Posts an empty body. The dialog opened here is closed by onSuccess or onError.
        mCustomProgress = CustomProgress.show(this, "请求中...", false, null)
        val map = HashMap<String, String>()
        val host = "https://api.example/"
        val Url = "member/v1/order/login/cancelMember"
        CoroutineFactory.createCoroutine("post", host, Url, map,
            object : NetCallBack<BaseBean2?>() {
                override fun onSuccess(t: BaseBean2?) {
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    // On success every activity tracked by AppManager is closed and MainActivity
                    // is started. The cached user data is then cleared and this screen finishes,
                    // so the app reopens at MainActivity without the removed account's data.
                    if ("success" == t!!.status) {
                        showToast(t.msg)
                        AppManager.getAppManager().finishAllActivity()
                        startActivity(Intent(this@UserInfoActivity, MainActivity::class.java))
                        MainApp.getInstance().clearUserData()
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }

                override fun onError(msg: String?) {
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    // This error toast uses ToastUtils with the application context instead of
                    // showToast.
                    ToastUtils.showToast(MainApp.mContext, "网络错误")
                }

                override fun onData(data: String?) {}
            })?.start()
    }

    /**
     * Supplies the title that the base activity shows in the toolbar.
     */
    override fun getToolbarTitle() = "个人中心"

    //拉去用户基本详细信息
    private fun getInfo() {
        val map = HashMap<String, String>()
        val instance = MainApp.getInstance()
        val user = instance.currentUser
        // The request is keyed by the memberId of the cached user, so it reads the member who is
        // currently signed in.
        map["memberId"] = user.memberId!!
        val host = "https://api.example/"
        val Url = "/member/v2/order/login/getAppMemberBaseInfo"
        CoroutineFactory.createCoroutine(
            "gets", host, Url, map, object : NetCallBack<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    if ("success" == t.status) {
                        // Only the first record in data fills the views. An empty list shows a
                        // toast and leaves the views unchanged.
                        if (t.data!!.isNotEmpty()) {
                            Glide.with(this@UserInfoActivity)
                                .load(t.data[0].avatar)
                                .centerCrop()
                                .placeholder(R.mipmap.ic_user_rect)
                                .error(R.mipmap.ic_user_rect)
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(5)))
                                .into(findViewById<ImageView>(R.id.iv_head))
                            findViewById<TextView>(R.id.tv_nick_name).text = t.data[0].nickName
                            // Keeps the first three and last four digits of an 11-digit run and
                            // masks the middle four, e.g. 12345678901 becomes 123****8901. Strings
                            // without such a run are shown unchanged.
                            findViewById<TextView>(R.id.tv_phone).text =
                                t.data[0].mobile?.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "\$1****\$2")

                            // The real-name icon follows the cached user's status, not the fetched
                            // record. "1" shows the yes icon, "2" shows the no icon, and any other
                            // value keeps the layout's icon.
                            if (MainApp.getInstance().currentUser.status=="1"){
                                findViewById<ImageView>(R.id.iv_realname_state).setImageResource(R.mipmap.ic_realname_yes)
                            }else if (MainApp.getInstance().currentUser.status=="2"){
                                findViewById<ImageView>(R.id.iv_realname_state).setImageResource(R.mipmap.ic_realname_no)
                            }
                        } else {
                            showToast("用户信息为空")
                        }
                    } else {
                        Toast.makeText(this@UserInfoActivity, t.msg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onError(msg: String?) {
                    showToast("网络异常，请稍后重试")
                }

                override fun onData(data: String?) {
                    LogUtils.e(data)
                }

            })?.start()
    }

    /**
     * Reloads the profile each time the activity returns from the stopped state, for example after
     * the phone or real-name screens close. Changes made there then appear without recreating this
     * screen.
     */
    override fun onRestart() {
        super.onRestart()
        getInfo()
    }
}
