/*
 * Base for repositories that build Retrofit services from the subclass's getBaseUrl and run their
 * BaseResponse streams. Each request works on the IO scheduler and delivers on the main thread.
 * Unless quiet, it shows the view model's loading indicator until the request ends. Accepted
 * responses reach a BaseSubscriber as an OptionT, and rejected ones reach it as a
 * ServerResultException.
 */
package com.pelvilin.app.uiframework.base

import com.pelvilin.app.net.exceptions.ServerResultException
import com.zalnovan.utilslibrary.base.BaseViewModel
import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.utilslibrary.utils.EventUtils
import com.zalnovan.utilslibrary.utils.net.RetrofitUtils
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseRepository(var baseViewModel: BaseViewModel) {

    abstract fun getBaseUrl(): String

    protected fun <T : Any> getService(clz: Class<T>): T {
        return RetrofitUtils.instance!!.getRetrofit(getBaseUrl())!!.create(clz) ?: throw NullPointerException()
    }

    protected fun <T : Any> execute(
        observable: Observable<BaseResponse<T>>,
        callback: RequestCallback<T>?,
        quietly: Boolean = false
    ) {
        execute(observable, BaseSubscriber<T>(callback), quietly)
    }

    protected fun <T : Any> executeQuietly(observable: Observable<BaseResponse<T>>, callback: RequestCallback<T>?) {
        execute(observable, BaseSubscriber<T>(callback), true)
    }

    private fun <T : Any> execute(
        observable: Observable<BaseResponse<T>>,
        observer: DisposableObserver<OptionT<T>>,
        quietly: Boolean
    ) {
        // The view model itself receives the subscription's Disposable. doFinally dismisses
        // loading after completion, error or disposal alike, matching the show done on subscribe.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(baseViewModel)
            .doOnSubscribe {
                if (!quietly) {
                    baseViewModel.showLoading()
                }
            }
            .doFinally {
                if (!quietly) {
                    baseViewModel.dismissLoading()
                }
            }

            .flatMap { t ->
                    when {
                        // Either test is enough on its own, so a reply with code "7" but msg
                        // "success" is still treated as a success.
                        t.code == "0" || t.msg == "success" -> {
                            createData(OptionT<T>(t.data, t.msg))
                        }

                        else -> {
                            // 服务器出现错误处理
                            EventUtils.postMessage(30001)
                            // Throwing inside flatMap turns into onError, so BaseSubscriber
                            // handles it and posts event 30001 a second time.
                            throw ServerResultException(t.msg, t.code.toInt())
                        }
                    }
            }
            .subscribeWith(observer)
    }

    /**
     * Emits the one value and then completes, so each accepted response yields exactly one onNext.
     */
    private fun <T> createData(t: T): Observable<T> {
        return Observable.create { emitter ->
            try {
                emitter.onNext(t)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }
}
