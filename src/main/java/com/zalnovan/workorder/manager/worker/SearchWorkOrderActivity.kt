/*
 * Searches work orders by keyword and shows paged results, with a stored history of past keywords.
 * A keyword reaches doHttpGetSearchResultList from the keyboard's search action or a tapped
 * history entry, each of which sets searchContent first and asks for a refresh so paging restarts
 * at page one. Load-more and refresh messages in onResponse reuse the current searchContent. The
 * shared pageNumber field decides whether a response replaces the list and count or appends to it.
 * The history list is read from preferences only in initView and is cleared by the delete icon.
 */
package com.zalnovan.workorder.manager.worker

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.Constant
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.KeyBoardUtils
import com.zalnovan.utilslibrary.utils.PreferenceUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.SearchHistoryAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkOrderListAdapter
import com.zalnovan.workorder.manager.worker.bean.WorkerOrderBean
import com.zalnovan.workorder.manager.worker.bean.WorkerOrderListBean

import kotlinx.android.synthetic.main.activity_search_work_order.*

class SearchWorkOrderActivity :BaseActivity<BaseViewModel>(),View.OnClickListener{

    private lateinit var adapterHistory: SearchHistoryAdapter
    private lateinit var adapterSearch:WorkOrderListAdapter
    // Next page to request. It is reset to 1 on refresh and incremented after each non-empty page,
    // so after page 1 returns results it holds 2 for the next load-more.
    private var pageNumber = 1
    // Preferences name shared by the history read, save and clear calls, so all three act on the
    // same store.
    private val spName = "SearchWorkOrderSP"
    // Keyword sent with every request; load-more and refresh reuse it rather than rereading the
    // input field.
    private var searchContent = ""

    override fun setLayout(): Int {
        return R.layout.activity_search_work_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_cancel.setOnClickListener(this)
        iv_delete_history.setOnClickListener(this)
        adapterHistory = SearchHistoryAdapter(R.layout.item_search_history)
        rv_history.adapter = adapterHistory
        adapterSearch = WorkOrderListAdapter(R.layout.item_workorder_list)
        rv_search?.adapter = adapterSearch
        //历史记录点击事件
        adapterHistory.setOnItemClickListener { _, _, position ->
            val item = adapterHistory.data[position]

            et_search.setText(item)
            // Places the cursor after the filled-in keyword, for example at index 4 for a
            // four-character entry.
            et_search.setSelection(item.length)

            // Hides the history panel and shows the results panel before the request, as the
            // keyboard search does.
            lly_record.visibility = View.GONE
            lly_list.visibility=View.VISIBLE
            searchContent = item
            // Tapped history entries are not saved again, unlike keyboard searches.
            doHttpGetSearchResultList(true)
        }
        //查询结果列表点击事件
        adapterSearch.setOnItemClickListener { _, _, position ->
            val item = adapterSearch.data[position]
            val intent = Intent(this, WorkerDetailActivity::class.java)
            // Passes the order's id and status as extras under these keys.
            intent.putExtra("id", item.id)
            intent.putExtra("orderStatus",item.orderStatus)
            startActivity(intent)
        }
        //加载更多事件的监听
        adapterSearch.setOnLoadMoreListener({
            // Each load-more request waits one second and uses the current pageNumber without
            // resetting it.
            rv_search.postDelayed({
                doHttpGetSearchResultList()
            }, 1000)
        }, rv_search)
        initEvent()
        getSearchHistory()
    }

    override fun onNoMultiClick(v: View) {
        when(v.id){
            io.rong.callkit.R.id.tv_cancel ->{
                finish()
            }
            R.id.iv_delete_history ->{
                // Clears the stored history as well as the shown list, so the list stays empty on
                // the next visit.
                PreferenceUtils.getInstance(spName).clearSearchHistory()
                adapterHistory.data.clear()
                adapterHistory.setNewData(java.util.ArrayList())
                lly_record.visibility = View.GONE
            }
        }
    }


    private fun initEvent() {
        //键盘搜索事件的监听
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                lly_record.visibility = View.GONE
                lly_list.visibility=View.VISIBLE
                var infoText = et_search.text.toString()
                // Whitespace-only input is rejected with a toast; when input is accepted, the
                // untrimmed text is searched and saved.
                if (TextUtils.isEmpty(infoText.trim())) {
                    showToast("请输入关键词")
                }else{
                    KeyBoardUtils.hideInput(this)
                    searchContent = et_search.text.toString()
                    doHttpGetSearchResultList(true)
                    // The keyword is saved after the request starts and shows in the history list
                    // only when that list is loaded again.
                    PreferenceUtils.getInstance(spName).saveSearchHistory(et_search.text.toString())
                }
            }
            // Returning false leaves default handling of the editor action in place.
            return@OnEditorActionListener false
        })

        //撤销输入框的监听
        et_search.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()){
                    // A non-empty field shows the clear icon on the right and an empty one the
                    // search icon; the touch listener below reads this right drawable.
                    et_search.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_search_delect,0)
                }else{
                    et_search.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_search_green,0)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Touching near the right-hand drawable clears the input
        et_search.setOnTouchListener(View.OnTouchListener { v, event ->
            var drawblR = et_search.compoundDrawables[2]
            var x = event.x
            // Touches within twice the drawable width from the right edge count as hitting it.
            // With a 400-pixel field and a 40-pixel icon, any x above 320 clears the text.
            if (x > et_search.width - 2 * drawblR.bounds.width() ){
                et_search.setText("")
            }
            // Returning false lets the field still handle the touch normally, such as placing the
            // cursor.
            return@OnTouchListener false
        })
    }

    /**
     * 请求搜索结果列表
     */
    private fun doHttpGetSearchResultList(isRefresh:Boolean = false){
        // Refreshes restart at page 1, while load-more calls keep the counter as it is.
        if (isRefresh)pageNumber = 1
        val params = HashMap<String, String>()
        params["listType"] = "2"
        params["search"] = searchContent
        params["pageNo"] = pageNumber.toString()
        // Pages hold 10 records, and pageNumber counts pages, not records.
        params["pageSize"] = "10"
        CoroutineFactory.createCoroutine("post", "https://open.service.example/", "/workorder/v1/a/workTable/getAppOrderPageList", params, object : NetCallBack<WorkerOrderListBean>() {
            override fun onSuccess(t: WorkerOrderListBean?) {
                loadHelper?.hideProgress()
                if (t?.status=="success"){
                    // An empty page means no matches when pageNumber is 1, or the end of results
                    // on a later page.
                    if (t.data?.records?.isEmpty()!!){
                        var str = "共搜索到<font color=#00CF9F>0</font>记录"
                        // A later empty page keeps the count of the rows still shown.
                        if (pageNumber == 1) tv_search_count.text = Html.fromHtml(str)
                        var view = LayoutInflater.from(this@SearchWorkOrderActivity).inflate(R.layout.search_null_layout, null)
                        adapterSearch.run {
                            if (pageNumber == 1){
                                data.clear()
                                notifyDataSetChanged()
                                // Lets the adapter turn off load-more when the shown rows don't
                                // fill the screen.
                                disableLoadMoreIfNotFullPage(findViewById(R.id.rv_search))
                                setEmptyView(view)
                            }else{
                                loadMoreEnd()
                            }
                        }
                    }else{
                        // The count shows the server's total, not the number of rows loaded so
                        // far.
                        var str = "共搜索到<font color=#00CF9F>"+t.data?.total+"</font>"+"记录"
                        tv_search_count.text = Html.fromHtml(str)
                        adapterSearch.run {
                            if (pageNumber == 1){
                                setNewData(t.data?.records)
                                disableLoadMoreIfNotFullPage(findViewById(R.id.rv_search))
                            }else{
                                // Later pages are appended below the rows already shown.
                                addData(t.data?.records as java.util.ArrayList<WorkerOrderBean.Data>)
                                loadMoreComplete()
                            }
                        }
                        // Advances only after a non-empty page, so a failed or empty load-more
                        // asks for the same page next time.
                        pageNumber++
                    }
                }else{
                    showToast(t?.msg!!)
                }
            }

            override fun onError(msg: String?) {
                loadHelper?.hideProgress()
                // A failed load-more lets the footer offer a retry.
                if (pageNumber != 1) adapterSearch.loadMoreFail()
                showToast("网络错误")
            }

            override fun onData(data: String?) {
            }
        })?.start()
    }

    /**
     * 获取历史记录
     */
    private fun getSearchHistory(){
        val searchHistory = PreferenceUtils.getInstance(spName).searchHistory
        if (!searchHistory.isEmpty()) {
            lly_record.visibility = View.VISIBLE
            adapterHistory.setNewData(searchHistory)
        }else{
            lly_record.visibility = View.GONE
        }

    }

    override fun onResponse(msg: Message?) {
        super.onResponse(msg)
        if (msg!=null){
            if (msg.what == Constant.CODE_REFRESH){
                // A refresh message reruns the current keyword from page 1.
                doHttpGetSearchResultList(true)
            }
        }
    }
}
