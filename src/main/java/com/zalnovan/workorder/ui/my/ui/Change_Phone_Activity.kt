/*
 * Lets the signed-in user replace their phone number in two network steps. Tapping down validates
 * the new number, starts a countdown on that button and posts a request for an SMS code. Tapping
 * submit_But runs checkInfo, then posts the old number, member id, new number and entered code.
 * When the change request gets a success reply, every activity is finished, the login screen is
 * opened and the stored user data is cleared. As a result, the user has to sign in again with the
 * new number.
 */
package com.zalnovan.workorder.ui.my.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.zalnovan.shaoshanintegral.bean.BaseBean2
import com.zalnovan.shaoshanintegral.bean.CodeBean
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.NetUtil
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.url.BaseUrlUtils
import com.zalnovan.utilslibrary.utils.CheckPhone
import com.zalnovan.utilslibrary.utils.CountDownTimerUtils
import com.zalnovan.workorder.LoginActivity
import com.zalnovan.workorder.R
import kotlinx.android.synthetic.main.activity_change_phone.*

class Change_Phone_Activity: BaseActivity<BaseViewModel>(), TextWatcher {

    // Read once when the activity is created; supplies the old number and member id for the change
    // request and the comparison in checkInfo.
    private var dataBean = MainApp.getInstance().currentUser

    override fun initView(savedInstanceState: Bundle?) {

        down.setOnClickListener(this)

        phoneEdit.addTextChangedListener(this)
        verificationEdit.addTextChangedListener(this)

        submit_But.setOnClickListener(this)

    }

    // Checks run in this order and stop at the first failure, each with its own toast: empty
    // number, malformed number, number equal to the current one, empty code. Returns true only
    // when all four pass.
    private fun checkInfo(): Boolean{
        if (TextUtils.isEmpty(phoneEdit.text.toString())){
            showToast("请输入新手机号")
            return false
        }

        if (!CheckPhone.checkCellphone(phoneEdit.text.toString())) {
            showToast("手机号错误")
            return false
        }

        if(dataBean.mobile==phoneEdit.text.toString()){
            showToast("新手机号不能与当前手机号相同")
            return false
        }

        if (TextUtils.isEmpty(verificationEdit.text.toString())){
            showToast("请输入短信验证码")
            return false
        }

        return true
    }

    override fun onNoMultiClick(v: View) {

        when(v.id){
            // Before sending a code, the same first three checks as checkInfo are applied, plus a
            // connectivity check; the code field is not needed yet.
            R.id.down->{
                //发送验证码

                if(TextUtils.isEmpty(phoneEdit.text.toString())){
                    showToast("请输入手机号")
                }else if (!CheckPhone.checkCellphone(phoneEdit.text.toString())) {
                    showToast("手机号码错误")
                }else if (MainApp.getInstance().currentUser.mobile==phoneEdit.text.toString()){
                    showToast("请输入新的手机号")
                }else if (!NetUtil.isNetworkAvalible(this)) {
                    showToast("请检查您的设备是否已经联网")
                }else {

                    // Runs for 60500 ms with a tick every 1000 ms, so about sixty one-second
                    // steps; the button's current width and height are passed along.
                    CountDownTimerUtils(
                        down,
                        60500,
                        1000,
                        resources.getColor(R.color.blue42),
                        resources.getColor(R.color.blue42),
                        down.width,
                        down.height
                    ).start()

                    // The countdown is started before the request, so it keeps running whatever
                    // the request's outcome.
                    getCode()
                }

            }

            R.id.submit_But->{
                //确认修改手机号
                if (checkInfo()){

                    // Keys are the fields the change endpoint reads; module carries the same value
                    // that getCode sends.
                    val mHashMap = HashMap<String, String>()
                    mHashMap["oldMobile"] = dataBean.mobile
                    mHashMap["memberId"] = dataBean.memberId
                    mHashMap["newMobile"] = phoneEdit.text.toString()
                    mHashMap["module"] = "104"
                    mHashMap["code"] = verificationEdit.text.toString()

                    CoroutineFactory.createCoroutine(
                        "post",
                        "https://open.example/",
                        "/member/v1/login/changeMemberAppPhone",
                        mHashMap, object : NetCallBack<BaseBean2>() {


                            override fun onSuccess(t: BaseBean2?) {

                                // On success the old session ends: all tracked activities are
                                // finished, the login screen is started, the user data is cleared,
                                // and this activity is finished.
                                if(t?.status.equals("success")){

                                    showToast(t!!.msg!!)

                                    //清除用户数据 跳入登录界面
                                    AppManager.getAppManager().finishAllActivity()
                                    startActivity(Intent(this@Change_Phone_Activity, LoginActivity::class.java))
                                    MainApp.getInstance().clearUserData()
                                    finish()
                                }else{
                                    showToast(t!!.msg!!)
                                }



                            }



                            override fun onError(msg: String?) {
                                // Any failure of the change request shows the same fixed
                                // network-error toast.
                                showToast("网络异常，请稍后重试")
                            }



                            override fun onData(data: String?) {

                            }
                        }

                    )?.start()

                }
            }
            else->{

            }
        }
    }

    // Posts the trimmed new number together with the same module value as the change request; the
    // reply carries the code list.
    private fun getCode() {
        val mHashMap = HashMap<String, String>()
        mHashMap["mobile"] = phoneEdit.text.toString().trim()
        mHashMap["module"] = "104"
        CoroutineFactory.createCoroutine(
            "post",
            "https://open.example/",
            "/member/v1/login/sendShortMessageCode",
            mHashMap, object : NetCallBack<CodeBean>() {


                override fun onSuccess(t: CodeBean?) {

                    if(t?.status.equals("success")){

                        // Only in debug builds is the first returned code written into the code
                        // field, filling it without reading the SMS.
                        if (BaseUrlUtils.isApkInDebug(this@Change_Phone_Activity))
                            verificationEdit.setText(t!!.data!![0].code)
                    }else{
                        showToast(t!!.msg!!)
                    }



                }



                // A failed code request shows nothing, and the countdown already started keeps
                // running.
                override fun onError(msg: String?) {

                }



                override fun onData(data: String?) {

                }
            }

        )?.start()
    }


    override fun getToolbarTitle(): String {
        return "手机号"
    }

    override fun setLayout() = R.layout.activity_change_phone

    override fun afterTextChanged(s: Editable?) {


    }



    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }



    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
