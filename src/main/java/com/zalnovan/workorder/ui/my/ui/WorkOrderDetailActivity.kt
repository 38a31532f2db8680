/*
 * Shows one work order's details, fetched by the id passed in the launching intent under the key
 * orderId. initView wires up the rating button, the handling-record list and the top media banner,
 * shows a progress dialog, then sends the detail request. The success callback fills the text
 * fields, the banner, the status label and the record list, and both callbacks dismiss the dialog.
 * Tapping a banner item opens a video player or an image viewer, chosen by file extension, and the
 * rating button opens the rating screen with the same order id. The request is sent again each
 * time the activity restarts, so the page redraws from fresh data.
 */
package com.zalnovan.workorder.ui.my.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.hedgehog.ratingbar.RatingBar
import com.zalnovan.utilslibrary.activity.ImageActivity
import com.zalnovan.utilslibrary.activity.VideoPlayerActivity
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.adapter.HandleRecordListAdapter
import com.zalnovan.workorder.ui.my.adapter.ImageVideoBannerAdapter
import com.zalnovan.workorder.ui.my.bean.WorkOrderDetailBean
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener

class WorkOrderDetailActivity : BaseActivity<BaseViewModel>() {

    /**
     * Stays empty when the intent carries no orderId extra; the empty value is then sent to the
     * server and passed to the rating screen unchanged.
     */
    private var orderId: String = ""
    /**
     * Created in initBanner with an empty list and refilled on each successful detail response.
     */
    private var bannerAdapter: ImageVideoBannerAdapter? = null
    /**
     * Must be assigned in initView before doHttpGetDetail runs, because the success callback
     * writes into it.
     */
    private lateinit var adapterHandleRecord: HandleRecordListAdapter
    /**
     * Shown once in initView; both request callbacks dismiss it, but only if it is still showing.
     */
    private var mCustomProgress: CustomProgress? = null


    override fun initView(savedInstanceState: Bundle?) {
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }

        findViewById<SuperTextView>(R.id.stv_comment).setOnClickListener(this)

        // The adapter and the banner are both built before the request starts, so the callback
        // always has targets to fill.
        adapterHandleRecord =
            HandleRecordListAdapter(R.layout.item_workorder_handle_record, ArrayList())
        findViewById<RecyclerView>(R.id.rv_handle_record).adapter = adapterHandleRecord
        initBanner()
        mCustomProgress = CustomProgress.show(this, "请求中...", false, null)
        doHttpGetDetail()
    }


    private fun initBanner() {

        // Starts empty; the banner shows items only after a detail response supplies URLs.
        bannerAdapter = ImageVideoBannerAdapter(this, ArrayList<String>())

        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setStartPosition(0)
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setAdapter(bannerAdapter)
        // The indicator is a centered row of rectangles, 6dp wide when idle and 17dp when
        // selected, all 6dp tall with a 6dp corner radius.
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicator(RectangleIndicator(this))
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorRadius(
            ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorHeight(
            ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        // Ties the banner to this activity's lifecycle.
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).addBannerLifecycleObserver(this)
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorNormalWidth(
            ResUtils.getDimensionPixelOffset(R.dimen.dp_6))
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorSelectedWidth(
            ResUtils.getDimensionPixelOffset(R.dimen.dp_17))
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorSelectedColor(ResUtils.getColor(R.color.color_80FFFFFF))
        findViewById<Banner<String, ImageVideoBannerAdapter>>(R.id.banner_top).setIndicatorNormalColor(ResUtils.getColor(R.color.color_4DFFFFFF))

        bannerAdapter?.setOnBannerListener(object : OnBannerListener<String> {
            override fun OnBannerClick(data: String?, position: Int) {
                //点击事件
                val path = data as String
                // The extension match ignores case, so clip.mp4 and CLIP.Mp4 both play as video;
                // every other path goes to the image viewer.
                if (path.endsWith(".MP4", true) ||
                    path.endsWith(".rmvb", true) ||
                    path.endsWith(".AVI", true) ||
                    path.endsWith(".FLV", true) ||
                    path.endsWith(".3GP", true) ||
                    path.endsWith(".mov", true) ||
                    path.endsWith(".rm", true)
                ) {
                    startActivity(
                        Intent(
                            this@WorkOrderDetailActivity,
                            VideoPlayerActivity::class.java
                        ).putExtra("videoPath", path)
                            .putExtra("autoStart", true))

                } else {
                    // The image viewer gets a one-item list holding only the tapped path, so
                    // position 0 always points at it; the other banner images are not included.
                    val list = ArrayList<String>()
                    list.add(path)


                    val intent1 = Intent(this@WorkOrderDetailActivity, ImageActivity::class.java)
                    intent1.putExtra("position", 0)
                    intent1.putStringArrayListExtra("list", list)
                    startActivity(intent1)
                }
            }

        })
    }


    override fun onNoMultiClick(v: View) {
        when (v.id) {
            // Reachable only for orders in status 3, since that is the only case that makes this
            // button visible.
            R.id.stv_comment -> {
                startActivity(
                    Intent(this, RatingStarActivity::class.java).putExtra(
                        "orderId",
                        orderId
                    )
                )
            }
        }
    }


    override fun getToolbarTitle(): String {
        return "工单详情"
    }


    override fun setLayout(): Int {
        return R.layout.activity_work_order_detail
    }


    /**
     * Posts the order id to the detail endpoint, then either renders the response or shows a
     * generic network toast; called from initView and onRestart.
     */
    private fun doHttpGetDetail() {

        val paramsMap: MutableMap<String, String> =
            HashMap<String, String>()
        paramsMap["orderId"] = orderId

        val job = CoroutineFactory.createCoroutine(
            "post",
            "https://api.example/",
            "/workorder/v1/a/order/getOrderAppDetail",
            paramsMap,
            object : NetCallBack<WorkOrderDetailBean?>() {


            override fun onSuccess(t: WorkOrderDetailBean?) {

                if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                    mCustomProgress!!.dismiss()
                }

                // Any status other than success shows the server's msg; a success with null data
                // leaves the screen unchanged.
                if (t?.status.equals("success")) {

                    if (t?.data != null) {


                        findViewById<TextView>(R.id.tv_workorder_id).setText(t.data.id.toString())

                        // Images come first, then videos, each comma-separated string split in
                        // order. For example, imageUrls a.jpg,b.jpg and videoUrls c.mp4 give
                        // a.jpg, b.jpg, c.mp4. Empty strings are skipped, so no blank item is
                        // added.
                        val list = ArrayList<String>()
                        if (!TextUtils.isEmpty(t.data.imageUrls)) {
                            val imageUrlArray = t.data.imageUrls.split(",")
                            imageUrlArray.forEach {
                                list.add(it)
                            }
                        }
                        if (!TextUtils.isEmpty(t.data.videoUrls)) {
                            val videoUrlArray = t.data.videoUrls.split(",")
                            videoUrlArray.forEach {
                                list.add(it)
                            }
                        }
                        // Replaces the banner's items and redraws it.
                        bannerAdapter?.setDatas(list)
                        bannerAdapter?.notifyDataSetChanged()

                        // Both rating views are hidden first, so a reload never keeps views from
                        // an earlier status. A status outside 1 to 4 leaves them hidden and the
                        // status label unchanged.
                        findViewById<LinearLayout>(R.id.lly_comment).visibility = View.GONE
                        findViewById<SuperTextView>(R.id.stv_comment).visibility = View.GONE
                        //工单状态 1: 未受理, 2: 处理中, 3: 已完成（可评价）, 4: 已完成（已评价）
                        when (t.data.orderStatus) {
                            1->{
                                findViewById<SuperTextView>(R.id.stv_status).setText("未受理")
                                findViewById<SuperTextView>(R.id.stv_status).setTextColor(ResUtils.getColor(R.color.yellowFB))
                            }
                            2->{
                                findViewById<SuperTextView>(R.id.stv_status).setText("处理中")
                                findViewById<SuperTextView>(R.id.stv_status).setTextColor(ResUtils.getColor(R.color.color_73AFF3))
                            }
                            3->{
                                findViewById<SuperTextView>(R.id.stv_status).setText("已完成")
                                findViewById<SuperTextView>(R.id.stv_status).setTextColor(ResUtils.getColor(R.color.green62))
                                // Completed but not yet rated: only this case shows the rating
                                // button.
                                findViewById<SuperTextView>(R.id.stv_comment).visibility = View.VISIBLE
                            }
                            4->{
                                findViewById<SuperTextView>(R.id.stv_status).setText("已完成")
                                findViewById<SuperTextView>(R.id.stv_status).setTextColor(ResUtils.getColor(R.color.green62))
                                // Already rated: the stored star count, comment text and
                                // sponsorTime are shown in place of the button.
                                findViewById<LinearLayout>(R.id.lly_comment).visibility = View.VISIBLE
                                findViewById<RatingBar>(R.id.ratingBar).setStar(t.data.star.toFloat())
                                findViewById<TextView>(R.id.tv_comment_content).setText(t.data.comment)
                                findViewById<TextView>(R.id.tv_comment_time).setText(t.data.sponsorTime)
                            }

                        }
                        findViewById<TextView>(R.id.tv_content).setText(t.data.context)
                        findViewById<TextView>(R.id.tv_address).setText(t.data.location)
                        findViewById<TextView>(R.id.tv_time).setText(t.data.sponsorTime)

                        // The record list always begins with a row built from sponsorTime and four
                        // empty strings, followed by the server's handling entries in their given
                        // order. With two server entries, the list has three rows.
                        val listHandle = ArrayList<WorkOrderDetailBean.Handle>()
                        listHandle.add(
                            WorkOrderDetailBean.Handle(
                                t.data.sponsorTime,
                                "",
                                "",
                                "",
                                ""
                            )
                        )
                        listHandle.addAll(t.data.handleList)
                        adapterHandleRecord.setNewData(listHandle)

                    }
                } else {
                    showToast(t!!.msg)
                }

            }

            // Every failure ends the same way: the dialog is closed and a fixed retry message
            // appears, without the error text.
            override fun onError(error: String?) {
                if (mCustomProgress != null && mCustomProgress!!.isShowing) {
                    mCustomProgress!!.dismiss()
                }
                showToast("网络异常，请稍后重试")
            }

            override fun onData(data: String?) {
            }

        })
        // The request is sent only once the job is started here; a null job means nothing is sent.
        job?.start()

    }

    /**
     * Reloads on every return from a stopped state, such as coming back from the rating or media
     * screens, so a rating just submitted can switch the view from status 3 to 4.
     */
    override fun onRestart() {
        super.onRestart()
        doHttpGetDetail()
    }
}
