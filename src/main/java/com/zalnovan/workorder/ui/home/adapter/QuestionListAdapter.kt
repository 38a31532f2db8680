/*
 * Shows each match bean as one row whose title is the bean's tag; there is no other binding or
 * state.
 */
package com.zalnovan.workorder.ui.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.bean.MatchBean

class QuestionListAdapter : BaseQuickAdapter<MatchBean, BaseViewHolder>(R.layout.item_question) {
    override fun convert(helper: BaseViewHolder?, item: MatchBean?) {
        helper?.setText(R.id.tv_title, item?.tag)
    }
}
