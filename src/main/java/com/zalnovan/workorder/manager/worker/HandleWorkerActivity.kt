/*
 * Collects the handling result for one work order and submits it to the server. initView reads the
 * order and handle ids and an operate type from the intent, and it wires the click listeners.
 * Attachments come from the camera, the album, a file picker or a knowledge library screen, and
 * they all go into one adapter list, while selectFileCount tracks how many local slots are left.
 * On submit, checkInfo runs first and then the flow forks. If there are attachments, uploadPic
 * uploads or sorts them and then calls uploadBase; if there are none, uploadBase posts the form
 * map directly.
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

import kotlinx.android.synthetic.main.activity_handle_worker.*

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * Screen for handling a worker's order. The map field is shared by uploadPic, which writes "urls",
 * and uploadBase, which writes the remaining keys.
 */
class HandleWorkerActivity : BaseActivity<BaseViewModel>() {

    /**
     * Request parameters for the submit call. They are cleared at the start of every submit
     * attempt so that keys from an earlier attempt are not sent again.
     */
    private var map = HashMap<String, String>()
    private lateinit var fileAdapter: WorkerAttachFileAdapter
    private var orderId: String? = null
    private var handleId: String? = null
    /**
     * Remaining local attachment slots. Picking 2 photos from 3 leaves 1, and deleting one of them
     * brings it back to 2. A knowledge-library pick resets the count to 3.
     */
    private var selectFileCount = 3 //总共只能发3个文件
    /**
     * Filled only by uploadPic. Compressed image paths replace the originals here, while other
     * local files are kept as they are.
     */
    private val uploadlistFile = ArrayList<String>() //处理好的待上传file(除网络图片)
    private var netknowledgeFile = ArrayList<String>()//知识库中的网络附件

    private var operateType: String? = null //1:自己处理，需要选择工单类型
    /**
     * "0" means no type has been chosen yet, and checkInfo rejects that value while the type row
     * is shown. The type dialog sets it to the item's position plus one.
     */
    private var typeId = "0"

    override fun initView(savedInstanceState: Bundle?) {
        orderId = intent.getStringExtra("orderId")
        handleId = intent.getStringExtra("handleId")
        operateType = intent.getStringExtra("operateType")
        // When no operateType extra is present, the row keeps whatever visibility the layout gives
        // it.
        if (operateType != null) {
            when (operateType) {
                "1" -> {
                    lly_order_type.visibility = View.VISIBLE
                }
                else -> {
                    lly_order_type.visibility = View.GONE
                }
            }
        }
        tv_type.setOnClickListener(this)
        rb_verify_yes.setOnClickListener(this)
        rb_verify_no.setOnClickListener(this)

        tv_upload_file.setOnClickListener(this)
        tv_knowledge.setOnClickListener(this)
        tv_select_department.setOnClickListener(this)
        stv_submit.setOnClickListener(this)


        //附件列表
        fileAdapter = WorkerAttachFileAdapter(R.layout.item_worker_attach_file, mutableListOf())
        rv_file.adapter = fileAdapter
        initEvent()
        // The department result at request 777 is read from this shared list, so it is emptied
        // here to keep selections from elsewhere from showing up on this screen.
        BaseApp.selectList.clear()
    }

    private fun initEvent() {
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 150. This only displays the count; no limit is
                // enforced here.
                tv_counter.text = "${s.toString().length}/150"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        fileAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_delete) {//点击去除
                val path = fileAdapter.data[position]
                // Entries containing "http" come from the knowledge library and never took a slot,
                // so only deleting a local entry gives one back.
                if (!path.contains("http")) { //本地附件释放一个名额
                    selectFileCount++
                }
                fileAdapter.data.removeAt(position)
                fileAdapter.notifyItemRemoved(position)
            }
        }
    }

    /**
     * Both branches return through request code 888, so onActivityResult treats camera and album
     * results the same way.
     */
    private fun chooseImgNew(isTakePhoto: Boolean) {
        if (isTakePhoto) {
            Matisse.from(this)
                    .jumpCapture(CaptureMode.Image)
                    .isCrop(false)
                    .imageEngine(Glide3Engine())
                    .forResult(888)

        } else {
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .capture(true, CaptureMode.Image)
                    .maxSelectable(selectFileCount)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(Glide3Engine())
                    .forResult(888)
        }


    }

    /**
     * Results arrive under FilePickerConst.REQUEST_CODE_DOC. Built-in document support is off, and
     * only the PDF, Word and Excel extensions added below can be picked.
     */
    private fun chooseFile() {
        FilePickerBuilder.getInstance().setMaxCount(selectFileCount)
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
            R.id.rb_verify_no -> {
                rb_verify_yes.isChecked = false
                rb_verify_no.isChecked = true
                lly_verify_department.visibility = View.GONE
            }
            R.id.rb_verify_yes -> {
                rb_verify_yes.isChecked = true
                rb_verify_no.isChecked = false
                lly_verify_department.visibility = View.VISIBLE
            }
            R.id.tv_upload_file -> {
                // At zero slots the picker dialog is not opened at all.
                if (selectFileCount > 0) {
                    showBottomDiaolog()
                } else {
                    showToast("最多上传3个附件")
                }
            }
            R.id.tv_knowledge -> {
                startActivityForResult(Intent(this,
                        KnowledgeLibraryActivity::class.java), 555)
            }
            R.id.tv_select_department -> {
                startActivityForResult(Intent(this,
                        SelectDepartmentActivity::class.java), 777)
            }
            R.id.stv_submit -> {
                if (checkInfo()) {
                    map.clear()

                    // Progress stays visible until a success or error callback in uploadPic or
                    // uploadBase hides it.
                    loadHelper?.showProgress()
                    //有附件先上传附件，再提交
                    if (fileAdapter.data.isNotEmpty()) {
                        // uploadPic calls uploadBase itself once the attachment URLs are known.
                        uploadPic()
                    } else {//无附件直接提交
                        uploadBase()
                    }
                }

            }
        }
    }

    /**
     * Checks run in a fixed order (order type, content, department), and only the first failure is
     * shown as a toast.
     */
    private fun checkInfo(): Boolean {
        if (lly_order_type.visibility == View.VISIBLE) {
            if (typeId == "0") {
                showToast("请选择工单类型")
                return false
            }
        }
        val content = et_content.text.toString()
        // Content made up only of whitespace counts as empty.
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入处理内容")
            return false
        }
        if (rb_verify_yes.isChecked) {
            val verifyDepartment = tv_select_department.text
            // The department text is empty whenever the 777 result had zero departments or more
            // than one, so this check passes only when exactly one was selected.
            if (verifyDepartment.isEmpty()) {
                showToast("请选择接收部门")
                return false
            }
        }

        return true
    }

    /**
     * 选择工单类型
     */
    private fun showWorkerTypeDiaolog() {
        val pop = QuickPopupBuilder.with(this)
                .contentView(R.layout.pop_select_file)
                .config(QuickPopupConfig()
                        .withShowAnimation(AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.FROM_BOTTOM)
                                .toShow())
                        .withDismissAnimation(AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.TO_BOTTOM)
                                .toDismiss())
                        .withClick(R.id.close, null, true)
                        .gravity(Gravity.BOTTOM)
                        .blurBackground(false)
                        .outSideDismiss(true)
                ).show()
        val rv = pop.findViewById<RecyclerView>(R.id.rv)
        val adapter = SelectFilePopAdapter()
        adapter.setNewData(arrayListOf("重大事件/应急管理", "社情民意/纠纷处理", "政策法规/内容咨询"))
        rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, pos ->
            val typeStr = adapter.data[pos] as String
            // Positions are zero-based and the ids are one-based, so tapping the second item
            // stores "2".
            typeId = (pos + 1).toString()
            tv_type.text = typeStr
            pop.dismiss()
        }
    }

    /**
     * 请选择上传附件类型
     */
    private fun showBottomDiaolog() {
        val pop = QuickPopupBuilder.with(this)
                .contentView(R.layout.pop_select_file)
                .config(QuickPopupConfig()
                        .withShowAnimation(AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.FROM_BOTTOM)
                                .toShow())
                        .withDismissAnimation(AnimationHelper.asAnimation()
                                .withTranslation(TranslationConfig.TO_BOTTOM)
                                .toDismiss())
                        .withClick(R.id.close, null, true)
                        .gravity(Gravity.BOTTOM)
                        .blurBackground(false)
                        .outSideDismiss(true)
                ).show()
        val rv = pop.findViewById<RecyclerView>(R.id.rv)
        val adapter = SelectFilePopAdapter()
        adapter.setNewData(arrayListOf("拍照", "从相册中选择", "选择本地文件"))
        rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, pos ->
            when (pos) {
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
            pop.dismiss()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and screens return without touching any state.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //拍照或相册
                888 -> {
                    val listFilePath = mutableListOf<String>()
                    val selectCapture = Matisse.obtainCaptureImageResult(data)
                    val selectPath = Matisse.obtainSelectPathResult(data)
                    // A captured photo takes precedence. Album paths are used only when there is
                    // no capture path.
                    if (selectCapture != null) {
                        listFilePath.add(selectCapture)
                    } else {
                        if (selectPath != null) listFilePath.addAll(selectPath)
                    }
                    val n = listFilePath.size
                    if (listFilePath.size > 0) {
                        // With 3 slots free and 2 images chosen, 1 slot remains. Nothing changes
                        // when no path came back.
                        selectFileCount -= n
                        fileAdapter.addData(listFilePath)
                    }
                }
                FilePickerConst.REQUEST_CODE_DOC -> {
                    if (data != null) {
                        val docPaths = ArrayList<Uri>()
                        // File picker results arrive as content Uris that are resolved to file
                        // paths below; one that cannot be resolved is skipped.
                        val selectedDocs: ArrayList<Uri>? = data.getParcelableArrayListExtra("SELECTED_DOCS")
                        docPaths.addAll(selectedDocs!!)

                        val listFilePath = mutableListOf<String>()
                        for (uri in docPaths) {
                            val file: String? = ContentUriUtils.getFilePath(this, uri)
                            if (file != null) listFilePath.add(file)
                        }
                        if (listFilePath.size > 0) {
                            Log.e("选择的file[0]----", listFilePath[0])
                            // Only paths that resolved to a file consume slots.
                            selectFileCount -= listFilePath.size
                            fileAdapter.addData(listFilePath)
                        }
                    }
                }
                555 -> {//选择知识库共享附件
                    val result = data?.getStringExtra("result")
                    val fileList = data?.getStringArrayListExtra("fileList")
                    et_content.setText(result)
                    // A knowledge pick replaces all attachments. Local files are dropped, which is
                    // why the slot count goes back to the full 3; the returned entries are then
                    // shown in place of the old list.
                    selectFileCount = 3 //重置选择的文件个数
                    fileAdapter.data.clear()
                    fileAdapter.notifyDataSetChanged()
                    if (fileList!!.isNotEmpty()) {//非空；
                        fileAdapter.setNewData(fileList)
                    }
                }
                777 -> {//选择部门
                    // The department choice is read from the shared list in BaseApp rather than
                    // from the returned intent.
                    val listSize = BaseApp.selectList.size
                    if (listSize == 0) {
                        tv_select_department.text = ""
                    } else if (listSize > 1) {
                        // Choosing more than one department clears both the list and the label, so
                        // the user has to pick again.
                        BaseApp.selectList.clear()
                        showToast("只能选择一个部门")
                        tv_select_department.text = ""
                    } else {
                        // Only reached when exactly one department is selected, so the count part
                        // always reads 1.
                        tv_select_department.text = "${BaseApp.selectList[0].name},共${BaseApp.selectList.size}个"
                    }

                }
            }
        }
    }

    /**
     * Splits the adapter entries into network URLs, which are reused as they are, and local files,
     * which must be uploaded. It then merges both into map["urls"] and calls uploadBase.
     */
    private fun uploadPic() {
        uploadlistFile.clear()
        netknowledgeFile.clear()

        fileAdapter.data.forEach {
            if (it != null) {
                when {
                    // Any path containing "http" anywhere is treated as an existing network
                    // attachment.
                    it.contains("http") -> {
                        netknowledgeFile.add(it)
                    }
                    // The extension check ignores case. Each image is compressed to a new file,
                    // and that file's path is uploaded instead of the original.
                    it.endsWith(".jpg", true) || it.endsWith(".jpeg", true) || it.endsWith(".png", true) -> {
                        //需要压缩
                        val file = CompressHelper.getDefault(this).compressToFile(File(it))
                        uploadlistFile.add(file.path)
                    }
                    else -> {
                        uploadlistFile.add(it)
                    }
                }
            }
        }
        if (uploadlistFile.isNotEmpty()) {
            // The "3" argument is passed through unchanged to the upload helper.
            UploadPicHelper.getInstance(this).mutiUpPicToQiNiuYun(uploadlistFile, "3", object : UploadPicHelper.UploadSuccess {

                override fun onMutiSuccess(mList: ArrayList<String>?) {
                    Log.i("AA", "图片或文件上传成功")
                    if (netknowledgeFile.isNotEmpty()) {
                        // Knowledge URLs are appended after the freshly uploaded URLs in the list.
                        mList?.addAll(netknowledgeFile)
                    }
                    // Turns the list's string form into a comma-separated string, for example
                    // "[u1, u2]" becomes "u1,u2". The brackets are cut off by the substring and
                    // the spaces are removed by the replace.
                    map["urls"] = mList.toString().substring(1, mList.toString().length - 1).replace(" ", "")

                    Log.i("AA", "图片或文件list=$mList")

                    uploadBase()

                }

                override fun onSuccess(imageUrl: String?) {}

                override fun onError(msg: String?) {
                    showToast("网络异常")
                    // Progress is hidden and nothing is submitted, so the user can tap submit
                    // again.
                    loadHelper?.hideProgress()
                }


            })
        } else {
            if (netknowledgeFile.isNotEmpty()) {
                // Same joining as in the upload callback, but with only knowledge URLs. The form
                // is submitted straight away with no upload step.
                map["urls"] = netknowledgeFile.toString().substring(1, netknowledgeFile.toString().length - 1).replace(" ", "")
                uploadBase()
            }
        }

    }

    private fun uploadBase() {
        // Both ids must have been passed in the intent; the !! throws a NullPointerException
        // otherwise.
        map["orderId"] = orderId!!
        map["orderHandleId"] = handleId!!
        // The type key is sent only when the type row is visible, which initView sets for
        // operateType "1".
        if (lly_order_type.visibility == View.VISIBLE) {
            map["type"] = typeId
        }
        map["context"] = et_content.text.toString()
        if (rb_verify_yes.isChecked) {
            map["isExamine"] = "1" //是否需要审核 0否 1是
            // Uses the first selected department. checkInfo lets review submissions through only
            // when exactly one department is selected.
            map["examineDeptId"] = BaseApp.selectList[0].id//审核接收部门
        } else {
            map["isExamine"] = "0"
        }
        // Throws if there is no current user or the user has no name.
        map["name"] = MainApp.getInstance().currentUser?.name!!          //姓名
        map["memberId"] = MainApp.getInstance().currentUser.memberId    //处理人会员id


        val job = CoroutineFactory.createCoroutine("post", "https://open.workorder.example/", "workorder/v1/a/workTable/operate"
                , map, object : NetCallBack<BaseBeanT>() {
            override fun onSuccess(bean: BaseBeanT?) {
                loadHelper?.hideProgress()
                if (bean != null) {
                    // On "success" the screen shows the message, posts a refresh event, closes the
                    // order detail screen and then closes itself. Any other status only shows the
                    // message and keeps the form open.
                    if (bean.status == "success") {
                        showToast(bean.msg)
                        EventUtils.postMessage(Constant.CODE_REFRESH, null)
                        AppManager.getAppManager().finishActivity(WorkerDetailActivity::class.java)

                        finish()

                    } else {
                        showToast(bean.msg)
                    }
                } else {
                    throw  NullPointerException()
                }
            }

            override fun onData(response: String?) {
            }

            override fun onError(error: String?) {
                loadHelper?.hideProgress()
                showToast("网络错误")

            }

        })
        job?.start()
    }

    override fun getToolbarTitle(): String = "处理工单"
    override fun setLayout(): Int {
        return R.layout.activity_handle_worker
    }
}
