/*
 * Binds one message row: title, content and time text, a red marker tied to the read flag, and an
 * icon picked by orderMessageType.
 */
package com.zalnovan.workorder.manager.me.message

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.MessageBean

class ManagerMessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {

    override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
        val type = item?.orderMessageType
        helper?.setText(R.id.title, item?.messageTitle)
        helper?.setText(R.id.message, item?.messageContent)
        helper?.setText(R.id.time, item?.createTime)
        // The red marker's visibility follows whether ifReading equals "0"; any other value,
        // including null, gives the opposite state. Setting it on every bind keeps recycled rows
        // from keeping a previous message's marker.
        helper?.setGone(R.id.red, item?.ifReading == "0")
        // A type other than "1" to "4" clears the image, so a recycled view drops the icon it last
        // showed.
        when (type) {
            "1" -> helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_sxw)
            "2" -> helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_ssp)
            "3" -> helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_zf)
            "4" -> helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_sh)
            else -> helper?.getView<ImageView>(R.id.icon)?.setImageDrawable(null)
        }
    }
}
