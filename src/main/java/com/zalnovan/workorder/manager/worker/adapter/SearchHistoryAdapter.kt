/*
 * Shows each search history string as the text of one row in the given layout.
 */
package com.zalnovan.workorder.manager.worker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R

class SearchHistoryAdapter(layoutId:Int):BaseQuickAdapter<String,BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_history,item)
    }
}
