/*
 * Immutable record with value equality; likeCount, reading and isLike are typed String here,
 * unlike InfoPublicBean's Int likeCount.
 */
package com.zalnovan.workorder.ui.home.bean

data class CountryBean(
    val content: String,
    val createTime: String,
    val creator: String,
    val deptName: String,
    val id: Int,
    val memberId: String,
    val picUrl: String,
    val title: String,
    val likeCount: String,
    val reading: String,
    val typeExplain: String,
    val type: Int,
    val isLike: String
)
