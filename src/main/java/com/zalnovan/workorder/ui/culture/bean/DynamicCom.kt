/*
 * Holds one reply's text, times, ids and author details, plus the super_ prefixed member fields,
 * as a Parcelable value.
 */
package com.zalnovan.workorder.ui.culture.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicCom(
    val replyContent: String? = "",
    val createTime: String? = "",
    val time: String? = "",
    val discussId: Int? = 0,
    val avatar: String? = "",
    val id: Int? = 0,
    val memberId: String? = "",
    val name: String? = "",
    val super_headPic: String? = "",
    val super_member_id: String? = "",
    val super_name: String? = ""
) : Parcelable
