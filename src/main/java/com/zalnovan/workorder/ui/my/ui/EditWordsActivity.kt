/*
 * Provides a one-field text editor whose toolbar title, label and length limit come from the
 * starting Intent. It returns the typed text to the caller as the content extra with RESULT_OK.
 * Tapping iv_delete clears the field. Tapping stv_submit returns only when the trimmed text is not
 * empty; otherwise it shows a toast and stays open.
 */
package com.zalnovan.workorder.ui.my.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.EditTextUtil
import com.zalnovan.workorder.R
import kotlinx.android.synthetic.main.activity_edit_words.*

class EditWordsActivity : BaseActivity<BaseViewModel>() {
    override fun getToolbarTitle(): String {
        // An absent or empty title extra gives an empty toolbar title.
        return if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            intent.getStringExtra("title")!!
        } else {
            ""}
    }

    override fun setLayout() = R.layout.activity_edit_words
    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.iv_delete -> {
                et_content.setText("")
            }
            R.id.stv_submit -> {
                    // Emptiness is judged on the trimmed text, but the untrimmed text is what gets
                    // returned, so surrounding spaces are kept.
                    if (TextUtils.isEmpty(et_content.text.toString().trim())) {
                        showToast("请输入内容")
                    }else {

                        var intent = Intent()
                        intent.putExtra("content", et_content.text.toString())
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
            }
            else -> {

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        iv_delete.setOnClickListener(this)
        stv_submit.setOnClickListener(this)
        // The label keeps its layout text when no leftName extra is given.
        intent.getStringExtra("leftName")?.let {
            tv_name.text = it
        }
        // Defaults to 50 when the caller passes no maxLength; the same value feeds the input
        // filter and the hint, so 50 shows 限制文本长度50.
        val maxLength = intent.getIntExtra("maxLength", 50)
        EditTextUtil.setInputFilterNoEnter(et_content, maxLength)
        et_content.hint = "限制文本长度$maxLength"
    }
}
