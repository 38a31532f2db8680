/*
 * The home screen. initView wires its banners and lists with empty data, and they fill as the view
 * model's LiveData emit. loadData fires all the home requests at once and runs again on
 * pull-to-refresh and after a login event. The unread-message badge is fetched separately on every
 * resume. The refresh spinner stops at the first weather or service-list emission, or on a failure
 * message.
 */
package com.zalnovan.workorder.ui.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.ui.BaseFragment
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.ui.CountryDetailActivity
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.home.adapter.HomeInfoPublicAdapter
import com.zalnovan.workorder.ui.home.adapter.HorizontalAdAdapter
import com.zalnovan.workorder.ui.home.adapter.ImageTitleNumAdapter
import com.zalnovan.workorder.ui.home.adapter.TabPageAdapter
import com.zalnovan.workorder.ui.home.bean.BannerNewsBean
import com.zalnovan.workorder.ui.home.bean.ConfigBean
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.zalnovan.workorder.ui.home.bean.TabInfo
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import com.zalnovan.workorder.ui.my.bean.UnReadMessageBean
import com.zalnovan.workorder.ui.my.ui.MessageActivity
import com.zalnovan.workorder.utils.VerifyManager
import com.zalnovan.workorder.web.WebviewActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：天气、服务、随心问/随手拍、广告、政务公开、美丽乡村
 */
class HomeFragment : BaseFragment<HomeViewModel>() {

    private lateinit var tabBanner: Banner<List<TabInfo>, TabPageAdapter>
    private lateinit var countryBanner: Banner<BannerNewsBean, ImageTitleNumAdapter>
    private val adAdapter = HorizontalAdAdapter()
    private val infoAdapter = HomeInfoPublicAdapter()
    /**
     * Kept in step with the country banner's pages, so a banner click position indexes the
     * matching record.
     */
    private var countryList: List<CountryBean> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViewModel(): HomeViewModel {
        return ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tabBanner = requireView().findViewById(R.id.banner_tab)
        // Both banners start with empty adapters; setDatas in the observers later supplies the
        // real pages.
        tabBanner.setAdapter(TabPageAdapter(activity as Activity, arrayListOf()))
        tabBanner.isAutoLoop(false)
        tabBanner.setIndicator(CircleIndicator(activity))
        tabBanner.addBannerLifecycleObserver(this)

        countryBanner = requireView().findViewById(R.id.banner_country)
        countryBanner.setAdapter(ImageTitleNumAdapter(activity, arrayListOf()))
        countryBanner.addBannerLifecycleObserver(this)
        countryBanner.setOnBannerListener { _, position ->
            countryList.getOrNull(position)?.let {
                CountryDetailActivity.start(activity as Activity, it.type, "${it.id}")
            }
        }

        rv_ad.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_ad.adapter = adAdapter
        adAdapter.setOnItemClickListener { _, _, position ->
            val bean: AdBean? = adAdapter.getItem(position)
            // 只有 style 为 1 的广告可以点开
            if (bean?.style == 1) {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("URL", bean.url)
                intent.putExtra("title", bean.title)
                startActivity(intent)
            }
        }

        rv_info.layoutManager = LinearLayoutManager(activity)
        rv_info.isNestedScrollingEnabled = false
        rv_info.adapter = infoAdapter
        infoAdapter.setOnItemClickListener { _, _, position ->
            infoAdapter.getItem(position)?.let {
                // Info-public items always open the detail screen as type 6.
                CountryDetailActivity.start(activity as Activity, 6, it.id)
            }
        }

        // Asking a question and taking a photo require a verified user, while messages only need a
        // login.
        ll_question.click {
            if (VerifyManager.isVerified(activity, true)) {
                PutQuestionActivity.start(activity as Activity)
            }
        }
        ll_photograph.click {
            if (VerifyManager.isVerified(activity, true)) {
                startActivity(Intent(activity, RandomRecordActivity::class.java))
            }
        }
        fl_msg.click {
            if (VerifyManager.isLogin(activity, true)) {
                MessageActivity.start(activity as Activity)
            }
        }
        // The more links post an event id rather than navigating, leaving the tab switch to
        // whatever handles that id.
        tv_info_more.click { EventUtils.postMessage(R.id.to_info_public) }
        tv_country_more.click { EventUtils.postMessage(R.id.to_beautiful_countryside) }
        sm.setOnRefreshListener { loadData() }
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Fetched on each resume, so the badge updates after the user returns from another screen.
        getMessageCount()
    }

    private fun loadData() {
        viewModel?.getWeather()
        viewModel?.getAppServiceList()
        viewModel?.getAdListCenter(1)
        viewModel?.loadInfoPublic()
        viewModel?.loadCountryList()
        viewModel?.getConfig(object : RequestCallback<ConfigBean> {
            override fun onSuccess(data: ConfigBean, msg: String) {
                // 配置为 "0" 时不开放随心问 / 随手拍入口
                ll_question?.visibility = if (data?.question == "0") View.GONE else View.VISIBLE
                ll_photograph?.visibility = if (data?.photograph == "0") View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * 未读消息数，未登录时不显示
     */
    private fun getMessageCount() {
        // When logged out, the badge is hidden and no request is made.
        if (!MainApp.getInstance().isLogin) {
            tv_msg_count?.visibility = View.GONE
            return
        }
        viewModel?.getMessageCount(object : RequestCallback<List<UnReadMessageBean>> {
            override fun onSuccess(data: List<UnReadMessageBean>, msg: String) {
                // Counts from all message types are summed: 60 and 45 make 105, which shows as
                // "99+". A total of 0 hides the badge.
                val count = data?.sumBy { it.count } ?: 0
                tv_msg_count?.text = if (count > 99) "99+" else "$count"
                tv_msg_count?.visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        })
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.weatherBean?.observe(this, Observer {
            tv_temp.text = "${it.temNow}°"
            tv_weather.text = "${it.stateDetailed} ${it.temLow}~${it.temHigh}°"
            tv_date.text = "${it.solar_calendar} ${it.weekDay} ${it.lunar_calendar}"
            Glide.with(this).load(it.weather_pic).into(iv_weather)
            // The weather and service-list observers both end the refresh, so it stops at the
            // first of the two to arrive, even if ads, news or countryside items are still
            // loading.
            sm?.finishRefresh()
        })
        viewModel?.tabList?.observe(this, Observer {
            // 每页两行，每行五个
            tabBanner.setDatas(it?.chunked(10) ?: arrayListOf())
            sm?.finishRefresh()
        })
        viewModel?.adListCenter?.observe(this, Observer {
            adAdapter.setNewData(it)
        })
        viewModel?.infoPublic?.observe(this, Observer {
            infoAdapter.setNewData(it)
        })
        viewModel?.countryList?.observe(this, Observer {
            countryList = it ?: arrayListOf()
            // The stored list and the banner pages are built from the same data in the same order,
            // which the banner click handler relies on.
            countryBanner.setDatas(countryList.map { bean -> BannerNewsBean(bean.picUrl, bean.title) })
        })
    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        // 请求失败时结束下拉刷新
        if (msg?.what == 30001) sm?.finishRefresh()
    }

    /**
     * 登录成功后刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(data: String) {
        // Any other event string is ignored, and nothing loads once the fragment has been
        // destroyed.
        if ("isLoginSuccess" == data && !isDestroyed) {
            loadData()
        }
    }
}
