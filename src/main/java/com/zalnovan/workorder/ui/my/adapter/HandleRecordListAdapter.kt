/*
 * Renders a work order's handling history as a timeline, one row per Handle, and lets the user
 * open each row's attachments. convert fills in the texts, ends the connector line on the last row
 * and builds a nested AttachFileListAdapter from the comma-separated urls. Tapping an attachment
 * calls downFile. It shows images directly in ImageActivity. Other files are downloaded with
 * DownloadUtil behind a progress dialog and then handed to FileOpenUtils.
 */
package com.zalnovan.workorder.ui.my.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnovan.utilslibrary.activity.ImageActivity
import com.zalnovan.utilslibrary.downFileNet.DownloadUtil
import com.zalnovan.utilslibrary.downFileNet.listener.DownloadListener
import com.zalnovan.utilslibrary.utils.FileOpenUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.view.CustomProgress
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.my.bean.WorkOrderDetailBean
import java.io.File

class HandleRecordListAdapter(layoutResId: Int, data: MutableList<WorkOrderDetailBean.Handle>) : BaseQuickAdapter<WorkOrderDetailBean.Handle, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: WorkOrderDetailBean.Handle) {
        // Only the row at the last position hides the vertical connector, so the timeline line
        // stops at the final record.
        if (helper.adapterPosition == data.size-1){
            helper.setVisible(R.id.v_line_vertical,false)
        }else{
            helper.setVisible(R.id.v_line_vertical,true)
        }
        // Position 0 is always titled as the submission. Later rows join deptName and memberName
        // directly; for example, "A" and "B" give "AB处理您的工单".
        helper.setText(R.id.tv_title,if (helper.adapterPosition==0) "提交成功" else{item.deptName.plus(item.memberName).plus("处理您的工单")} )
            ?.setText(R.id.tv_handle_time,item.acceptTime)
            ?.setText(R.id.tv_handle_content,item.context)
        // Empty urls hide the attachment block. Otherwise each comma-separated piece becomes one
        // entry, so "a.pdf,b.jpg" shows a count of 2. split keeps empty pieces, so "a.pdf," also
        // counts 2.
        if (!TextUtils.isEmpty(item.urls)){
            helper.setGone(R.id.lly_file_list,true)
            val files: MutableList<String> = ArrayList<String>()
            if (!TextUtils.isEmpty(item.urls)){
                val split = item.urls.split(",")
                for (i in split.indices) {
                    files.add(split[i])
                }
            }
            helper.setText(R.id.tv_attach_file_title,"附件（${files.size}）")
            //附件列表
            val rvAttachFile = helper.getView<RecyclerView>(R.id.rv_attach_file)
            // A fresh nested adapter and click listener are attached on every bind, replacing
            // whatever the recycled view held.
            val adapter = AttachFileListAdapter(R.layout.item_attach_file_list, files)
            rvAttachFile.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->
                val filePath = adapter.data[position] as String
                downFile(filePath)
            }

        }else{
            helper.setGone(R.id.lly_file_list,false)
        }

    }

    /**
     * Image detection uses a case-insensitive suffix check on jpg, jpeg and png. A match opens a
     * one-item list at position 0 and returns before any download starts.
     */
    private fun downFile(filePath: String){
        if (filePath.endsWith(".jpg",true)|| filePath.endsWith(".jpeg",true)|| filePath.endsWith(".png",true)){
            val mList: MutableList<String> = ArrayList()
            mList.add(filePath)
            val intent = Intent(mContext, ImageActivity::class.java)
            intent.putExtra("position", 0)
            intent.putStringArrayListExtra("list", mList as ArrayList<String>?)
            mContext.startActivity(intent)
            return
        }

        //下载附件
        val mCustomProgress = CustomProgress.show(mContext, "加载中", false, null)
        // mimetype is used only in the log line below.
        val mimetype = filePath.substring(filePath.lastIndexOf(".") + 1)
        val downloadUtil = DownloadUtil()
        // Both callbacks dismiss the progress dialog if it is still showing. The toasts go through
        // runOnUiThread, which needs mContext to be an Activity, or the cast throws.
        downloadUtil.downloadFile(filePath, "",
            object : DownloadListener {
                override fun onStart() {}
                override fun onProgress(currentLength: Int) {}
                override fun onFinish(localPath: String) {
                    if (mCustomProgress != null && mCustomProgress.isShowing) {
                        mCustomProgress.dismiss()
                    }
                    Log.i("AA", "webview下载的文件路径=$localPath,mimetype=$mimetype")
                    try {
                        // If opening throws, the user is told that no app was found to open the
                        // file.
                        FileOpenUtils.openFile(mContext, File(localPath))
                    } catch (e: Exception) {
                        (mContext as Activity).runOnUiThread { ToastUtils.showToast(mContext,"暂未找到能打开此文件的应用") }
                    }
                }

                override fun onFailure(erroInfo: String) {
                    if (mCustomProgress != null && mCustomProgress.isShowing) {
                        mCustomProgress.dismiss()
                    }
                    (mContext as Activity).runOnUiThread { ToastUtils.showToast(mContext,"附件下载失败") }
                }
            })
    }

}
