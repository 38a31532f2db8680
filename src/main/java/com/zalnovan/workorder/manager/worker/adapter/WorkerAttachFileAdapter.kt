/*
 * Binds one attachment path or URL per row, showing a shortened file name and a type icon chosen
 * from the extension. Each row registers its delete button's click, so a child-click listener on
 * the host receives it. The hideDeleteBtn flag hides that button for read-only lists, as the
 * dynamic feed does.
 */
package com.zalnovan.workorder.manager.worker.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.workorder.R

class WorkerAttachFileAdapter(layoutResId: Int, data: List<String>,
                        var hideDeleteBtn:Boolean = false) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        if (hideDeleteBtn){
            // setGone with false hides the button; with the flag off, the layout's own visibility
            // is left as it is.
            helper.setGone(R.id.item_delete, false)
        }

        helper.addOnClickListener(R.id.item_delete)


        //截取掉路径只剩下文件名
        var filename = item.substring(item.lastIndexOf("/") + 1)
        //网络地址时去掉文件名中最后一个-及其前面的部分
        if (item.contains("http") && filename.contains("-")) {
            // For example, ".../files/abc-report.pdf" shows as "report.pdf", while a local path
            // keeps its dashes.
            filename = filename.substring(filename.lastIndexOf("-") + 1)
        }
        // A name whose part before the last dot is longer than 18 characters keeps its first 18
        // characters, then "..." and the extension, so the title stays one short line.
        if (filename.contains(".") && filename.substring(0, filename.lastIndexOf(".")).length > 18) {
            val type = filename.substring(filename.lastIndexOf("."))
            filename = filename.substring(0, filename.lastIndexOf(".")).substring(0, 18) + "..." + type
            helper.setText(R.id.tv_file_title, filename)
        } else {
            helper.setText(R.id.tv_file_title,filename)
        }
        var fileType = ""
        if (item.contains(".")) {
            // The type is read from the whole item after its last dot. Matching ignores case, so
            // "PNG" gets the picture icon.
            fileType = item.substring(item.lastIndexOf(".",ignoreCase = true) + 1)
            when (fileType.lowercase()) {
                "png","jpg","jpeg" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pic)
                "docx","word","doc" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
                "xlsx","xls" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_xlsx)
                "pdf" -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_pdf)
                else -> helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
            }
        } else {
            // An item with no dot anywhere gets the Word icon, the same fallback used for any
            // unlisted extension.
            helper.setImageResource(R.id.iv_file_type,R.mipmap.ic_word)
        }
    }
}
