/*
 * Forwards a work order to one or more departments, with a required note, an optional order type
 * and up to three attachments. initView reads the order and handle ids from the intent, wires the
 * clicks and the attachment list, and clears the shared department selection in BaseApp.selectList
 * before SelectDepartmentActivity fills it. Picked images and documents come back through
 * onActivityResult, where their paths go into both filePathList and the adapter while
 * selectFileCount counts down the free slots. Submitting runs checkInfo, then either uploadPic,
 * which compresses images, uploads every file and hands the joined URLs on, or goes straight to
 * uploadBase, which posts the form map and closes this screen and WorkerDetailActivity on success.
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
import com.zalnovan.workorder.BaseApp
import com.zalnovan.workorder.R
import com.zalnovan.workorder.manager.worker.adapter.SelectFilePopAdapter
import com.zalnovan.workorder.manager.worker.adapter.WorkerAttachFileAdapter
import com.nanchen.compresshelper.CompressHelper

import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst
import droidninja.filepicker.utils.ContentUriUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_zhuanfa_worker.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

class ZhuanfaWorkerActivity : BaseActivity<BaseViewModel>() {
    private var orderId: String? = null//所属工单
    private var handleId: String? = null
    /**
     * Free attachment slots, starting at 3; lowered by each batch picked in onActivityResult,
     * raised by one on each delete, and passed as the maximum to both pickers.
     */
    private var selectFileCount = 3
    private lateinit var fileAdapter: WorkerAttachFileAdapter
    /**
     * Order type as a string; "0" means none chosen, and showWorkerTypeDiaolog sets it to the
     * tapped row plus one, so "1" to "3".
     */
    private var typeId = "0"
    private var operateType: String? = null //为 1 时显示工单类型
    /**
     * Paths actually sent for upload, rebuilt on each uploadPic call with compressed copies in
     * place of images.
     */
    private val uploadlistFile = arrayListOf<String>()
    /**
     * Form fields for the transfer request; cleared on each submit so a retry starts fresh, then
     * filled by onMutiSuccess (urls) and uploadBase.
     */
    private var map = HashMap<String, String>()
    /**
     * Original paths of the chosen attachments, kept in the same order as the adapter's data so a
     * delete at one position removes the matching entry from both.
     */
    private var filePathList = arrayListOf<String>()
    override fun initView(savedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("orderId")
        handleId = intent.getStringExtra("handleId")
        operateType = intent.getStringExtra("operateType")

        tv_type.setOnClickListener(this)
        tv_upload_file.setOnClickListener(this)
        tv_select_department.setOnClickListener(this)
        stv_submit.setOnClickListener(this)
        // When operateType is null the type row keeps the visibility set in the layout; only "1"
        // shows it.
        operateType?.let {
            if (it == "1") {
                lly_order_type.visibility = View.VISIBLE
            } else {
                lly_order_type.visibility = View.GONE
            }
        }
        fileAdapter = WorkerAttachFileAdapter(R.layout.item_worker_attach_file, arrayListOf())
        rv_file.adapter = fileAdapter
        initEvent()
        // Selection shared with SelectDepartmentActivity through BaseApp; cleared so departments
        // from an earlier forward don't carry over into this one.
        BaseApp.selectList.clear()
    }

    private fun initEvent() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows typed length over 150, e.g. 12 characters gives "12/150".
                tv_counter.text = "${s.toString().length}/150"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        fileAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_delete -> {
                    // Both lists are removed at the same position, and the freed slot goes back to
                    // selectFileCount, so 1 free slot becomes 2 after one delete.
                    filePathList.removeAt(position)
                    fileAdapter.data.removeAt(position)
                    fileAdapter.notifyItemRemoved(position)
                    selectFileCount++
                }
            }
        }
    }

    /**
     * Both branches use request code 888, so onActivityResult handles camera and gallery results
     * together; the gallery lets the user pick at most selectFileCount images.
     */
    private fun chooseImgNew(isTakePhoto: Boolean) {
        if (isTakePhoto) {
            Matisse.from(this).jumpCapture(CaptureMode.Image)
                    .isCrop(false)
                    .imageEngine(Glide3Engine())
                    .forResult(888)
        } else {
            Matisse.from(this).choose(MimeType.ofImage())
                    .countable(true)
                    .capture(true, CaptureMode.Image)
                    .maxSelectable(selectFileCount)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(Glide3Engine())
                    .forResult(888)
        }
    }

    //获取本地的文件
    private fun chooseFile() {
        //选择文件的样式
        FilePickerBuilder.getInstance()
            .setMaxCount(selectFileCount) //optional
            .enableVideoPicker(false)
            .enableImagePicker(false)
            .enableDocSupport(false)
            .addFileSupport("dpf", arrayOf("pdf"), R.mipmap.ic_pdf)
            .addFileSupport("word", arrayOf("word", "doc", "docx"), R.mipmap.ic_word)
            .addFileSupport("excel", arrayOf("xls", "xlsx"), R.mipmap.ic_xlsx)
            .setActivityTheme(R.style.LibAppTheme)
            .pickFile(this)
    }

    override fun onNoMultiClick(v: View) {
        when (v.id) {
            R.id.tv_type -> {
                showWorkerTypeDiaolog()
            }
            R.id.tv_select_department -> {
                Intent(this, SelectDepartmentActivity::class.java).run {
                    startActivityForResult(this, 777)
                }
            }
            R.id.tv_upload_file -> {
                // Opens the source picker only while a slot remains; with 0 left it shows a toast
                // about the three-file limit instead.
                if (selectFileCount > 0) {
                    showBottomDiaolog()
                } else {
                    showToast("最多上传3个附件")
                }
            }
            R.id.stv_submit -> {
                if (checkInfo()) {
                    // map is emptied before each attempt, and the adapter's data decides whether
                    // files must be uploaded first; both paths end in uploadBase, whose callbacks
                    // hide the progress shown here.
                    map.clear()
                    loadHelper?.showProgress()
                    val files = fileAdapter.data
                    if (files.isNotEmpty()) {
                        uploadPic()
                    } else {
                        uploadBase()
                    }
                }
            }
        }
    }

    /**
     * Validates in order and stops at the first failure with a toast: order type (only when its
     * row is visible), receiving department label, then a note that is not blank after trimming.
     */
    private fun checkInfo(): Boolean {
        if (lly_order_type.visibility == View.VISIBLE && typeId == "0") {
            showToast("请选择工单类型")
            return false
        }
        // The label is empty until a department result arrives, and the 777 branch writes "" when
        // the selection comes back empty.
        if (tv_select_department.text.isEmpty()) {
            showToast("请选择接收部门")
            return false
        }
        if (TextUtils.isEmpty(et_content.text.toString().trim())) {
            showToast("请输入转发备注")
            return false
        }

        return true
    }

    /**
     * Bottom popup reusing the file-picker layout, filled with three fixed order type labels.
     */
    private fun showWorkerTypeDiaolog() {
        val popupwindow = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_select_file)
            .config(
                QuickPopupConfig().withShowAnimation(
                    AnimationHelper.asAnimation()
                        .withTranslation(TranslationConfig.FROM_BOTTOM)
                        .toShow()
                )
                    .withDismissAnimation(
                        AnimationHelper.asAnimation()
                            .withTranslation(TranslationConfig.TO_BOTTOM)
                            .toDismiss()
                    )
                    .withClick(R.id.close, null, true)
                    .gravity(Gravity.BOTTOM)
                    .blurBackground(false)
                    .outSideDismiss(true)
            ).show()

        val rv: RecyclerView = popupwindow.findViewById(R.id.rv)
        val adapter = SelectFilePopAdapter()
        adapter.setNewData(arrayListOf("重大事件/应急管理", "社情民意/纠纷处理", "政策法规/内容咨询"))
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val s = adapter.data[position]
            tv_type.text = s
            // The type id is the row position plus one, so tapping the second row yields "2".
            typeId = (position + 1).toString()
            popupwindow.dismiss()
        }
    }

    /**
     * Popup for choosing the attachment source; rows 0 to 2 map to camera, gallery and local
     * document picker, and any tap dismisses it.
     */
    private fun showBottomDiaolog() {
        val popupwindow = QuickPopupBuilder.with(this)
            .contentView(R.layout.pop_select_file)
            .config(
                QuickPopupConfig().withShowAnimation(
                    AnimationHelper.asAnimation()
                        .withTranslation(TranslationConfig.FROM_BOTTOM)
                        .toShow()
                )
                    .withDismissAnimation(
                        AnimationHelper.asAnimation()
                            .withTranslation(TranslationConfig.TO_BOTTOM)
                            .toDismiss()
                    )
                    .withClick(R.id.close, null, true)
                    .gravity(Gravity.BOTTOM)
                    .blurBackground(false)
                    .outSideDismiss(true)
            ).show()

        val rv: RecyclerView = popupwindow.findViewById(R.id.rv)
        val adapter = SelectFilePopAdapter()
        adapter.setNewData(arrayListOf("拍照", "从相册中选择", "选择本地文件"))
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> chooseImgNew(true)
                1 -> chooseImgNew(false)
                2 -> chooseFile()
            }
            popupwindow.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so counts and lists stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                888 -> {
                    var mSelectFile = ArrayList<String>()
                    // A camera capture takes precedence; only without one are the gallery paths
                    // used.
                    val pathCapture = Matisse.obtainCaptureImageResult(data)
                    val pathList = Matisse.obtainSelectPathResult(data)
                    if (pathCapture != null) {
                        mSelectFile.add(pathCapture)
                    } else {
                        if (pathList != null) {
                            mSelectFile.addAll(pathList)
                        }
                    }
                    val size = mSelectFile.size

                    if (mSelectFile.size > 0) {
                        filePathList.addAll(mSelectFile)
                        // Free slots drop by the batch size, e.g. 3 minus 2 picked images leaves
                        // 1.
                        selectFileCount -= size
                        fileAdapter.addData(mSelectFile)
                    }
                }
                // Document picker result: each content Uri is resolved to a file path before
                // joining the same lists as images.
                FilePickerConst.REQUEST_CODE_DOC -> {
                    data?.let {
                        var mSelectFile = ArrayList<Uri>()
                        mSelectFile.addAll(it.getParcelableArrayListExtra("SELECTED_DOCS"))
                        val strings = ArrayList<String>()
                        for (uri in mSelectFile) {
                            // A Uri that cannot be resolved to a path is skipped.
                            val path = ContentUriUtils.getFilePath(this, uri) ?: continue
                            strings.add(path)
                        }
                        // Nothing is added, and no slot is used, when every Uri failed to resolve.
                        if (strings.size > 0) {
                            filePathList.addAll(strings)
                            Log.e("选择的file[0]----", strings[0])
                            selectFileCount -= strings.size
                            fileAdapter.addData(strings)
                        }
                    }
                }
                // Department picker result: builds the label from BaseApp.selectList, which
                // SelectDepartmentActivity filled.
                777 -> {
                    if (BaseApp.selectList.size != 0) {
                        var names = ""
                        //最多只组合前两个已选部门的名称
                        for (index in 0 until BaseApp.selectList.size) {
                            // Only the first two names are joined, and the second gets an extra
                            // marker when three or more are selected. Three departments A, B, C
                            // give "A,B等,共3个", two give "A,B,共2个", one gives "A,共1个".
                            if (index == 1 && BaseApp.selectList.size >= 3) {
                                names += "${BaseApp.selectList[index].name}等,"
                            } else {
                                names += "${BaseApp.selectList[index].name},"
                            }
                            if (index == 1) {
                                break
                            }
                        }
                        tv_select_department.text = names + "共${BaseApp.selectList.size}个"
                    } else {
                        tv_select_department.text = ""
                    }
                }
            }
        }
    }

    /**
     * Builds uploadlistFile from filePathList, compressing .jpg, .jpeg and .png files
     * (case-insensitive) and passing other documents as they are, then uploads the whole list in
     * one batch.
     */
    private fun uploadPic() {
        uploadlistFile.clear()
        //还需要先对图片进行压缩处理
        for (path in filePathList) {
            path?.let {
                if (it.endsWith(".jpg", true) || it.endsWith(".jpeg", true) || it.endsWith(".png", true)) {
                    val photoCompress = CompressHelper.getDefault(this@ZhuanfaWorkerActivity)
                        .compressToFile(File(it))
                    uploadlistFile.add(photoCompress.path)
                } else {
                    uploadlistFile.add(it)
                }
            }
        }
        // Only onMutiSuccess moves on to uploadBase; onSuccess does nothing, and onError ends the
        // submit.
        UploadPicHelper.getInstance(this)
            .mutiUpPicToQiNiuYun(uploadlistFile, "3", object : UploadPicHelper.UploadSuccess {
                override fun onSuccess(imageUrl: String) {
                }

                override fun onError(error: String) {
                    showToast("网络异常")
                    // Hiding progress returns the form to the user for another try; map holds no
                    // urls since onMutiSuccess never ran.
                    loadHelper?.hideProgress()
                }

                override fun onMutiSuccess(mList: ArrayList<String>) {
                    Log.i("AA", "图片或文件上传成功")
                    // Joins the URLs from the list's toString without brackets or spaces, e.g. [a,
                    // b] becomes "a,b".
                    map.put(
                        "urls", mList.toString().substring(1, mList.toString().length - 1)
                            .replace(" ", "")
                    )
                    Log.i("AA", "图片或文件list=$mList")
                    uploadBase()
                }
            })

    }

    /**
     * Fills the remaining form fields and posts them; reached both after the attachment upload
     * (map already holds urls) and directly when there are no attachments.
     */
    private fun uploadBase() {
        map.put("orderId", orderId!!)
        map.put("orderHandleId", handleId!!)
        // type is sent only when the type row is shown, matching the condition in checkInfo.
        if (lly_order_type.visibility == View.VISIBLE) {
            map.put("type", typeId)
        }
        // The note is sent as typed, while checkInfo only used the trimmed text to reject a blank
        // note.
        map["context"] = et_content.text.toString()
        map["name"] = MainApp.getInstance().currentUser?.name!!
        // Department ids are joined with commas and the last comma cut off, e.g. ids 5 and 7 give
        // "5,7"; this needs at least one selected department.
        var names = ""
        for (department in BaseApp.selectList) {
            names += department.id + ","
        }
        names = names.substring(0, names.length - 1)
        map["appDeptIds"] = names
        map["memberId"] = MainApp.getInstance().currentUser.memberId
        // Posts map to the transfer endpoint through CoroutineFactory; start() runs only if a
        // coroutine was returned.
        CoroutineFactory.createCoroutine(
            "post",
            "https://api.example/",
            "workorder/v1/a/workTable/transfer",
            map,
            object : NetCallBack<BaseBeanT>() {
                override fun onError(error: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络错误")
                }

                // On status "success" it shows the message, posts CODE_REFRESH, closes
                // WorkerDetailActivity and then this screen; any other status only shows the
                // server message and leaves the form for another try.
                override fun onSuccess(t: BaseBeanT?) {
                    loadHelper?.hideProgress()
                    if (t!!.status == "success") {
                        showToast(t.msg)
                        EventUtils.postMessage(Constant.CODE_REFRESH, null)
                        AppManager.getAppManager().finishActivity(WorkerDetailActivity::class.java)
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }

                override fun onData(data: String?) {
                }
            }
        )?.start()
    }

    /**
     * Layout whose synthetic views (tv_type, rv_file, et_content, lly_order_type and others) the
     * methods above use directly.
     */
    override fun setLayout(): Int {
        return R.layout.activity_zhuanfa_worker
    }

    override fun getToolbarTitle(): String {
        return "转发工单"
    }
}
