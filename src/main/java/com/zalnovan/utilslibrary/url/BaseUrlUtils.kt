/*
 * Holds fixed base URLs, agreement links, request paths and platform values as constants. It also
 * offers a getter for the app key and a check of whether the running app is built debuggable. The
 * key getter writes into private state before it returns.
 */
package com.zalnovan.utilslibrary.url

import android.content.Context
import android.content.pm.ApplicationInfo

import kotlin.jvm.JvmStatic

object BaseUrlUtils {
    private  var APPKEY: String? = null
    /**
     * 配置环境
     */
    const val urlType = 0

    /** 网络请求基路径  */
    @JvmField
    val BASEAPIURL = "https://open.service.example/"

    /**H5分享图片链接  */
    @JvmField
    val IMAGEURL = "http://10.1.1.121:81/echartsForApp/sharePic.html"

    /** 隐私协议  */
    const val PRIVACY = "http://10.1.1.121:86/useApp/nong/agreement/nddPrivacy"

    /** 服务协议  */
    const val SERVICE = "http://10.1.1.121:86/useApp/nong/agreement/nddUserAgreement"

    @JvmField
    val APPID = "YOUR_APP_ID"

    /**
     * 平台：Android
     */
    const val ANDROID = "Android"

    /**
     * 平台标识
     */
    const val PLATFORM = "3"

    /** 成功  */
    const val SUCCESS = "success"

    /** 上传图片（流式）接口  */
    const val UPLOAD_PIC_WITH_STREAM = "/commonality/v1/qiNiuYunUpload/singleFileUpload"

    /** 上传视频接口  */
    const val UPLOAD_VIDEO = "/commonality/v1/qiNiuYunUpload/singleFileUpload"

    /**
     * Calls the debug check first, but the key it stores does not depend on that result.
     */
    @JvmStatic
    fun getAPPKEY(context: Context): String {
        isApkInDebug(context)
            APPKEY = "YOUR_APP_KEY"
        // APPKEY is assigned just above, so the non-null assertion cannot throw here.
        return APPKEY!!
    }


    @JvmStatic
    fun isApkInDebug(context: Context): Boolean {
        return try {
            val info: ApplicationInfo = context.getApplicationInfo()
            // Masks out only the FLAG_DEBUGGABLE bit and ignores every other flag.
            info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
            // Any failure while reading the application info is reported as not debuggable.
            false
        }
    }
}
