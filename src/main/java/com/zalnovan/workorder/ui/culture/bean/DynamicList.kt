/*
 * Holds one feed entry and copies it through an Android Parcel so it can travel between
 * components. writeToParcel writes the fields in a fixed order, and createFromParcel reads them
 * back in exactly that order. The two methods must therefore change together. likeCount and the
 * three lists each start with a presence flag. Lists also carry a size before their elements.
 * Reply and like elements are written by their own writeToParcel and read through their CREATOR,
 * which is looked up by reflection.
 */
package com.zalnovan.workorder.ui.culture.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicList(
    var likeCount: Int?,
    val content: String?,
    val replyCount: String?,
    val replyList: ArrayList<DynamicCom>?,
    val dynamicGivelikes: ArrayList<DynamicGivelike>?,
    val fileUrl: ArrayList<String>?,
    val coverUrl: String?,
    val id: String?,
    val recentLikeAvatar: String?,
    var type: String?,
    val memberId: String?,
    val avatar: String?,
    val name: String?,
    val createTime: String?,
    val recentLikeId: String?,
    var recentLikeName: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DynamicList> {
        override fun createFromParcel(parcel: Parcel): DynamicList {
            // Arguments are positional and follow the write order. For example, a likeCount of 5
            // arrives as the ints 1 and 5, and a null arrives as a single 0 with no value after
            // it.
            return DynamicList(
                if (parcel.readInt()!=0)parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()!=0){
                   // The list is only read when its flag was nonzero, so a list written as null
                   // stays null rather than becoming empty.
                   readReplyList(parcel)
                }else{null},
                if(parcel.readInt()!=0){
                    readGivelikeList(parcel)
                }else{null},
                if(parcel.readInt()!=0){
                       readFileUrlList(parcel)
                }else{null},
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
                )
        }

        override fun newArray(size: Int): Array<DynamicList?> {
            return arrayOfNulls(size)
        }

        private fun readReplyList(parcel: Parcel):ArrayList<DynamicCom>?{
            val list: ArrayList<DynamicCom> = ArrayList()
            // A size of 0 gives an empty list, which is distinct from the null case above.
            val size = parcel.readInt()
            for (i in 0 until size){
                // Reads the static CREATOR field of DynamicCom by reflection, so get takes no
                // instance. Each call must consume exactly what one DynamicCom.writeToParcel
                // wrote, or every later field shifts.
                list.add((DynamicCom::class.java.getField("CREATOR").get(null) as Parcelable.Creator<DynamicCom>).createFromParcel(parcel))
            }
            return list
        }
        private fun readGivelikeList(parcel: Parcel):ArrayList<DynamicGivelike>?{
            val list: ArrayList<DynamicGivelike> = ArrayList()
            val size = parcel.readInt()
            for (i in 0 until size){
                list.add((DynamicGivelike::class.java.getField("CREATOR").get(null) as Parcelable.Creator<DynamicGivelike>).createFromParcel(parcel))
            }
            return list
        }
        @Suppress("UNCHECKED_CAST")
        private fun readFileUrlList(parcel: Parcel):ArrayList<String>?{
            val list: ArrayList<String?> = ArrayList()
            val size = parcel.readInt()
            for (i in 0 until size){
                list.add(parcel.readString())
            }
            // The cast only changes the static type; the entries are whatever readString returned.
            return list as ArrayList<String>
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format that createFromParcel depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        if (likeCount != null){
            parcel.writeInt(1)
            // likeCount is a mutable property, so Kotlin cannot smart-cast it after the null
            // check; that is why the !! is needed.
            parcel.writeInt(likeCount!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(content)
        parcel.writeString(replyCount)
        if (replyList !=null){
            parcel.writeInt(1)
            // The count goes before the elements so the reader knows how many to read.
            parcel.writeInt(replyList.size)
            for (com in replyList){
                com.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
        if (dynamicGivelikes !=null){
            parcel.writeInt(1)
            parcel.writeInt(dynamicGivelikes.size)
            for (givelike in dynamicGivelikes){
                givelike.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
        if (fileUrl !=null){
            parcel.writeInt(1)
            parcel.writeInt(fileUrl.size)
            for (url in fileUrl){
                parcel.writeString(url)
            }
        }else{
            parcel.writeInt(0)
        }
        // The ten trailing strings are written without flags, because writeString and readString
        // carry null themselves.
        parcel.writeString(coverUrl)
        parcel.writeString(id)
        parcel.writeString(recentLikeAvatar)
        parcel.writeString(type)
        parcel.writeString(memberId)
        parcel.writeString(avatar)
        parcel.writeString(name)
        parcel.writeString(createTime)
        parcel.writeString(recentLikeId)
        parcel.writeString(recentLikeName)
    }
}
