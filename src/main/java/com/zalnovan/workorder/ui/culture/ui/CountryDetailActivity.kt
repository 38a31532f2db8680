/*
 * Shows one detail record whose source depends on the type extra: type 6 calls the info-open
 * endpoints and any other type calls the beautiful-countryside ones. initView reads type and id
 * and requests the detail, and the observers render whatever the view model publishes. A
 * successful like request simply requests the detail again, so the count and like state redraw
 * from fresh data.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.bean.WebViewType
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.utils.VerifyManager

import kotlinx.android.synthetic.main.activity_country_detail.*

/**
 * 详情：type 1-5 为美丽乡村（美食、特产、美景、历史、非遗），type 6 为政务公开
 */
class CountryDetailActivity : BaseActivity<CultureViewModel>() {

    companion object {
        /**
         * Packs both extras. A missing type later reads as 1, and a missing id reads as an empty
         * string.
         */
        fun start(context: Context, type: Int, id: String) {
            val intent = Intent(context, CountryDetailActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private var type = 1
    private var id = ""

    override fun setLayout() = R.layout.activity_country_detail

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this).get(CultureViewModel::class.java)
    }

    override fun getToolbarTitle(): String {
        // Reads the extra directly rather than the type field, so the title does not depend on
        // initView having run first.
        return if (intent.getIntExtra("type", 1) == 6) "政务公开" else WebViewType.BEAU_COUNTRY.desc
    }

    override fun initView(bundle: Bundle?) {
        type = intent.getIntExtra("type", 1)
        id = intent.getStringExtra("id") ?: ""
        tv_like.click {
            // The like request is sent only when isLogin returns true.
            if (VerifyManager.isLogin(this, true)) {
                val callback = object : RequestCallback<Any> {
                    override fun onSuccess(data: Any, msg: String) {
                        getDetail()
                    }
                }
                if (type == 6) viewModel?.infoOpenLike(id, callback) else viewModel?.beauCountryLike(id, callback)
            }
        }
        getDetail()
    }

    private fun getDetail() {
        if (type == 6) viewModel?.getInfoOpenInfo(id) else viewModel?.getBeauCountryInfo(id)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, Observer {
            // Only the first item of the list is shown. It is copied into countryBean so both
            // sources render through one observer, and a null or empty list leaves the current
            // content on screen.
            if (!it.isNullOrEmpty()) viewModel?.countryBean?.value = it[0]
        })
        viewModel?.countryBean?.observe(this, Observer {
            tv_title.text = it.title
            tv_info.text = "${it.deptName ?: ""}  ${it.createTime ?: ""}  阅读 ${it.reading ?: 0}"
            iv_pic.visibility = if (TextUtils.isEmpty(it.picUrl)) View.GONE else View.VISIBLE
            Glide.with(this).load(it.picUrl).into(iv_pic)
            // The HTML body is loaded with no base URL, and a null body shows an empty page.
            web_content.loadDataWithBaseURL(null, it.content ?: "", "text/html", "utf-8", null)
            // isLike 为 "1" 表示已点赞
            tv_like.text = "${if (it.isLike == "1") "已赞" else "点赞"} ${it.likeCount ?: 0}"
        })
    }

    override fun onNoMultiClick(v: View) {
    }
}
