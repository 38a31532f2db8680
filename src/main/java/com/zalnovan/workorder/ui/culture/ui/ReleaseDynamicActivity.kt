/*
 * Lets the user write a text post with up to six images and submit it. listPic backs the image
 * grid and holds two kinds of ImageInfo: ones with String paths for chosen photos, and one with a
 * resource Int for the add tile. Tapping the add tile opens the Matisse picker, and
 * onActivityResult appends the picked paths and moves the add tile to the end; count tracks how
 * many more photos may be picked. Submitting asks for camera and storage permission, validates,
 * then compresses and uploads the images, and only after the upload returns URLs does uploadBase
 * post the content with picUrls.
 */
package com.zalnovan.workorder.ui.culture.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvilin.app.uiframework.base.BaseResponse
import com.lxj.matisse.CaptureMode
import com.lxj.matisse.Matisse
import com.lxj.matisse.MimeType
import com.zalnovan.utilslibrary.activity.ImageVideoActivity
import com.zalnovan.utilslibrary.base.ui.BaseActivity
import com.zalnovan.utilslibrary.bean.ImageInfo
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.Glide3Engine
import com.zalnovan.utilslibrary.utils.ResUtils
import com.zalnovan.utilslibrary.utils.UploadPicHelper
import com.zalnovan.utilslibrary.utils.click
import com.zalnovan.utilslibrary.view.picselector.PicSelectorApater
import com.zalnovan.workorder.R
import com.zalnovan.workorder.ui.culture.vm.CultureViewModel
import com.nanchen.compresshelper.CompressHelper
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_release_dynamic.*
import java.io.File

class ReleaseDynamicActivity : BaseActivity<CultureViewModel>() {
    /**
     * Grid adapter over listPic; its item child clicks below drive deletion, preview and picking.
     */
    private var picApater: PicSelectorApater? = null
    /**
     * Number of paths in the latest picker result, stored before count is reduced by it.
     */
    private var size = 0
    /**
     * Local paths of the compressed copies made in uploadPic, cleared at the start of each upload.
     */
    private val uoloadlistPic = java.util.ArrayList<String>()
    override fun getToolbarTitle() = "动态讨论圈"
    override fun onNoMultiClick(v: View) {
    }

    override fun setLayout()=R.layout.activity_release_dynamic

    /**
     * Grid data: String-path entries for photos and at most one Int entry for the add tile, which
     * sits last once a pick has been made.
     */
    val listPic = ArrayList<ImageInfo>()
    /**
     * Slots still open for new photos, passed to maxSelectable so a pick can't take the total past
     * MAX_COUNT; picks lower it and deleting a photo raises it.
     */
    private var count = 6
    private val MAX_COUNT = 6
    /**
     * Reused buffer holding only the photo entries, handed to the preview screen.
     */
    private val SeelistPic = ArrayList<ImageInfo>()
    override fun initView(savedInstanceState: Bundle?) {
        // The list starts as the tile alone, so a size below two means no photos; checkInfo and
        // the submit branch both rely on this.
        listPic.add(ImageInfo(R.mipmap.ic_add_pic))
        rv.layoutManager = GridLayoutManager(this, 3)
        picApater = PicSelectorApater(
            R.layout.item_dynamic_pic_list, listPic
        )
        rv.adapter = picApater

        initLisenter()
    }

    private fun initLisenter() {
        stv_submit.click {
            AndPermission.with(this)
                .runtime()
                .permission(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .onGranted {
                    if (checkInfo()) {
                        loadHelper?.showProgress()
                        // A fresh map drops any picUrls left over from an earlier failed attempt.
                        map = HashMap()
                        if (listPic.size < 2) {
                            uploadBase()
                        } else {
                            uploadPic()
                        }
                    }
                }
                .onDenied {
                    showOpenPermissionPop()
                }
                .start()
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length followed by a slash, and it turns red at
                // 150 or more characters.
                tv_counter.text = s?.toString()?.length.toString() + "/"
                if (s?.toString()!!.length >= 150) {
                    tv_counter.setTextColor(ResUtils.getColor(R.color.redF5))
                } else {
                    tv_counter.setTextColor(ResUtils.getColor(R.color.color_ffc3c3c3))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        picApater?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.img_delete -> {
                        if (listPic.size > 0) {
                            // Only photo entries are removed, so delete on the add tile does
                            // nothing; each removal frees one picker slot.
                            if (listPic[position].imagePathOrResId is String) {
                                adapter.remove(position)
                                count++
                            }

                            // The list was full, so the "add" placeholder has to come back
                            if (listPic.size == MAX_COUNT - 1) {
                                // With six photos and no tile, deleting one leaves five String
                                // entries, so index 4 is a photo and the tile is appended. With
                                // five photos plus the tile, deleting one leaves four photos with
                                // the tile at index 4, so nothing is added.
                                if (listPic[MAX_COUNT - 2].imagePathOrResId is String) {
                                    picApater?.addData(listPic.size, ImageInfo(R.mipmap.ic_add_pic))
                                }
                            }
                        }
                    }
                    R.id.img -> {
                        // Tapping a photo opens the preview, and tapping the add tile opens the
                        // picker.
                        if (listPic[position].imagePathOrResId is String) {
                            SeelistPic.clear()
                            // The tile is kept last, so a photo's grid position equals its index
                            // in this photo-only list, which is what the preview receives as
                            // position.
                            for (i in 0..listPic.size - 1) {
                                if (listPic[i].imagePathOrResId is String) {
                                    SeelistPic.add(listPic[i])
                                }
                            }
                            val intent = Intent(this@ReleaseDynamicActivity, ImageVideoActivity::class.java)
                            intent.putExtra("position", position)
                            intent.putExtra("list", SeelistPic)
                            startActivity(intent)
                        } else {
                            chooseImgNew()
                        }
                    }
                }
            }
        })
    }

    private fun chooseImgNew() {
        // Images only, with a camera capture option and a cap of the remaining count; the result
        // comes back to onActivityResult under request code 10001.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .capture(true, CaptureMode.Image)
            .maxSelectable(count)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide3Engine())
            .forResult(10001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            val listPath = ArrayList<String>()
            // A camera capture takes precedence; otherwise the gallery selection is used.
            val capturePath = Matisse.obtainCaptureImageResult(data)
            val imgList = Matisse.obtainSelectPathResult(data)
            if (capturePath != null) {
                listPath.add(capturePath)
            } else if (imgList != null) {
                listPath.addAll(imgList)
            }
            size = listPath.size
            count -= size
            if (listPath.size > 0) {
                // New photos are appended after the current tile. For example, [tile] plus picks
                // a, b, c gives [tile, a, b, c], then [a, b, c], and since three is under six the
                // tile returns: [a, b, c, tile].
                for (j in 0..listPath.size - 1) {
                    listPic.add(ImageInfo(listPath[j]))
                }
                // Drop the old "add" placeholder; it is re-added at the end if there is room
                for (k in 0..listPic.size - 1) {
                    if (listPic[k].imagePathOrResId is Int) {
                        listPic.removeAt(k)
                        break
                    }
                }
                // At exactly six photos no tile is added, so more can be picked only after a
                // delete.
                if (listPic.size < MAX_COUNT) {
                    listPic.add(ImageInfo(R.mipmap.ic_add_pic))
                }
                // A full refresh is used because the tile moved as well as entries being added.
                picApater?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Requires non-blank text and at least one photo besides the tile, and shows a toast for the
     * first rule that fails.
     */
    fun checkInfo(): Boolean {
        var content = et_content.text.toString()
        if (TextUtils.isEmpty(content.trim())) {
            showToast("请输入内容")
            return false
        }

        if (listPic.size < 2) {
            showToast("请选择图片")
            return false
        }

        return true
    }

    /**
     * Request parameters for the save call: content always, and picUrls only after an image upload
     * succeeds.
     */
    var map = HashMap<String, String>()

    /**
     * Reads content from the input now; when there are images, picUrls must already have been set
     * by uploadPic. A success status posts the R.id.dynamic event and closes the screen, any other
     * status only shows the server message, and an error only shows a network toast; progress is
     * hidden in each case.
     */
    fun uploadBase() {
        map["content"] = et_content.text.toString()
        CoroutineFactory.createCoroutine(
            "post",
            "https://open.example/",
            "/workorder/v1/a/dynamicDiscuss/save",
            map, object : NetCallBack<BaseResponse<Any>>() {
                override fun onSuccess(t: BaseResponse<Any>) {
                    loadHelper?.hideProgress()
                    if (t.status.equals("success")) {
                        showToast(t.msg)
                        EventUtils.postMessage(R.id.dynamic)
                        finish()
                    } else {
                        showToast(t.msg)
                    }
                }

                override fun onData(data: String?) {

                }

                override fun onError(code_err: String?) {
                    loadHelper?.hideProgress()
                    showToast("网络异常，请稍后重试")
                }
            }

        )?.start()
    }

    fun uploadPic() {
        uoloadlistPic.clear()
        // Each photo is compressed to a new file before upload, and the add tile entry is skipped.
        for (i in 0..listPic.size - 1) {
            if (listPic[i].imagePathOrResId is String) {
                val file = CompressHelper.getDefault(this)
                    .compressToFile(File(listPic[i].imagePathOrResId as String))
                uoloadlistPic.add(file.path)
            }

        }
        UploadPicHelper.getInstance(this)
            .mutiUpPicToQiNiuYun(uoloadlistPic, "2", object : UploadPicHelper.UploadSuccess {
                // Receives the uploaded URLs, stores them in map, and only then saves the post.
                override fun onMutiSuccess(mList: ArrayList<String?>) {
                    // "[a, b]" -> "a, b"
                    map["picUrls"] = mList.toString().substring(1, mList.toString().length - 1)
                    Log.i("AA", "图片list=" + mList)
                    uploadBase()
                }

                override fun onSuccess(path: String?) {
                }

                // On failure the post is not saved and progress stops, so the user stays on the
                // screen and can submit again.
                override fun onError(errorStr: String?) {
                    showToast("网络异常")
                    loadHelper?.hideProgress()
                }
            })
    }

    companion object {
        /**
         * Entry point other screens use to open this composer.
         */
        fun start(c: Activity) {
            c.startActivity(Intent(c, ReleaseDynamicActivity::class.java))
        }
    }
}
