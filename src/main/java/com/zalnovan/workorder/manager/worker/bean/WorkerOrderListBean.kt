/*
 * Wraps a WorkerOrderBean with code, msg and status strings; every field is nullable.
 */
package com.zalnovan.workorder.manager.worker.bean

data class WorkerOrderListBean(
    var code: String?,
    var data: WorkerOrderBean?,
    var msg: String?,
    var status: String?) {

}
