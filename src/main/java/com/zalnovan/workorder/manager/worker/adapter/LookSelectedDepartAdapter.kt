/*
 * Lists the chosen departments by name, one row each.
 */
package com.zalnovan.workorder.manager.worker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.data.bean.DepartmentItemBean

class LookSelectedDepartAdapter(layoutId:Int):BaseQuickAdapter<DepartmentItemBean,BaseViewHolder>(layoutId){
    override fun convert(helper: BaseViewHolder?, item: DepartmentItemBean?) {
        // Registers the delete icon as a child view, so a tap on it reaches the adapter's child
        // click listener instead of the row click.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.setText(R.id.tv_name,item?.name)
    }
}
