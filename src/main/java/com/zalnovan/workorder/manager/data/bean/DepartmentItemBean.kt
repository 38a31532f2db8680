/*
 * A serializable department entry that carries its ancestor ids, its own selection flag and its
 * selected-child count.
 */
package com.zalnovan.workorder.manager.data.bean

import java.io.Serializable

data class DepartmentItemBean(
    var id: String,
    var name: String,
    var parentIds: ArrayList<String>,//上级id
    var isSelected: Boolean = false,//当前是否选中
    var childSelectedCount: Int = 0,//子级选中的数量
    var isHaveChild: Boolean = false//当前是否有下级
) : Serializable
