/*
 * Immutable record like CountryBean without content, creator, reading and isLike, and with a
 * String id.
 */
package com.zalnovan.workorder.ui.home.bean

data class InfoPublicBean(
    val createTime: String,
    val deptName: String,
    val id: String,
    val likeCount: Int,
    val memberId: String,
    val picUrl: String,
    val title: String,
    val type: Int,
    val typeExplain: String
)
