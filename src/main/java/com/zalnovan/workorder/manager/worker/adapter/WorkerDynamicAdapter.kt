/*
 * Renders a work order's activity timeline. Each row shows the actor's avatar, name, department
 * and time, the receiving department when present, and a colored action label before the entry
 * text. The comma-separated urls field feeds a nested list through a fresh WorkerAttachFileAdapter
 * with delete buttons hidden. Tapping an attachment calls downFile, which opens images in a
 * preview screen. Other files are downloaded under a progress dialog and then handed to an app
 * that can open them.
 */
package com.zalnovan.workorder.manager.worker.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.Log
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
import com.zalnovan.workorder.manager.worker.bean.WorkerDynamicBean
import me.bellatix.easyglide.EasyGlide
import java.io.File

class WorkerDynamicAdapter(layoutResId:Int) :BaseQuickAdapter<WorkerDynamicBean.Data,BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: WorkerDynamicBean.Data?) {


        // The button bar in the row layout is always hidden in this list.
        helper?.setGone(R.id.lly_btn,false)

        helper?.setText(R.id.tv_name,item?.name)
        helper?.setText(R.id.tv_depart_name,item?.deptName)


        helper?.getView<ImageView>(R.id.iv_avatar)?.let {
            EasyGlide.loadCircleImage(it, mContext, item?.avatar, R.mipmap.ic_head_default)
        }


        helper?.setText(R.id.tv_time,item?.acceptTime)
        // Both branches set visibility, so a recycled row never keeps the receiving department of
        // an earlier entry.
        if (TextUtils.isEmpty(item?.receiveDeptName)){
            helper?.setGone(R.id.lly_receive_departName,false)
        }else{
            helper?.setGone(R.id.lly_receive_departName,true)
            helper?.setText(R.id.tv_receive_depart_name,item?.receiveDeptName)
        }

        // operateType is a code string, and any value outside "1" to "5", including null, shows
        // the unknown label.
        val des = when(item?.operateType){
            "1" -> "发起"
            "2" -> "转发"
            "3" -> "处理并提交审核"
            "4" -> "审核未通过"
            "5" -> "已处理"
            else -> "未知"
        }
        // The bracketed label sits in a font tag so that Html.fromHtml draws it in the accent
        // color ahead of the plain entry text.
        val s = "<font color=#73AFF3>"+ '【' + des + '】'+ "</font>"+ item?.context

        helper?.setText(io.rong.imkit.R.id.tv_content, Html.fromHtml(s))


        if (!TextUtils.isEmpty(item?.urls)){
            val urls: String? = item?.urls

            // For example, "a.png,b.pdf" becomes two rows; parts are not trimmed, so a space after
            // a comma stays in the path.
            val urlList = urls?.split(",")

            val rv_attach_files = helper?.getView<RecyclerView>(R.id.rv_image)
            // A new adapter on every bind makes the nested list show only this entry's files; true
            // hides their delete buttons.
            val adapter = WorkerAttachFileAdapter(R.layout.item_worker_attach_file,urlList!!,true)
            rv_attach_files?.adapter = adapter
            // The lambda's adapter parameter shadows the outer one; its data holds the split
            // strings, so a position maps straight to a URL.
            adapter.setOnItemClickListener { adapter, view, position ->
                downFile(adapter.data[position] as String)
            }
        } else {
            // A row without urls drops the nested list a recycled view may still hold.
            helper?.getView<RecyclerView>(R.id.rv_image)?.adapter = null
        }


    }

    /**
     * The choice goes by suffix, ignoring case: .jpg, .jpeg and .png open in the preview, and
     * everything else is downloaded first.
     */
    private fun downFile(url: String) {
        if (url.endsWith(".jpg",true) || url.endsWith(".jpeg",true) || url.endsWith(".png",true)) {
            //跳转到图片预览页面
            val intent = Intent(mContext,ImageActivity::class.java)
            val data = arrayListOf<String>()
            data.add(url)
            // The preview screen receives a one-item list and starts at index 0.
            intent.putExtra("position",0)
            intent.putStringArrayListExtra("list",data)
            mContext.startActivity(intent)
        } else {
            // The dialog is dismissed in both onFinish and onFailure, and only while it is still
            // showing.
            var mCustomProgress: CustomProgress? = CustomProgress.show(mContext, "加载中", false, null)
            val mimetype = url.substring(url.lastIndexOf(".")+1)
            DownloadUtil().downloadFile(url, "", object : DownloadListener {
                override fun onStart() {
                }

                override fun onProgress(progress: Int) {
                }

                override fun onFinish(localPath: String) {
                    if (mCustomProgress?.isShowing == true) {
                        mCustomProgress?.dismiss()
                    }
                    Log.i("AA", "webview下载的文件路径=${localPath},mimetype=${mimetype}")
                    // If no app can open the file, the exception is caught and a toast is posted
                    // on the UI thread, which needs mContext to be an Activity for the cast.
                    try {
                        FileOpenUtils.openFile(mContext, File(localPath))
                    } catch (ex: Exception){
                        (mContext as Activity).runOnUiThread {
                            ToastUtils.showToast(mContext, "暂未找到能打开此文件的应用")
                        }
                    }
                }

                // A failure only closes the dialog and shows a toast on the UI thread; the
                // download is not retried.
                override fun onFailure(erroInfo: String) {
                    if (mCustomProgress?.isShowing == true) {
                        mCustomProgress?.dismiss()
                    }
                    (mContext as Activity).runOnUiThread {
                        ToastUtils.showToast(mContext, "附件下载失败")
                    }
                }
            })
        }
    }
}
