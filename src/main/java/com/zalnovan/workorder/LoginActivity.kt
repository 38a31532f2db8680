/*
 * Runs a phone-number login screen. On start it fetches the agreement and privacy URLs from an
 * "about" endpoint into agreement and secret, and the two link views later pass these to
 * WebviewActivity. The text watcher on both inputs enables or dims the code button, and shows the
 * clear icon, based only on whether the phone field has text. A code request passes its checks in
 * a fixed order before getCode posts the number and, on success, opens InputCodeActivity. The down
 * view stores ROLE as "1", opens MainActivity and finishes this screen, and an EventBus subscriber
 * clears both fields on the string "register".
 */
package com.zalnovan.workorder

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.coorchice.library.SuperTextView
import com.zalnovan.shaoshanintegral.bean.CodeBean
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.NetUtil
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.CheckPhone
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.bean.AboutUsBean
import com.zalnovan.workorder.web.WebviewActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements TextWatcher itself so both input fields share one afterTextChanged handler; the other
 * two callbacks do nothing.
 */
public class LoginActivity : BaseActivity<LoginViewModel>(), TextWatcher {
    /**
     * Dismissed by both doHttpGetAbout callbacks when it is non-null and showing.
     */
    var mCustomProgress: CustomProgress? = null
    /**
     * Agreement URL, empty until doHttpGetAbout succeeds with a non-empty data list; tapping the
     * link before that opens WebviewActivity with an empty URL.
     */
    var agreement=""
    /**
     * Privacy URL, filled and used the same way as agreement.
     */
    var secret=""
    override fun setLayout(): Int {
        return R.layout.activity_login
    }

    /**
     * Finishes directly instead of calling super; the back view also lands here.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Registers this activity as click listener on seven views and as text watcher on both inputs,
     * then starts the about request at once so the link URLs can arrive before the user taps them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        findViewById<SuperTextView>(R.id.get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<ImageView>(R.id.delete_input).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_no_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pravite).setOnClickListener(this)
        findViewById<TextView>(R.id.down).setOnClickListener(this)
        findViewById<EditText>(R.id.phoneEdit).addTextChangedListener(this)
        findViewById<EditText>(R.id.verificationEdit).addTextChangedListener(this)
        doHttpGetAbout()
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            // apply makes preferencesConfig resolve on the MainApp instance, so the activity has
            // to be named explicitly for startActivity and finish.
            R.id.down -> MainApp.getInstance().apply {

                preferencesConfig.setString(MainApp.ROLE, "1")
                this@LoginActivity.startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }
            R.id.tv_agreement -> {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("URL", agreement)
                intent.putExtra("title", "用户服务协议")
                openActivity(intent)
            }
            R.id.tv_pravite -> {
                val intent = Intent(this, WebviewActivity::class.java)
                intent.putExtra("URL", secret)
                intent.putExtra("title", "隐私条款")
                openActivity(intent)
            }
            // Checks run in order and the first failure shows a toast and stops: agreement
            // checkbox, then empty phone, then phone format, then network; getCode only runs when
            // all pass.
            R.id.get_code -> {
                val cb=findViewById<CheckBox>(R.id.cb)
                if (!cb.isChecked){
                    ToastUtils.showToast("请先勾选同意服务协议和隐私协议")
                    return
                }
                // Focus moves to the code field even when a later check fails.
                findViewById<EditText>(R.id.verificationEdit).requestFocus()
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.phoneEdit).text.toString())) {
                    showToast("请输入手机号")
                    return
                }
                if (!CheckPhone.checkCellphone(findViewById<EditText>(R.id.phoneEdit).text.toString())){
                    showToast("手机号码错误")
                    return
                }
                if (!NetUtil.isNetworkAvalible(this)) {
                    showToast("请检查您的设备是否已经联网")
                    return
                }
                getCode()
            }
            R.id.delete_input ->findViewById<EditText>(R.id.phoneEdit).setText("")
            R.id.back-> onBackPressed()
        }
    }

    /**
     * Posts mobile and module; on status "success" it shows the server msg and passes the phone
     * and the first data entry's code to InputCodeActivity, otherwise it shows the server msg.
     */
    private fun getCode(){
        var map = HashMap<String, String>()
        map.put("mobile", findViewById<EditText>(R.id.phoneEdit).text.toString())
        map.put("module", "102")
        CoroutineFactory.createCoroutine("post", "https://open.service.example/",
            "/member/v1/login/sendShortMessageCode", map, object : NetCallBack<CodeBean>() {
                override fun onSuccess(t: CodeBean?) {
                    if (t?.status == "success") {
                        t.msg?.let { showToast(it) }
                        // The phone is read from the field again when the response arrives, so
                        // edits made while waiting change what is passed on.
                        InputCodeActivity.start(
                            this@LoginActivity,
                            findViewById<EditText>(R.id.phoneEdit).text.toString(),
                            t?.data!![0].code
                        )
                    } else {
                        showToast(t!!.msg)
                    }

                }

                // Every failure gets the same generic toast; the error msg is not shown.
                override fun onError(msg: String?) {
                    showToast("网络错误")
                }

                override fun onData(data: String?) {

                }
            })?.let { it.start() }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called on the main thread for posted String events; only the exact value "register" clears
     * both inputs, and anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUI(data:String) {
        if ("register"==data){
            findViewById<EditText>(R.id.phoneEdit).setText("")
            findViewById<EditText>(R.id.verificationEdit).setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Fires for either field but only looks at the phone field, so typing a code while the phone
     * is empty leaves the button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.phoneEdit).text.toString())) {
            findViewById<SuperTextView>(R.id.get_code).setShaderStartColor(ContextCompat.getColor(this, R.color.color_btn_start))
            findViewById<SuperTextView>(R.id.get_code).setShaderEndColor(ContextCompat.getColor(this, R.color.color_btn_end))
            findViewById<SuperTextView>(R.id.get_code).isEnabled = true
            findViewById<ImageView>(R.id.delete_input).visible()
        } else{
            // Dimmed colors paired with isEnabled false keep the button looking inactive while it
            // cannot be tapped.
            findViewById<SuperTextView>(R.id.get_code).setShaderStartColor(ContextCompat.getColor(this, R.color.color_btn_start_50))
            findViewById<SuperTextView>(R.id.get_code).setShaderEndColor(ContextCompat.getColor(this, R.color.color_btn_end_50))
            findViewById<SuperTextView>(R.id.get_code).isEnabled = false
            findViewById<ImageView>(R.id.delete_input).gone()
        }
    }
    /**
     * GETs the about data with no parameters; a success with an empty data list leaves agreement
     * and secret unchanged, and a non-success status shows the server msg.
     */
    private fun doHttpGetAbout() {
        CoroutineFactory.createCoroutine("get", "https://open.service.example/",
            "/workorder/v1/a/aboutUs/getAbout", null, object : NetCallBack<AboutUsBean>() {
                override fun onSuccess(t: AboutUsBean?) {
                    if (mCustomProgress != null) {
                        mCustomProgress.apply {
                            if (this?.isShowing == true) {
                                this?.dismiss()
                            }
                        }
                    }
                    if (t?.status == "success") {
                        if (!t.data.isEmpty()){
                            agreement=t.data[0].agreement
                            secret=t.data[0].privacy
                        }
                    } else {
                        showToast(t!!.msg)
                    }
                }

                // Uses the application context for the toast rather than the activity.
                override fun onError(msg: String?) {
                    if (mCustomProgress != null) {
                        mCustomProgress.apply {
                            if (this?.isShowing == true) {
                                this?.dismiss()
                            }
                        }
                    }
                    ToastUtils.showToast(MainApp.mContext,"网络异常，请稍后重试")
                }

                override fun onData(data: String?) {

                }
            })?.let { it.start() }
    }
}
