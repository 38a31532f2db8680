/*
 * Runs a quick-report screen: the user types text, captures up to three photos or short videos,
 * and the Baidu location client fills in an address and coordinates. On submit the text is first
 * checked against the view model's knowledge match. If entries match, the draft is handed to
 * QuestionListActivity. Otherwise pictures are compressed and uploaded, then videos, then the form
 * fields are posted. listPic is the shared state: media entries whose imagePathOrResId is a String
 * path, plus a trailing add tile whose value is an Int resource while fewer than three items are
 * held. Upload results collect in map, which uploadBase completes and posts.
 */
package com.zalnovan.workorder.ui.home.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.pelvilin.app.net.exceptions.BaseException
import com.lxj.matisse.Matisse
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.activity.ImageVideoActivity
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.ImageInfo
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.Glide3Engine
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.utils.VideoUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.utilslibrary.view.picselector.PicSelectAndVideoApater
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.MatchBean
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import com.nanchen.compresshelper.CompressHelper

import java.io.File

import androidx.lifecycle.ViewModelProviders

import kotlinx.android.synthetic.main.activity_random_record.*
import kotlinx.coroutines.Job

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

class RandomRecordActivity : BaseActivity<HomeViewModel>() {
    private lateinit var mBaiduMap: BaiduMap
    private var mCustomProgress: CustomProgress? = null
    private lateinit var mLocationClient: LocationClient
    private var picApater: PicSelectAndVideoApater? = null
    private var size = 0
    /**
     * Form fields for the final post; the upload callbacks add imageUrls and videoUrls before
     * uploadBase adds the text, location, user and coordinate fields.
     */
    private var map = HashMap<String, String>()
    private val listPic = ArrayList<ImageInfo>()//本地集合
    private val uploadlistPic = ArrayList<String>()//上传图片用

    private val uploadlistVideo = ArrayList<String>()//上传视频用

    private var count = 3

    /**
     * Caps listPic at three entries in total. Once three media items are held, the add tile is
     * dropped, so at most three photos or videos can be attached.
     */
    private val MAX_COUNT = 3
    private val SeelistPic = ArrayList<ImageInfo>()
    /**
     * Coordinates are kept as text because they go straight into map; both the location listener
     * and the result from the location picker overwrite them.
     */
    private var lat = ""
    private var lng = ""
    override fun setLayout(): Int {
        return R.layout.activity_random_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        stv_submit.setOnClickListener(this)
        // The add tile is seeded before the adapter is built, so the list is never empty and
        // checkInfo can count media as size minus one.
        listPic.add(ImageInfo(R.mipmap.ic_add_video))
        rv_pic.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        picApater = PicSelectAndVideoApater(R.layout.item_pic_video_list, listPic)
        rv_pic.adapter = picApater
        if (!isLocationEnable()) {
            showOpenLocationPop()
        }
        initBaduMap()
        initEvent()
        // Opens the capture screen right away, so the user lands on the camera when entering this
        // screen.
        chooseImgNew()
        tv_location.click {
            LocationActivity.start(this@RandomRecordActivity)
        }

    }

    private fun initBaduMap() {
        mBaiduMap = mapView.map
        mBaiduMap.uiSettings.setScrollGesturesEnabled(true)
        mBaiduMap.isTrafficEnabled = true
        mBaiduMap.isMyLocationEnabled = true
        mapView.showZoomControls(false)
        val builder = MapStatus.Builder()
        builder.zoom(16f)
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        mBaiduMap.setMyLocationConfiguration(
            MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null
            )
        )
        // The location client polls every 1000 ms in bd09ll coordinates until the listener stops
        // it after it gets a usable address.
        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        option.isOpenGps = true

        option.setCoorType("bd09ll")
        option.setScanSpan(1000)
        option.setIsNeedAltitude(true)
        mLocationClient.locOption = option
        val myListener = MyLocationListener()
        mLocationClient.registerLocationListener(myListener)
        mLocationClient.start()

    }

    override fun initViewModel(): HomeViewModel {
        return ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    private fun initEvent() {
        // Clicking a media item previews it, while clicking the add tile (an Int item) opens
        // capture again.
        picApater?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.img -> {
                    //点击放大
                    if (listPic[position].imagePathOrResId is String) {
                        SeelistPic.clear()
                        // The preview list keeps only String items. Because the add tile is always
                        // last, position is also the item's index in SeelistPic.
                        for (index in 0 until listPic.size) {
                            if (listPic[index].imagePathOrResId is String) {
                                SeelistPic.add(listPic[index])
                            }
                        }
                        val intent = Intent(this, ImageVideoActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putExtra("list", SeelistPic)
                        startActivity(intent)
                    } else {
                        chooseImgNew()
                    }
                }
                R.id.img_delete -> {
                    // Delete only removes String entries; the add tile carries no path and is
                    // never removed here.
                    if (listPic.size > 0) {
                        if (listPic[position].imagePathOrResId is String) {
                            adapter.remove(position)
                            count += 1
                        }
                        // Brings the add tile back when a full list shrinks. For example, [a, b,
                        // c] minus b gives [a, c]; its size is 2 and index 1 is a String, so the
                        // tile is appended. [a, b, tile] minus a gives [b, tile], where index 1 is
                        // already the tile, so nothing is added.
                        if (listPic.size == MAX_COUNT - 1) {
                            if (listPic[MAX_COUNT - 1 - 1].imagePathOrResId is String) {
                                picApater?.addData(listPic.size, ImageInfo(R.mipmap.ic_add_video))
                            }
                        }
                    }
                }
            }
        }
        et_content.addTextChangedListener(object : TextWatcher {
            // Shows the current character count followed by a slash; a null Editable would show as
            // "null/".
            override fun afterTextChanged(s: Editable?) {
                //字数
                tv_counter.text = "${s?.length}/"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            // Validation runs before the match query, so an empty draft never reaches the network.
            R.id.stv_submit -> if (checkInfo()) {
                loadHelper?.showProgress()
                //判断是否有相似文件
                viewModel?.getKnowledgeMatch(et_content.text.toString(), object :
                    RequestMultiplyCallback<List<MatchBean>> {
                    override fun onSuccess(data: List<MatchBean>?, msg: String?) {
                        // A non-empty match list sends the draft to QuestionListActivity with
                        // source 2 instead of posting it; an empty result or a failed query falls
                        // through to submit.
                        if (data != null && data.isNotEmpty()) {
                            map.clear()
                            uploadlistPic.clear()
                            uploadlistVideo.clear()
                            for (i in 0 until listPic.size) {
                                // Entries whose tag equals "-1" are treated as photos and
                                // compressed to new files; any other String entry is a video, and
                                // its tag holds the video file path.
                                if (listPic[i].imagePathOrResId != null && (listPic[i].imagePathOrResId is String) && (listPic[i].tag == "-1")) {
                                    uploadlistPic.add(
                                        CompressHelper.getDefault(this@RandomRecordActivity)
                                            .compressToFile(File(listPic[i].imagePathOrResId as String))
                                            .path
                                    )
                                    continue
                                }
                                if (listPic[i].imagePathOrResId != null && (listPic[i].imagePathOrResId is String) && (listPic[i].tag != "-1")) {
                                    uploadlistVideo.add(listPic[i].tag as String)
                                }
                            }
                            // The location text is passed as empty while it still shows the 定位中
                            // placeholder, matching what uploadBase sends.
                            QuestionListActivity.start(
                                this@RandomRecordActivity,
                                2,
                                et_content.text.toString(),
                                if (tv_location.text.toString()
                                        .contains("定位中")
                                ) "" else tv_location.text.toString(),
                                uploadlistPic,
                                uploadlistVideo
                            )
                            loadHelper?.hideProgress()
                        } else {
                            submit()
                        }
                    }

                    override fun onFail(exception: BaseException) {
                        submit()
                    }

                })

            }
        }
    }

    private fun submit() {
        //发布
        if (checkInfo()) {
            // Clearing map and both lists first means a repeated submit starts from a fresh state
            // instead of appending to the last attempt.
            map.clear()
            uploadlistPic.clear()
            uploadlistVideo.clear()
            for (i in 0 until listPic.size) {
                if (listPic[i].imagePathOrResId != null && (listPic[i].imagePathOrResId is String) && (listPic[i].tag == "-1")) {
                    uploadlistPic.add(
                        CompressHelper.getDefault(this).compressToFile(
                            File(
                                listPic[i].imagePathOrResId as String
                            )
                        ).path
                    )
                    continue
                }
                if (listPic[i].imagePathOrResId != null && (listPic[i].imagePathOrResId is String) && (listPic[i].tag != "-1")) {
                    uploadlistVideo.add(listPic[i].tag as String)
                }
            }
            when {
                // Chooses the first step of the upload chain. With photos, uploadPic runs and then
                // chains to uploadVideo or uploadBase. With only videos, uploadVideo runs and then
                // uploadBase. With neither, the fields are posted at once.
                uploadlistPic.isEmpty() && uploadlistVideo.isEmpty() -> {
                    uploadBase()
                }
                uploadlistPic.isNotEmpty() -> {
                    uploadPic()
                }
                else -> {
                    uploadVideo()
                }
            }

        }

    }

    private fun checkInfo(): Boolean {
        if (et_content.text.toString().trim().isEmpty()) {
            showToast("请输入文字")
            return false
        } else if (listPic.size < 2) {
            showToast("请上传图片或视频")
            return false
        }
        return true
    }


    override fun getToolbarTitle(): String {
        return "随手拍"
    }

    /**
     * Request code 999 is the one that onActivityResult handles as a capture result.
     */
    private fun chooseImgNew() {
        Matisse.from(this)
            .jumpCapture()
            .isCrop(false)
            .imageEngine(Glide3Engine())
            .forResult(999)
    }

    private fun showOpenLocationPop() {
        // Both buttons have empty listeners and just close the dialog; nothing here opens the
        // system location settings.
        QuickPopupBuilder.with(this).contentView(R.layout.pop_confirm)
            .config(QuickPopupConfig().gravity(Gravity.CENTER)
                .withClick(R.id.confirm, View.OnClickListener { }, true)
                .withClick(R.id.cancel, View.OnClickListener { }, true)
                .dismissOnOutSideTouch(true))
            .show().findViewById<TextView>(R.id.title).text = "当前应用需要打开定位功能。"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                999 -> {
                    // A capture yields a picture path. For a video, the same entry also gets the
                    // video path in its tag, so an entry exists only when the picture result is
                    // non-null.
                    val pic = Matisse.obtainCaptureImageResult(data)
                    var imageInfo: ImageInfo? = null
                    if (pic != null) {
                        imageInfo = ImageInfo(pic)
                    }
                    val videoPath = Matisse.obtainCaptureVideoResult(data)
                    videoPath?.let {
                        val file = File(videoPath)
                        // 1024 * 1024 * 1000 is 1,048,576,000 bytes. Videos over that size, or
                        // with a duration outside 2000–15000 ms, are rejected before anything is
                        // added.
                        if (file.length() > 1024 * 1024 * 1000) {
                            showToast("视频最大不超过1000M")
                            return
                        } else if (VideoUtils.getLocalVideoDuration(videoPath) > 15000 || VideoUtils.getLocalVideoDuration(
                                videoPath
                            ) < 2000
                        ) {
                            showToast("视频长度为2~15秒")
                            return
                        }
                        imageInfo?.tag = videoPath
                    }
                    if (imageInfo != null) {
                        //添加视频
                        size = 1
                        count--
                        listPic.add(imageInfo)
                        // The new item is appended after the tile, and then the first Int entry is
                        // removed. For example, [a, tile] plus b gives [a, tile, b], then [a, b].
                        // Since the size is 2, which is under 3, the tile is appended again,
                        // giving [a, b, tile].
                        for (i in 0 until listPic.size) {
                            if (listPic[i].imagePathOrResId is Int) {
                                listPic.removeAt(i)
                                break
                            }
                        }
                        if (listPic.size < MAX_COUNT) {
                            listPic.add(ImageInfo(R.mipmap.ic_add_video))
                        }
                        picApater?.notifyDataSetChanged()
                    }
                    return
                }
                100 -> {
                    // Result 100 carries the address and coordinates chosen in the location
                    // screen. A missing lat or lng extra becomes the string "0.0".
                    tv_location.text = data?.getStringExtra("location")
                    lat = "${data?.getDoubleExtra("lat", 0.0)}"
                    lng = "${data?.getDoubleExtra("lng", 0.0)}"
                }
            }

        }
    }

    private fun isLocationEnable(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location counts as enabled if either GPS or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Location updates stop and my-location display is turned off before the map view is
        // destroyed.
        mLocationClient.stop()
        mBaiduMap.isMyLocationEnabled = false
        if (mapView != null) {
            mapView.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * 上传图片 七牛云
     */
    private fun uploadPic() {
        UploadPicHelper.getInstance(this)
            .mutiUpPicToQiNiuYun(uploadlistPic, "2",
                object : UploadPicHelper.UploadSuccess {
                    override fun onSuccess(imageUrl: String?) {

                    }

                    override fun onError(msg: String?) {
                        showToast("网络异常")
                        loadHelper?.hideProgress()
                    }

                    override fun onMutiSuccess(mList: ArrayList<String>?) {
                        Log.i("AA", "图片上传成功")
                        // The list's toString gives a form like "[u1, u2]". Dropping the first and
                        // last characters and removing spaces turns it into "u1,u2", the
                        // comma-joined form sent as imageUrls.
                        val listStr = mList.toString()
                        val substring = listStr.substring(1, listStr.length - 1)
                            .replace(" ", "")
                        map["imageUrls"] = substring
                        Log.i("AA", "图片list=$mList")
                        // Videos upload only after the photos succeed. An error at any step hides
                        // the progress and ends the chain, so nothing is posted.
                        if (uploadlistVideo.isNotEmpty()) {
                            uploadVideo()
                        } else {
                            uploadBase()
                        }
                    }

                })
    }

    /**
     * 上传视频 七牛云
     */
    private fun uploadVideo() {
        UploadPicHelper.getInstance(this)
            .mutiUpVideoToQiNiuYun(uploadlistVideo, "4",
                object : UploadPicHelper.UploadSuccess {
                    override fun onSuccess(imageUrl: String?) {

                    }

                    override fun onError(msg: String?) {
                        showToast("网络异常")
                        loadHelper?.hideProgress()
                    }

                    override fun onMutiSuccess(mList: ArrayList<String>?) {
                        Log.e("AA", "视频上传成功")
                        val listStr = mList.toString()
                        val substring = listStr.substring(1, listStr.length - 1)
                            .replace(" ", "")
                        // Same bracket stripping as for images; this is the last upload step
                        // before the form post.
                        map["videoUrls"] = substring
                        Log.e("AA", "视频list=$mList")
                        uploadBase()
                    }

                })
    }

    /**
     * 提交
     */
    private fun uploadBase() {
        val user: UserBean.DataBean = MainApp.getInstance().currentUser
        map["context"] = et_content.text.toString()
        // A location still showing the 定位中 placeholder is sent as empty, so the server never
        // receives the placeholder as an address.
        map["location"] =
            if (tv_location.text.toString().contains("定位中")) "" else tv_location.text.toString()
        map["sponsor"] = user.name
        map["sponsorPhone"] = user.mobile
        map["sponsorArea"] = user.address
        map["source"] = "2"
        map["sponsorLongitude"] = lng
        map["sponsorLatitude"] = lat
        val job: Job? = CoroutineFactory
            .createCoroutine("post", "https://api.example/", "/workorder/v1/a/order/add", map,
                object : NetCallBack<BaseBeanT>() {
                    override fun onError(msg: String) {
                        loadHelper?.hideProgress()
                        showToast("网络异常，请稍后重试")
                    }

                    override fun onSuccess(t: BaseBeanT?) {
                        loadHelper?.hideProgress()
                        // Only a "success" status closes the screen; any other status shows the
                        // server message and leaves the draft in place for another try.
                        if (t?.status == "success") {
                            showToast(t.msg)
                            finish()
                        } else {
                            showToast(t!!.msg)
                        }
                    }

                    override fun onData(data: String?) {

                    }

                })
        job?.start()

    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(data: BDLocation) {
            if (mBaiduMap == null) {
                return
            }
            // The accuracy shown is the reported radius plus 90, which widens the accuracy circle
            // drawn on the map.
            val location =
                MyLocationData.Builder().accuracy(data.radius + 90).direction(data.direction)
                    .latitude(data.latitude).longitude(data.longitude).build()
            mBaiduMap.setMyLocationData(location)
            // Once an address with a district arrives, the text field is filled and updates stop,
            // so the address is written once. Any fix that arrives before then still updates the
            // map and lat/lng.
            if (data.address != null && data.address.district != null) {
                tv_location.text =
                    "" + data.address.province + data.address.city + data.address.district + data.address.town + data.address.street
                mLocationClient.stop()
            }
            // Coordinates update on every fix, even when no address is available, so they may be
            // newer than the address text.
            lat = "" + data.latitude
            lng = "" + data.longitude
        }
    }
}
