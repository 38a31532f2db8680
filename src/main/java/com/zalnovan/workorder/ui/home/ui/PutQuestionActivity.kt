/*
 * Lets the user write a question, attach up to three pictures and send it with their location. On
 * start, a location client fills the address label, and the picture grid is set up with an "add"
 * tile. Submit first asks the view model for knowledge matches for the text. If matches come back,
 * the compressed picture paths go to QuestionListActivity; if there are none or the request fails,
 * submit() compresses the pictures, uploads them and then posts the work order through
 * uploadBase(). The map and uploadlistPic fields carry data between these steps, so they are
 * cleared before each pass.
 */
package com.zalnovan.workorder.ui.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.pelvilin.app.net.exceptions.BaseException
import com.lxj.matisse.CaptureMode
import com.lxj.matisse.Matisse
import com.lxj.matisse.MimeType
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.activity.ImageVideoActivity
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.ImageInfo
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.Glide3Engine
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.view.picselector.PicSelectorApater
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.MatchBean
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_put_question.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class PutQuestionActivity : BaseActivity<HomeViewModel>() {

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, PutQuestionActivity::class.java))
        }
    }

    /**
     * Grid adapter backed by listPic; it stays null until initView builds it, so picApater?. calls
     * made earlier do nothing.
     */
    private var picApater: PicSelectorApater? = null
    /**
     * How many paths the last picker result returned.
     */
    private var size = 0

    /**
     * Picture paths in order, plus at most one Int add tile kept at the end while fewer than
     * MAX_COUNT pictures are held; the adapter shows this list directly.
     */
    val listPic = arrayListOf<ImageInfo>()
    /**
     * Picker slots still free: it drops by the number picked and rises by one per deleted picture,
     * and it is passed to maxSelectable.
     */
    private var count = 3
    private val MAX_COUNT = 3
    /**
     * Scratch list holding only the path entries, rebuilt each time the viewer opens.
     */
    private val SeelistPic = arrayListOf<ImageInfo>()

    /**
     * Latitude and longitude as strings, set by the location listener or by a code-100 result and
     * sent by uploadBase.
     */
    private var lat = ""
    private var lng = ""

    /**
     * Form fields posted by uploadBase; uploadPic adds imageUrls first when there are pictures.
     */
    var map = HashMap<String, String>()
    /**
     * Compressed file paths built on each submit pass.
     */
    val uploadlistPic = ArrayList<String>()
    override fun initViewModel(): HomeViewModel =
        ViewModelProviders.of(this).get(HomeViewModel::class.java)

    override fun initView(savedInstanceState: Bundle?) {

        initLisenter()
        initLocation()
        listPic.add(ImageInfo(R.mipmap.ic_add_pic))
        // Three columns, so the most the grid holds is one row of MAX_COUNT pictures.
        rv.layoutManager = GridLayoutManager(this, 3)
        picApater = PicSelectorApater(R.layout.item_dynamic_pic_list, listPic)
        rv.adapter = picApater

        // This call attaches the adapter's item-child listener, because picApater now exists;
        // during the first call picApater?. skipped that step.
        initLisenter()
    }

    private fun initLocation() {
        // Shows the prompt only as a notice; location is still requested whether or not GPS or
        // network location is on.
        if (!isLocationEnable()) {
            showOpenLocationPop()
        }
        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        option.apply {
            setOpenGps(true)
            coorType = "bd09ll"
            // Requests a fix every 1000 ms until MyLocationListener stops the client after the
            // first usable address.
            setScanSpan(1000)
            setIsNeedAltitude(true)
        }
        mLocationClient.locOption = option
        mLocationClient.registerLocationListener(MyLocationListener())
        mLocationClient.start()


    }

    private fun initLisenter() {

        selectAddress.click() {
            LocationActivity.start(this@PutQuestionActivity)
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length followed by a slash; a null Editable would fail on the
                // !! below.
                tv_counter.text = "${s?.toString()?.length}/"
                // Turns the counter red from 150 characters upward, with no hard cap on input.
                if (s?.toString()?.length!! >= 150) {
                    tv_counter.setTextColor(ResUtils.getColor(R.color.redF5))
                } else {
                    tv_counter.setTextColor(ResUtils.getColor(R.color.color_ffc3c3c3))
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        picApater?.setOnItemChildClickListener { adapter, view, position ->

            when (view.id) {

                //删除图片
                R.id.img_delete -> {
                    // Only path entries are removed and give a slot back; a tap on the add tile's
                    // delete does nothing.
                    if (listPic.size>0) {
                        val data = listPic[position]
                        if (data.imagePathOrResId is String) {
                            adapter.remove(position)
                            count++
                        }
                        // Puts the add tile back after a full list shrinks. Example: [a,b,c] with
                        // no tile, delete b, giving [a,c]; size is 2 and index 1 is a path, so
                        // [a,c,add].
                        if (listPic.size==MAX_COUNT-1){
                            val data =  listPic[MAX_COUNT-2]
                            if (data.imagePathOrResId is String) {
                                picApater?.addData(listPic.size, ImageInfo(R.mipmap.ic_add_pic))
                            }
                        }
                    }
                }
                //显示图片
                R.id.img -> {
                    // A path entry opens the viewer and the add tile opens the picker.
                    if (listPic[position].imagePathOrResId is String) {
                        SeelistPic.clear()
                        for (nPosiation in 0 until listPic.size) {
                            val data = listPic[nPosiation]
                            if (data.imagePathOrResId is String) {
                                SeelistPic.add(listPic[nPosiation])
                            }
                        }
                        val intent = Intent(this, ImageVideoActivity::class.java)
                        // The adapter position fits SeelistPic because the add tile is always
                        // last, so paths keep the same indexes.
                        intent.putExtra("position", position)
                        intent.putExtra("list", SeelistPic)
                        startActivity(intent)
                    } else {
                        chooseImgNew()
                    }

                }
            }
        }
        stv_submit.click{
            if (checkInfo()) {


                loadHelper?.showProgress()
                // Matches the question text against known answers before anything is posted; the
                // progress shown above is hidden by whichever branch ends the flow.
                viewModel?.getKnowledgeMatch(et_content.text.toString(), object :
                    RequestMultiplyCallback<List<MatchBean>> {
                    override fun onSuccess(data: List<MatchBean>?, msg: String) {
                        // With no matches the order is posted directly.
                        if (data.isNullOrEmpty()) {
                            submit()
                        } else {

                            map.clear()
                            uploadlistPic.clear()

                            //循环判断是否需要压缩
                            for (position in 0 until listPic.size) {
                                // Only path entries tagged "-1" are compressed and collected.
                                if (listPic[position].imagePathOrResId is String && listPic[position].tag == "-1") {
                                    val file =
                                        CompressHelper.getDefault(this@PutQuestionActivity).compressToFile(
                                            File(listPic[position].imagePathOrResId as String),
                                        )
                                    uploadlistPic.add(file.path)
                                } else if (listPic[position].imagePathOrResId is String && listPic[position].tag.equals(
                                        "-1"
                                    )
                                ) {

                                }

                            }
                            QuestionListActivity.start(
                                this@PutQuestionActivity, 1,
                                et_content.text.toString(),
                                if(tv_location.text.toString().contains("定位中"))"" else tv_location.text.toString(),
                                uploadlistPic
                            )
                            loadHelper?.hideProgress()
                        }
                    }

                    // A failed match lookup still goes on to post the order.
                    override fun onFail(exception: BaseException) {
                        submit()
                    }
                })
            }
        }
    }

    /**
     * Runs checkInfo again, compresses the tagged pictures, then either posts at once or uploads
     * pictures first, with uploadPic chaining into uploadBase.
     */
    fun submit(){
        if (checkInfo()) {
            map.clear()
            uploadlistPic.clear()
            //循环判断是否需要压缩
            for (position in 0 until listPic.size) {
                if (listPic[position].imagePathOrResId is String && listPic[position].tag == "-1") {
                    val file =
                        CompressHelper.getDefault(this).compressToFile(
                            File(listPic[position].imagePathOrResId as String)
                        )
                    uploadlistPic.add(file.path)
                } else if (listPic[position].imagePathOrResId is String && listPic[position].tag.equals(
                        "-1"
                    )
                ) {

                }

            }
            // When no entry is tagged "-1", nothing is uploaded and the order is posted without
            // imageUrls.
            if (uploadlistPic.isEmpty()) {
                uploadBase()
            } else if (uploadlistPic.isNotEmpty()) {

                uploadPic()

            }
        }
    }
    /**
     * Needs non-blank text and at least one picture. The list size must be 2 or more because a
     * list with no pictures is just [add tile], which has size 1.
     */
    fun checkInfo(): Boolean {
        if (et_content.text.toString().trim().isEmpty()) {
            showToast("请输入文字")
            return false
        }
        if (listPic.size < 2) {
            showToast("请上传图片")
            return false
        }
        return true
    }

    private fun chooseImgNew() {
        // Picks images or takes a photo, limited to the free slots in count; the result returns
        // under request code 10001.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true, CaptureMode.Image)

            .maxSelectable(count)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85F)
            .theme(R.style.Matisse_Zhihu)
            .imageEngine(Glide3Engine())
            .forResult(
                10001
            )
    }

    private fun showOpenLocationPop() {
        // Both buttons have empty click handlers, so the popup only tells the user and is then
        // dismissed.
        QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_confirm)
            .config(
                QuickPopupConfig()
                    .gravity(Gravity.CENTER)
                    .withClick(R.id.confirm, View.OnClickListener {

                    }, true)
                    .withClick(R.id.cancel, View.OnClickListener {
                    }, true)
                    .dismissOnOutSideTouch(true)
            )
            .show().findViewById<TextView>(R.id.title).text = "当前应用需要打开定位功能。"

    }

    override fun getToolbarTitle(): String {
        return "随心问"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int {
        return R.layout.activity_put_question
    }

    private lateinit var mLocationClient: LocationClient
    /**
     * Starts locating again on return if no address has been shown yet, since onPause stops the
     * client.
     */
    override fun onResume() {
        super.onResume()
        if (tv_location.text.toString().contains("定位中")) {
            mLocationClient.restart()
        }
    }

    override fun onPause() {
        super.onPause()
        mLocationClient.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * True if either the GPS or the network provider is enabled.
     */
    private fun isLocationEnable(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {

                // A result with code 100 replaces the label and coordinates; missing lat or lng
                // extras become "0.0".
                100 -> {
                    tv_location.text = data?.getStringExtra("location")
                    lat = "${data?.getDoubleExtra("lat", 0.0)}"
                    lng = "${data?.getDoubleExtra("lng", 0.0)}"
                }
                10001 -> {
                    val uriList = ArrayList<String>()
                    val captureImagePath: String? =
                        Matisse.obtainCaptureImageResult(data)
                    val mSelected: List<String>? =
                        Matisse.obtainSelectPathResult(data)
                    // A captured photo takes priority over gallery picks; only one of the two
                    // sources is used.
                    if (captureImagePath != null) {
                        //拍照
                        uriList.add(captureImagePath)
                    } else if (mSelected != null && mSelected.isNotEmpty()) uriList.addAll(
                        mSelected
                    ) //返回图片地址数组
                    size = uriList.size
                    // Uses up slots. Example: count 3 with 2 picked gives count 1.
                    count -= size
                    if (uriList.size > 0) {
                        for (nPosiation in 0 until uriList.size) {
                            listPic.add(ImageInfo(uriList[nPosiation]))
                        }
                        // New paths were appended after the tile, so removing the first Int entry
                        // and re-adding the tile at the end keeps it last. Example: [add]+[a,b]
                        // becomes [add,a,b], then [a,b], then [a,b,add].
                        for (i in 0 until listPic.size) {
                            if (listPic[i].imagePathOrResId is Int) {
                                listPic.removeAt(i)
                                break
                            }
                        }


                        // At MAX_COUNT pictures no add tile is kept, which hides the picker entry.
                        if (listPic.size < MAX_COUNT) {

                            listPic.add(ImageInfo(R.mipmap.ic_add_pic))
                        }
                        picApater?.notifyDataSetChanged()
                    }
                }
            }
        }

    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // Without an address or district, the label stays as it is and the client keeps
            // polling; the coordinates below are stored in either case.
            if (location.getAddress() == null || location.getAddress().district == null) {
            } else {
                tv_location.text =
                    location.getAddress().province+location.getAddress().city+location.getAddress().district+location.getAddress().town+location.getAddress().street
                // Stops further fixes once a readable address is shown.
                mLocationClient.stop()
                Log.e("===", "定位成功-->" + location.addrStr)
            }
            lat = "${location.getLatitude()}"
            lng = "${location.getLongitude()}"
        }
    }


    /**
     * Reads the current user's profile into the form, together with the text, location and
     * coordinates, and posts it; progress is hidden in every callback.
     */
    private fun uploadBase() {
        val userInfo = MainApp.getInstance().currentUser
        map["context"] = et_content.text.toString()
        map["location"] = if(tv_location.text.toString().contains("定位中"))"" else tv_location.text.toString()
        map["sponsor"] = userInfo.name
        map["sponsorPhone"] = userInfo.mobile
        map["sponsorArea"] = userInfo.address  //地区
        map["member_id"] = userInfo.memberId
        map["sponsorLongitude"] = lng
        map["sponsorLatitude"] = lat
        map["source"] = "1"
        CoroutineFactory.createCoroutine("post",
            "https://service.example/",
            "/workorder/v1/a/order/add",
            map,
            object : NetCallBack<BaseBeanT?>() {
                override fun onSuccess(t: BaseBeanT?) {
                    loadHelper?.hideProgress()
                    // Only a "success" status closes the screen; any other status shows the server
                    // message and keeps the form.
                    if (t?.status == "success") {
                        showToast(t!!.msg)
                        finish()
                    } else {
                        showToast(t!!.msg)
                    }
                }

                override fun onError(msg: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络异常，请稍后重试")
                }

                override fun onData(data: String?) {
                    loadHelper?.hideProgress()
                }

            })?.start()

    }
    private fun uploadPic(){
        UploadPicHelper.getInstance(this)
            .mutiUpPicToQiNiuYun(uploadlistPic, "2", object : UploadPicHelper.UploadSuccess {
                override fun onSuccess(msg: String?) {
                }

                override fun onMutiSuccess(mList: ArrayList<String>?) {
                    Log.i("AA", "图片上传成功")
                    // Turns the list's string form into a comma-joined value. Example: "[u1, u2]"
                    // loses its brackets to give "u1, u2", and removing spaces gives "u1,u2".
                    map["imageUrls"] = mList.toString().substring(1, mList.toString().length - 1).replace(" ", "")
                    Log.i("AA", "图片list=$mList")
                    // The order is posted only after all pictures have uploaded, so imageUrls is
                    // in the map by then.
                    uploadBase()
                }

                // A failed upload ends the flow without posting the order.
                override fun onError(msg: String?) {
                    showToast("网络异常")
                    loadHelper?.hideProgress()
                }
            })
    }
}
