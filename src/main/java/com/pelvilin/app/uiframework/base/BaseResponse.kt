/*
 * Gson-mapped reply envelope; BaseRepository judges success from code and msg and passes on data
 * and msg.
 */
package com.pelvilin.app.uiframework.base

import com.google.gson.annotations.SerializedName

class BaseResponse<T>(@SerializedName("code") val code: String = "0",
                      @SerializedName("status")val status: String = "success",
                      @SerializedName("msg")val msg: String = "",
                      @SerializedName("data")val data: T)
