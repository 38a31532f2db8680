/*
 * Shows the outcome of an identity check that the launching intent passes in, and decides which
 * earlier verification screens close when the user leaves. initView reads the isSuccess and
 * result_code extras and fills in the result text, icon, button label and explanation rows.
 * onNoMultiClick later reads that same button label back to pick its branch. The toolbar back icon
 * and the system back key both replay the button's click, so every exit path runs the same closing
 * logic.
 */
package com.zalnovan.workorder.faceid.customui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R

class IdentityResultActivity : BaseActivity<BaseViewModel>() {

    override fun setLayout(): Int = R.layout.activity_identity_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SuperTextView>(R.id.stv_ok).setOnClickListener(this)
        // A missing isSuccess extra counts as success, so launching without extras shows the
        // passed state.
        val isSuccess = intent.getBooleanExtra("isSuccess", true)
        if (isSuccess) {
            findViewById<TextView>(R.id.tv_result).text = "认证通过"
            findViewById<TextView>(R.id.tv_result).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_correct_big, 0, 0)
            // onNoMultiClick compares against this exact label, so changing it here without
            // changing that check sends a successful result down the other branch.
            findViewById<SuperTextView>(R.id.stv_ok).text = "完成"
            findViewById<LinearLayout>(R.id.lly_explain).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_result).text = "认证失败"
            findViewById<TextView>(R.id.tv_result).setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_error_big, 0, 0)
            findViewById<SuperTextView>(R.id.stv_ok).text = "重新认证"
            findViewById<LinearLayout>(R.id.lly_explain).visibility = View.VISIBLE
            // Only codes "1" and "2" are handled; null or any other code leaves the explanation
            // rows as the layout defines them, while their container is still made visible.
            when (intent.getStringExtra("result_code")) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_explain_a).text = "人脸识别"
                    findViewById<TextView>(R.id.tv_explain_a).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_error_yellow, 0, 0, 0)
                    findViewById<TextView>(R.id.tv_explain_b).visibility = View.GONE
                }
                "2" -> {
                    findViewById<TextView>(R.id.tv_explain_a).text = "实名校正"
                    findViewById<TextView>(R.id.tv_explain_a).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_error_yellow, 0, 0, 0)
                    findViewById<TextView>(R.id.tv_explain_b).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_explain_b).text = "人脸识别"
                    findViewById<TextView>(R.id.tv_explain_b).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_correct, 0, 0, 0)
                }
            }
        }
    }

    override fun getToolBar(): CustomToolbar = CustomToolbar.Builder(this)
        .showLeftIcon(true)
        .title("认证结果")
        .leftIconRes(R.mipmap.nav_back_white)
        .leftIconOnClickListener{findViewById<SuperTextView>(R.id.stv_ok).performClick()}
        .build()

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.stv_ok -> {
                // On the success label both FaceIdentityHomeActivity and RealNameVerifyActivity
                // are destroyed; on any other label only FaceIdentityHomeActivity is, and
                // RealNameVerifyActivity is left in place.
                if (findViewById<SuperTextView>(R.id.stv_ok).text == "完成") {
                    BaseApp.destroyActivity("FaceIdentityHomeActivity")
                    BaseApp.destroyActivity("RealNameVerifyActivity")
                    this@IdentityResultActivity.finish()
                } else {
                    BaseApp.destroyActivity("FaceIdentityHomeActivity")
                    this@IdentityResultActivity.finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        // super runs first, then the button click runs the same destroy-and-finish steps as a tap.
        super.onBackPressed()
        findViewById<SuperTextView>(R.id.stv_ok).performClick()
    }
}
