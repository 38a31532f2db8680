/*
 * Shows the current user's real-name details (name, sex, id number and address), read from the
 * app-wide current user; the screen has no click handling.
 */
package com.zalnovan.workorder.ui.my.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.workorder.R

class RealNameInfoActivity : BaseActivity<BaseViewModel>() {

    /**
     * Read once when the activity is constructed, so it reflects the user at that moment.
     */
    val userBean: UserBean.DataBean = MainApp.getInstance().currentUser

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_name).text = userBean.name

        // Only the code "1" shows male; any other value, including null, shows female.
        findViewById<TextView>(R.id.tv_sex).text = if(userBean.ssex == "1") "男" else "女"

        findViewById<TextView>(R.id.tv_id_num).text = userBean.identity

        findViewById<TextView>(R.id.tv_location).text = userBean.address

    }

    override fun getToolbarTitle() = "实名认证"

    override fun setLayout() = R.layout.activity_real_name_info

    override fun onNoMultiClick(v: View) {

    }
}
