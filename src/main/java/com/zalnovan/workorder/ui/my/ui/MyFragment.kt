/*
 * Drives the account tab. On each resume it checks login, then either refreshes the user record
 * and fills the avatar, name, masked phone, verification button and role-switch row, or resets the
 * header to a logged-out state. Menu clicks pass a login check before opening other screens or the
 * role-switch popup. The hotline row asks the view model for hotline data, and the observed list
 * opens a call popup that requests phone permission before dialing. userBean is set only after a
 * successful refresh and feeds the role popup, which otherwise receives a null list.
 */
package com.zalnovan.workorder.ui.my.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.toolbar.StatusBarCompat
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.MainActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.manager.me.RoleListAdapter
import com.zalnovan.workorder.ui.my.bean.HotLineBean
import com.zalnovan.workorder.ui.my.vm.MyViewModel
import com.zalnovan.workorder.utils.UserInfoManager
import com.zalnovan.workorder.utils.VerifyManager
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class MyFragment : BaseFragment<MyViewModel>(), View.OnClickListener {

    /**
     * Current user copied from MainApp in onUpdateSuccess. It is null until the first refresh
     * succeeds and is replaced on each later success.
     */
    var userBean: UserBean.DataBean? = null


    /**
     * Routes the menu rows and the verify button to onClick. The hotline row skips the login check
     * and calls the view model directly; its answer comes back through the observer registered in
     * initViewObservable.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarCompat.setStatusBarTextColor(activity?.window, true)
        requireView().findViewById<LinearLayout>(R.id.lly_ask).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_record).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_msg).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_change_jore).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_about_us).setOnClickListener(this)

        requireView().findViewById<LinearLayout>(R.id.lly_settings).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_verify).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_user_top).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.lly_service_phone).click {
            viewModel?.getHotLine()
        }

    }

    override fun initViewModel(): MyViewModel {
        return ViewModelProviders.of(this).get(MyViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * Each click first passes VerifyManager.isLogin with true, while onResume passes false. The
     * ask and record rows open the same list screen and differ only in the 1 or 2 they pass.
     */
    override fun onClick(v: View?) {
        if (VerifyManager.isLogin(activity, true)) {
            when (v?.id) {
                R.id.lly_ask -> WorkOrderListActivity.start(activity as Activity, 1)
                R.id.lly_record -> WorkOrderListActivity.start(activity as Activity, 2)
                R.id.lly_msg -> MessageActivity.start(activity as Activity)
                R.id.lly_change_jore -> showBottomDiaolog()
                R.id.lly_about_us -> {
                    startActivity(
                        Intent(
                            activity,
                            AboutActivity::class.java
                        )
                    )
                }
                R.id.lly_settings -> {
                    startActivity(Intent(activity, SettingsActivity::class.java))
                }
                R.id.stv_verify -> {
                    // Picks the screen by comparing the button's current text with the label
                    // getUserData sets for status "2". If the status was neither "1" nor "2", or
                    // no refresh has succeeded yet, the text is whatever the layout or an earlier
                    // refresh left there.
                    if (requireView().findViewById<SuperTextView>(R.id.stv_verify).text == "去认证") {
                        startActivity(

                            Intent(
                                activity,
                                RealNameVerifyActivity::class.java
                            )
                        )
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                RealNameInfoActivity::class.java
                            )
                        )
                    }

                }

                R.id.lly_user_top -> {
                    startActivity(
                        Intent(
                            activity,
                            UserInfoActivity::class.java
                        )
                    )


                }
            }
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Only the first entry is used. An empty list, or a blank hotline in the first entry,
        // returns silently, so the empty-number toast in showCallPop is not reached from this
        // path.
        viewModel?.hotLineList?.observe(this, object : Observer<List<HotLineBean.Data>> {
            override fun onChanged(list: List<HotLineBean.Data>) {
                if (list.isEmpty() || TextUtils.isEmpty(list[0].hotline)){
                    return
                }
                showCallPop(list[0].hotline)
            }
        })
    }

    /**
     * Shows a bottom sheet that slides up from the bottom and slides back down when closed. The
     * close button and touches outside the sheet both dismiss it. Its list shows the identities of
     * the cached user.
     */
    private fun showBottomDiaolog() {

        val popView =
            QuickPopupBuilder.with(this).contentView(R.layout.dialog_change_role)
                .config(
                    QuickPopupConfig()
                        .withShowAnimation(
                            AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.FROM_BOTTOM).toShow()
                        )
                        .withDismissAnimation(
                            AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.TO_BOTTOM).toDismiss()
                        )
                        .withClick(R.id.close, null, true)
                        .gravity(Gravity.BOTTOM)
                        .blurBackground(false)
                        .outSideDismiss(true)
                ).show()

        val rv = popView.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(activity)
        val roleAdapter = RoleListAdapter()
        // If no refresh has succeeded yet, userBean is null and the adapter receives a null list.
        roleAdapter.setNewData(userBean?.identitys)
        rv.adapter = roleAdapter
        roleAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                ada: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val item = roleAdapter.getItem(position)

                // Saves the chosen role and then stores its idType under MainApp.ROLE, writing "1"
                // when idType is empty.
                MainApp.getInstance().saveSelectRole(item)

                MainApp.getInstance().preferencesConfig.setString(
                    MainApp.ROLE,
                    if (TextUtils.isEmpty(item?.idType)) "1" else item?.idType
                )

                // Only idType "1" or "2" navigates. Any other value, including an empty one that
                // was saved as "1" above, stores the choice and leaves the user on this screen.
                when (item?.idType) {
                    "1" -> {
                        // The host activity is finished before the role's main screen is started,
                        // so the new screen replaces it instead of stacking on top.
                        activity?.finish()
                        startActivity(Intent(activity, MainActivity::class.java))
                    }
                    "2" -> {
                        activity?.finish()
                        startActivity(Intent(activity, ManagerMainActivity::class.java))
                    }
                }

            }

        })
    }


    /**
     * Opens a centered popup that shows the number, with a call button. A touch outside the popup
     * dismisses it.
     */
    private fun showCallPop(number: String?) {
        if (TextUtils.isEmpty(number)) {
            activity?.let { ToastUtils.showToast(it, "客服电话不能为空") }
            return
        }
        val popView =
            QuickPopupBuilder.with(activity).contentView(R.layout.pop_call)
                .config(
                    QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.stv_call, { _ ->
                            call(number)
                        }, true)
                        .dismissOnOutSideTouch(true)
                ).show()
        // The number is written after show(), on the view the builder returns.
        popView.findViewById<TextView>(R.id.tv_number).text = number
    }


    /**
     * ACTION_CALL dials without a dialer confirmation step and needs the CALL_PHONE runtime
     * permission, so the intent is built only inside onGranted. The number is placed into the tel:
     * URI as given.
     */
    private fun call(number: String?) {
        AndPermission.with(this).runtime().permission(
            Manifest.permission.CALL_PHONE
        ).onGranted(object :
            Action<MutableList<String>> {
            override fun onAction(permissions: MutableList<String>?) {
                val intent = Intent(Intent.ACTION_CALL)
                val data: Uri = Uri.parse("tel:$number")
                intent.data = data
                startActivity(intent)
            }
        }).onDenied(object : Action<MutableList<String>> {
            override fun onAction(data: MutableList<String>?) {
                activity?.let { ToastUtils.showToast(it, "请先开启拨打电话权限") }
            }
        }).start()
    }

    /**
     * Runs on every resume, so returning from login, profile or verification screens refreshes the
     * header. When logged out it restores the placeholder name and avatar and hides the bottom
     * section.
     */
    override fun onResume() {
        super.onResume()
        if (VerifyManager.isLogin(activity, false)) {
            requireView().findViewById<LinearLayout>(R.id.lly_bottom).visibility = View.VISIBLE
            getUserData()
        } else {
            requireView().findViewById<TextView>(R.id.tv_name).text = "请登录"
            requireView().findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_user_rect)
            requireView().findViewById<LinearLayout>(R.id.lly_bottom).visibility = View.GONE
        }
    }

    /**
     * Asks UserInfoManager to update the local user and, on success, reads the result back from
     * MainApp.currentUser instead of from the callback.
     */
    private fun getUserData() {
        UserInfoManager.updateLocalUserInfo(object : UserInfoManager.NetListener {

            override fun onUpdateSuccess() {
                userBean = MainApp.getInstance().currentUser

                // Loads the avatar center-cropped with 5dp rounded corners, using the same
                // placeholder image while loading and on error.
                Glide.with(activity!!)
                    .load(userBean?.avatar)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_user_rect)
                    .error(R.mipmap.ic_user_rect)
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCorners(
                                ResUtils.getDimensionPixelSize(R.dimen.dp_5)
                            )
                        )
                    )
                    .into(requireView().findViewById<ImageView>(R.id.iv_head))

                // Falls back to fixed text when the nickname is empty. For the phone, each run of
                // three, four and four digits is rewritten, so 13812345678 becomes 138****5678; a
                // number with fewer than eleven consecutive digits is shown unchanged.
                requireView().findViewById<TextView>(R.id.tv_name).text =
                    if (TextUtils.isEmpty(userBean?.nickName)) "该用户很懒没有昵称" else userBean?.nickName
                // Mask the middle four digits of the mobile number
                requireView().findViewById<TextView>(R.id.tv_phone).text =
                    userBean?.mobile?.replace(
                        Regex("(\\d{3})\\d{4}(\\d{4})"),
                        "$1****$2"
                    )
                // Status is read from MainApp again. Values other than "1" and "2" leave the
                // button's text and fill as they were, and onClick's text comparison depends on
                // that.
                when (MainApp.getInstance().currentUser.status) {
                    "1" -> {
                        requireView().findViewById<SuperTextView>(R.id.stv_verify).text = "已实名"
                        requireView().findViewById<SuperTextView>(R.id.stv_verify).setSolid(
                            ResUtils.getColor(
                                R.color.color_73AFF3
                            )
                        )
                    }
                    "2" -> {
                        requireView().findViewById<SuperTextView>(R.id.stv_verify).text = "去认证"
                        requireView().findViewById<SuperTextView>(R.id.stv_verify).setSolid(
                            ResUtils.getColor(
                                R.color.yellowFB
                            )
                        )
                    }
                }

                // The role-switch row is made visible only when the user has more than one
                // identity. This refresh never hides it again, so it stays visible after a later
                // refresh that returns a single identity.
                userBean?.identitys?.let {
                    if (it.size > 1) {
                        requireView().findViewById<LinearLayout>(R.id.lly_change_jore).visible()
                    }
                }

            }

            // Errors are ignored, so the header keeps whatever the previous resume or success
            // displayed.
            override fun onUpdateError() {

            }
        })


    }
}
