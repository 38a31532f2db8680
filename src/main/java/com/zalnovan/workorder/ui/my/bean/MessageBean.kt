/*
 * Makes a message record of thirteen String fields Parcelable by hand. writeToParcel writes the
 * fields in constructor order, and the nested Creator reads them back positionally, so both lists
 * must change together. CREATOR is the static field Android looks up to rebuild instances from a
 * Parcel.
 */
package com.zalnovan.workorder.ui.my.bean

import android.os.Parcel
import android.os.Parcelable

class MessageBean(
    var id: String,
    var memberId: String,
    var messageTitle: String,
    var messageContent: String,
    var ifReading: String,
    var messageType: String,
    var orderMessageType: String,
    var messageTypeExplain: String,
    var messageTypeIcon: String,
    var createTime: String,
    var messageLinkType: String,
    var messageLink: String,
    var status: String
) : Parcelable {

    /**
     * Any new field must be written here and read at the same position in createFromParcel, or
     * every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(memberId)
        parcel.writeString(messageTitle)
        parcel.writeString(messageContent)
        parcel.writeString(ifReading)
        parcel.writeString(messageType)
        parcel.writeString(orderMessageType)
        parcel.writeString(messageTypeExplain)
        parcel.writeString(messageTypeIcon)
        parcel.writeString(createTime)
        parcel.writeString(messageLinkType)
        parcel.writeString(messageLink)
        parcel.writeString(status)
    }

    /**
     * Returns 0 because only Strings are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MessageBean> {
        /**
         * Each read uses !!, so a null String in the parcel throws NullPointerException here
         * instead of producing a bean.
         */
        override fun createFromParcel(parcel: Parcel): MessageBean {
            // Fields are read back in the order writeToParcel wrote them
            return MessageBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MessageBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageBean> = Creator()
    }
}
