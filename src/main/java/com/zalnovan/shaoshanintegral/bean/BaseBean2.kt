/*
 * Immutable record of four string fields plus a list of untyped elements.
 */
package com.zalnovan.shaoshanintegral.bean

data class BaseBean2(
    val code: String,
    val `data`: List<Any>,
    val msg: String,
    val status: String,
    val total: String
)
