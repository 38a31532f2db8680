/*
 * Response where data is a plain list of department entries, with no total or nested list wrapper.
 */
package com.zalnovan.workorder.manager.worker.bean

data class DepartmentTreeSearchBean(
    val code: String, val `data`: List<Data>, val msg: String, val status: String
) {
    data class Data(
        val id: String,
        val name: String,
        val parentId: String,
        var parentList: List<String>,
        var isHaveChild: Boolean = false
    )
}
