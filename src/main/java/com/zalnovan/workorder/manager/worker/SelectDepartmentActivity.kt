/*
 * Lets the user pick departments from a server-loaded list, keeping the picks in the shared
 * BaseApp.selectList. On start, initView copies that list into copySelectList so that leaving by
 * back can restore it, then loads the top level with id "0". The tree load and the name search
 * both fill the same adapter. After each fill, setSelect rebuilds every row's selection state from
 * BaseApp.selectList and refreshes the bottom bar. Toggling a row's select icon edits the shared
 * list directly, and tapping a row that has children opens SelectSubDepartmentActivity. Confirm,
 * or an OK result from that child screen, finishes this screen with RESULT_OK and keeps the edited
 * list.
 */
package com.zalnovan.workorder.manager.worker

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.utilslibrary.utils.KeyBoardUtils
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DepartmentItemBean
import com.zalnovan.workorder.manager.worker.adapter.SearchDepartmentAdapter
import com.zalnovan.workorder.manager.worker.bean.DepartmentTreeBean
import com.zalnovan.workorder.manager.worker.bean.DepartmentTreeSearchBean

class SelectDepartmentActivity : BaseActivity<BaseViewModel>(){

    private lateinit var adapterSearch: SearchDepartmentAdapter
    /**
     * Request code that onActivityResult checks to recognise a result from the sub-department
     * screen.
     */
    private val REQUEST_SUB = 333
    /**
     * Copy of BaseApp.selectList taken on entry; the back action writes it back, which drops every
     * add and remove made since then.
     */
    private var copySelectList = arrayListOf<DepartmentItemBean>()
    /**
     * Denominator of the confirm button; it is replaced by response.data.total after each
     * non-empty tree load, and searches leave it unchanged.
     */
    private var totalDepartCount = "95"

    override fun getToolBar(): CustomToolbar =
        CustomToolbar.Builder(this).title("选择部门")
            .showLeftIcon(true)
            .leftIconRes(R.mipmap.nav_back_black)
            .leftIconOnClickListener(View.OnClickListener {
                // Clearing before addAll makes the shared list equal the entry copy exactly, with
                // no leftovers from toggles.
                BaseApp.selectList.clear()
                BaseApp.selectList.addAll(copySelectList)
                finish()
            })
            .build()

    override fun setLayout(): Int = R.layout.activity_select_department

    override fun onBackPressed() {
        // Routes system back through the toolbar's back handler so both exits restore the copy;
        // super is not called, so finish happens only inside that handler.
        customToolbar?.getLeftIconLayout()?.performClick()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<SuperTextView>(R.id.stv_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_count).setOnClickListener(this)
        // 初始化已选列表
        copySelectList.addAll(BaseApp.selectList)
        adapterSearch = SearchDepartmentAdapter(R.layout.item_search_department)
        findViewById<RecyclerView>(R.id.rv_search)?.adapter=adapterSearch
        // A row tap only navigates when the department has children; rows without children respond
        // only to their select icon.
        adapterSearch.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DepartmentItemBean
            // 点击进入次级页
            if (bean.isHaveChild) {
                startActivityForResult(
                    Intent(this, SelectSubDepartmentActivity::class.java)
                        .putExtra("parentId", bean.id),
                    REQUEST_SUB
                )
            }
        }
        adapterSearch.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            // 点击选中或取消
            when (view.id) {
                R.id.iv_select -> {
                    val bean = adapter.data[position] as DepartmentItemBean
                    // The flip is based on the flag that setSelect derived from the shared list,
                    // so a row shown as selected already has its id in BaseApp.selectList.
                    bean.isSelected = !bean.isSelected
                    adapter.notifyDataSetChanged()
                    if (!bean.isSelected) {
                        // Removal matches by id rather than by object, because after a reload the
                        // shared list can hold a different bean with the same id.
                        BaseApp.selectList.firstOrNull { it.id == bean.id }?.let {
                            BaseApp.selectList.remove(it)
                        }
                    } else {
                        BaseApp.selectList.add(bean)
                    }
                    setBottomText()
                }
            }
        }
        initEvent()
        // "0" asks the server for the top level of the tree.
        doHttpGetDepartment("0")
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.stv_confirm -> {
                // No extras are attached; the caller sees the result only through
                // BaseApp.selectList as edited here.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.tv_select_count -> {
                // That screen may change BaseApp.selectList; on return, onResume calls setSelect
                // so the rows and counts match it again.
                openActivity(Intent(this, LookSelectedDepartActivity::class.java))
                overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed pick on the sub-department screen also ends this screen with OK, so the
        // nested pickers close together.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUB) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun initEvent() {
        // 搜索确定事件
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyWord = findViewById<EditText>(R.id.et_search).text.toString()
                // A blank or whitespace-only keyword reloads the root tree instead of searching,
                // and the keyboard stays open in that case.
                if (TextUtils.isEmpty(keyWord.trim())) {
                    doHttpGetDepartment("0")
                } else {
                    KeyBoardUtils.hideInput(this)
                    doHttpGetSearchResultList(findViewById<EditText>(R.id.et_search).text.toString().trim())
                }
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        })
        // 输入框内容改变事件
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The right-hand icon shows a clear icon while there is text and a search icon
                // while empty; the touch listener below relies on this slot always holding a
                // drawable.
                if (s.toString().isNotEmpty()) {
                    findViewById<EditText>(R.id.et_search).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_search_delect, 0)
                } else {
                    findViewById<EditText>(R.id.et_search).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_search_green, 0)
                }
            }
        })
        // 清除输入框按钮事件
        findViewById<EditText>(R.id.et_search).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Index 2 of compoundDrawables is the right drawable, in left, top, right, bottom
                // order.
                val drawable: Drawable = findViewById<EditText>(R.id.et_search).compoundDrawables[2] // Right
                // The hit zone is the rightmost strip, twice the icon width. For example, with a
                // 400px field and a 40px icon, any touch with x above 320 clears the text.
                if (event.x > findViewById<EditText>(R.id.et_search).width - drawable.bounds.width() * 2) {
                    findViewById<EditText>(R.id.et_search).setText("")
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false
            }
        })
    }

    private fun getSubData(level: Int, parentId: String): ArrayList<DepartmentItemBean> {
        val data = arrayListOf<DepartmentItemBean>()
        when (level) {
            1 -> {
                data.add(DepartmentItemBean("1",parentId,arrayListOf()))
            }
            2 -> {
                data.add(DepartmentItemBean("11", parentId + "1", arrayListOf("1")))
                data.add(DepartmentItemBean("12", parentId + "2", arrayListOf("1")))
            }
        }
        return data
    }

    /**
     * Resets and rebuilds each row from BaseApp.selectList. A row is selected if any selected item
     * has its id. childSelectedCount counts every occurrence of the row id in the selected items'
     * parentIds. For example, selected items with parentIds ["1"] and ["1","5"] give row "1" a
     * count of 2 and row "5" a count of 1.
     */
    private fun setSelect() {
        for (parent in adapterSearch.data) {
            parent.isSelected = false
            parent.childSelectedCount = 0
            for (selected in BaseApp.selectList) {
                if (parent.id == selected.id) {
                    parent.isSelected = true
                }
                selected.parentIds.forEach {
                    if (parent.id == it) {
                        parent.childSelectedCount++
                    }
                }
            }
        }
        // A full refresh is needed because any row's flag or count may have changed.
        adapterSearch.notifyDataSetChanged()
        setBottomText()
    }

    /**
     * 修改底部文字
     */
    private fun setBottomText() {
        findViewById<TextView>(R.id.tv_select_count).text = "已选：${BaseApp.selectList.size}个部门"
        findViewById<SuperTextView>(R.id.stv_confirm).text = "确定(${BaseApp.selectList.size}/${totalDepartCount})"
        // With nothing selected, the confirm button is dimmed and disabled, so an empty selection
        // cannot be confirmed.
        if (BaseApp.selectList.size == 0) {
            findViewById<SuperTextView>(R.id.stv_confirm).setAlpha(0.5f)
            findViewById<SuperTextView>(R.id.stv_confirm).isEnabled = false
        } else {
            findViewById<SuperTextView>(R.id.stv_confirm).setAlpha(1f)
            findViewById<SuperTextView>(R.id.stv_confirm).isEnabled = true
        }
    }

    /**
     * 根据部门或部门树形结构父部门id获取下级部门数据
     */
    private fun doHttpGetDepartment(deptId: String) {
        // The progress indicator shown here is hidden in both onSuccess and onError.
        loadHelper?.showProgress()
        // A GET request with deptId appended to the path; the callback below handles its response.
        CoroutineFactory
            .createCoroutine(
                "get",
                "https://api.example/",
                "workorder/v1/a/workTable/getAppOrderHandleDept/" + deptId,
                null,
                object : NetCallBack<DepartmentTreeBean>() {
                    override fun onSuccess(response: DepartmentTreeBean?) {
                        loadHelper?.hideProgress()
                        if (response!=null){
                            if (response.status == "success") {
                                // An empty level clears the rows and shows the empty layout;
                                // totalDepartCount keeps its previous value.
                                if (response.data.list.isEmpty()){
                                    val emptyView =
                                        LayoutInflater.from(this@SelectDepartmentActivity)
                                            .inflate(R.layout.search_null_layout,null)
                                    // The data is cleared before the empty view is set, so old
                                    // rows do not stay on screen next to it.
                                    adapterSearch.data.clear()
                                    adapterSearch.notifyDataSetChanged()
                                    adapterSearch.setEmptyView(emptyView)
                                }else{
                                    totalDepartCount = response.data.total
                                    val list = ArrayList<DepartmentItemBean>()
                                    for (item in response.data.list){
                                        // A null parentList is replaced so the cast in the
                                        // constructor call receives a list rather than null.
                                        if (item.parentList == null) {
                                            item.parentList = ArrayList()
                                        }
                                        list
                                            .add(
                                                DepartmentItemBean(
                                                    item.id,
                                                    item.name,
                                                    item.parentList as ArrayList<String>,
                                                    isHaveChild = item.isHaveChild
                                                )
                                            )
                                    }
                                    // setNewData replaces every row with fresh beans that carry no
                                    // selection state, so setSelect must follow.
                                    adapterSearch.setNewData(list)
                                    setSelect()
                                }
                            } else {
                               // A non-success status only shows the server message and leaves the
                               // current rows untouched.
                               showToast(response.msg)
                            }
                        }else{
                            throw NullPointerException()
                        }
                    }

                    override fun onData(response: String?) {

                    }

                    override fun onError(error: String?) {
                        // A network error also leaves the current rows untouched.
                        loadHelper?.hideProgress()
                        showToast("网络错误")
                    }
                }
            )?.start()
    }

    /**
     * 搜索结果列表
     */
    private fun doHttpGetSearchResultList(search: String) {
        loadHelper?.showProgress()
        val map: HashMap<String, String?> = HashMap()
        // The keyword is sent as the "search" field of the POST body.
        map["search"] = search
        CoroutineFactory.createCoroutine(
            "post",
            "https://api.example/",
            "workorder/v1/a/workTable/getDeptByName",
            map,
            object : NetCallBack<DepartmentTreeSearchBean>() {
                override fun onSuccess(response: DepartmentTreeSearchBean?) {
                    loadHelper?.hideProgress()
                    if (response!=null){
                        if (response.status=="success"){
                            // The search response's data is a flat list with no total, unlike the
                            // tree response's data.list and data.total.
                            if (response.data.isEmpty()){
                                val emptyView = LayoutInflater.from(this@SelectDepartmentActivity)
                                    .inflate(R.layout.search_null_layout, null)
                                adapterSearch.data.clear()
                                adapterSearch.notifyDataSetChanged()
                                adapterSearch.setEmptyView(emptyView)
                            }else{
                                val list = ArrayList<DepartmentItemBean>()
                                for (item in response.data){
                                    // As in the tree load, a null parentList is swapped for an
                                    // empty list before the cast.
                                    if (item.parentList == null) {
                                        item.parentList = ArrayList()
                                    }
                                    list.add(
                                        DepartmentItemBean(
                                            item.id,
                                            item.name,
                                            item.parentList as ArrayList<String>,
                                            isHaveChild = item.isHaveChild
                                        )
                                    )
                                }
                                // The search results replace the tree rows, and setSelect
                                // reapplies the marks from the shared list.
                                adapterSearch.setNewData(list)
                                setSelect()
                            }
                        }else{
                            // The message is shown, and the previous rows stay visible.
                            showToast(response.msg)
                        }
                    }else{
                        throw NullPointerException()
                    }
                }

                override fun onError(error: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络错误")
                }

                override fun onData(response : String?){ }
            })?.start()
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume, before any data has loaded; with an empty adapter it only
        // refreshes the bottom bar.
        setSelect()
    }
}
