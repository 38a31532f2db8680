/*
 * Binds each knowledge library item to one row, with its tag in the title view and its operate
 * time in the nickname view; a null item leaves both texts null.
 */
package com.zalnovan.workorder.manager.worker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.manager.worker.bean.KnowledgeLibraryBean
import io.rong.imkit.R

class KnowledgeLibraryAdapter(resId:Int):BaseQuickAdapter<KnowledgeLibraryBean.KnowledgeLibraryItem, BaseViewHolder>(resId){
    override fun convert(helper: BaseViewHolder?, item: KnowledgeLibraryBean.KnowledgeLibraryItem?) {
        helper?.setText(R.id.tv_title,item?.tag)
            ?.setText(R.id.tv_nickname,item?.operateTime)
    }
}
