/*
 * Immutable response holder pairing code, msg, status and a total, all Strings, with a list of
 * entries.
 */
package com.zalnovan.workorder.manager.worker.bean

data class WorkerDynamicBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * Each entry is all non-null Strings; urls is a single String, not a list.
     */
    data class Data(
        val acceptTime: String,
        val avatar: String,
        val context: String,
        val deptName: String,
        val id: String,
        val isOperate: String,
        val name: String,
        val operateType: String,
        val orderId: String,
        val urls: String,
        val receiveDeptName:String
    )
}
