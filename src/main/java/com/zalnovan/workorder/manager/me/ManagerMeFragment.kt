/*
 * Builds the manager's "me" tab, which shows the signed-in user's header and opens profile,
 * message, settings, about and role-switch screens. The header is refreshed in onResume: when
 * logged in, the latest user info is fetched through UserInfoManager and written into the views,
 * and the result is cached in userBean. Otherwise a sign-in prompt is shown and the bottom section
 * is hidden. The role popup reads its list from that cached userBean and, on a pick, stores the
 * role and restarts into the matching main activity.
 */
package com.zalnovan.workorder.manager.me

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.MainActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.zalnovan.workorder.manager.me.message.ManagerMessageActivity
import com.zalnovan.workorder.ui.my.ui.AboutActivity
import com.zalnovan.workorder.ui.my.ui.SettingsActivity
import com.zalnovan.workorder.ui.my.vm.MyViewModel
import com.zalnovan.workorder.utils.UserInfoManager
import com.zalnovan.workorder.utils.VerifyManager
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * The view model is only created by initViewModel; none of this class's own code calls into it.
 */
class ManagerMeFragment:BaseFragment<MyViewModel>() {
    override fun getLayoutId() = R.layout.fragment_manager_me
    override fun initView(savedInstanceState: Bundle?) {
        // Each row only opens another screen; activity?.let skips the launch when the fragment is
        // no longer attached.
        view!!.findViewById<LinearLayout>(R.id.lly_user_top).click {
            activity?.let { it1 -> ManagerUserInfoActivity.start(it1) }
        }
        view!!.findViewById<LinearLayout>(R.id.lly_change_jore).click {
            showBottomDiaolog()
        }
        view!!.findViewById<LinearLayout>(R.id.lly_msg).click {
            activity?.let { it1 -> ManagerMessageActivity.start(it1) }
        }
        view!!.findViewById<LinearLayout>(R.id.lly_settings).click {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.lly_about_us).click {
            startActivity(Intent(activity, AboutActivity::class.java))
        }
    }
    /**
     * Set only in onUpdateSuccess, so the role popup gets a null list until a refresh after login
     * has succeeded.
     */
    var userBean: UserBean.DataBean? = null
    override fun initViewModel(): MyViewModel {
        return ViewModelProviders.of(this).get(MyViewModel::class.java)
    }

    /**
     * 底部弹窗角色选择列表
     */
    private fun showBottomDiaolog() {
        // show() returns the popup, whose inflated content is searched for the list; the close id
        // dismisses it, as do outside taps.
        val rv = QuickPopupBuilder.with(this)
            .contentView(R.layout.dialog_change_role)
            .config(
                QuickPopupConfig()
                    .withShowAnimation(
                        AnimationHelper.asAnimation()
                            .withTranslation(TranslationConfig.FROM_BOTTOM)
                            .toShow()
                    )
                    .withDismissAnimation(
                        AnimationHelper.asAnimation()
                            .withTranslation(TranslationConfig.TO_BOTTOM)
                            .toDismiss()
                    )
                    .withClick(R.id.close, null, true)
                    .gravity(Gravity.BOTTOM)
                    .blurBackground(false)
                    .outSideDismiss(true)
            )
            .show()
            .findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(activity)
        val roleAdapter = RoleListAdapter()
        roleAdapter.setNewData(userBean?.identitys)
        rv.adapter = roleAdapter
        // The picked identity is kept in MainApp and its idType is written to the ROLE preference,
        // with an empty idType stored as "1".
        roleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = roleAdapter?.getItem(position)
            MainApp.getInstance().saveSelectRole(item)
            MainApp.getInstance().preferencesConfig.setString(
                MainApp.ROLE,
                if (TextUtils.isEmpty(item?.idType)) "1" else item?.idType
            )
            // Only idType "1" (MainActivity) and "2" (ManagerMainActivity) navigate; any other
            // value is saved but leaves the screen as it is. finish() only schedules the close, so
            // the activity reference still works for startActivity.
            when (item?.idType) {
                "1" -> {
                    activity?.finish()
                    startActivity(Intent(activity, MainActivity::class.java))

                }
                "2" -> {
                    activity?.finish()
                    startActivity(Intent(activity, ManagerMainActivity::class.java))

                }
            }

        }
    }
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back from sign-in or settings redraws the header for
        // the current state.
        if(VerifyManager.isLogin(activity,false)){
            view!!.findViewById<LinearLayout>(R.id.lly_bottom).visibility=View.VISIBLE
            getUserData()
        }else{
            view!!.findViewById<TextView>(R.id.tv_name).text="请登录"
            view!!.findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.ic_user_rect)
            view!!.findViewById<LinearLayout>(R.id.lly_bottom).visibility=View.GONE
        }

    }
    private fun getUserData() {
        // The callback runs later, after the update finishes, and the view work inside depends on
        // it arriving while the fragment still has its activity and view.
        UserInfoManager.updateLocalUserInfo(object : UserInfoManager.NetListener {
            override fun onUpdateSuccess() {
                userBean = MainApp.getInstance().currentUser
                activity!!.also {
                    // Glide shows the placeholder while loading and the same image on error,
                    // cropped to fill and rounded by the dp_5 dimension.
                    Glide.with(it).load(userBean?.avatar).centerCrop()
                        .placeholder(R.mipmap.ic_user_rect)
                        .error(R.mipmap.ic_user_rect)
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(
                                    ResUtils.getDimensionPixelSize(
                                        R.dimen.dp_5
                                    )
                                )
                            )
                        )
                        .into(view!!.findViewById<ImageView>(R.id.iv_head)!!)
                    // An empty or null name falls back to a fixed placeholder text.
                    view!!.findViewById<TextView>(R.id.tv_name).text =
                        if (!TextUtils.isEmpty(userBean?.name)) userBean?.name else "该用户很懒没有昵称"
                    // Masks the middle four of eleven digits, e.g. "12345678901" becomes
                    // "123****8901"; a null mobile leaves the text empty.
                    view!!.findViewById<TextView>(R.id.tv_phone).text =
                        userBean?.mobile?.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
                    // The department tag shows only when deptName is non-empty, and then shows
                    // that name.
                    if (TextUtils.isEmpty(userBean?.deptName)) {
                        view?.findViewById<SuperTextView>(R.id.stv_verify)!!.gone()
                    } else {
                        view?.findViewById<SuperTextView>(R.id.stv_verify)!!.visible()
                        view!!.findViewById<SuperTextView>(R.id.stv_verify).text=userBean?.deptName
                    }
                    // The role-switch row is made visible only when the user has two or more
                    // identities.
                    if ((userBean == null)||userBean?.identitys == null) {
                    } else {
                        if (userBean?.identitys!!.size > 1) {
                            view?.findViewById<LinearLayout>(R.id.lly_change_jore)!!.visible()
                        }
                    }
                }

            }

            // On failure userBean and the views keep whatever they held before.
            override fun onUpdateError() {

            }
        })
    }
}
