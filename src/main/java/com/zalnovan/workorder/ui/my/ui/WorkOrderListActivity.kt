/*
 * Shows a paged list of work orders split between two tabs, sxw and ssp, each with a status filter
 * popup. One shared JsonObject holds the query. checkTab writes source, the popups write status
 * and reset paging to page 1 of size 10, and the page listener writes pageNo and pageSize before
 * each getOrderAppList call. Results come back through the workOrderList LiveData and are passed
 * to onPageSuccess, and tapping an item opens WorkOrderDetailActivity with that item's id.
 * checkTab must run in initView before any tab is clicked, because the click handlers read source
 * without a null check.
 */
package com.zalnovan.workorder.ui.my.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.google.gson.JsonObject
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.utils.color
import com.zalnovan.utilslibrary.utils.gone
import com.zalnovan.utilslibrary.utils.visible
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.my.adapter.WorkOrderAdapter
import com.zalnovan.workorder.ui.my.bean.StatusBean
import com.zalnovan.workorder.ui.my.bean.WorkOrderBean
import com.zalnovan.workorder.ui.my.view.PopupSlide
import com.zalnovan.workorder.ui.my.vm.MyViewModel
import kotlinx.android.synthetic.main.activity_work_order.*
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * 随心问/随手拍工单列表
 */
class WorkOrderListActivity : BaseRecyclerActivity<WorkOrderBean, MyViewModel>() {
    private var adapter: WorkOrderAdapter? = null
    private var createPage: PageWrapper<WorkOrderBean>? = null
    var mPopupSlideSXW: PopupSlide? = null
    var mPopupSlideSSP: PopupSlide? = null
    /**
     * Query sent with every list request. Its keys persist across tab switches and pages, so a
     * status picked on one tab stays in the query until it is overwritten.
     */
    val jsonObject = JsonObject()
    /**
     * Starting tab. A value of 1 selects sxw, and every other value is treated as ssp by checkTab
     * and by the title choice below.
     */
    private var type = 1

    private val cultureViewModel by lazy { ViewModelProviders.of(this).get(CultureViewModel::class.java) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after initView has read the intent, so the title follows the launch type rather
        // than the default 1.
        if (type == 1) {
            customToolbar?.updateTitle("随心问/随手拍")
        } else {
            customToolbar?.updateTitle("随手拍/随心问")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        // Status begins as the string "0". onDismiss later restores the number 0 when a tab is
        // left without a picked status.
        jsonObject.addProperty("status", "0")
        checkTab(type)
        initLisenter()
        this.adapter = WorkOrderAdapter()
        rv?.layoutManager = LinearLayoutManager(this)
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        // Each page request first copies the page numbers into the shared query, so it also
        // carries whatever source and status the tabs last set.
        createPage = createPage(adapter as BaseQuickAdapter<WorkOrderBean, BaseViewHolder>,
            sm,
            object : PageListener {
                override fun onPage(pageNo: Int, pageSize: Int) {
                    jsonObject.addProperty("pageNo", pageNo)
                    jsonObject.addProperty("pageSize", pageSize)
                    viewModel?.getOrderAppList(jsonObject)
                }
            }, true
        )
        RecyclerViewDivider
            .with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_10))
            .color(ResUtils.getColor(R.color.color_f2f2f2))
            .build()
            .addTo(rv)
        rv.adapter = adapter
        // Inside this lambda, this.adapter is the activity's field, because the lambda's own
        // adapter parameter shadows that name.
        adapter?.setOnItemClickListener { adapter, view, position ->
            // Ignore item clicks while a filter popup is open
            if (mPopupSlideSXW?.isShowing == true || mPopupSlideSSP?.isShowing == true) {
                return@setOnItemClickListener
            }
            startActivity(
                Intent(
                    this@WorkOrderListActivity,
                    WorkOrderDetailActivity::class.java
                ).putExtra("orderId", this.adapter?.getItem(position)?.id)
            )
        }
    }

    private fun initLisenter() {
        rll_sxw.click {
            // Back from the other tab, whose status the query holds, this tab starts unfiltered.
            if (jsonObject["source"].asString != "1") tv_sxw.text = "随心问"
            checkTab(1)
            // Each popup is built once, on the first click of its tab, and then reused. Its
            // listener therefore always writes into the same shared query.
            if (null == mPopupSlideSXW) {
                mPopupSlideSXW = PopupSlide(this)
                mPopupSlideSXW?.setSendListener(object : PopupSlide.OnItemListener {
                    override fun onSelect(bean: StatusBean?) {
                        tv_sxw.text = bean?.name
                        jsonObject.addProperty("status", bean?.type)
                        jsonObject.addProperty("pageNo", 1)
                        jsonObject.addProperty("pageSize", 10)
                        viewModel?.getOrderAppList(jsonObject)
                    }

                    // Reloads only when the label still holds the tab's default text. For example,
                    // if the sxw popup is opened and closed without a pick, the label stays at its
                    // default, so status is set to 0 and page 1 of 10 is fetched. After a pick,
                    // the label shows the status name and no reload happens.
                    override fun onDismiss() {
                        val text = tv_sxw.text
                        if (text.contains("随心问")) {
                            jsonObject.addProperty("status", 0)
                            jsonObject.addProperty("pageNo", 1)
                            jsonObject.addProperty("pageSize", 10)
                            viewModel?.getOrderAppList(jsonObject)
                        }
                    }
                })
            }
            showSSP(mPopupSlideSXW)
        }

        rll_ssp.click {
            // Mirrors the sxw handler. When source is not "2", the query came from the sxw tab, so
            // this label goes back to its default before the tab switch.
            if (jsonObject["source"].asString != "2") tv_ssp.text = "随手拍"
            checkTab(2)
            if (null == mPopupSlideSSP) {
                mPopupSlideSSP = PopupSlide(this)
                mPopupSlideSSP?.setSendListener(object : PopupSlide.OnItemListener {
                    override fun onSelect(bean: StatusBean?) {
                        tv_ssp.text = bean?.name
                        jsonObject.addProperty("status", bean?.type)
                        jsonObject.addProperty("pageNo", 1)
                        jsonObject.addProperty("pageSize", 10)
                        viewModel?.getOrderAppList(jsonObject)
                    }

                    override fun onDismiss() {
                        val text = tv_ssp.text
                        if (text.contains("随手拍")) {
                            jsonObject.addProperty("status", 0)
                            jsonObject.addProperty("pageNo", 1)
                            jsonObject.addProperty("pageSize", 10)
                            viewModel?.getOrderAppList(jsonObject)
                        }
                    }

                })

            }
            showSSP(mPopupSlideSSP)
        }
    }


    /**
     * Serves both tabs. It reapplies the slide animations and background settings on every show,
     * then anchors the popup to ll_tab. A touch outside the popup dismisses it, which triggers
     * onDismiss.
     */
    fun showSSP(p: PopupSlide?) {
        val animation = AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_TOP)
            .toShow()
        val dismissAnimation = AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_TOP)
            .toDismiss()
        p?.setShowAnimation(animation)
        p?.setDismissAnimation(dismissAnimation)
        p?.setAlignBackground(true)
        p?.setBlurBackgroundEnable(false)
        p?.setAlignBackgroundGravity(Gravity.TOP)
        p?.setOutSideTouchable(true)
        p?.setOutSideDismiss(true)
        p?.showPopupWindow(ll_tab)
    }

    fun checkTab(type: Int) {
        // Source is stored as the string "1" or "2", which is the form the tab click handlers
        // compare against. Any type other than 1 highlights the ssp arrow, indicator and text.
        jsonObject.addProperty("source", "$type")
        if (type == 1) {
            arrow_sxw.visible()
            arrow_ssp.gone()
            indicator_sxw.visible()
            indicator_ssp.gone()
            tv_sxw.setTextColor(color(R.color.color_1F1F1F))
            tv_ssp.setTextColor(color(R.color.color_818181))
        } else {
            arrow_ssp.visible()
            arrow_sxw.gone()
            indicator_ssp.visible()
            indicator_sxw.gone()
            tv_ssp.setTextColor(color(R.color.color_1F1F1F))
            tv_sxw.setTextColor(color(R.color.color_818181))
        }
    }

    override fun initViewModel(): MyViewModel {
        return ViewModelProviders.of(this).get(MyViewModel::class.java)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // Every list the view model emits is passed straight to onPageSuccess, which is tied to
        // the page wrapper created in initView.
        viewModel?.workOrderList?.observe(this, Observer<List<WorkOrderBean>> {
            onPageSuccess(it)
        })

    }

    override fun getToolbarTitle(): String {
        return "随心问/随手拍"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int {
        return R.layout.activity_work_order
    }

    companion object {
        /**
         * The type extra picks the starting tab and the title order. If the extra is absent, the
         * screen opens on tab 1.
         */
        fun start(c: Activity, type: Int) {
            c.startActivity(
                Intent(
                    c,
                    WorkOrderListActivity::class.java
                ).putExtra("type", type)
            )
        }
    }
}
