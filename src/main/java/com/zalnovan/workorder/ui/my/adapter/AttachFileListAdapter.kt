/*
 * Binds each attachment string to a list row, showing the string as the title and picking a
 * file-type icon from the text after its last dot. Extensions are compared exactly and
 * case-sensitively, so any name that matches no branch, or has no dot, gets the word-document
 * icon.
 */
package com.zalnovan.workorder.ui.my.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R

class AttachFileListAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder,item: String) {
        helper.setText(R.id.tv_file_title,item)
        // Names without a dot skip the extension lookup and go straight to the word-document icon.
        if (item.contains(".")){
            when{
                // Each branch takes the text after the last dot. For example, "plan.v2.PDF" yields
                // "PDF", which matches no branch because the comparison is case-sensitive, so it
                // shows the word icon. A trailing dot yields "" and also falls to else.
                item.substring(item.lastIndexOf(".")+1) =="jpg" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pic)
                item.substring(item.lastIndexOf(".")+1) =="jpeg" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pic)
                item.substring(item.lastIndexOf(".")+1) =="png" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pic)
                item.substring(item.lastIndexOf(".")+1) =="xls" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_xlsx)
                item.substring(item.lastIndexOf(".")+1) =="xlsx" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_xlsx)
                item.substring(item.lastIndexOf(".")+1) =="doc" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
                item.substring(item.lastIndexOf(".")+1) =="word" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
                item.substring(item.lastIndexOf(".")+1) =="docx" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
                item.substring(item.lastIndexOf(".")+1) =="pdf" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pdf)
                else -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
            }
        }else{
            helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
        }
    }

}
