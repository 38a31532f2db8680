/*
 * Collects a star rating and a non-blank comment for the order whose id arrives in the "orderId"
 * intent extra, then posts them to the order evaluate endpoint. The rating bar listener keeps the
 * latest rating in starCount, and a text watcher updates the character counter as the user types.
 * A click on the comment button runs checkInfo, opens a progress dialog and calls doHttpComment.
 * That method builds the form map and starts a coroutine whose callbacks dismiss the dialog and
 * toast the server message, closing the screen only on a "success" status.
 */
package com.zalnovan.workorder.ui.my.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.hedgehog.ratingbar.RatingBar
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.R

import kotlinx.coroutines.Job

/**
 * 评星打分
 */
class RatingStarActivity : BaseActivity<BaseViewModel>() {
    /**
     * Stays 0 until the bar reports a rating, and checkInfo treats 0 or less as "not rated".
     */
    private var starCount = 0f
    private var orderId = ""
    private var mCustomProgress: CustomProgress? = null
    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is missing, orderId keeps its empty-string value and is sent as is.
        intent.getStringExtra("orderId")?.let { orderId = it }

        // The activity itself is the listener, so clicks reach onNoMultiClick.
        findViewById<SuperTextView>(R.id.stv_comment).setOnClickListener(this)
        initEvent()
    }

    private fun initEvent() {

        //评星打分
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        ratingBar.setOnRatingChangeListener { rating ->
            starCount = rating
        }

        //监听评价长度
        findViewById<EditText>(R.id.et_content).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // For example, 12 typed characters show "12/150".
                    findViewById<TextView>(R.id.tv_counter).text = "${s?.length}/150"
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            }
        )

    }

    override fun getToolbarTitle() = "评价"

    override fun setLayout() = R.layout.activity_rating_star

    override fun onNoMultiClick(v: View) {

        when (v.id) {

            R.id.stv_comment -> {
                if (checkInfo()) {
                    mCustomProgress =
                        CustomProgress.show(this, "请求中...", false, null)
                    doHttpComment()
                }
            }
        }
    }


    /**
     * 校验基本信息
     */
    private fun checkInfo(): Boolean {
        if (starCount <= 0) {
            showToast("请评星")
            return false
        }

        val comment = findViewById<EditText>(R.id.et_content).text.toString()
        // Trimming rejects a whitespace-only comment, but the text submitted in doHttpComment is
        // the untrimmed original.
        if (TextUtils.isEmpty(comment.trim())) {
            showToast("请输入评价")
            return false
        }
        return true

    }

    //提交评价接口
    private fun doHttpComment() {
        val hashMap = HashMap<String, String>()
        hashMap["id"] = orderId
        // toInt truncates toward zero, so a rating of 3.5 is sent as "3".
        hashMap["star"] = "${starCount.toInt()}"
        hashMap["comment"] = findViewById<EditText>(R.id.et_content).text.toString()
        val coroutine: Job? = CoroutineFactory.createCoroutine(
            "post",
            "https://service.example/",
            "/workorder/v1/a/order/evaluate",
            hashMap,
            object : NetCallBack<BaseBeanT>() {
                override fun onData(data: String?) {

                }

                override fun onError(error: String?) {
                    // The dialog is closed in both error and success callbacks, so it never stays
                    // open after a reply.
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    ToastUtils.showToast(MainApp.mContext, "网络异常，请稍后重试")
                }

                override fun onSuccess(t: BaseBeanT?) {
                    if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                        mCustomProgress!!.dismiss()
                    }
                    // Only the exact status "success" finishes the activity; any other status
                    // leaves the screen open with the message shown.
                    if (t?.status.equals("success")) {
                        showToast(t!!.msg)
                        finish()
                    } else {
                        showToast(t!!.msg)
                    }
                }

            })
        // The returned Job is started here, and the ?. call skips the start when the factory
        // returns null.
        coroutine?.start()
    }
}
