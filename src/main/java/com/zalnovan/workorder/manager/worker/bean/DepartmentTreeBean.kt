/*
 * Models a response wrapping a total and a flat list of departments that link to parents by id.
 */
package com.zalnovan.workorder.manager.worker.bean

data class DepartmentTreeBean(
    val code: String, val `data`: Data, val msg: String, val status: String
) {
    /**
     * parentList and isHaveChild are var, so they can be filled after parsing; isHaveChild
     * defaults to false.
     */
    data class Department(
        val id: String,
        val name: String,
        val parentId: String,
        var parentList: List<String>,
        var isHaveChild: Boolean = false
    )

    data class Data(
        val list: List<Department>, val total: String
    )
}
