/*
 * Hosts three tabbed pages in a ViewPager with a TabLayout as its tab strip. initView first builds
 * the pager adapter from two parallel lists, one of child fragments and one of titles. It then
 * links the TabLayout to the pager so the tabs come from those titles, and selects the first tab.
 * Page order and title order must stay aligned by index, because getItem and getPageTitle read the
 * same position from different lists.
 */
package com.zalnovan.workorder.ui.info

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.toolbar.StatusBarCompat
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.info.fragment.GovernmentNoticeFragment
import com.zalnovan.workorder.ui.info.fragment.VillagePolicyFragment
import com.zalnovan.workorder.ui.info.vm.InfoViewModel

class InfoFragment : BaseFragment<InfoViewModel>() {
    private val request = HashMap<String, String>()
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarCompat.setStatusBarTextColor(activity?.window, true)
        initViewPager()
        // Runs after initViewPager so the tabs are created from the adapter that is already in
        // place.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
        // Selects the first page explicitly once the tabs exist; a missing tab is skipped by the
        // safe call.
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
    }

    override fun initViewModel(): InfoViewModel {
        return ViewModelProviders.of(this).get(InfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_info
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initViewPager() {
        // Each page gets its own string argument; the order here must match the titles list below.
        val fragments = arrayListOf<Fragment>()
        fragments.add(GovernmentNoticeFragment.newInstance("2"))
        fragments.add(VillagePolicyFragment.newInstance("1"))
        fragments.add(VillagePolicyFragment.newInstance("3"))
        val titles = arrayListOf<String>()
        titles.add("政府公告")
        titles.add("惠民政策")
        titles.add("村里的事")
        // With three pages, a limit of 3 keeps every page alive instead of destroying and
        // recreating far pages while swiping.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = 3
        requireView().findViewById<ViewPager>(R.id.vp).adapter =
            object : FragmentPagerAdapter(
                childFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }
    }
}
