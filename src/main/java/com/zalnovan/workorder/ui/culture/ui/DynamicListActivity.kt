/*
 * Shows a two-column paged list of DynamicList items, filtered by a type code, and lets the user
 * open an item's details, toggle a like on it, or pick a new filter from a popup. Every load goes
 * through one shared request map holding pageNumber, pageSize and type, which is then passed to
 * getDynamicList. The paging listener, the popup selection and an R.id.dynamic message all trigger
 * loads this way. Results come back through the dynamicList LiveData observed in
 * initViewObservable and are handed to onPageSuccess.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.DynamicListAdapter
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.culture.ui.view.PopupSlideForDynamic
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.my.bean.StatusBean
import com.zalnovan.workorder.utils.VerifyManager

import kotlinx.android.synthetic.main.activity_dynamic_list.*

import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class DynamicListActivity : BaseRecyclerActivity<DynamicList, CultureViewModel>() {
    companion object {
        fun start(c: Activity) {
            c.startActivity(Intent(c, DynamicListActivity::class.java))
        }
    }

    var adapter: DynamicListAdapter? = null
    var mPopupSlide: PopupSlideForDynamic? = null
    /**
     * Holds the PageWrapper that createPage builds from the adapter, sm and the page listener
     * below.
     */
    private var createPage: PageWrapper<DynamicList>? = null
    /**
     * Type filter sent with every load; starts at "1" and is replaced when a popup entry is
     * selected.
     */
    var type = "1"
    /**
     * A single map is reused for every load, so each put overwrites the previous value for that
     * key rather than adding to it.
     */
    val request = HashMap<String, String>()

    override fun onNoMultiClick(v: View) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = DynamicListAdapter()
        rv.layoutManager = GridLayoutManager(this,2)
        val emptyView = loadHelper?.emptyView("暂无数据")
        emptyView?.let { adapter?.setEmptyView(it) }
        createPage =
            createPage(adapter as BaseQuickAdapter<DynamicList, BaseViewHolder>, sm, object : PageListener {
                override fun onPage(pageNumber: Int, pageSize: Int) {
                    // Called by the paging helper with the page it wants, so only this path sends
                    // numbers other than page 1.
                    request.put("pageNumber", pageNumber.toString())
                    request.put("pageSize", pageSize.toString())
                    request.put("type", type)
                    viewModel?.getDynamicList(request)
                }

            }, true)
        rv.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            val id = this.adapter?.getItem(position)?.id
            DynamicDetailsActivity.start(this@DynamicListActivity, id)
        }
        iv_release.click {
            if (VerifyManager.isVerified(this@DynamicListActivity, true))
            ReleaseDynamicActivity.start(this@DynamicListActivity)
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (VerifyManager.isVerified(this@DynamicListActivity, true)){
                val item = this@DynamicListActivity.adapter?.getItem(position)
                if (item != null) {
                    // A tapped child of an item with no id does nothing.
                    val id = item.id ?: return@setOnItemChildClickListener
                    // A type of "0" sends 1, anything else sends 0. The local item changes only
                    // after success: for example, type "0" with likeCount 5 becomes type "1" with
                    // likeCount 4. A null likeCount stays null.
                    viewModel?.doLike(id, if (item.type == "0") 1 else 0, object : RequestCallback<Any> {
                        override fun onSuccess(t: Any?, message: String?) {
                            message?.let {
                                showToast(it)
                            }
                            if (item.type == "0"){
                                item.likeCount = item.likeCount?.minus(1)
                            }else{
                                item.likeCount = item.likeCount?.plus(1)
                            }
                            item.type = if (item.type == "0")
                                "1"
                            else
                                "0"
                            // Redraws only the cell at the position captured when the click
                            // happened.
                            this@DynamicListActivity.adapter?.notifyItemChanged(position)
                        }
                    })
                }
            }
        }
        tv_select_jore.click(onClickAction = {
            if (mPopupSlide == null) {
                mPopupSlide = PopupSlideForDynamic(this)
                mPopupSlide?.setSendListener(object : PopupSlideForDynamic.OnItemListener {
                    override fun onSelect(bean: StatusBean?) {
                        tv_select_jore.text = bean?.name
                        type = "${bean?.type}"
                        // A new filter reloads from page 1 with size 20 by calling the view model
                        // directly, not through the paging helper.
                        request.put("pageNumber", "1")
                        request.put("pageSize", "20")
                        request.put("type", type)
                        viewModel?.getDynamicList(request)
                    }
                })
            }
            showSSP(mPopupSlide)
        })
    }

    /**
     * Sets up the slide-from-top show and dismiss animations each time before showing the popup
     * anchored to rll_top. With a null popup, every call here does nothing.
     */
    fun showSSP(p: PopupSlideForDynamic?) {
        val showAnim =
            AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_TOP)
                .toShow()
        val dismissAnim = AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_TOP)
            .toDismiss()
        p?.setShowAnimation(showAnim)
        p?.setDismissAnimation(dismissAnim)
        p?.setAlignBackground(true)
        p?.setBlurBackgroundEnable(false)
        p?.setAlignBackgroundGravity(Gravity.TOP)
        p?.setOutSideTouchable(false)
        p?.setOutSideDismiss(true)
        p?.showPopupWindow(rll_top)
    }

    override fun initViewModel() = ViewModelProviders.of(this).get(CultureViewModel::class.java)

    override fun initViewObservable() {
        super.initViewObservable()
        // Each list the view model emits is passed to onPageSuccess, which fills or extends the
        // adapter.
        viewModel?.dynamicList?.observe(this, Observer {
            onPageSuccess(it)
        })
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        when (msg?.what) {
            // This message reloads the first page of 20 using the current type, in the same way as
            // a popup selection.
            R.id.dynamic -> {
                request.put("pageNumber", "1")
                request.put("pageSize", "20")
                request.put("type", type)
                viewModel?.getDynamicList(request)
            }
        }
    }
    override fun getToolbarTitle() = "动态讨论圈"

    override fun setLayout(): Int = R.layout.activity_dynamic_list
}
