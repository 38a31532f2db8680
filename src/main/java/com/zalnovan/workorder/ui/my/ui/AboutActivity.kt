/*
 * Shows the about-us screen: on start it displays the app version, opens a loading dialog and
 * requests the about data through CoroutineFactory. The success callback fills the logo, company
 * name and introduction from the first data entry. It also stores the agreement and privacy
 * addresses in agreement and secret. The two click handlers later pass those fields to
 * WebviewActivity as the URL extra. Both callbacks dismiss the loading dialog, so it closes
 * whether the request succeeds or fails.
 */
package com.zalnovan.workorder.ui.my.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ImageLoadUtil
import com.zalnovan.utilslibrary.utils.PackageUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.R
import com.zalnovan.workorder.bean.AboutUsBean
import com.zalnovan.workorder.web.WebviewActivity
import kotlinx.android.synthetic.main.activity_about_v2.*

class  AboutActivity  : BaseActivity<BaseViewModel>(){
    // Loading dialog created in initView; nullable so each callback dismisses it only when it
    // exists and is still showing.
    var mCustomProgress: CustomProgress? = null
    // This field and secret keep their initial value until a successful reply with at least one
    // data entry arrives.
    var agreement:String=""
    var secret:String=""
    override fun setLayout() = R.layout.activity_about_v2


    override fun initView(savedInstanceState: Bundle?) {
        service.setOnClickListener(this)
        privacy.setOnClickListener(this)
        tv_version.text="版本:V${PackageUtils.getVersionName(this)}"
        // The dialog is shown before the request starts, so it covers the whole wait.
        mCustomProgress = CustomProgress.show(this, "加载中", false, null)
        doHttpGetAbout()
    }

    // Both branches open the same web view screen and differ only in title and address; the
    // address is whatever the last successful reply stored.
    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.service -> {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("URL",agreement)
                intent.putExtra("title","服务协议")
                openActivity(intent)
            }
            R.id.privacy -> {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("URL",secret)
                intent.putExtra("title","隐私条款")
                openActivity(intent)
            }
            else->{

            }
        }
    }
    private fun doHttpGetAbout() {
        CoroutineFactory.createCoroutine(
            "get",
            "https://open.example/",
            "/workorder/v1/a/aboutUs/getAbout",
            null, object : NetCallBack<AboutUsBean>() {


                override fun onSuccess(t: AboutUsBean?) {

                    mCustomProgress?.let {
                        if (mCustomProgress!!.isShowing) {
                            mCustomProgress!!.dismiss()
                        }
                    }
                    // Only a status equal to success fills the screen; any other status shows the
                    // reply's own message as a toast.
                    if (t?.status.equals("success")) {


                        // Only the first entry of data is used; an empty list leaves the views and
                        // both addresses unchanged.
                        if (t!!.data.isNotEmpty()) {
                            ImageLoadUtil.loadNormalImg(
                                this@AboutActivity,
                                t.data[0].picUrl, iv_logo
                            )
                            tv_company_name.text = t.data[0].comSubject
                            tv_content.text = t.data[0].introduce
                            agreement=t.data[0].agreement
                            secret=t.data[0].privacy

                        }
                    }
                    else {
                        showToast(t!!.msg)
                    }



                }



                override fun onError(msg: String?) {

                    mCustomProgress?.let {
                        if (mCustomProgress!!.isShowing) {
                            mCustomProgress!!.dismiss()
                        }
                    }
                    // The failure text is fixed and ignores msg; the application context is used
                    // rather than this activity.
                    ToastUtils.showToast(MainApp.mContext, "网络异常，请稍后重试")
                }



                override fun onData(data: String?) {

                }
            }

        )?.start()
    }

    override fun getToolbarTitle(): String {
        return "关于我们"
    }
}
