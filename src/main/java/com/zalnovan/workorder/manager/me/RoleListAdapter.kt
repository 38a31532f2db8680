/*
 * Binds each Identitys item to the name view of item_role. For idType "1" it shows the department
 * name, or 普通村民 when that is empty. Any other idType shows the village name followed directly by
 * the department name.
 */
package com.zalnovan.workorder.manager.me

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.bean.Identitys
import com.zalnovan.workorder.R

class RoleListAdapter: BaseQuickAdapter<Identitys,BaseViewHolder>(R.layout.item_role) {
    override fun convert(helper: BaseViewHolder?, item: Identitys?) {
        if (item?.idType=="1"){
            helper?.setText(R.id.name,   if(TextUtils.isEmpty(item?.deptName)){
                "普通村民"
            }else{
                item?.deptName
            })
        }else{
            helper?.setText(R.id.name,item?.deptVillageName+""+item?.deptName)
        }
    }
}
