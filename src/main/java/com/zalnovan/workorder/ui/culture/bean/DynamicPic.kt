/*
 * Pairs an optional numeric id with a URL and parcels both. The id is preceded by a presence flag.
 */
package com.zalnovan.workorder.ui.culture.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicPic(
    val id: Int?,
    var url: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DynamicPic> {
        override fun createFromParcel(parcel: Parcel): DynamicPic {
            return DynamicPic(
                if(parcel.readInt()!=0){
                    parcel.readInt()
                }else{null},
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DynamicPic?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The argument block runs before the outer writeInt. When id is present, the output is 1
        // then the id, for example 1 then 7. When id is null, only 0 is written, which matches the
        // reader's flag check.
        parcel.writeInt(if(id!=null){
            parcel.writeInt(1)
            id
        }else{
            0
        })
        parcel.writeString(url)
    }


}
