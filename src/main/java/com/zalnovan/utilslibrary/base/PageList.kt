/*
 * Paged response body read by Gson: one page of records plus its counters, each taken from the
 * named JSON field.
 */
package com.zalnovan.utilslibrary.base

import com.google.gson.annotations.SerializedName

data class PageList<T>(
    @SerializedName("records")
    val records: List<T>,
    @SerializedName("all")
    val all: Int,
    @SerializedName("pages")
    val pages: Int,
    @SerializedName("size")
    val size: Int,
    @SerializedName("total")
    val total: Int,
    @SerializedName("current")
    val current: Int
)
