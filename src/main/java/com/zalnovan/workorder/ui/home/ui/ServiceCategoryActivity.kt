/*
 * Shows a two-pane category picker. The left list holds the first-level categories loaded through
 * the view model's getAppServiceMore, and the right list shows the secondList of whichever left
 * entry is selected. Once data arrives, the first entry is flagged selected and its sub-list fills
 * the right pane. Each tap on the left swaps the right pane's data and moves the selected flag,
 * then refreshes only the old and new rows, using the curSeleIndex and lastSeleIndex fields kept
 * between taps.
 */
package com.zalnovan.workorder.ui.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelvilin.module_goods.category.adapter.CategoryRightAdapter
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.adapter.CategoryLeftAdapter
import com.zalnovan.workorder.ui.home.bean.CategoryFirstBean
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import kotlinx.android.synthetic.main.activity_service_category.*

class ServiceCategoryActivity: BaseActivity<HomeViewModel>() {

    companion object {
        /**
         * Launches the screen with no extras, so everything it shows comes from its own request in
         * initView.
         */
        fun start(c: Context) {
            val i = Intent(c, ServiceCategoryActivity::class.java)
            c.startActivity(i)
        }
    }

    private var adapterLeft: CategoryLeftAdapter? = null
    private var adapterRight: CategoryRightAdapter? = null
    // Starts at 0 to match the first entry flagged selected on load, so the first tap also
    // refreshes row 0. lastSeleIndex is -1 while there has been no previous selection.
    private var curSeleIndex: Int = 0
    private var lastSeleIndex: Int = -1

    override fun initView(savedInstanceState: Bundle?) {
        initLeft()
        rv_right.layoutManager = LinearLayoutManager(this)
        adapterRight = CategoryRightAdapter()
        rv_right.itemAnimator = null
        rv_right.adapter = adapterRight

        // If the request returns null, both adapters get null data and nothing is flagged
        // selected.
        viewModel?.getAppServiceMore(object : RequestCallback<List<CategoryFirstBean>> {
            override fun onSuccess(data: List<CategoryFirstBean>?, msg: String?) {
                adapterLeft?.setNewData(data)
                // The flag is set after the list is handed to the adapter, on the first bean of
                // the same list.
                data?.firstOrNull()?.selected = true

                adapterRight?.setNewData(
                    data?.firstOrNull()?.secondList)
            }

        })
    }

    private fun initLeft() {
        rv_left.layoutManager = LinearLayoutManager(this)
        adapterLeft = CategoryLeftAdapter()
        // With no item animator, the notifyItemChanged calls below redraw the selection at once,
        // without the default change animation.
        rv_left.itemAnimator = null
        rv_left.adapter = adapterLeft
        // The listener reads its data from the left adapter's current list, so position indexes
        // the same beans that were bound.
        adapterLeft?.setOnItemClickListener { _, _, position ->

            adapterRight?.setNewData(adapterLeft?.data?.get(position)?.secondList)

            //去除之前选中的效果
            lastSeleIndex = curSeleIndex
            //当前选中的下标
            curSeleIndex = position
            //设置新的选中效果

            adapterLeft?.data?.let {
                // Clears every other entry's flag, so at most one category stays selected.
                for ((index, categoryFirstBean) in it.withIndex()) {
                    categoryFirstBean.selected = (position == index)
                }
            }

            // Example: row 0 is selected and row 2 is tapped, so lastSeleIndex becomes 0 and
            // curSeleIndex becomes 2, and rows 0 and 2 are redrawn.
            if(lastSeleIndex != -1) {
                adapterLeft?.notifyItemChanged(lastSeleIndex)
            }
            adapterLeft?.notifyItemChanged(curSeleIndex)
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()

    }

    override fun getToolbarTitle(): String = " 数字乡村治理"

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int = R.layout.activity_service_category


}
