/*
 * Holds a response whose data list carries hotline entries, each tied to an id and a memberId.
 */
package com.zalnovan.workorder.ui.my.bean

data class HotLineBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    data class Data(
        val hotline: String,
        val id: Int,
        val memberId: String
    )
}
