/*
 * Carries five String fields of a message-type summary across Android Parcels. writeToParcel and
 * the nested Creator must list the fields in the same order, because reads are positional. CREATOR
 * is the static entry point the framework uses to rebuild the object.
 */
package com.zalnovan.workorder.ui.my.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Empty-string defaults let callers build it with no arguments and set fields afterward.
 */
class MessageTypeBean(
    var messageType: String = "",
    var messageTypeExplain: String = "",
    var messageContent: String = "",
    var messageTime: String = "",
    var isRead: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageType)
        parcel.writeString(messageTypeExplain)
        parcel.writeString(messageContent)
        parcel.writeString(messageTime)
        parcel.writeString(isRead)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MessageTypeBean> {
        /**
         * The !! on each read makes a null in the parcel throw NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): MessageTypeBean {
            // Fields are read back in the order writeToParcel wrote them
            return MessageTypeBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MessageTypeBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageTypeBean> = Creator()
    }
}
