/*
 * Same four string fields as BaseBean2, but data holds one untyped value.
 */
package com.zalnovan.shaoshanintegral.bean

data class BaseBeanT(
    val code: String,
    val `data`: Any,
    val msg: String,
    val status: String,
    val total: String
)
