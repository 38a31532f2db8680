/*
 * Holds a parsed response whose data list carries the about-us records, each with agreement,
 * privacy, hotline and introduce text and a picture URL.
 */
package com.zalnovan.workorder.bean

data class AboutUsBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    data class Data(
        val agreement: String,
        val comSubject: String,
        val hotline: String,
        val id: Int,
        val introduce: String,
        val memberId: String,
        val picUrl: String,
        val privacy: String
    )
}
