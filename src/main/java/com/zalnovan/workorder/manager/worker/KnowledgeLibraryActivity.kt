/*
 * Activity that searches a knowledge library by keyword in pages of ten and returns the chosen
 * entry to whoever started it. Searches start either from the keyboard's search action or from a
 * tap on a saved history entry. Either path sets searchContent and calls
 * doHttpGetSearchResultList(true), which resets paging and posts to the public or personal
 * endpoint picked by isPublic. The load-more listener calls the same method without the refresh
 * flag. The request callback either replaces or appends the list and advances pageNumber, so
 * pageNumber, searchContent and isPublic are the state shared between the UI handlers and the
 * network callback.
 */
package com.zalnovan.workorder.manager.worker

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.KeyBoardUtils
import com.zalnovan.utilslibrary.utils.PreferenceUtils
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.KnowledgeLibraryAdapter
import com.zalnovan.workorder.manager.worker.adapter.SearchHistoryAdapter
import com.zalnovan.workorder.manager.worker.bean.KnowledgeLibraryBean
import com.zalnovan.workorder.manager.worker.bean.KnowledgeLibraryBean.KnowledgeLibraryItem
import kotlinx.android.synthetic.main.activity_knowledge_library.*

class KnowledgeLibraryActivity : BaseActivity<BaseViewModel>() {

    // Holds the next page to request. A refresh resets it to 1, and it is incremented only after a
    // non-empty page arrives, so pageNumber == 1 in the callback means the first page is being
    // shown.
    private var pageNumber = 1
    // This is the last submitted keyword, not the live edit text, so load-more keeps paging the
    // earlier query even if the box has since been edited.
    private var searchContent = ""// 搜索的内容
    // Name of the preference store that holds search history; saving, reading and clearing history
    // all go through it.
    private var spName = "KnowledgeLibrarySP"
    private lateinit var adapterHistory: SearchHistoryAdapter
    private lateinit var adapterSearch: KnowledgeLibraryAdapter
    // Chooses the endpoint. Toggling it does not rerun the search; it only affects the next
    // request, load-more included.
    private var isPublic = true

    override fun initView(savedInstanceState: Bundle?) {
        tv_search_type.setOnClickListener(this)
        iv_delete_history.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        adapterHistory = SearchHistoryAdapter(R.layout.item_search_history)
        rv_history.adapter = adapterHistory
        adapterSearch = KnowledgeLibraryAdapter(R.layout.item_knowledge_library)

        rv_search?.adapter = adapterSearch

        // Tapping a history entry fills the box with the cursor at the end, swaps the history
        // panel for the results panel and starts a fresh search. Unlike the keyboard path, it does
        // not save the keyword again.
        adapterHistory.setOnItemClickListener { adapter, view, position ->
            var search = adapterHistory.data[position]
            et_search.setText(search)
            et_search.setSelection(search.length)
            lly_record.visibility = View.GONE
            lly_list.visibility = View.VISIBLE
            searchContent = search
            doHttpGetSearchResultList(true)
        }

        // Returns the entry's text under "result" and its comma-separated filePath as "fileList".
        // For example, "a.jpg,b.pdf" becomes ["a.jpg", "b.pdf"]. The emptiness check keeps an
        // empty path from becoming a list holding one empty string.
        adapterSearch.setOnItemClickListener { adapter, view, position ->
            var bean = adapterSearch.data[position]
            var fileList: ArrayList<String> = arrayListOf()
            if (!TextUtils.isEmpty(bean.filePath)) {
                fileList.addAll(bean.filePath.split(","))
            }

            var intent = Intent()
            intent.putExtra("result", bean.context)
            intent.putStringArrayListExtra("fileList", fileList)
            setResult(RESULT_OK, intent)
            finish()
        }
        // Load-more waits 1000 ms, then requests the current pageNumber without resetting it.
        adapterSearch.setOnLoadMoreListener({
            rv_search.postDelayed({
                doHttpGetSearchResultList()
            }, 1000)

        }, rv_search)
        initEvent()
        getSearchHistory()// 获取搜索记录
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.iv_delete_history -> {
                // Clears the stored history as well as the adapter, then hides the history panel.
                PreferenceUtils.getInstance(spName).clearSearchHistory()
                adapterHistory.data.clear()
                adapterHistory.setNewData(ArrayList())
                lly_record.visibility = View.GONE
            }
            R.id.tv_search_type -> {
                // The label text itself is the toggle state, and isPublic mirrors it.
                if (tv_search_type.text == "公共") {
                    tv_search_type.text = "个人"
                    isPublic = false;
                } else {
                    tv_search_type.text = "公共"
                    isPublic = true;
                }
            }
            R.id.tv_cancel -> {
                finish()
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_knowledge_library
    }


    private fun initEvent() {
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled, and false is returned in every case so the
                // default editor handling still runs. The panels are swapped before the
                // blank-keyword check, so a blank search still hides the history.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lly_record.visibility = View.GONE
                    lly_list.visibility = View.VISIBLE
                    val searchContent = et_search.text.toString()
                    if (TextUtils.isEmpty(searchContent.trim())) {
                        showToast("请输入关键词")
                        return false
                    }
                    KeyBoardUtils.hideInput(this@KnowledgeLibraryActivity)
                    // Stores the untrimmed text; only the emptiness check uses the trimmed form.
                    this@KnowledgeLibraryActivity.searchContent = et_search.text.toString()
                    doHttpGetSearchResultList(true)
                    PreferenceUtils.getInstance(spName).saveSearchHistory(et_search.text.toString())// 记录搜索
                }
                return false
            }
        })
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the clear icon while there is text and the search icon when the box is
                // empty. The touch handler reads this right-hand drawable from index 2.
                if (s.toString().length > 0) {
                    et_search.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_search_delect,
                        0
                    )
                } else {
                    et_search.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_search_green,
                        0
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        et_search.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                //getCompoundDrawables获取一个CompoundDrawable数组，通过左上右下的顺序存储了这四个位置添加的drawable (没有就为空)
                val rightDrawable = et_search.compoundDrawables[2]
                // 点击右侧图标区域时清空输入
                if (event.x > et_search.width - rightDrawable.bounds
                        .width() * 2
                ) {
                    // A touch whose x is past the width minus twice the icon width clears the box;
                    // for a width of 600 and an icon of 40, that means x > 520. It fires on any
                    // touch event in that area, and returning false lets the edit box still take
                    // focus.
                    et_search.setText("")
                }
                return false
            }

        })
    }

    /**
     *
     * @param isRefresh Boolean true:表示刷新，false:表示加载更多
     * @return Unit
     */
    private fun doHttpGetSearchResultList(isRefresh: Boolean = false) {

        // A refresh restarts at page 1 so the callback replaces the list instead of appending to
        // it.
        if (isRefresh) {
            pageNumber = 1
        }

        var map = HashMap<String, String?>()
        map.put("tag", searchContent)
        map.put("pageNo", pageNumber.toString())
        // The page size of ten works with disableLoadMoreIfNotFullPage to stop paging when the
        // first page does not fill the list.
        map.put("pageSize", "10")

        // The endpoint is fixed when the job is built; the job only runs once start() is called at
        // the end of this method.
        var job = CoroutineFactory.createCoroutine(
            "post",
            "https://api.service.example/",
            if (isPublic) "workorder/v1/a/knowledge/getAppKnowledgePageList" else "workorder/v1/a/knowledge/getAppPersonalPageList",
            map,
            object : NetCallBack<KnowledgeLibraryBean>() {
                override fun onSuccess(t: KnowledgeLibraryBean?) {
                    loadHelper?.hideProgress()

                    // Only a status of "success" is treated as data; any other response shows the
                    // server's message.
                    if (t != null && t.status == "success") {

                        val items: MutableList<KnowledgeLibraryItem>? = t.data.list
                        if (items != null && items.isNotEmpty()) {

                            val count = Html.fromHtml("共搜索到<font color=#00CF9F>${t.data.total}</font>记录")
                            tv_search_count.text = count

                            // The first page replaces the data, and later pages append and close
                            // the load-more footer. After page 1 loads, pageNumber becomes 2, so
                            // the next load-more asks for page 2.
                            if (pageNumber == 1) {
                                adapterSearch.setNewData(items)
                                adapterSearch.disableLoadMoreIfNotFullPage(rv_search)
                            } else {
                                adapterSearch.addData(items)
                                adapterSearch.loadMoreComplete()
                            }
                            pageNumber++
                        } else {// 为空
                            val count = Html.fromHtml("共搜索到<font color=#00CF9F>${0}</font>记录")
                            tv_search_count.text = count
                            val view: View = LayoutInflater.from(this@KnowledgeLibraryActivity).inflate(R.layout.search_null_layout, null)
                            // An empty first page clears the list and shows the empty layout. An
                            // empty later page ends paging with loadMoreEnd.
                            if (pageNumber == 1) {
                                adapterSearch.data.clear()
                                adapterSearch.notifyDataSetChanged()
                                adapterSearch.disableLoadMoreIfNotFullPage(rv_search)
                                adapterSearch.setEmptyView(view)

                            } else {
                                adapterSearch.loadMoreEnd()
                            }
                        }
                    } else {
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
            }
        )
        job?.start()
    }

    // Reads saved keywords at startup and shows the history panel only when at least one exists.
    private fun getSearchHistory() {
        val list = PreferenceUtils.getInstance(spName).searchHistory
        if (list.isNotEmpty()) {
            lly_record.visibility = View.VISIBLE
            adapterHistory.setNewData(list)
        } else {
            lly_record.visibility = View.GONE
        }
    }
}
