/*
 * Binds one year group of notices: a year header and a nested RecyclerView whose rows come from
 * GovernNoticeChildListAdapter.
 */
package com.zalnovan.workorder.ui.info.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.ui.CountryDetailActivity
import com.zalnovan.workorder.ui.info.bean.GovernMsgListBean

class GovernNoticeListAdapter(resId: Int) :
    BaseQuickAdapter<GovernMsgListBean.Data, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder?, item: GovernMsgListBean.Data?) {
        helper?.setText(R.id.tv_year, "${item?.year}年")
        val rvNotice = helper?.getView<RecyclerView>(R.id.rv_notice)
        // A new child adapter is built on every bind, so the nested list always shows this group's
        // infos.
        var adapterNotice = GovernNoticeChildListAdapter(R.layout.item_notice)
        adapterNotice.setNewData(item?.infos)
        rvNotice?.adapter = adapterNotice
        // Tapping a row opens CountryDetailActivity with 6 and that row's id converted to a
        // string.
        adapterNotice?.setOnItemClickListener { adapter, view, position ->
            val info = adapterNotice.data[position]
            CountryDetailActivity.start(this.mContext, 6, info.id.toString())
        }
    }
}
