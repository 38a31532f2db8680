/*
 * Holds a list of Data records beside mutable, nullable number, flag and untyped fields; only
 * records is declared non-null, so an instance can't be built without that list.
 */
package com.zalnovan.workorder.manager.worker.bean

data class WorkerOrderBean(
    var countId: Any?,
    var current: Int?,
    var hitCount: Boolean?,
    var maxLimit: Any?,
    var optimizeCountSql: Boolean?,
    var orders: List<Any>?,
    var pages: Int?,
    var records: List<Data>,
    var searchCount: Boolean?,
    var size: Int?,
    var total: Int?) {

    /**
     * Each of the twenty fields is a non-null read-only value, so every field must be supplied,
     * and data-class equality compares all of them.
     */
    data class Data(
        val acceptName: String,
        val acceptTime: String,
        val comment: String,
        val context: String,
        val deptIds: String,
        val deptName: String,
        val handleList: List<Any>,
        val id: String,
        val imageUrls: String,
        val location: String,
        val orderStatus: String,
        val phone: String,
        val source: String,
        val sponsor: String,
        val sponsorArea: String,
        val sponsorMemberId: String,
        val sponsorTime: String,
        val star: String,
        val type: String,
        val videoUrls: String
    )
}
