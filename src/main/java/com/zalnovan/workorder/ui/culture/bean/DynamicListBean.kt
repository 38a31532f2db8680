/*
 * Response wrapper around a list of feed entries plus status fields.
 */
package com.zalnovan.workorder.ui.culture.bean

data class DynamicListBean(
    val code: String,
    val data: ArrayList<DynamicList>,
    val msg: String,
    val status: String,
    val total: String
)
