/*
 * Immutable data classes describing a work-order detail reply: an envelope of code, msg and status
 * around a Data payload, which holds a list of Handle records.
 */
package com.zalnovan.workorder.ui.my.bean

data class WorkOrderDetailBean(
    val code: String,
    val `data`: Data,
    val msg: String,
    val status: String
)
{
    data class Data(
            val comment: String,
            val context: String,
            val handleList: List<Handle>,
            val id: String,
            val imageUrls: String,
            val location: String,
            val orderStatus: Int,
            val sponsorTime: String,
            val star: Int,
            val videoUrls: String
    )
    /**
     * Declared nested rather than inner, so a Handle can be built without an enclosing
     * WorkOrderDetailBean and keeps no reference to one.
     */
    data class Handle(
            val acceptTime: String,
            val context: String,
            val deptName: String,
            val memberName: String,
            val urls: String
    )
}
