package com.zalnovan.workorder.ui.my.bean

/**
 * 某一类消息的未读条数
 */
data class UnReadMessageBean(
    val messageType: String?,
    val count: Int
)
