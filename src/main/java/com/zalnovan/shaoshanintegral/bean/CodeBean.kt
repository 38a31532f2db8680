/*
 * Like BaseBean2, but data is a typed list of nested Data records, each holding five string
 * values.
 */
package com.zalnovan.shaoshanintegral.bean

data class CodeBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    data class Data(
        val code: String,
        val mobile: String,
        val module: String,
        val platform: String,
        val submitTime: String
    )
}
