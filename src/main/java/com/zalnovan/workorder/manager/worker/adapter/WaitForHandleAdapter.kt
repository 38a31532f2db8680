/*
 * Binds pending work-order records into list rows and opens their attachments on tap. For each
 * row, convert shows the sender, department, time and a status-prefixed text. It shows or hides
 * the action buttons from the record's flags. It registers child clicks on those buttons, for
 * handling by whoever owns the adapter. A nested attachment list sends each tapped URL to
 * downFile, which previews images in ImageActivity and downloads other files, then opens them with
 * an installed app.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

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
import com.zalnovan.workorder.manager.worker.bean.WaitForHandleBean

import java.io.File

import me.bellatix.easyglide.EasyGlide

class WaitForHandleAdapter(layoutResId: Int) : BaseQuickAdapter<WaitForHandleBean.Data, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: WaitForHandleBean.Data?) {
        // These child clicks reach the adapter's item-child-click listener, so the hosting screen
        // decides what forwarding, handling, status and contact do.
        helper?.addOnClickListener(R.id.stv_zhuanfa)
        helper?.addOnClickListener(R.id.stv_handle)
        helper?.addOnClickListener(R.id.stv_handle_status)
        helper?.addOnClickListener(R.id.stv_connect)

        // With BaseQuickAdapter's setGone, true makes the view visible and false makes it gone, so
        // the button bar shows only when isOperate is "1".
        if (item?.isOperate == "1") {
            helper?.setGone(R.id.lly_btn,true)
        } else {
            helper?.setGone(R.id.lly_btn,false)
        }

        helper?.setText(R.id.tv_name, item?.name)

        helper?.setText(R.id.tv_depart_name, item?.deptName)


        //头像
        helper?.getView<ImageView>(R.id.iv_avatar)?.let {
            EasyGlide.loadCircleImage(it, mContext, item?.avatar, R.mipmap.ic_head_default)
        }

        //时间
        helper?.setText(R.id.tv_time, item?.acceptTime)

        // The receiving-department row is hidden when the name is null or empty, and shown with
        // the name otherwise.
        if (TextUtils.isEmpty(item?.receiveDeptName)) {
            helper?.setGone(R.id.lly_receive_departName,false)
        } else {
            helper?.setGone(R.id.lly_receive_departName,true)
            helper?.setText(R.id.tv_receive_depart_name, item?.receiveDeptName)
        }

        // operateType "3" swaps the forward and handle buttons for the status button; every other
        // value, null included, shows forward and handle instead.
        if (item?.operateType == "3") {
            helper?.setGone(R.id.stv_zhuanfa,false)
            helper?.setGone(R.id.stv_handle,false)
            helper?.setGone(R.id.stv_handle_status,true)
        } else {
            helper?.setGone(R.id.stv_zhuanfa,true)
            helper?.setGone(R.id.stv_handle,true)
            helper?.setGone(R.id.stv_handle_status,false)
        }

        // For example, operateType "4" gives the fail-review label, and null or an unlisted code
        // falls to the unknown label.
        var handleStatus = when (item?.operateType) {
            "1" -> "发起"
            "2" -> "转发"
            "3" -> "处理并提交审核"
            "4" -> "审核未通过"
            "5" -> "已处理"
            else -> "未知"
        }
        // The status label is wrapped in brackets and coloured through an HTML font tag, then the
        // record text follows it, so the row reads like "【label】text".
        val spanned = Html.fromHtml("<font color=#73AFF3>【" + handleStatus + "】</font>" + item?.context)
        helper?.setText(io.rong.imkit.R.id.tv_content, spanned)

        // urls is a comma-separated list, so "a.pdf,b.jpg" gives two attachment entries. A new
        // WorkerAttachFileAdapter is built on every bind, and its click listener reads the URL
        // back from the adapter data by position.
        if (!TextUtils.isEmpty(item?.urls)) {
            val urls = item?.urls?.split(",")
            val rv_image: RecyclerView? = helper?.getView(R.id.rv_image)
            val adapter = WorkerAttachFileAdapter(R.layout.item_worker_attach_file, urls!!, true)
            rv_image?.adapter = adapter
            adapter.onItemClickListener = object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var fileUrl = adapter.data[position] as String
                    downFile(fileUrl)
                }
            }
        }

    }

    /**
     * Image URLs ending in .jpg, .jpeg or .png are matched without regard to case. They open
     * ImageActivity as a one-item list at position 0 and return without downloading. Every other
     * URL is downloaded first, with a progress dialog shown during the download.
     */
    private fun downFile(url: String) {
        if(url.endsWith(".jpg", true)||url.endsWith(".jpeg", true)||url.endsWith(".png", true)){
            val imgList = ArrayList<String>()
            imgList.add(url)

            val intent = Intent(mContext, ImageActivity::class.java)
            intent.putExtra("position", 0)
            intent.putStringArrayListExtra("list", imgList)
            mContext.startActivity(intent)

            return
        }
        val customProgress = CustomProgress.show(mContext, "加载中", false, null)

        // Only the text after the last dot is taken, so "files/report.PDF" gives "PDF". It is used
        // only in the log line.
        val mimetype = url.substring(url.lastIndexOf(".") + 1)

        DownloadUtil().downloadFile(url, "", object : DownloadListener {
            override fun onStart() {

            }

            override fun onProgress(progress: Int) {

            }

            override fun onFinish(localPath: String) {
                // The dialog is dismissed on both finish and failure, so it does not stay on
                // screen after either outcome.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss()
                }
                Log.i("AA", "webview下载的文件路径=" + localPath + ",mimetype=" + mimetype)
                try {
                    // If opening the local file throws, the user gets a no-app-found toast
                    // instead. That toast is posted through runOnUiThread, which requires mContext
                    // to be an Activity.
                    FileOpenUtils.openFile(
                        mContext,
                        File(localPath)
                    )
                } catch (e: Exception) {
                    (mContext as Activity).runOnUiThread(object : Runnable{
                        override fun run() {
                            ToastUtils.showToast(mContext, "暂未找到能打开此文件的应用")
                        }
                    })

                }

            }

            override fun onFailure(erroInfo: String) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss()
                }
                (mContext as Activity).runOnUiThread(object : Runnable{
                    override fun run() {
                        ToastUtils.showToast(mContext, "附件下载失败")
                    }
                })
            }
        })

    }

}
