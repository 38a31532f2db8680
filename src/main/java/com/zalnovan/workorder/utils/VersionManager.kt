/*
 * Checks a server for a newer app version and shows an update popup when one is reported.
 * checkUpdate sends a GET request through CoroutineFactory and handles the result in a
 * NetCallBack. On a "6000" response code, it builds a popup from the first data entry, whose
 * button starts an APK download. It fills the popup's title and an HTML release note built by
 * getHtmlData, and it stores the isNeedUpdate flag in preferences. Any other response code clears
 * that flag.
 */
package com.zalnovan.workorder.utils

import android.content.Context
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.azhon.appupdate.manager.DownloadManager
import com.zalnovan.utilslibrary.app.MainApp
import com.zalnovan.utilslibrary.app.PreferencesConfig
import com.zalnovan.utilslibrary.net.NetCallBack
import com.zalnovan.utilslibrary.net.corutune.CoroutineFactory
import com.zalnovan.utilslibrary.utils.LogUtils
import com.zalnovan.utilslibrary.utils.PackageUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import com.zalnovan.utilslibrary.view.ScrollWebView
import com.zalnovan.workorder.R
import com.zalnovan.workorder.bean.UpdateBean

import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.widget.QuickPopup

object VersionManager {

    /**
     * isShowCurIsNewToast defaults to false, so callers that omit it get no "already latest" toast
     * when there is no update.
     */
    fun checkUpdate(mContext: Context,isShowCurIsNewToast:Boolean = false) {
        // The request is only started if createCoroutine returns a non-null job, because of the
        // safe call on start().
        CoroutineFactory.createCoroutine("get","https://open.vendor.example/","/commonality/v1/ssAppVersion/orderCheckAppVersion",null,object: NetCallBack<UpdateBean>() {
            override fun onSuccess(appUpBean: UpdateBean) {
                if (appUpBean.code == "6000") {
                    val data: UpdateBean.Data = appUpBean.data[0]
                    // Only the exact string "1" marks the update as mandatory; any other value,
                    // including null, makes it optional.
                    val isMust = "1"==data.is_myst_update
                    val versionDialog: QuickPopup = QuickPopupBuilder.with(mContext)
                        .contentView(R.layout.up_dialog_layout2)
                        .config(
                            QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                                .withClick(R.id.upBut, View.OnClickListener {
                                    // The previous DownloadManager instance is released first, and
                                    // any exception from that is printed and ignored, so a new
                                    // download can still be configured.
                                    try {
                                        DownloadManager.getInstance().release()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    // The APK file is named after the app name plus ".apk" and
                                    // saved under the external storage directory's AppUpdate
                                    // folder.
                                    DownloadManager.getInstance(mContext)
                                        .setApkName(
                                            PackageUtils.getAppName(
                                                mContext.getApplicationContext()
                                            )!! + ".apk"
                                        )
                                        .setApkUrl(data.update_link)
                                        .setDownloadPath(
                                            Environment.getExternalStorageDirectory()
                                                .toString() + "/AppUpdate"
                                        )
                                        .setSmallIcon(R.mipmap.login_top_logo)
                                        .setAuthorities(PackageUtils.getAppPackageName())
                                        .download()
                                })
                                .withClick(R.id.close, View.OnClickListener {

                                }, true)
                                .dismissOnOutSideTouch(!isMust)
                        )
                        .show()

                    // The title shows the new version, for example m_new_version "2.1" gives a
                    // title ending in "  V2.1".
                    val tvTitle = versionDialog.findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = "软件更新" + "  V" + data.m_new_version

                    val mWeb = versionDialog.contentView.findViewById<ScrollWebView>(R.id.mWeb)
                    val htmlContext = data.update_message
                    // The update message is wrapped by getHtmlData and loaded with no base URL.
                    mWeb.loadDataWithBaseURL(
                        null,
                        "" + getHtmlData(htmlContext),
                        "text/html",
                        "utf-8",
                        null
                    )

                    // The back key cannot close the popup, whether or not the update is mandatory.
                    versionDialog.setBackPressEnable(false)

                    // For a mandatory update, the close button is hidden, and tapping outside was
                    // already disabled above, leaving only the update button.
                    if (isMust) {
                        val close: View = versionDialog.contentView.findViewById(R.id.close)
                        close.setVisibility(View.GONE)
                    }
                    PreferencesConfig(MainApp.mContext).let {
                        it.setBool("isNeedUpdate", true)
                    }
                } else {
                    PreferencesConfig(MainApp.mContext).let {
                        it.setBool("isNeedUpdate", false)
                    }
                    // The toast appears only when the caller asked for it, so silent checks show
                    // nothing when up to date.
                    if (isShowCurIsNewToast)
                        ToastUtils.showToast(mContext,"当前已是最新版本")
                }
            }

            // On a network error, a toast is shown using the application context rather than the
            // passed context.
            override fun onError(msg: String?) {
                ToastUtils.showToast(MainApp.mContext,"网络异常，请稍后重试")
            }

            override fun onData(data: String?) {
                LogUtils.e(data)
            }
        })?.start()
    }

    /**
     * The head fixes the viewport to the device width, disables zoom, and caps images at 100%
     * width. For example, "<p>Fix</p>" becomes that head, then "<p>Fix</p>", then
     * "</body></html>".
     */
    fun getHtmlData(bodyHTML: String): String {
        var head = "<html><head>" + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " + "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head><body>"
        val end = "</body></html>"
        return head + bodyHTML + end
    }


}
