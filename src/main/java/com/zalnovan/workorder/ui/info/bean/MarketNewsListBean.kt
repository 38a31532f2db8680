/*
 * Immutable data shape for a news list result: code, msg, status and total strings sit beside a
 * flat list of Data items.
 */
package com.zalnovan.workorder.ui.info.bean

data class MarketNewsListBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * typeExplain is typed Any, so callers must check or cast it before use.
     */
    data class Data(
        val content: String,
        val createTime: String,
        val creator: String,
        val deptName: String,
        val id: Int,
        val likeCount: Int,
        val memberId: String,
        val picUrl: String,
        val reading: Int,
        val title: String,
        val type: Int,
        val typeExplain: Any
    )
}
