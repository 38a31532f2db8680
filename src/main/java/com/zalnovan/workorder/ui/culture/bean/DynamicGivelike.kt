/*
 * A Parcelable like entry with head picture, id, member id and name, whose omitted fields default
 * to an empty string or zero.
 */
package com.zalnovan.workorder.ui.culture.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicGivelike(val headPic: String? = "",
                           val id: Int? = 0,
                           val member_id: String? = "",
                           val name: String? = "") : Parcelable
