/*
 * Holds a response envelope of code, message and status strings around one nested Data record with
 * its detail fields.
 */
package com.zalnovan.workorder.manager.worker.bean

data class WorkerDetailBean(
    val code: String,
    val data: Data,
    val msg: String,
    val status: String
) {
    /**
     * Every field is a non-null String, imageUrls and videoUrls included, except sponsorLongitude
     * and sponsorLatitude, which are Doubles.
     */
    data class Data(
        val comment: String,
        val context: String,
        val id: String,
        val imageUrls: String,
        val location: String,
        val source: String,
        val sponsor: String,
        val sponsorArea: String,
        val sponsorTime: String,
        val star: String,
        val status: String,
        val type: String,
        val updateTime: String,
        val videoUrls: String,
        val distance: String,
        val sponsorLongitude: Double,
        val sponsorLatitude: Double,
        val sponsorPhone: String,
    )
}
