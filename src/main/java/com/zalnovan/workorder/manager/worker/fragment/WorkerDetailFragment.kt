/*
 * Shows one work order's details: on creation it reads the order id from its arguments, then
 * initView sets up a media banner, shows a progress indicator and fetches the order over the
 * network. The success callback fills the text views, stores the sponsor's coordinates, distance
 * and phone number in fields, loads image and video URLs into the banner and posts the rating data
 * as a sticky event. Click handling reads those stored fields later, so the distance and name taps
 * only carry real data once a successful reply has been applied. Tapping a banner item opens
 * either a video player or an image viewer, depending on the path's extension.
 */
package com.zalnovan.workorder.manager.worker.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.zalnovan.utilslibrary.activity.ImageActivity
import com.zalnovan.utilslibrary.activity.VideoPlayerActivity
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.DrawableUtils
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.ManagerLocationActivity
import com.zalnovan.workorder.manager.worker.WorkerViewModel
import com.zalnovan.workorder.manager.worker.bean.CommentEventBean
import com.zalnovan.workorder.manager.worker.bean.WorkerDetailBean
import com.zalnovan.workorder.ui.my.adapter.ImageVideoBannerAdapter
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.fragment_worker_detail.*

class WorkerDetailFragment : BaseFragment<BaseViewModel>(), View.OnClickListener {

    private lateinit var bannerAdapter: ImageVideoBannerAdapter
    // Set only from the "id" argument in onCreate, so the fragment should be built through
    // newInstance for the request to carry a real id.
    private var orderId: String? = ""
    // lat, lng and distance keep these defaults until a reply with a non-empty location arrives;
    // the distance click hands them to the location screen as they stand.
    private var lat = 0.0
    private var lng = 0.0
    private var distance = ""
    // Filled from the reply's sponsor phone; an empty value makes the name tap do nothing.
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orderId = it.getString("id")
        }
    }

    override fun initViewModel(): BaseViewModel {
        // Returns a WorkerViewModel through the BaseViewModel return type; nothing in this
        // fragment reads it directly.
        return ViewModelProviders.of(this).get(WorkerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_worker_detail
    }

    // Order matters: the banner adapter must exist before the request can deliver data into it,
    // and the progress indicator shown here is hidden in both the success and error callbacks.
    override fun initView(savedInstanceState: Bundle?) {

        tv_distance.setOnClickListener(this)
        tv_name.setOnClickListener(this)

        initBanner()
        this.loadHelper?.showProgress()
        doHttpGetDetail()
    }

    private fun initBanner() {
        // Starts with an empty list; the real URLs are supplied later through setDatas in the
        // success callback.
        bannerAdapter = ImageVideoBannerAdapter(activity, ArrayList())
        banner.setStartPosition(0)
        (banner as Banner<String, ImageVideoBannerAdapter>).setAdapter(bannerAdapter)
        banner.setIndicator(RectangleIndicator(activity))
        banner.setIndicatorRadius(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        banner.setIndicatorHeight(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        banner.addBannerLifecycleObserver(this)
        // 1 = centered indicator
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        banner.setIndicatorNormalWidth(ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        banner.setIndicatorSelectedWidth(ResUtils.getDimensionPixelOffset(R.dimen.dp_17))
        banner.setIndicatorSelectedColor(ResUtils.getColor(R.color.color_80FFFFFF))
        banner.setIndicatorNormalColor(ResUtils.getColor(R.color.color_4DFFFFFF))
        // Each item is a URL string; the extension check ignores case, so "clip.mp4" matches
        // ".MP4" and opens the video player with autoStart set, while "a.jpg" matches nothing and
        // opens the image viewer.
        bannerAdapter.setOnBannerListener { data, position ->
            val path = data as String
            if (path.endsWith(".MP4", true) || path.endsWith(".rmvb", true) || path.endsWith(".AVI", true) || path.endsWith(".FLV", true) || path.endsWith(".3GP", true) || path.endsWith(".mov", true) || path.endsWith(".rm", true)) {
                startActivity(Intent(activity, VideoPlayerActivity::class.java).putExtra("videoPath", path).putExtra("autoStart", true))
            } else {
                // The viewer gets a one-item list at position 0, so it shows only the tapped
                // image, not the rest of the banner.
                val picList: ArrayList<String> = ArrayList()
                picList.add(path)
                val intent = Intent(activity, ImageActivity::class.java)
                intent.putExtra("position", 0)
                intent.putStringArrayListExtra("list", picList)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_name -> {
                // The name listener is removed when no phone is known, and this check also covers
                // a tap that arrives before the reply.
                if (TextUtils.isEmpty(phone)) return
                call(phone)
            }
            R.id.tv_distance -> {
                this.activity?.let { ManagerLocationActivity.start(it, lat, lng, distance) }
            }
        }
    }

    private fun call(number: String) {
        if (TextUtils.isEmpty(number)) return
        // Asks for the CALL_PHONE runtime permission first; ACTION_CALL dials directly instead of
        // opening the dialer, so it needs that permission.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.CALL_PHONE")
            .onGranted(Action<List<String>> {
                val intent = Intent(Intent.ACTION_CALL)
                val data = Uri.parse("tel:$number")
                intent.data = data
                startActivity(intent)
            })
            .onDenied(Action<List<String>> {
                this.activity?.let { it1 -> ToastUtils.showToast(it1, "请先开启拨打电话权限") }
            })
            .start()
    }

    private fun doHttpGetDetail() {
        val params: HashMap<String, String> = HashMap()
        params["id"] = orderId.toString()
        // The callback runs after the request finishes; a null return from createCoroutine means
        // nothing is started and the progress indicator stays on screen.
        CoroutineFactory.createCoroutine<WorkerDetailBean>(
            "gets",
            "https://api.service.example/",
            "workorder/v1/a/workTable/getAppOrderDetail",
            params, object : NetCallBack<WorkerDetailBean>() {
                override fun onSuccess(t: WorkerDetailBean?) {
                    // The progress indicator is hidden before the view check, so it is cleared
                    // even when the screen has gone away.
                    loadHelper?.hideProgress()
                    // The screen may be gone by the time the reply arrives.
                    if (view == null) return
                    if (t!!.status == "success") {
                        t.data?.apply {
                            tv_id.text = this.id

                            // Unknown or missing type and source codes fall back to the same label
                            // as code "0".
                            tv_type.text = when (this.type) {
                                "0" -> "未定义"
                                "1" -> "重大事件/应急管理"
                                "2" -> "社情民意/纠纷处理"
                                "3" -> "政策法规/内容咨询"
                                else -> "未定义"
                            }
                            tv_source.text = when (this.source) {
                                "0" -> "未知"
                                "1" -> "随心问"
                                "2" -> "随手拍"
                                else -> "未知"
                            }

                            if (TextUtils.isEmpty(this.location)) {
                                lly_location.visibility = View.GONE
                            } else {
                                lly_location.visibility = View.VISIBLE
                                tv_start_location.text = this.location

                                lat = this.sponsorLatitude
                                lng = this.sponsorLongitude
                                // The distance view is hidden when either coordinate is exactly
                                // 0.0, which is also the field default.
                                if (lat == 0.0 || lng == 0.0) {
                                    tv_distance.visibility = View.GONE
                                } else {
                                    tv_distance.visibility = View.VISIBLE
                                }
                                // An empty distance or "0" is stored as "0" and shows the
                                // navigation prompt; a value such as "350" is stored as is and
                                // shown inside the distance label.
                                this@WorkerDetailFragment.distance = if (!TextUtils.isEmpty(this.distance) && this.distance != "0") {
                                    this.distance
                                } else {
                                    "0"
                                }
                                tv_distance.text = if (!TextUtils.isEmpty(this.distance) && this.distance != "0") {
                                    "距您${this.distance}米"
                                } else {
                                    "点击导航"
                                }
                            }
                            tv_name.text = this.sponsor
                            phone = this.sponsorPhone
                            // With no phone the listener is cleared and the icon is set with the
                            // transparent color argument; otherwise the listener is restored and
                            // the icon is set with null.
                            if (TextUtils.isEmpty(phone)) {
                                tv_name.setOnClickListener(null)
                                DrawableUtils.setDrawableIcon(tv_name, 0, 0, R.mipmap.ic_phone_green, 0, R.color.transparent)
                            } else {
                                tv_name.setOnClickListener(this@WorkerDetailFragment)
                                DrawableUtils.setDrawableIcon(tv_name, 0, 0, R.mipmap.ic_phone_green, 0, null)
                            }
                            tv_village.text = this.sponsorArea
                            tv_time.text = this.sponsorTime
                            tv_content.text = this.context

                            // Images come first, then videos: "a.jpg,b.jpg" plus "c.mp4" gives
                            // [a.jpg, b.jpg, c.mp4]; the parts are split on commas without
                            // trimming.
                            val list: ArrayList<String> = ArrayList()
                            if (!TextUtils.isEmpty(imageUrls)) {
                                imageUrls.split(",")
                                    .forEach {
                                        list.add(it)
                                    }
                            }
                            if (!TextUtils.isEmpty(videoUrls)) {
                                videoUrls.split(",")
                                    .forEach {
                                        list.add(it)
                                    }
                            }
                            // With two or more items the start position becomes 1; a single item
                            // keeps the 0 set in initBanner.
                            if (list.size > 1) {
                                banner?.setStartPosition(1)
                            }
                            (banner as Banner<String, ImageVideoBannerAdapter>).setDatas(list)
                            // The rating, comment and update time are sent under event code 120
                            // rather than shown here, so another receiver of that code displays
                            // them.
                            EventUtils.postStickyMessage(
                                120, CommentEventBean(
                                    this.star, this.comment, this.updateTime
                                )
                            )
                        }
                    } else {
                        // A non-"success" status shows the server's message and leaves every field
                        // at its previous value.
                        showToast(t.msg)
                    }
                }

                override fun onError(errMsg: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络错误")
                }

                // The raw JSON string is ignored; only the parsed bean is used.
                override fun onData(jsonStr: String?) {
                }

            }
        )?.start()
    }

    companion object {
        /**
         * Stores the id under the "id" key that onCreate reads back.
         */
        fun newInstance(id: String): WorkerDetailFragment {
            val fragment = WorkerDetailFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
