/*
 * Shows each string in the list as the name text of one row in the item_role layout.
 */
package com.zalnovan.workorder.manager.worker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R

class MapListAdapter :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_role){
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.name,item)
    }
}
