/*
 * Models a reply shaped like MarketNewsTypeBean, but its Data entries also carry content, creator
 * and a reading count.
 */
package com.zalnovan.workorder.ui.info.bean

data class PolicyDetailBean(
    val code: String,
    val data: List<Data>,
    val msg: String,
    val status: String,
    val total: String
) {
    /**
     * isLike is held as a String, while likeCount and reading are Int.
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
        val typeExplain: String,
        val isLike:String
    )
}
