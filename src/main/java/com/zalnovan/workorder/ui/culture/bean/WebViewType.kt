/*
 * Maps each web page kind to a numeric status and a label.
 */
package com.zalnovan.workorder.ui.culture.bean

enum class WebViewType(var status: Int,var desc:String) {
    BEAU_COUNTRY(1,"美丽乡村"),
    USER_AGREEMENT(2,"用户协议"),
    USER_MANUAL(3,"用户手册")
}
