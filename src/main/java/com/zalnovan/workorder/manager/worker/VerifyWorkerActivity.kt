/*
 * Runs the screen for reviewing a work order: it reads the order, handle and department ids from
 * the launching intent, lets the user choose pass or fail, write the handling text and attach
 * files from the camera, the gallery or a document picker, then submits. Each attachment is stored
 * twice, in filePathList and in fileAdapter's data, at the same index, while selectFileCount holds
 * the remaining quota. Submitting first calls checkInfo. If there are attachments, uploadPic
 * compresses the images, uploads every file and puts the returned URLs into map, and then calls
 * uploadBase. With no attachments, uploadBase is called directly. uploadBase fills in the other
 * fields, posts map, and on success broadcasts a refresh and closes both this screen and
 * WorkerDetailActivity.
 */
package com.zalnovan.workorder.manager.worker

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lxj.matisse.CaptureMode
import com.lxj.matisse.Matisse
import com.lxj.matisse.MimeType
import com.zalnovan.shaoshanintegral.bean.BaseBeanT
import com.zalnovan.utilslibrary.app.AppManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.Constant
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.Glide3Engine
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.SelectFilePopAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkerAttachFileAdapter
import com.nanchen.compresshelper.CompressHelper

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_verify_worker.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class VerifyWorkerActivity : BaseActivity<BaseViewModel>() {
    private var orderId: String? = null//工单信息Id
    /**
     * Request parameters shared by uploadPic and uploadBase. uploadPic may add "urls" before
     * uploadBase adds the rest, and the submit handler clears the map so a value from an earlier
     * attempt is not sent again.
     */
    private var map = HashMap<String, String>()
    private var handleId: String? = null//工单处理Id
    private lateinit var fileAdapter: WorkerAttachFileAdapter
    private var fromDeptId: String? = null
    /**
     * Starts at 3 and is passed as the maximum to both pickers. Example: picking 2 images leaves
     * 1, and deleting one of them brings it back to 2.
     */
    private var selectFileCount = 3//还可选择的附件数量
    /**
     * Local paths that mirror fileAdapter.data by position. Every add appends to both lists in the
     * same order, and every delete removes the same index from both, so the two lists stay
     * aligned.
     */
    private var filePathList = ArrayList<String>()
    override fun initView(savedInstanceState: Bundle?) {
        // These extras are read once here. uploadBase asserts all three with !!, so a launch
        // without them throws at submit time.
        orderId = intent.getStringExtra("orderId")
        handleId = intent.getStringExtra("handleId")
        fromDeptId = intent.getStringExtra("fromDeptId")
        rb_verify_yes.setOnClickListener(this)
        rb_verify_no.setOnClickListener(this)
        tv_upload_file.setOnClickListener(this)//上传文件
        stv_submit.setOnClickListener(this)
        fileAdapter = WorkerAttachFileAdapter(R.layout.item_worker_attach_file, ArrayList(), false)
        rv_file.adapter = fileAdapter
        initEvent()
    }


    /**
     * 接收点击事件监听
     */
    private fun initEvent() {
        //输入内容字数统计
        et_content.addTextChangedListener(object : TextWatcher {
            // Shows the current length against 150, for example "12/150". The limit is only
            // displayed here and is not enforced.
            override fun afterTextChanged(s: Editable?) {
                tv_counter.text = "${s.toString().length}/150"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        //删除文件列表中的附件
        fileAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_delete -> {
                    // Removing the same position from filePathList and from the adapter keeps the
                    // two in step, and the freed slot goes back into the quota.
                    filePathList.removeAt(position)
                    fileAdapter.data.removeAt(position)
                    fileAdapter.notifyItemRemoved(position)
                    selectFileCount++
                }
            }
        }
    }

    /**
     * 所有控件点击监听都在这里
     */
    override fun onNoMultiClick(v: View) {
        when (v.id) {
            // The two buttons are set by hand so that exactly one of them is checked after any
            // click.
            R.id.rb_verify_no -> {
                rb_verify_yes.isChecked = false
                rb_verify_no.isChecked = true
            }

            R.id.rb_verify_yes -> {
                rb_verify_yes.isChecked = true
                rb_verify_no.isChecked = false
            }

            R.id.tv_upload_file -> {
                // A quota of zero or less blocks the picker popup and shows the three-attachment
                // limit instead.
                if (selectFileCount > 0) {
                    showBottomDiaolog()
                } else {
                    showToast("最多上传3个附件")
                }
            }

            R.id.stv_submit -> {
                if (checkInfo()) {
                    map.clear()
                    loadHelper?.showProgress()
                    // The branch depends on the adapter's data, while uploadPic itself iterates
                    // filePathList.
                    if (fileAdapter.data.isNotEmpty()) {
                        uploadPic()//有图片的话先上传图片
                    } else {
                        uploadBase()//没有图片直接上传
                    }
                }
            }
        }
    }


    /**
     * 判断输入框内内容是否为空
     */
    private fun checkInfo(): Boolean {
        // Text that is only whitespace is rejected. uploadBase still sends the text untrimmed.
        val string = et_content.text.toString()
        when {
            TextUtils.isEmpty(string.trim()) -> {
                showToast("请输入处理内容")
                return false
            }
            else -> return true
        }
    }

    /**
     * 显示底部弹出框
     */
    private fun showBottomDiaolog() {
        // A bottom sheet that slides in from the bottom and closes on the close view or on a tap
        // outside it.
        var pop = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_select_file)
            .config(QuickPopupConfig().withShowAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow()).withDismissAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss()).withClick(R.id.close, null, true)
                .gravity(Gravity.BOTTOM)
                .blurBackground(false)
                .outSideDismiss(true)).show()
        var rv = pop.findViewById<RecyclerView>(R.id.rv)
        val adapter = SelectFilePopAdapter()
        // The three labels are at positions 0, 1 and 2, which the when below maps to camera,
        // gallery and file picker. Reordering this list means changing that mapping too.
        adapter.setNewData(arrayListOf("拍照", "从相册中选择", "选择本地文件"))
        rv.adapter = adapter
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            when (position) {
                0 -> {
                    chooseImgNew(true)
                }
                1 -> {
                    chooseImgNew(false)
                }
                2 -> {
                    chooseFile()
                }
            }
            // The popup is dismissed after any item click, including a position the when does not
            // handle.
            pop.dismiss()
        }
    }

    /**
     * 弹出图片选择
     */
    private fun chooseImgNew(isTakePhoto: Boolean) {
        if (isTakePhoto) {
            // A single photo with no cropping. Request code 888 must match the branch in
            // onActivityResult.
            Matisse.from(this).jumpCapture(CaptureMode.Image)
                .isCrop(false)// 是否剪切
                .imageEngine(Glide3Engine()).forResult(888)
        } else {
            // The gallery limits the selection to the remaining quota and also allows taking a
            // photo.
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .capture(true, CaptureMode.Image)
                .maxSelectable(selectFileCount)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide3Engine())
                .forResult(888);
        }
    }

    /**
     * 选择文件
     */
    private fun chooseFile() {
        // Only the pdf, word and excel types registered here can be chosen, up to the remaining
        // quota. The result comes back under FilePickerConst.REQUEST_CODE_DOC.
        FilePickerBuilder.getInstance().setMaxCount(selectFileCount)
            .enableVideoPicker(false)
            .enableImagePicker(false)
            .enableDocSupport(false)
            .addFileSupport("dpf", arrayOf("pdf"), R.mipmap.ic_pdf)
            .addFileSupport("word", arrayOf("word", "doc", "docx"), R.mipmap.ic_word)
            .addFileSupport("excel", arrayOf("xls", "xlsx"), R.mipmap.ic_xlsx)
            .setActivityTheme(R.style.LibAppTheme).pickFile(this)
    }

    /**
     *接收文件选择返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so neither the lists nor the quota change.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //文件选择结果
                FilePickerConst.REQUEST_CODE_DOC -> {
                    if (data != null) {
                        val docPaths = ArrayList<Uri>()
                        // The picker returns content URIs, and each one is turned into a file
                        // path. The !! throws if a URI cannot be resolved to a path.
                        docPaths.addAll(data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS"))
                        //因为直接传递的uri，所以直接调用方法把uri转换成路径
                        var listStr = ArrayList<String>()
                        for (uri in docPaths) {
                            val path = ContentUriUtils.getFilePath(this, uri)
                            listStr.add(path!!)
                        }
                        if (listStr.size > 0) {
                            filePathList.addAll(listStr)//保存所有选择过的文件路径
                            Log.e("选择的file[0]----", listStr[0])
                            // Example: with a quota of 3, picking 2 documents leaves 1, and the
                            // next picker opens with a maximum of 1.
                            selectFileCount -= listStr.size//总数量减去选择的数量，避免多次选择在限制数量之外
                            fileAdapter.addData(listStr)
                        }
                    }
                }

                //拍照或相册选择结果
                888 -> {
                    val list = ArrayList<String>()
                    val captureImage =
                        com.lxj.matisse.Matisse.obtainCaptureImageResult(data)
                    val pathResult = com.lxj.matisse.Matisse.obtainSelectPathResult(data)
                    // A captured photo takes priority. Otherwise the gallery paths are used, and
                    // if neither exists the list stays empty and nothing changes.
                    if (captureImage != null) {
                        list.add(captureImage)
                    } else if (pathResult != null) {
                        list.addAll(pathResult)
                    }

                    var listSize = list.size//实际选择的数量
                    if (list.size > 0) {
                        filePathList.addAll(list)//保存所有选择过的图片路径
                        selectFileCount -= listSize//总数量减去选择的数量，避免多次选择在限制数量之外
                        fileAdapter.addData(list)
                    }
                }
            }
        }
    }

    /**
     * Buffer of the paths that are actually uploaded, cleared at the start of each uploadPic call.
     */
    private val uploadlistFile = ArrayList<String>()

    /**
     * 上传图片
     */
    private fun uploadPic() {
        uploadlistFile.clear()
        filePathList.forEach {
            // The case-insensitive extension test means "IMG.JPG" is compressed into a new file
            // whose path is uploaded, while "a.pdf" is uploaded from its original path.
            if (it.endsWith(".jpg", ignoreCase = true) || it.endsWith(
                    ".jpeg",
                    ignoreCase = true
                )
                || it.endsWith(".png", ignoreCase = true)
            ) {
                var compress = CompressHelper.getDefault(this).compressToFile(File(it))
                uploadlistFile.add(compress.path)
            } else {
                uploadlistFile.add(it)
            }
        }

        // Only onMutiSuccess continues the submission. onError hides the progress and stops,
        // leaving map without "urls".
        UploadPicHelper.getInstance(this)
            .mutiUpPicToQiNiuYun(
                uploadlistFile,
                "3",
                object : UploadPicHelper.UploadSuccess {
                    override fun onError(msg: String?) {
                        showToast("网络异常")
                        loadHelper?.hideProgress()
                    }

                    override fun onMutiSuccess(mList: java.util.ArrayList<String>) {
                        Log.i("AA", "图片或文件上传成功")
                        // ArrayList.toString gives "[a, b]". Dropping the brackets and then all
                        // spaces turns it into "a,b", the comma-joined value sent as "urls".
                        var substring = mList.toString().substring(1, mList.toString().length - 1)
                        map.put("urls", substring.replace(" ", ""))
                        Log.i("AA", "图片或文件list=$mList")
                        uploadBase()
                    }

                    override fun onSuccess(imageUrl: String?) {
                    }
                }
            )
    }


    /**
     * 上传数据
     */
    private fun uploadBase(){
        // These !! assertions throw if an intent extra was missing.
        map["orderId"] = orderId!!
        map["orderHandleId"] = handleId!!
        map["fromDeptId"] = fromDeptId!!
        map["context"] = et_content.text.toString()
        // Sends "0" whenever the yes button is not checked, including when neither button was ever
        // selected.
        if (rb_verify_yes.isChecked){
            map["passExamine"] = "1"
        }else{
            map["passExamine"] = "0"
        }
        // The current user must exist and have a name and a member id, or the !! assertions throw
        // before the request is sent.
        var mBean = MainApp.getInstance().currentUser
        map["name"] = mBean?.name!!
        map["memberId"] = mBean.memberId!!
        // The coroutine is created for a POST of map and started only when the factory returns
        // one, via ?.start().
        CoroutineFactory.createCoroutine("post", "https://api.example/", "workorder/v1/a/workTable/examine", map,
            object : NetCallBack<BaseBeanT?>() {
                override fun onSuccess(t: BaseBeanT?) {
                    loadHelper?.hideProgress()
                    // The server's msg is shown for both outcomes. Only the "success" status
                    // refreshes the order list and closes the detail screen and this one.
                    when(t!!.status){
                        "success"->{
                            showToast(t.msg)
                            EventUtils.postMessage(Constant.CODE_REFRESH,null)//刷新工单列表
                            AppManager.getAppManager().finishActivity(WorkerDetailActivity::class.java)
                            finish()
                        }
                        else->{
                            showToast(t.msg)
                        }
                    }
                }

                // A transport failure hides the progress and keeps the screen open, so the user
                // can submit again, which clears map first.
                override fun onError(msg: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络错误")
                }

                override fun onData(data: String?) {
                }

            })?.start()
    }

    override fun setLayout() = R.layout.activity_verify_worker

    override fun getToolbarTitle() = "审核工单"
}
