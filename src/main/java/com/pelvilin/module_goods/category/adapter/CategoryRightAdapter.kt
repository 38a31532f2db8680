/*
 * Binds each second-level category row: its name, plus a nested four-column grid that lists its
 * third-level entries through a fresh CategoryThreeAdapter.
 */
package com.pelvilin.module_goods.category.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.CategoryTwoBean

class CategoryRightAdapter : BaseQuickAdapter<CategoryTwoBean, BaseViewHolder>(R.layout.item_category_right) {
    override fun convert(helper: BaseViewHolder, item: CategoryTwoBean) {
        helper.setText(R.id.catetory_two_name, item.secondName)
        val thirdRv = helper.getView<RecyclerView>(R.id.rv_three)
        thirdRv?.layoutManager = GridLayoutManager(mContext, 4)
        // A new inner adapter is built on every bind, so a recycled row never keeps the previous
        // item's list.
        val thirdAdapter = CategoryThreeAdapter()
        thirdAdapter.setNewData(item.thirdList)
        thirdRv?.itemAnimator = null
        thirdRv?.adapter = thirdAdapter

        thirdAdapter.setOnItemClickListener { adapter, view, position -> }
    }
}
