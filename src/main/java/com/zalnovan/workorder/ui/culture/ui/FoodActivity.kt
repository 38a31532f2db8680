/*
 * Shows a two-column paged grid of CountryBean items fetched through CultureViewModel, and is
 * opened with the companion start helper. initView builds the adapter, the grid and the pager. For
 * each page the pager asks for, the page number and size are written into a shared request map and
 * the view model is asked for that page. Results come back through the beauCountryList observer,
 * which passes them to onPageSuccess.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.base.page.PageListener
import com.zalnovan.utilslibrary.base.page.PageWrapper
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.adapter.FoodListAdapter
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.zalnovan.workorder.ui.home.bean.CountryBean
import kotlinx.android.synthetic.main.sm_food_list.*

class FoodActivity : BaseRecyclerActivity<CountryBean, CultureViewModel>() {

    // Nullable because it is only created in initView; the observer later reads its data to decide
    // on the background colour.
    private var adapter: FoodListAdapter? = null
    private var createPage: PageWrapper<CountryBean>? = null
    // Reused for every page request: the type entry is set once in initView, while pageNumber and
    // pageSize are overwritten on each onPage call, so all pages share the same type filter.
    private val request = HashMap<String, String>()
    override fun initViewModel(): CultureViewModel {
        return ViewModelProviders.of(this)[CultureViewModel::class.java]
    }

    override fun onNoMultiClick(v: View) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // This type value stays in the map for every later page request; HeritageActivity makes
        // the same view model call with "5".
        request["type"] = "1"
        adapter = FoodListAdapter()
        rv?.layoutManager = GridLayoutManager(this, 2)
        // The empty view is attached only when loadHelper is present, and it shows the text passed
        // here.
        loadHelper?.emptyView("暂无数据")?.let { adapter?.setEmptyView(it) }
        //调用创建网络请求的通道
        createPage = createPage(adapter as BaseQuickAdapter<CountryBean, BaseViewHolder>, sm, object : PageListener {
            override fun onPage(pageNumber: Int, pageSize: Int) {
                request["pageNumber"] = pageNumber.toString()
                request["pageSize"] = pageSize.toString()
                // Results don't come back here; they arrive through beauCountryList in
                // initViewObservable.
                viewModel?.getBeauCountryList(request)
            }
        }, true)
        //绑定适配器
        rv.adapter = adapter

    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel?.beauCountryList?.observe(this, Observer {
            // onPageSuccess runs before the size check below, so the check reads the adapter only
            // after this call. The background turns white once the adapter holds at least one
            // item; otherwise the layout's own background stays.
            onPageSuccess(it)
            //成功后逻辑
            if (adapter?.data?.size!! > 0) {
                rv.setBackgroundColor(ResUtils.getColor(R.color.white))
            }
        })
    }

    override fun getToolbarTitle(): String {
        return "村红美食"
    }

    override fun setLayout(): Int {
        return R.layout.sm_food_list
    }

    companion object {
        /**
         * Starts the screen from any Activity without extras, since the request type is fixed in
         * initView.
         */
        fun start(c: Activity) {
            c.startActivity(Intent(c, FoodActivity::class.java))
        }
    }
}
