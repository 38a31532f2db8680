/*
 * Immutable response model with string code, msg, status and total fields around a list of Data
 * entries.
 */
package com.zalnovan.workorder.manager.worker.bean

data class WaitForHandleBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * Every field, the ids included, is a non-null String.
     */
    data class Data(
        val acceptTime: String,
        val avatar: String,
        val context: String,
        val deptName: String,
        val fromDeptId: String,
        val id: String,
        val isOperate: String,
        val name: String,
        val operateType: String,
        val orderId: String,
        val urls: String,
        val receiveDeptName: String
    )
}
