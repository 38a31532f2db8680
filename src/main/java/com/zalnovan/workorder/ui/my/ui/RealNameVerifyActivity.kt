/*
 * Collects a person's name, ID number and a three-level address (area, street or township,
 * village), then opens the face identity screen with them. The area picker offers one fixed entry.
 * Choosing a street first fetches the division tree for area_code, caches its streets in
 * fatherBeanList and their villages in childBeanList, and only then opens the street picker. The
 * village picker reads the cached street at curStreetPosition, so a street must be picked before a
 * village. Once checkInfo passes, the two text inputs and the code and name fields set by the
 * pickers are packed into one map.
 */
package com.zalnovan.workorder.ui.my.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.CheckUserInfoUtil
import com.zalnovan.utilslibrary.utils.KeyBoardUtils
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.bean.AllStreetVillageBean
import com.zalnovan.workorder.faceid.customui.FaceIdentityHomeActivity
import com.zalnovan.workorder.ui.my.vm.MyViewModel
import kotlinx.android.synthetic.main.activity_real_name_verify.*

class RealNameVerifyActivity : BaseActivity<MyViewModel>() {

    override fun getToolbarTitle(): String {
        return "实名认证"
    }

    override fun setLayout(): Int {
        return R.layout.activity_real_name_verify
    }

    override fun initView(savedInstanceState: Bundle?) {
        BaseApp.addDestroyActivity(this, "RealNameVerifyActivity")
        // All four views send their clicks to onNoMultiClick, with this activity as the listener.
        tv_area.setOnClickListener(this)
        tv_street.setOnClickListener(this)
        tv_village.setOnClickListener(this)
        stv_face_identity.setOnClickListener(this)

    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            // The list holds one entry. The picker callback (tag 1) writes the preset area_name
            // rather than the chosen item, so area_code keeps its initial value.
            R.id.tv_area -> {
                val dataList: MutableList<String> = ArrayList()
                dataList.add("韶山市")
                showSinglePicker(tv_area, dataList)
            }
            R.id.tv_street -> {
                // The check reads the displayed text, so streets can be requested only after the
                // area picker has been confirmed once.
                if (TextUtils.isEmpty(tv_area.text.toString())) {
                    showToast("请先选择区")
                    return
                }
                // The street picker is not opened here; onSuccess opens it after the response
                // arrives.
                doHttpGetDetail()
            }
            R.id.tv_village -> {
                if (TextUtils.isEmpty(tv_street.text.toString())) {
                    showToast("请先选择街道/乡镇")
                    return
                }
                // The list is rebuilt on every open from the street at curStreetPosition. For
                // example, after the second street is picked (options1 = 1), it holds that
                // street's villages in order, so a picked index maps straight back into
                // childBeanList[1] in the tag 3 callback.
                villageNameList.clear()
                fatherBeanList[curStreetPosition].districtThree.forEach {
                    villageNameList.add(it.villageName)
                }
                showSinglePicker(tv_village, villageNameList, 3)
            }
            R.id.stv_face_identity -> {
                // When a check fails, checkInfo has already shown a toast and nothing is started.
                if (checkInfo()) {
                    val map: HashMap<String, String> = HashMap()
                    map["name"] = et_real_name.text.toString()
                    map["identity"] = et_id_num.text.toString()
                    map["areaCode"] = area_code
                    map["areaName"] = area_name
                    map["streetCode"] = street_code
                    map["streetName"] = street_name
                    map["villageCode"] = village_code
                    map["villageName"] = village_name
                    // The HashMap goes as one extra under "map". All eight values are strings,
                    // taken from the inputs or from the fields as last set by the pickers.
                    startActivity(Intent(this, FaceIdentityHomeActivity::class.java).putExtra("map", map))
                }
            }

        }
    }

    // Checks run in the order shown and stop at the first failure, so only one toast appears. The
    // minimum name length is measured after trimming and the maximum on the raw text, so "  ab  "
    // passes both length checks with 2 trimmed and 6 raw characters.
    private fun checkInfo(): Boolean {
        if (et_real_name.text.toString().trim().length < 2
            || et_real_name.text.toString().length > 10
            || !CheckUserInfoUtil.isLegalName(et_real_name.text.toString())
        ) {
            showToast("请输入合法的真实姓名")
            return false
        }
        if (et_id_num.text.toString().trim().isEmpty()
            || !CheckUserInfoUtil.isIDNumber(et_id_num.text.toString())
        ) {
            showToast("请输入合法的身份证号码")
            return false
        }
        if (TextUtils.isEmpty(tv_area.text.toString())) {
            showToast("请选择所在区")
            return false
        }
        if (TextUtils.isEmpty(tv_street.text.toString())) {
            showToast("请选择所在街道 / 乡镇")
            return false
        }
        if (TextUtils.isEmpty(tv_village.text.toString())) {
            showToast("请选择所在乡村")
            return false
        }
        return true
    }

    // tag decides what the confirm callback stores. 1 sets the area text. 2 records the street
    // index, code and name, and blanks the village text. 3 stores the village at the picked index
    // of the current street. A new picker is built on every call.
    private fun showSinglePicker(tv: TextView, dataList: MutableList<String>, tag: Int = 1) {

        KeyBoardUtils.hideInput(this)//防止键盘弹起

        val pvOptions: OptionsPickerView<String> =
            OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                when (tag) {

                    1 -> {
                        tv.text = area_name
                    }
                    2 -> {
                        // Saved so the village click and the tag 3 branch read the same street's
                        // villages.
                        curStreetPosition=options1
                        street_code=fatherBeanList[options1].streetCode
                        street_name=fatherBeanList[options1].streetName
                        tv.text = street_name
                        // Blanking the village text makes checkInfo demand a fresh village pick
                        // for the new street.
                        tv_village.text = ""
                    }
                    3 -> {
                        village_code=childBeanList[curStreetPosition][options1].villageCode
                        village_name=childBeanList[curStreetPosition][options1].villageName
                        tv.text = village_name

                    }
                }

            })
                .setSubmitColor(resources.getColor(R.color.color_theme)) //确定按钮文字颜色
                .setCancelColor(resources.getColor(R.color.black2d)) //取消按钮文字颜色
                .setTitleBgColor(resources.getColor(R.color.bgGrayF6)) //标题背景颜色
                .setContentTextSize(17)
                .isRestoreItem(true) //切换时是否还原，设置默认选中第一项。
                .setLineSpacingMultiplier(3f) //设置两横线之间的间隔倍数
                .setSubCalSize(14)
                .setOutSideCancelable(true) //点击外部dismiss
                .build<String>()


        // One list gives a single wheel, so only options1 carries the selection.
        pvOptions.setPicker(dataList)
        pvOptions.show()
    }


    private var streetNameList: ArrayList<String> = ArrayList<String>()

    private var villageNameList: ArrayList<String> = ArrayList<String>()

    var mCustomProgress: CustomProgress? = null

    // One progress dialog is reused across calls. onError and onSuccess each dismiss it if it is
    // still showing.
    private fun doHttpGetDetail() {
        if (mCustomProgress == null) {
            mCustomProgress = CustomProgress.show(this, "加载中", false, null)
        } else {
            mCustomProgress!!.show()
        }

        val httpParams = HashMap<String, String>()
        // Only areaCode is sent, and it never changes, so every response describes the same area.
        httpParams["areaCode"] = area_code
        /**
         * 协程请求
         */
        val job = CoroutineFactory.createCoroutine(
            "gets",
            "https://open.example/",
            "/commonality/v1/division/allDistrict",
            httpParams,
            object : NetCallBack<AllStreetVillageBean>() {
                override fun onError(message: String?) {
                    mCustomProgress?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    showToast("网络异常，请稍后重试")
                }

                override fun onData(data: String?) {
                }

                override fun onSuccess(t: AllStreetVillageBean) {
                    mCustomProgress?.let {
                        if (it.isShowing) it.dismiss()
                    }
                    // Any status other than "success" shows the server message and leaves the
                    // cached lists as they were.
                    if (t.status == "success") {
                        // Only data[0] is used. The street at curStreetPosition (the first until
                        // the user picks one) is preset here.
                        if (t.data.isNotEmpty()) {
                            fatherBeanList.clear()
                            childBeanList.clear()
                            street_code=t.data[0].districtTwo[curStreetPosition].streetCode
                            street_name=t.data[0].districtTwo[curStreetPosition].streetName
                            fatherBeanList.clear()
                            fatherBeanList.addAll(t.data[0].districtTwo)
                            childBeanList.clear()
                            streetNameList.clear()
                            // Index i means the same street in fatherBeanList, childBeanList and
                            // streetNameList. That is why options1 from the street picker can
                            // index all three.
                            for (i in t.data[0].districtTwo.indices) {
                                childBeanList.add(t.data[0].districtTwo[i].districtThree as ArrayList<AllStreetVillageBean.DistrictThree>)
                                streetNameList.add(t.data[0].districtTwo[i].streetName)
                            }
                            // The picker opens only when data is non-empty. With an empty array,
                            // the dialog closes and nothing else happens.
                            showSinglePicker(tv_street, streetNameList, 2)
                        }
                    } else {
                        showToast(t.msg)
                    }
                }

            }
        )
        /**
         * 协程请求
         */
        job?.start()
    }

    // Streets from the last successful response, in server order, refilled on each success.
    private val fatherBeanList: ArrayList<AllStreetVillageBean.DistrictTwo> =
        java.util.ArrayList<AllStreetVillageBean.DistrictTwo>()

    /*三级地址-村级*/
    private val childBeanList: ArrayList<ArrayList<AllStreetVillageBean.DistrictThree>> =
        java.util.ArrayList<java.util.ArrayList<AllStreetVillageBean.DistrictThree>>()

    // Sent as areaCode in doHttpGetDetail and passed on in the map. No code path reassigns it.
    private var area_code: String = "430382000000"

    private var area_name: String = "韶山市"

    // Set by the street and village pickers and empty until then. checkInfo blocks submission
    // while the matching text views are empty.
    private var street_code: String = ""
    private var street_name: String = ""
    private var village_code: String = ""
    private var village_name: String = ""

    // Index into fatherBeanList and childBeanList. It starts at 0, which is why the first load
    // presets the first street.
    private var curStreetPosition = 0
}
