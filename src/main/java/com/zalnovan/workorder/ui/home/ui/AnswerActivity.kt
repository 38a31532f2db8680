/*
 * Shows a tag and content, then submits a work order built from intent extras, the current user
 * and any uploaded media. Pressing submit shows progress and runs a fixed chain: pictures are
 * uploaded first, then videos if there are any, and the order is posted by uploadBase only after
 * each upload succeeds. The shared map collects the request fields along the way, so each upload
 * step must finish before the post that sends them. An upload or network error hides the progress
 * and ends the chain without posting. A successful post finishes every activity except
 * MainActivity.
 */
package com.zalnovan.workorder.ui.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.UserBean
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.MainActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.home.vm.HomeViewModel

import java.io.Serializable
import java.util.ArrayList

class AnswerActivity : BaseActivity<HomeViewModel>() {
    override fun getToolbarTitle(): String = "智能回答"

    override fun setLayout(): Int = R.layout.activity_answer

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tag).apply {
            text = intent.getStringExtra("tag")
        }
        findViewById<TextView>(R.id.content).apply {
            text = intent.getStringExtra("content")
        }
        // The order text arrives under the "text" extra but is sent under the "context" key;
        // location is copied the same way.
        map["context"] = intent.getStringExtra("text")
        map["location"] = intent.getStringExtra("location")
        // The type is sent as a string, so type 2 becomes "2"; a missing extra defaults to 1 and
        // gives "1".
        map["source"] = "" + intent.getIntExtra("type", 1)
        uploadlistPic = intent.getStringArrayListExtra("uploadlistPic")
        //2=有视频
        if (2 == intent.getIntExtra("type", 1)) {
            uploadlistVideo = intent.getStringArrayListExtra("uploadlistVideo")
        }
        findViewById<SuperTextView>(R.id.stv_submit).click {
            // This progress is hidden only by uploadBase's result, by an upload error callback, or
            // by the video helper's single-item success callback.
            loadHelper?.showProgress()
            // With no pictures and no videos the order is posted at once. With only videos,
            // uploadVideo starts the chain and then calls uploadBase.
            if (uploadlistPic.isEmpty() && uploadlistVideo.isEmpty()) {
                //无图 无视频
                uploadBase()
            } else {
                // Pictures go first; uploadPic then runs uploadVideo when videos are present too.
                if (uploadlistPic.isNotEmpty()) {
                    uploadPic()
                } else {
                    uploadVideo()
                }
            }
        }
        findViewById<SuperTextView>(R.id.stv_ok).click {
            // Goes back to MainActivity by finishing every other activity, without submitting
            // anything.
            AppManager.getAppManager().finishActivityWithout(MainActivity::class.java)
        }
    }

    /**
     * Request body shared by every step. initView fills context, location and source, the upload
     * callbacks add imageUrls and videoUrls, and uploadBase adds the sponsor fields before
     * posting.
     */
    private var map = hashMapOf<String, String>()
    private var uploadlistPic: ArrayList<String> = arrayListOf()
    private var uploadlistVideo: ArrayList<String> = arrayListOf()

    //提交工单数据
    private fun uploadBase() {
        // Sponsor fields are read from the current user at the moment of posting, after any
        // uploads have finished.
        val user: UserBean.DataBean = MainApp.getInstance().currentUser
        map["sponsor"] = user.name
        map["sponsorPhone"] = user.mobile
        map["sponsorArea"] = user.address
        map["member_id"] = user.memberId
        val coroutine = CoroutineFactory.createCoroutine<BaseBeanT>(
                "post", "https://open.service.example/",
                "/workorder/v1/a/order/add", map, object : NetCallBack<BaseBeanT>() {
            override fun onSuccess(t: BaseBeanT?) {
                loadHelper?.hideProgress()
                // Only a status of "success" closes the screens. Any other status shows the server
                // message and leaves this screen open, so submit can be pressed again, which runs
                // the uploads again.
                if (t?.status.equals("success")) {
                    showToast(t!!.msg)
                    AppManager.getAppManager().finishActivityWithout(MainActivity::class.java)
                } else {
                    showToast(t!!.msg)
                }
            }

            override fun onData(data: String?) {

            }

            override fun onError(message: String?) {
                loadHelper?.hideProgress()
                showToast("网络异常，请稍后重试")
            }
        })
        coroutine?.start()
    }

    //有图 先上传七牛云 收回path传回给img的url 再去发释项
    private fun uploadPic() {
        // A copy of the picture list goes to the upload helper, and its multi-upload result
        // supplies the remote paths.
        UploadPicHelper.getInstance(this).mutiUpPicToQiNiuYun(ArrayList(uploadlistPic), "2", object : UploadPicHelper.UploadSuccess {
            override fun onMutiSuccess(mList: ArrayList<String>) {
                Log.i("AA", "图片上传成功")
                //删除首尾
                val imgUrl = mList.toString().substring(1, mList.toString().length - 1)
                map["imageUrls"] = imgUrl
                Log.i("AA", "图片list=" + mList)
                // Continues the chain: videos are uploaded next when present, otherwise the order
                // is posted with imageUrls set.
                if (uploadlistVideo.isNotEmpty()) uploadVideo() else uploadBase()
            }

            // An upload failure stops the chain here, so no order is posted.
            override fun onError(message: String?) {
                showToast("网络异常")
                loadHelper?.hideProgress()
            }

            override fun onSuccess(imageUrl: String?) {

            }

        })
    }

    //有视频
    private fun uploadVideo() {
        UploadPicHelper.getInstance(this).mutiUpVideoToQiNiuYun(ArrayList(uploadlistVideo), "4", object : UploadPicHelper.UploadSuccess {
            override fun onMutiSuccess(mList: ArrayList<String>) {
                Log.e("AA", "视频上传成功")
                //删除首尾
                val imgUrl = mList.toString().substring(1, mList.toString().length - 1)
                map["videoUrls"] = imgUrl
                Log.e("AA", "视频list=" + mList)
                // Videos are always the last upload, so posting follows directly.
                uploadBase()
            }

            override fun onError(message: String?) {
                showToast("网络异常")
                loadHelper?.hideProgress()
            }

            override fun onSuccess(imageUrl: String?) {
                loadHelper?.hideProgress()
            }

        })
    }

    override fun onNoMultiClick(v: View) {

    }

    companion object {
        //没有视频
        fun start(c: Context, type: Int, tag: String, content: String, text: String, location: String, uploadlistPic: ArrayList<String>) {
            // Used when there are no videos; the picture list is put as a Serializable extra and
            // read back in initView.
            c.startActivity(
                    Intent(c, AnswerActivity::class.java)
                            .putExtra("content", content)
                            .putExtra("text", text)
                            .putExtra("tag", tag).putExtra("type", type)
                            .putExtra("location", location)
                            .putExtra("uploadlistPic", uploadlistPic as Serializable)
            )
        }

        //有视频
        fun start(c: Context, type: Int, tag: String, content: String, text: String, location: String, uploadlistPic: ArrayList<String>, uploadlistVideo: ArrayList<String>) {
            // Also adds the video list, which initView reads only when type is 2.
            c.startActivity(
                    Intent(c, AnswerActivity::class.java)
                            .putExtra("content", content)
                            .putExtra("text", text)
                            .putExtra("tag", tag).putExtra("type", type)
                            .putExtra("location", location)
                            .putExtra("uploadlistPic", uploadlistPic as Serializable)
                            .putExtra("uploadlistVideo", uploadlistVideo as Serializable)
            )
        }
    }
}
