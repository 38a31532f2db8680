/*
 * Shows a paged list of CountryBean items of type "2" through HistoryListAdapter, with a header
 * for the first ad the view model returns. Paging works through createPage and a PageListener,
 * which writes pageNumber and pageSize into a shared request map before calling
 * getBeauCountryList. Loaded pages come back through the beauCountryList observer into
 * onPageSuccess. initView also requests ads with getAdList, and the adList observer inflates the
 * header, loads its image and wires up its click.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.HistoryListAdapter
import com.zalnovan.workorder.ui.culture.bean.AdBean
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.zalnovan.workorder.web.WebviewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import me.bellatix.easyglide.EasyGlide

class SpecialtyActivity : BaseRecyclerActivity<CountryBean, CultureViewModel>() {
    /**
     * The paging wrapper and the ad header both use this adapter, so the header sits above the
     * paged rows.
     */
    private var adapter: HistoryListAdapter? = null
    private var createPage: PageWrapper<CountryBean>? = null
    /**
     * Shared by all page requests: type stays fixed, while the two paging keys are replaced on
     * each call.
     */
    private val request=HashMap<String,String>()
    override fun initView(savedInstanceState: Bundle?) {
        request["type"]="2"
        adapter= HistoryListAdapter()
        findViewById<RecyclerView>(R.id.rv)?.layoutManager= LinearLayoutManager(this)
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        createPage = createPage(
            adapter as BaseQuickAdapter<CountryBean, BaseViewHolder>,
            findViewById<SmartRefreshLayout>(R.id.sm),
            object : PageListener {
                override fun onPage(pageNumber: Int, pageSize: Int) {
                    request["pageNumber"] = pageNumber.toString()
                    request["pageSize"] = pageSize.toString()
                    viewModel?.getBeauCountryList(request)
                }
            }, true
        )
        // hideLastDivider leaves no divider after the final row.
        RecyclerViewDivider
            .with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_0))
            .color(ResUtils.getColor(R.color.white))
            .hideLastDivider()
            .build()
            .addTo(findViewById(R.id.rv))

        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Ads are requested apart from the paged list, and the result arrives only through the
        // adList observer.
        viewModel?.getAdList(4)
    }

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this).get(CultureViewModel::class.java)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, object : Observer<List<CountryBean>> {
            override fun onChanged(t: List<CountryBean>?) {
                // The !! assertion makes a null list throw instead of being treated as empty.
                onPageSuccess(t!!)
            }
        })
        viewModel?. adList?.observe(this, object : Observer<List<AdBean>> {
            override fun onChanged(list: List<AdBean>?) {
                // A null list throws at the !! assertion, and an empty list adds no header, so the
                // rows show without one.
                if(list!!.size>0){
                    var head=LayoutInflater.from(this@SpecialtyActivity).inflate(R.layout.layout_specialty_head,null,false)
                    adapter?.addHeaderView(head)
                    // Only the first ad is shown: its picUrl is loaded with rounded corners, with
                    // ic_default_big passed as the default image.
                    head?.findViewById<ImageView>(R.id.img)?.let {img->
                        EasyGlide.loadRoundCornerImage(img,this@SpecialtyActivity,list[0].picUrl,10,0,R.mipmap.ic_default_big)
                    }
                    // An ad with style 1 opens its link in the web view
                    head.click { _ ->
                        var banner=list[0]
                        // Any other style value makes the click do nothing.
                        if (banner!=null&&banner.style==1){
                            var intent=Intent(this@SpecialtyActivity,
                                WebviewActivity::class.java)
                            // The web view receives the first ad's link under "URL" and its
                            // heading under "title".
                            intent.putExtra("URL", list[0].url)
                            intent.putExtra("title", list[0].title)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
    }

    override fun getToolbarTitle(): String {
        return "村红特产"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int {
        return R.layout.sm_list
    }
    companion object{
        fun start(c:Activity){
            c.startActivity(Intent(c,SpecialtyActivity::class.java))
        }
    }
}
