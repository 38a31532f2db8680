/*
 * Binds message-center categories to rows: title, latest content, time, an unread dot and an icon
 * chosen by messageType. Every call goes through a safe call, so a null helper turns the whole
 * bind into a no-op.
 */
package com.zalnovan.workorder.ui.my.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.MessageTypeBean

//消息中心
class MessageAdapter : BaseQuickAdapter<MessageTypeBean, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder?, item: MessageTypeBean?) {
        //第一位 发起工单
        //第二位 发起内部信
        //第三位 我的提醒
        //第四位 参与的议事厅
        //第五位 信箱反馈
        //第六位 参与的投票
        helper?.setText(R.id.title,item?.messageTypeExplain)
        helper?.setText(R.id.message,item?.messageContent)
        helper?.setText(R.id.time,item?.messageTime)
        // In this adapter library, setGone with true makes the view visible, so the red dot shows
        // only when isRead equals "0".
        helper?.setGone(R.id.red,item?.isRead=="0")
        val type = item?.messageType
        if (type != null) {
            // Types "1" to "6" follow the category order listed above. Any other value, or null,
            // sets no icon, so the row keeps whatever icon the recycled view last had.
            when(type) {
                "1"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_workorder)
                }
                "2"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_write)
                }
                "3"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_remind)
                }
                "4"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_party)
                }
                "5"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_mailbox)
                }
                "6"->{
                    helper?.getView<ImageView>(R.id.icon)?.setImageResource(R.mipmap.icon_xx_vote)
                }
            }
        }

    }

}
