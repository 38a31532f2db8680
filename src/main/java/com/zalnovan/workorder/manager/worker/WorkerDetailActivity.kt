/*
 * Shows one work order as tabbed, swipeable pages. initView reads the order id and status from the
 * launching intent. initViewPager then picks the page fragments and titles by status and attaches
 * them to the pager. Only after that are the tabs bound to the pager and the first tab selected.
 */
package com.zalnovan.workorder.manager.worker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.fragment.WaitForHandleFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerCommentFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerDetailFragment
import com.zalnovan.workorder.manager.worker.fragment.WorkerDynamicFragment
import kotlinx.android.synthetic.main.activity_worker_detail.*

class WorkerDetailActivity : BaseActivity<BaseViewModel>() {

    private var orderId: String = ""
    private var orderStatus = ""

    override fun initView(savedInstanceState: Bundle?) {
        intent.getStringExtra("id")?.let {
            orderId = it
        }
        intent.getStringExtra("orderStatus")?.let {
            orderStatus = it
        }
        // The extras must be read first, because initViewPager passes orderId into each fragment
        // and picks pages by orderStatus. The adapter must also exist before setupWithViewPager,
        // so the tabs can take their titles from getPageTitle.
        initViewPager()
        tabLayout.setupWithViewPager(vp)
        tabLayout.getTabAt(0)?.select()

    }


    private fun initViewPager() {
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        // Status "1", "2" or "3" puts the pending-content page in the middle. Any other value,
        // including the empty string from a missing extra, drops that page and adds the comment
        // page at the end, so there are three pages either way.
        if (orderStatus == "1" || orderStatus == "2" || orderStatus =="3"){
            fragments.add(WorkerDetailFragment.newInstance(orderId))
            fragments.add(WaitForHandleFragment.newInstance(orderId))
            fragments.add(WorkerDynamicFragment.newInstance(orderId))
            titles.add("工单详情")
            titles.add("待处理内容")
            titles.add("工单动态")
        }else{
            fragments.add(WorkerDetailFragment.newInstance(orderId))
            fragments.add(WorkerDynamicFragment.newInstance(orderId))
            fragments.add(WorkerCommentFragment.newInstance(orderId))
            titles.add("工单详情")
            titles.add("工单动态")
            titles.add("工单评价")
        }


        // The fragments are created up front and returned by index. Only the visible page is
        // resumed.
        val mAdapter = object : FragmentPagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount()= fragments.size

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

        }
        // A limit of 3 covers every other page, so none of the three is destroyed while swiping.
        vp.offscreenPageLimit = 3
        vp.adapter = mAdapter
    }

    override fun onNoMultiClick(v: View) {
    }

    override fun getToolbarTitle() = "工单详情"

    override fun setLayout()= R.layout.activity_worker_detail
}
