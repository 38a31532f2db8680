/*
 * Fills each message-detail row with the link, title and creation time of a MessageBean. These
 * three fields are the only bindings, so nothing else in the row is updated.
 */
package com.zalnovan.workorder.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.MessageBean

class MessageDetailsListAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message_details) {
    override fun convert(helper: BaseViewHolder?, item: MessageBean?) {
        helper?.setText(R.id.no,item?.messageLink)
        helper?.setText(R.id.message,item?.messageTitle)
        helper?.setText(R.id.time,item?.createTime)
    }

}
