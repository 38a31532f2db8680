/*
 * A screen for picking departments one level of a tree at a time. It loads the children of the
 * department id passed as "parentId" and shows them in a list. Tapping a row that has children
 * opens another copy of this screen for that child. Tapping the select icon toggles the department
 * in BaseApp.selectList, which every nested level shares. Confirming on any level returns
 * RESULT_OK, and each parent level passes that result up and finishes too, so the whole stack of
 * levels closes.
 */
package com.zalnovan.workorder.manager.worker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DepartmentItemBean
import com.zalnovan.workorder.manager.worker.adapter.SearchDepartmentAdapter
import com.zalnovan.workorder.manager.worker.bean.DepartmentTreeBean

import kotlinx.android.synthetic.main.activity_select_sub_department.*

class SelectSubDepartmentActivity : BaseActivity<BaseViewModel>() {

    private var tag = 2
    private var parentId: String? = null
    private val REQUEST_SUB = 333
    private lateinit var adapter: SearchDepartmentAdapter
    // Used as the denominator of the confirm label until a successful non-empty response replaces
    // it with the server's total.
    private var totalDepartCount = "95"

    override fun initView(savedInstanceState: Bundle?) {
        // A missing id makes the null check further down show a toast and finish before any
        // request is sent.
        parentId = intent?.getStringExtra("parentId")
        stv_confirm.setOnClickListener(this)
        tv_select_count.setOnClickListener(this)
        adapter = SearchDepartmentAdapter(R.layout.item_search_department)
        rv_department?.adapter = adapter
        // Rows without children do nothing on click; only the icon changes the selection.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as DepartmentItemBean

            if (item.isHaveChild) {
                //有子部门
                startActivityForResult(Intent(this, SelectSubDepartmentActivity::class.java)
                        .putExtra("parentId", item.id), REQUEST_SUB)
            }

        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_select -> {
                    val item = adapter.data[position] as DepartmentItemBean

                    // The shared list is updated to match the new flag, so every level and the
                    // onResume resync see the same state.
                    item.isSelected = !item.isSelected
                    adapter.notifyDataSetChanged()
                    if (!item.isSelected) {
                        // Matching is by id rather than by object, because the shared list may
                        // hold an instance created by another level or an earlier fetch.
                        for (selected in BaseApp.selectList) {
                            if (selected.id == item.id) {
                                BaseApp.selectList.remove(selected)
                                // Stopping right after remove is needed, since continuing a
                                // for-each over a modified ArrayList throws
                                // ConcurrentModificationException.
                                break
                            }
                        }
                        Log.e("选择部门-reduce--结果集List", "size=" + BaseApp.selectList.size + "---" + BaseApp.selectList.toString())
                    } else {
                        BaseApp.selectList.add(item)
                        Log.e("选择部门-add--结果集List", "size=" + BaseApp.selectList.size + "---" + BaseApp.selectList.toString())
                    }
                    setBottomText()
                }
            }
        }
        if (parentId != null) {
            doHttpGetDepartment(parentId!!)
        } else {
            showToast("父部门id不能为空")
            finish()
        }
    }

    override fun getToolBar(): CustomToolbar {
        return CustomToolbar.Builder(this)
                .title("选择部门").rightText("关闭").rightTextOnClickListener {
                    openActivity(Intent(this, SelectDepartmentActivity::class.java))
                }.build()
    }

    override fun setLayout(): Int {
        return R.layout.activity_select_sub_department
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.stv_confirm -> {
                // No data goes into the result; callers read the selection from
                // BaseApp.selectList.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.tv_select_count -> {
                openActivity(Intent(this, LookSelectedDepartActivity::class.java))
                overridePendingTransition(R.anim.bottom_to_top,R.anim.top_to_bottom)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child level finishing with RESULT_OK means the user confirmed there, so this level
        // also returns OK and finishes, unwinding the chain.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SUB) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    // Sample department hierarchy for the given level
    private fun getSubData(tag: Int, name: String): ArrayList<DepartmentItemBean> {
        val list = ArrayList<DepartmentItemBean>()
        // For example, tag 3 with name "A" gives ids "111" and "112", each with parentIds
        // ["1","11"].
        when (tag) {
            1 -> {
                list.add(DepartmentItemBean(id = "1", name = name, parentIds = arrayListOf()))

            }
            2 -> {
                list.add(DepartmentItemBean(id = "11", name = name + "11", parentIds = arrayListOf("1")))
                list.add(DepartmentItemBean(id = "12", name = name + "12", parentIds = arrayListOf("1")))
            }
            3 -> {
                list.add(DepartmentItemBean(id = "111", name = name + "111", parentIds = arrayListOf("1", "11")))
                list.add(DepartmentItemBean(id = "112", name = name + "112", parentIds = arrayListOf("1", "11")))
            }
        }

        return list
    }

    // Recomputes each row's flags from the shared list. For example, if the list holds "111" with
    // parentIds ["1","11"] and "12" with ["1"], row "1" gets childSelectedCount 2 and row "11"
    // gets 1.
    private fun setSelect() {
        adapter.data.forEach { parent ->
            parent.isSelected = false
            parent.childSelectedCount = 0
            BaseApp.selectList.forEach {
                if (parent.id == it.id) {
                    parent.isSelected = true
                }
                it.parentIds.forEach {
                    if (parent.id == it) {
                        parent.childSelectedCount++
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
        setBottomText()
    }

    // With 3 selected and a total of "20", the labels read 3 departments and 3/20. With none
    // selected, confirm is dimmed and disabled.
    private fun setBottomText() {
        tv_select_count.text = "已选：" + BaseApp.selectList.size + "个部门"
        stv_confirm.text = "确定(${BaseApp.selectList.size}/${totalDepartCount})"
        if (BaseApp.selectList.size == 0) {
            stv_confirm.alpha = 0.5f
            stv_confirm.isEnabled = false
        } else {
            stv_confirm.alpha = 1f
            stv_confirm.isEnabled = true
        }
    }

    private fun doHttpGetDepartment(parentId: String) {

        // The progress indicator is hidden in both onSuccess and onError, so either outcome clears
        // it.
        loadHelper?.showProgress()
        var job = CoroutineFactory.createCoroutine("get", "https://open.example/", "workorder/v1/a/workTable/getAppOrderHandleDept/$parentId", null,
                object : NetCallBack<DepartmentTreeBean>() {
                    override fun onSuccess(t: DepartmentTreeBean?) {
                        loadHelper?.hideProgress()
                        if (t!!.status == "success") {
                            // Old rows are cleared before the empty view is set, so an empty
                            // response never leaves the previous level's data on screen.
                            if (t.data.list.isEmpty()) {
                                var emptyView = LayoutInflater.from(this@SelectSubDepartmentActivity).inflate(R.layout.search_null_layout, null)
                                adapter.data.clear()
                                adapter.notifyDataSetChanged()
                                adapter.emptyView = emptyView
                            } else {
                                totalDepartCount = t.data.total

                                val list = ArrayList<DepartmentItemBean>()
                                t.data.list.forEach {
                                    // New rows start unselected with a count of 0; the setSelect
                                    // call after setNewData restores both from the shared list.
                                    list.add(DepartmentItemBean(it.id, it.name, it.parentList as ArrayList<String>, false, 0, it.isHaveChild))
                                }
                                adapter.setNewData(list)
                                setSelect()
                            }
                        } else {
                            // A non-success status keeps the current list and shows the server's
                            // message.
                            showToast(t.msg)
                        }
                    }

                    override fun onData(data: String?) {
                    }

                    override fun onError(msg: String?) {
                        loadHelper?.hideProgress()
                        showToast("网络错误")

                    }
                })

        // The request runs only when the returned job is started; if the factory returns null,
        // start is skipped.
        job?.start()
    }

    override fun onResume() {
        super.onResume()
        // The selection can change while this screen is hidden, on a child level or the
        // selected-list screen, so the rows and bottom labels are rebuilt on each return.
        setSelect()
    }
}
