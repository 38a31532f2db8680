/*
 * Binds one reply row of a comment list: the reply text, the replier's name and the time go into
 * the item_dynamic_commit layout, and the avatar is loaded as a circle with the default head image
 * as the fallback.
 */
package com.zalnovan.workorder.ui.culture.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.utils.ImageLoadUtil
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.bean.DynamicCom

class DynamicCommitListAdapter : BaseQuickAdapter<DynamicCom, BaseViewHolder>(R.layout.item_dynamic_commit) {

    override fun convert(helper: BaseViewHolder?, item: DynamicCom?) {
        // setText returns the holder, so the three calls chain, and a null helper skips the whole
        // chain.
        helper?.setText(R.id.tv_content, item?.replyContent)
            ?.setText(R.id.tv_name, item?.name)
            ?.setText(R.id.tv_time, item?.createTime)
        ImageLoadUtil.loadCircleImg(
            mContext, item?.avatar, helper?.getView(R.id.iv_head_pic), R.mipmap.ic_head_default
        )
    }


}
