/*
 * Lists the entries of BaseApp.selectList, and each row's delete icon removes that row. After each
 * removal the toolbar title shows the current count. The toolbar's confirm text simply closes the
 * screen, and closing always plays the given slide animations.
 */
package com.zalnovan.workorder.manager.worker

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.toolbar.CustomToolbar
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.LookSelectedDepartAdapter

class LookSelectedDepartActivity : BaseActivity<BaseViewModel>() {
    private lateinit var adapter: LookSelectedDepartAdapter

    override fun initView(savedInstanceState: Bundle?) {
        adapter = LookSelectedDepartAdapter(R.layout.item_look_selected_depart)
        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        recyclerView.adapter = adapter

        // The lambda's adapter parameter shadows the field, and clicks are matched by child view
        // id, so other child views do nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    adapter.remove(position)
                    // The count is read again from BaseApp.selectList after the removal, not from
                    // the adapter.
                    customToolbar?.updateTitle("已选择数量：${BaseApp.selectList.size}")
                }
            }
        }
        adapter.setNewData(BaseApp.selectList)
    }

    override fun getToolBar(): CustomToolbar {
        return CustomToolbar.Builder(this)
            .title("已选择数量：${BaseApp.selectList.size}")
            .rightText("确定")
            .rightTextOnClickListener {
                finish()
            }
            .showLeftIcon(false)
            .build()
    }

    override fun setLayout(): Int {
        return R.layout.activity_look_selected_depart
    }

    override fun finish() {
        super.finish()
        // This must follow super.finish so that these animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.bottom_to_top, R.anim.top_to_bottom)
    }

    override fun onNoMultiClick(v: View) {

    }
}
