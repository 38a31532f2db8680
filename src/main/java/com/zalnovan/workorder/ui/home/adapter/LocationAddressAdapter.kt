/*
 * Lists Baidu map POI results as title-and-address rows in one of two modes chosen by type. Mode 1
 * marks the row at selectPosition. Mode 2 highlights the first match of searchKey inside each
 * name. Both setters store new state and call notifyDataSetChanged, so every visible row rebinds;
 * other type values leave the checkbox untouched.
 */
package com.zalnovan.workorder.ui.home.adapter

import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R

class LocationAddressAdapter(var type: Int)
    : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_location_address) {
    /**
     * Starts at 0, so the first row is marked before any call to setSelectPosition.
     */
    private var selectPosition = 0 //被选中的position
    private var searchKey: String = ""

    override fun convert(helper: BaseViewHolder?, item: PoiInfo?) {
        helper?.setText(R.id.tv_title, item?.name)
            ?.setText(R.id.tv_message, item?.address)
        when (type) {
            1 -> {
                if (helper?.adapterPosition == selectPosition) {
                    // The visibility flag is true only for the row whose adapter position equals
                    // selectPosition.
                    helper?.setGone(R.id.checkBox, true)
                } else {
                    helper?.setGone(R.id.checkBox, false)
                }
            }
            2 -> {
                helper?.setGone(R.id.checkBox, false)
                if (TextUtils.isEmpty(searchKey)) {
                    helper?.setText(R.id.tv_title, item?.name)
                } else {
                    try {
                        val name: String = item?.name ?: ""
                        // Only the first occurrence is coloured, e.g. name "Beijing Station" with
                        // key "Station" gives index 8, preStr "Beijing ", newStr "Station", endStr
                        // "", and the match is wrapped in a blue font tag.
                        if (name.contains(searchKey)) {
                            val index = name.indexOf(searchKey)
                            val length = searchKey.length
                            val preStr = name.substring(0, index)
                            val newStr = name.substring(index, index + length)
                            val endStr = name.substring(index + length, name.length)
                            val newText: Spanned = Html.fromHtml("${preStr}<font color=#247CFF>${newStr}</font>${endStr}")
                            helper?.setText(R.id.tv_title, newText)
                        } else {
                            helper?.setText(R.id.tv_title, item?.name)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        helper?.setText(R.id.tv_title, item?.name)
                    }
                }

            }
            else -> {

            }

        }

    }

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    fun setSearchkey(searchKey: String?) {
        this.searchKey = searchKey.toString()
        notifyDataSetChanged()
    }

    fun getSelectPositon(): Int {
        return selectPosition
    }
}
