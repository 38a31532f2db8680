/*
 * Holds one banner entry as an id, title and URL.
 */
package com.zalnovan.workorder.bean

data class BannerBean(
    val id: String,
    val title: String,
    val url: String
)
