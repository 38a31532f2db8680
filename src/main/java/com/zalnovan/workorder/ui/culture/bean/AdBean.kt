package com.zalnovan.workorder.ui.culture.bean

/**
 * 广告bean
 */
data class AdBean(
    val createTime: String = "",
    val id: Int = 0,
    val memberId: String = "",
    val picUrl: String = "",
    val sort: Int = 0,
    val style: Int = 0,
    val title: String = "",
    val url: String = ""
)
