/*
 * Models a reply with string code, msg, status and total fields, wrapping a list of Data entries.
 */
package com.zalnovan.workorder.ui.info.bean

data class MarketNewsTypeBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * One entry; deptName is typed Any, so any value type fits it.
     */
    data class Data(
        val createTime: String,
        val deptName: Any,
        val id: Int,
        val likeCount: Int,
        val memberId: String,
        val picUrl: String,
        val title: String,
        val type: Int,
        val typeExplain: String
    )
}
