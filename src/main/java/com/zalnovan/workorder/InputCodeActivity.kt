/*
 * Second step of an SMS login: shows the number the code was sent to, takes the typed code, posts
 * mobile and code to the quick-login endpoint, and on success stores the user and opens the next
 * screen. Callers launch it through start with the mobile and code as Intent extras; the extras
 * "open", "home" and "forResult", read in loginSuccess, decide where it goes afterwards.
 * afterTextChanged keeps the login button enabled only while the code field has text. Both
 * requests run through CoroutineFactory, and their callbacks update the views, while tv_down asks
 * for a new code and restarts its countdown.
 */
package com.zalnovan.workorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.zalnovan.shaoshanintegral.bean.CodeBean
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.NetUtil
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.url.BaseUrlUtils
import com.zalnovan.utilslibrary.utils.CountDownTimerUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.manager.ManagerMainActivity
import com.mob.pushsdk.MobPush

import kotlinx.android.synthetic.main.activity_input_code.*

import org.greenrobot.eventbus.EventBus

class InputCodeActivity : BaseActivity<LoginViewModel>(), TextWatcher{

    companion object {
        /**
         * Only mobile and code are put here, so a screen launched this way has no "open", "home"
         * or "forResult" extra and loginSuccess falls through to routing by the user's identities.
         */
        fun start(c: Activity, mobile: String, code: String) {
            c.startActivity(
                Intent(
                    c,
                    InputCodeActivity::class.java
                ).putExtra("mobile", mobile)
                    .putExtra("code", code)
            )
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_input_code
    }

    override fun onNoMultiClick(v: View) {
    }

    /**
     * 校验登陆信息
     *
     * @return Boolean
     */
    private fun checkLoginInfo(): Boolean {
        // An empty code and a missing network connection each stop the login with a toast and
        // return false before any request is built.
        val loginPwd = verificationEdit.text.toString()
        if (TextUtils.isEmpty(loginPwd)) {
            showToast("请输入验证码")
            return false
        }
        if (!NetUtil.isNetworkAvalible(this)) {
            showToast("请检查您的设备是否已经联网")
            return false
        }

        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registering this Activity as the watcher lets afterTextChanged switch the login button
        // on and off as the code is typed.
        verificationEdit.addTextChangedListener(this)
        txt_mobile.text = "验证码已通过短信发送至 +86 ${intent.getStringExtra("mobile")}"
        // The countdown starts as soon as the screen opens because the code was already requested
        // before this screen was started; getCode repeats the same setup after a resend.
        CountDownTimerUtils(
            tv_down, 60500, 1000,
            resources.getColor(R.color.color_theme),
            resources.getColor(R.color.color_theme),
            tv_down.width, tv_down.height
        ).start()
        // In debug builds the code carried in the Intent is prefilled, which also fires
        // afterTextChanged and enables the button.
        if (BaseUrlUtils.isApkInDebug(this)) verificationEdit.setText(intent.getStringExtra("code"))
        login.click {
            if (checkLoginInfo()) {
                // Disabling the button before the request blocks a second submit; both onError and
                // onSuccess hide the progress and enable the button again.
                login.setEnabled(false)
                loadHelper?.showProgress()

                val map: MutableMap<String, String> = HashMap()
                map["module"] = "102"
                map["mobile"] = intent.getStringExtra("mobile")
                map["code"] = verificationEdit.text.toString()
                val coroutine = CoroutineFactory.createCoroutine(
                    "post", "https://open.example/", "/member/v2/order/login/orderLoginByQuickLogin",
                    map, object : NetCallBack<UserBean?>() {
                        override fun onData(s: String) {}
                        override fun onError(s: String?) {
                            loadHelper?.hideProgress()
                            login.setEnabled(true)
                        }

                        override fun onSuccess(loginBean: UserBean?) {
                            loadHelper?.hideProgress()
                            login.setEnabled(true)
                            // Only status "success" counts as a login, and the first entry of data
                            // is taken as the user; any other status shows the server message,
                            // except code "2129", which gets a fixed account-problem toast.
                            if (loginBean?.status.equals("success")) {
                                val user = loginBean?.data!![0]
                                loginSuccess(user)
                                showToast(loginBean!!.msg)
                            } else {
                                if (loginBean?.code == "2129") {
                                    showToast("账户异常请联系管理员")
                                } else {
                                    showToast(loginBean!!.msg)
                                }
                            }
                        }
                    })
                coroutine?.start()
            }
        }
        // Resending needs the mobile extra; without it only a toast is shown and no request is
        // made.
        tv_down.click {
            if (TextUtils.isEmpty(intent.getStringExtra("mobile"))) {
                ToastUtils.showToast("手机号码不正确")
            } else {
                getCode()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The button switches between the full colors and the _50 variants to mark its state; for
     * example, typing one digit gives full colors and isEnabled true, and deleting it back to
     * empty restores the _50 colors and disables it.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(verificationEdit.text.toString())) {

            login.setShaderStartColor(ContextCompat.getColor(this, R.color.color_btn_start))
            login.setShaderEndColor(ContextCompat.getColor(this, R.color.color_btn_end))
            login.isEnabled = true
        } else {
            login.setShaderStartColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_btn_start_50
                )
            )
            login.setShaderEndColor(ContextCompat.getColor(this, R.color.color_btn_end_50))
            login.isEnabled = false
        }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        // The request carries the same module value as the login request, together with the
        // mobile, to ask for a new SMS code.
        val map: MutableMap<String, String> = HashMap()
        map["mobile"] = intent.getStringExtra("mobile")
        map["module"] = "102"
        val coroutine = CoroutineFactory.createCoroutine(
            "post", "https://open.example/", "/member/v1/login/sendShortMessageCode",
            map, object : NetCallBack<CodeBean?>() {
                override fun onData(s: String) {}
                override fun onError(s: String?) {
                }

                override fun onSuccess(baseBean: CodeBean?) {
                    // On success the countdown restarts and, in debug builds, the first returned
                    // code is filled into the field; any other status only toasts the server
                    // message.
                    if (baseBean?.status.equals("success")) {
                        baseBean?.msg?.let { showToast(it) }
                        if (BaseUrlUtils.isApkInDebug(this@InputCodeActivity))
                            verificationEdit.setText(baseBean?.data!![0].code)
                        CountDownTimerUtils(
                            tv_down, 60500, 1000,
                            resources.getColor(R.color.color_theme),
                            resources.getColor(R.color.color_theme),
                            tv_down.width, tv_down.height
                        ).start()
                    } else {
                        showToast(baseBean!!.msg)
                    }
                }
            })
        coroutine?.start()
    }

    fun loginSuccess(user: UserBean.DataBean) {
        // User and token are saved in MainApp before any navigation, so the next screen can read
        // them.
        MainApp.getInstance().setUser(user)
        // The old push alias is removed before the member id is set as the new alias.
        MobPush.deleteAlias()
        if (BaseUrlUtils.isApkInDebug(this))
            MobPush.setAlias(user.memberId)
        else
            MobPush.setAlias(user.memberId)
        MainApp.getInstance().preferencesConfig
            .setString(MainApp.TOKEN, user.token_id)
        //设置融云token
        EventBus.getDefault().post("isLoginSuccess")
        BaseApp.getInstance().doHttpGetRongToken()
        // The keyboard is hidden only when some view has focus, because its window token is needed
        // for the call.
        if (currentFocus != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        // Routing order: an "open" class name wins, then "forResult", then the user's identities.
        // With "open", the named Activity is started by reflection and "home" is passed on; an
        // unknown class name only prints the stack trace.
        if (!TextUtils.isEmpty(intent.getStringExtra("open"))) {
            try {
                val cls = Class.forName(intent.getStringExtra("open"))
                val intent = Intent(this, cls)
                if (!TextUtils.isEmpty(this.intent.getStringExtra("home"))) {
                    intent.putExtra("home", this.intent.getStringExtra("home"))
                }
                startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        } else if (!TextUtils.isEmpty(intent.getStringExtra("forResult"))) {
            // With "forResult" the caller gets RESULT_OK and no new screen is started.
            setResult(RESULT_OK)
        } else {
            val identitys = user.identitys
            // More than one identity leads to role selection. A single identity is saved as the
            // selected role: idType "1" stores ROLE "1" and opens MainActivity, "2" stores "2" and
            // opens ManagerMainActivity, and any other idType starts nothing. With no identities,
            // ROLE defaults to "1" and MainActivity opens.
            if (identitys != null && !identitys.isEmpty()) {
                if (identitys.size > 1) {
                    SelectRoleActivity.start(this)
                } else if (identitys.size == 1) {
                    MainApp.getInstance().saveSelectRole(identitys[0])
                    if ("1" == identitys[0].idType) {
                        MainApp.getInstance().preferencesConfig
                            .setString(MainApp.ROLE, "1")
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            )
                        )
                    } else if ("2" == identitys[0].idType) {
                        MainApp.getInstance().preferencesConfig
                            .setString(MainApp.ROLE, "2")
                        startActivity(
                            Intent(
                                this,
                                ManagerMainActivity::class.java
                            )
                        )
                    }
                } else {
                    MainApp.getInstance().preferencesConfig
                        .setString(MainApp.ROLE, "1")
                    startActivity(Intent(this, MainActivity::class.java))
                }
            } else {
                MainApp.getInstance().preferencesConfig
                    .setString(MainApp.ROLE, "1")
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
        // This screen is closed at the end of every branch, so Back does not return to code entry.
        finish()
    }

    override fun getToolbarTitle() = "  "
}
