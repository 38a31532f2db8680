/*
 * Holds one work order's fields; handleList is typed Any, so its shape is not fixed here.
 */
package com.zalnovan.workorder.ui.my.bean

data class WorkOrderBean(
    val comment: String,
    val context: String,
    val handleList: Any,
    val id: String,
    val imageUrls: String,
    val location: String,
    val orderStatus: Int,
    val sponsorTime: String,
    val star: Int,
    val videoUrls: String
) {

}
