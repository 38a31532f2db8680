/*
 * Immutable data shape for a message list result: code, msg, status and total strings sit beside a
 * list of Data entries, and each entry groups its Info items under a year.
 */
package com.zalnovan.workorder.ui.info.bean

data class GovernMsgListBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * Each Data pairs one year string with its Info list, and each Info also carries its own year
     * field.
     */
    data class Data(
        val infos: List<Info>,
        val year: String
    )

    data class Info(
        val content: String,
        val createTime: String,
        val creator: String,
        val deptName: String,
        val id: Int,
        val isLike: String,
        val likeCount: Int,
        val memberId: String,
        val monthDay: String,
        val picUrl: String,
        val reading: Int,
        val title: String,
        val type: Int,
        val typeExplain: String,
        val year: String
    )
}
