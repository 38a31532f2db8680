/*
 * Shows short, centered toasts through one Toast held in the companion object. The first call
 * builds it, sets its gravity and background, and styles its message text from library resources.
 * Later calls only replace the text and show it again, so every message reuses the same instance.
 * The two overloads share this logic: one takes a context, while the other always uses the App
 * application.
 */
package com.zalnovan.utilslibrary.utils

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.zalnovan.utilslibrary.R
import com.zalnovan.utilslibrary.app.App

/**
 * Toast提示
 */
class ToastUtils {

    companion object{
        // 共用的Toast实例，再次提示时只更新文字
        var toast: Toast? = null

        /**
         * The context matters only on the first call; once the toast exists, any later context is
         * ignored.
         */
        fun showToast(context: Context = App.getInstance().application, msg: String) {
            // An empty message returns before any toast is built or shown.
            if (TextUtils.isEmpty(msg))
                return
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    // Every styling step uses safe calls, so when the toast has no view only the
                    // text and gravity take effect.
                    toast?.view?.setBackgroundResource(R.drawable.toast_bag)
                    // Looks up the platform message TextView inside the default toast layout.
                    val messageView: TextView? = toast?.view?.findViewById<View>(android.R.id.message) as TextView?
                    messageView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        ResUtils.getDimensionPixelOffset(R.dimen.dp_15).toFloat()
                    )
                    // Adds horizontal padding only; top and bottom stay at 0.
                    messageView?.setPadding(
                        ResUtils.getDimensionPixelSize(R.dimen.dp_10), 0,
                        ResUtils.getDimensionPixelSize(R.dimen.dp_10), 0
                    )
                    messageView?.setTextColor(ResUtils.getColor(R.color.white))
                } else {
                    // On reuse only the text changes, and the gravity and styling from the first
                    // build stay in place.
                    toast?.setText(msg)

                }
                toast?.show()
        }

        fun showToast(msg: String) {
            if (TextUtils.isEmpty(msg))
                return
                if (toast == null) {
                    // Builds the shared toast on the application context rather than a caller's
                    // context.
                    toast = Toast.makeText(App.getInstance().application, msg, Toast.LENGTH_SHORT)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.view?.setBackgroundResource(R.drawable.toast_bag)
                    val messageView: TextView? = toast?.view?.findViewById<View>(android.R.id.message) as TextView?
                    messageView?.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        ResUtils.getDimensionPixelOffset(R.dimen.dp_15).toFloat()
                    )
                    messageView?.setPadding(
                        ResUtils.getDimensionPixelSize(R.dimen.dp_10), 0,
                        ResUtils.getDimensionPixelSize(R.dimen.dp_10), 0
                    )
                    messageView?.setTextColor(ResUtils.getColor(R.color.white))
                } else {
                    toast?.setText(msg)

                }
                toast?.show()

        }



    }



}
