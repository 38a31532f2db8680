/*
 * Binds each identity row: a name label from the department fields and a checkbox set from the
 * item's isCheck flag.
 */
package com.zalnovan.workorder.manager.me

import android.text.TextUtils
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.bean.Identitys
import com.zalnovan.workorder.R

class RoleSelectListAdapter : BaseQuickAdapter<Identitys, BaseViewHolder>(R.layout.item_role_select) {

    override fun convert(helper: BaseViewHolder?, item: Identitys?) {
        // For idType "1" an empty or null deptName falls back to the fixed label; otherwise
        // village and department names join unseparated, "A" and "B" giving "AB".
        if (item?.idType == "1") {
            helper?.setText(R.id.name, if (TextUtils.isEmpty(item?.deptName)) "普通村民" else item?.deptName)
        } else {
            helper?.setText(R.id.name, "${item?.deptVillageName}${item?.deptName}")
        }
        helper?.getView<CheckBox>(R.id.select_iv)?.isChecked = item?.isCheck!!
    }

}
