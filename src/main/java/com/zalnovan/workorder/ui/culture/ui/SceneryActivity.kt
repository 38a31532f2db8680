/*
 * Shows a paged, pull-to-refresh list of CountryBean items of type "3" from CultureViewModel.
 * initView builds the adapter and hands it, with the SmartRefreshLayout and a PageListener, to
 * createPage. Each page request writes its paging values into one shared request map and asks the
 * view model to load. initViewObservable passes each loaded list back through onPageSuccess, and
 * start opens the screen from another activity.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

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
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.SceneryListAdapter
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.home.bean.CountryBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SceneryActivity : BaseRecyclerActivity<CountryBean, CultureViewModel>() {
    /**
     * Reused for every page request: the type key is written once, while pageNumber and pageSize
     * are overwritten on each onPage call, so the map always carries the latest page.
     */
    private val request=HashMap<String,String>()
    private var createPage: PageWrapper<CountryBean>? = null
    private var adapter: SceneryListAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        // Set before createPage so that any page request already carries the type.
        request["type"]="3"
        adapter= SceneryListAdapter()
        findViewById<RecyclerView>(R.id.rv)?.layoutManager=LinearLayoutManager(this)
        // The empty view is attached only when loadHelper and emptyView return one.
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        createPage = createPage(
            adapter as BaseQuickAdapter<CountryBean, BaseViewHolder>,
            findViewById<SmartRefreshLayout>(R.id.sm),
            object : PageListener {
                // For example, pageNumber 2 and pageSize 10 are sent as the strings "2" and "10",
                // together with type "3".
                override fun onPage(pageNumber: Int, pageSize: Int) {
                    request["pageNumber"] = pageNumber.toString()
                    request["pageSize"] = pageSize.toString()
                    viewModel?.getBeauCountryList(request)
                }
            },
            true
        )
        // Adds a white divider sized by the dp_0 dimension between rows.
        RecyclerViewDivider
            .with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_0))
            .color(ResUtils.getColor(R.color.white))
            .build()
            .addTo(findViewById(R.id.rv))

        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this).get(CultureViewModel::class.java)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, object : Observer<List<CountryBean>> {
            override fun onChanged(t: List<CountryBean>?) {
                // A null list throws here because of the !! assertion instead of reaching
                // onPageSuccess.
                onPageSuccess(t!!)
            }
        })
    }

    override fun getToolbarTitle(): String {
        return "村红美景"
    }

    override fun onNoMultiClick(v: View) {

    }

    override fun setLayout(): Int {
        return R.layout.sm_list
    }
    companion object{
        fun start(c:Activity){
            c.startActivity(Intent(c,SceneryActivity::class.java))
        }
    }
}
