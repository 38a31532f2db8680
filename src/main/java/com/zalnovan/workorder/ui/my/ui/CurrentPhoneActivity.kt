/*
 * Shows the signed-in user's phone number with its middle digits masked and opens
 * Change_Phone_Activity when stv_change_phone is tapped.
 */
package com.zalnovan.workorder.ui.my.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.workorder.R
import kotlinx.android.synthetic.main.activity_current_phone.*

class CurrentPhoneActivity: BaseActivity<BaseViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {

        stv_change_phone.setOnClickListener(this)
        // The regex keeps three digits, masks the next four and keeps four more: 13812345678
        // becomes 138****5678; text with no such eleven-digit run is shown unchanged.
        tv_cur_mobile.text = MainApp.getInstance().currentUser.mobile.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")

    }

    override fun onNoMultiClick(v: View) {
        when(v.id){
            R.id.stv_change_phone->{

                // This screen is not finished, so it stays beneath the change screen.
                startActivity(Intent(this, Change_Phone_Activity::class.java))

            }
        }
    }

    override fun getToolbarTitle(): String {
        return "手机号"
    }

    override fun setLayout() = R.layout.activity_current_phone
}
