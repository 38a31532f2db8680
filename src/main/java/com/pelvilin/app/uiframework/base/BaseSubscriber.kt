/*
 * Delivers repository results to an optional RequestCallback. onNext hands over the possibly-null
 * data and the message. onError posts event 30001, converts the error through ExceptionHandler and
 * routes it by callback type.
 */
package com.pelvilin.app.uiframework.base

import android.text.TextUtils
import com.pelvilin.app.net.exceptions.BaseException
import com.pelvilin.app.net.exceptions.ServerResultException
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.base.RequestMultiplyCallback
import com.zalnovan.utilslibrary.base.RequestMultiplyToastCallback
import com.zalnovan.utilslibrary.base.exceptions.ExceptionHandler
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.ToastUtils
import io.reactivex.observers.DisposableObserver

class BaseSubscriber<T : Any>(private val requestCallback: RequestCallback<T>?) :
        DisposableObserver<OptionT<T>>() {
    override fun onComplete() {

    }

    override fun onNext(t: OptionT<T>) {

        // getIncludeNull lets a success carry null data without throwing, unlike get.
        requestCallback?.onSuccess(t.getIncludeNull(), t.msg)
    }

    override fun onError(e: Throwable) {
        EventUtils.postMessage(30001)
        // The event is posted even when there is no callback to notify.
        requestCallback ?: return
        var baseException = ExceptionHandler.handleException(e)
        var msg = baseException.message
        // A null or blank message, such as "  ", becomes empty, so the toast and the wrapped
        // exception never receive null.
        if (msg.isNullOrBlank()) {
            msg = ""
        }

        // Toast callbacks get a toast plus onFail, multiply callbacks get only onFail, and any
        // other callback gets only a toast when the message is non-empty. Errors that are not a
        // BaseException are rewrapped as a ServerResultException with code -1024.
        when (requestCallback) {
            is RequestMultiplyToastCallback<*> -> {
                ToastUtils.showToast(msg)
                if (e is BaseException) {
                    requestCallback.onFail(e)
                } else {
                    requestCallback.onFail(ServerResultException(msg))
                }
            }

            is RequestMultiplyCallback<*> -> {
                if (e is BaseException) {
                    requestCallback.onFail(e)
                } else {
                    requestCallback.onFail(ServerResultException(msg))
                }
            }

            else -> {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg)
                }
            }
        }
    }
}
