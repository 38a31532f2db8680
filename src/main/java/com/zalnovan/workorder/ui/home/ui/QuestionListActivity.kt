/*
 * Shows knowledge-base matches for a question passed in through the launch intent, and lets the
 * user either open one match on the answer screen or submit the question as a work order. The
 * start overloads pack type, text, location and the picture list, plus the video list in the
 * second one, into extras. initView reads those extras back, loads matches through HomeViewModel
 * and seeds the request map. The submit click then chains uploadPic, uploadVideo and uploadBase
 * through their callbacks. Each step adds its URLs to the shared map, so uploadBase has to run
 * last to post every collected field.
 */
package com.zalnovan.workorder.ui.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fondesa.recyclerviewdivider.RecyclerViewDivider
import com.pelvilin.app.net.exceptions.BaseException
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
import com.zalnovan.utilslibrary.base.ui.BaseRecyclerActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.workorder.MainActivity
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.bean.DynamicList
import com.zalnovan.workorder.ui.home.adapter.QuestionListAdapter
import com.zalnovan.workorder.ui.home.bean.MatchBean
import com.zalnovan.workorder.ui.home.vm.HomeViewModel
import kotlinx.android.synthetic.main.sm_list_quesiotn.*
import java.io.Serializable

class QuestionListActivity : BaseRecyclerActivity<DynamicList, HomeViewModel>() {
    private var adapter: QuestionListAdapter? = null
    /**
     * Form fields for the order post: filled from extras in initView, then by imageUrls and
     * videoUrls from the upload callbacks and by sponsor fields in uploadBase; it lives for the
     * activity, so a second submit overwrites the same keys.
     */
    private var map = HashMap<String, String>()
    private var uploadlistPic = ArrayList<String>()
    /**
     * Replaced from the intent only when type is 2, so for any other type it stays empty and the
     * submit chain never uploads videos.
     */
    private var uploadlistVideo = ArrayList<String>()

    companion object {
        // Leaves out the video extra, so the screen's video list keeps its empty default unless
        // type is 2.
        fun start(c: Context, type: Int, text: String, location: String, uploadlistPic: ArrayList<String>) {
            c.startActivity(
                Intent(c, QuestionListActivity::class.java).putExtra("type", type).putExtra("text", text)
                        .putExtra("location", location).putExtra("uploadlistPic", uploadlistPic as Serializable)
            )
        }

        // Same as the other overload but also carries the video path list for the type 2 flow.
        fun start(c: Context, type: Int, text: String, location: String, uploadlistPic: ArrayList<String>, uploadlistVideo: ArrayList<String>) {
            c.startActivity(
                Intent(c, QuestionListActivity::class.java).putExtra("type", type).putExtra("text", text)
                        .putExtra("location", location).putExtra("uploadlistPic", uploadlistPic as Serializable).putExtra("uploadlistVideo", uploadlistVideo as Serializable)
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        adapter = QuestionListAdapter()
        rv?.layoutManager = LinearLayoutManager(this)
        // The empty view is attached only when loadHelper is non-null and hands one back.
        var emptyView = loadHelper?.emptyView("暂无数据")
        if (emptyView != null) {
            adapter?.setEmptyView(emptyView)
        }
        // Draws a 10dp light grey gap between rows.
        var divider = RecyclerViewDivider.with(this)
            .size(ResUtils.getDimensionPixelSize(R.dimen.dp_10))
            .color(ResUtils.getColor(R.color.color_f2f2f2))
            .build()
        divider.addTo(rv)

        rv.adapter = adapter
        // Passes this screen's own extras, plus the tapped match's tag and context, on to
        // AnswerActivity. Type 1 uses the overload without videos and type 2 adds the video list;
        // any other type ignores the tap, and a missing type counts as 1.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = this@QuestionListActivity.adapter?.getItem(position)
            if (1 == intent.getIntExtra("type", 1)) {
                AnswerActivity.start(
                    this,
                    this.intent.getIntExtra("type", 1),
                    item?.tag ?: "",
                    item?.context ?: "",
                    intent.getStringExtra("text"),
                    intent.getStringExtra("location"),
                    intent.getStringArrayListExtra("uploadlistPic")
                )
            } else if (2 == intent.getIntExtra("type", 1)) {
                AnswerActivity.start(
                    this,
                    this.intent.getIntExtra("type", 1),
                    item?.tag ?: "",
                    item?.context ?: "",
                    intent.getStringExtra("text"),
                    intent.getStringExtra("location"),
                    intent.getStringArrayListExtra("uploadlistPic"),
                    intent.getStringArrayListExtra("uploadlistVideo")
                )
            }
        }

        // Inflated with no parent and added above the match rows.
        var headview = LayoutInflater.from(this).inflate(R.layout.layout_question_head, null, false)

        adapter?.addHeaderView(headview)

        // The question text is the match query; success replaces the rows, and a failure is
        // ignored, so the list keeps whatever it showed before.
        viewModel?.getKnowledgeMatch(intent.getStringExtra("text"), object : RequestMultiplyCallback<List<MatchBean>> {
            override fun onSuccess(data: List<MatchBean>?, msg: String?) {
                adapter?.setNewData(data)
            }

            override fun onFail(exception: BaseException) {
            }
        })
        map.put("context", intent.getStringExtra("text"))
        map.put("location", intent.getStringExtra("location"))
        // The type becomes the source as a string, so type 2 is sent as "2".
        map.put("source", "" + intent.getIntExtra("type", 1))
        uploadlistPic = intent.getStringArrayListExtra("uploadlistPic")
        if (2 == intent.getIntExtra("type", 1)) {
            uploadlistVideo = intent.getStringArrayListExtra("uploadlistVideo")
        }
        // The progress shown here is hidden by the final callback of whichever step ends the
        // chain, on success or on error.
        stv_submit.click {
            loadHelper?.showProgress()
            // Pictures go first. When any are picked, uploadPic runs, then uploadVideo when videos
            // are present too, and then the order is posted. uploadVideo runs straight away when
            // only videos are present. With nothing attached, the order is posted directly.
            if (uploadlistPic.isEmpty() && uploadlistVideo.isEmpty()) {
                uploadBase()
            } else if (!uploadlistPic.isEmpty()) {
                uploadPic()
            } else {
                uploadVideo()
            }
        }
    }

    override fun initViewModel(): HomeViewModel {
        return ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    /**
     * Adds the current user's name, mobile, address and member id to the map and posts it to the
     * add-order endpoint. On a success status it finishes every activity tracked by AppManager
     * except MainActivity, which returns the user there. Otherwise it only shows the server
     * message.
     */
    private fun uploadBase() {
        val user = MainApp.getInstance().getCurrentUser()
        map.put("sponsor", user.name)
        map.put("sponsorPhone", user.mobile)
        map.put("sponsorArea", user.address)
        map.put("member_id", user.memberId)
        val corutine = CoroutineFactory.createCoroutine<BaseBeanT>(
                "post",
                "https://api.workorder.example/",
                "/workorder/v1/a/order/add",
                map,
                object : NetCallBack<BaseBeanT>() {
                    override fun onData(data: String?) {

                    }

                    override fun onSuccess(t: BaseBeanT?) {
                        loadHelper?.hideProgress()
                        // Any other status, including a missing one, leaves the screen open so the
                        // user can submit again.
                        if (t?.status.equals("success")) {
                            showToast(t!!.msg)
                            AppManager.getAppManager().finishActivityWithout(MainActivity::class.java)
                        } else {
                            showToast(t!!.msg)
                        }
                    }

                    // Transport failures show a generic network message, and the map keeps its
                    // fields for a retry.
                    override fun onError(errorMsg: String?) {
                        loadHelper?.hideProgress()
                        showToast("网络异常，请稍后重试")
                    }
                }
        )
        // Nothing is sent if the factory returns null.
        corutine?.start()
    }

    private fun uploadPic() {
        // Hands the helper a copy of the path list, so the helper never works on the field itself;
        // only the batch callback continues the chain, and per-file results are ignored.
        UploadPicHelper.getInstance(this).mutiUpPicToQiNiuYun(ArrayList(uploadlistPic), "2", object :
            UploadPicHelper.UploadSuccess {

            override fun onSuccess(url: String?) {
            }

            // Worked example: a result of ["u1", "u2"] prints as "[u1, u2]" and is sent as "u1,
            // u2", a comma-and-space separated string. Any videos are uploaded next; then uploadBase
            // posts the order with these URLs added.
            override fun onMutiSuccess(mList: ArrayList<String>?) {
                Log.i("AA", "图片上传成功")
                // strip the surrounding brackets of the list's string form
                map.put("imageUrls", mList.toString().substring(1, mList.toString().length - 1))
                Log.i("AA", "图片list=" + mList.toString())
                if (uploadlistVideo.isNotEmpty()) uploadVideo() else uploadBase()
            }

            // An upload error ends the chain: the order is not posted and the user can tap submit
            // again.
            override fun onError(msg: String?) {
                showToast("网络异常")
                loadHelper?.hideProgress()
            }
        })
    }

    private fun uploadVideo() {
        // Uses the same pattern as uploadPic but with the video helper; the videoUrls value is
        // built the same way as imageUrls.
        UploadPicHelper.getInstance(this).mutiUpVideoToQiNiuYun(ArrayList(uploadlistVideo), "4", object :
            UploadPicHelper.UploadSuccess {
            override fun onSuccess(imageUrl: String?) {
                loadHelper?.hideProgress()

            }

            override fun onMutiSuccess(mList: ArrayList<String>?) {
                Log.e("AA", "视频上传成功")
                // strip the surrounding brackets of the list's string form
                map.put("videoUrls", mList.toString().substring(1, mList.toString().length - 1))
                Log.e("AA", "视频list=" + mList.toString())

                // Videos are always the last upload, so the order post follows directly.
                uploadBase()
            }

            override fun onError(msg: String?) {
                showToast("网络异常")
                loadHelper?.hideProgress()
            }
        })
    }

    override fun getToolbarTitle(): String {
        return "智能提问"
    }

    override fun setLayout(): Int {
        return R.layout.sm_list_quesiotn
    }

    override fun onNoMultiClick(v: View) {
    }

}
