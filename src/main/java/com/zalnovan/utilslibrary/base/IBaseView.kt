/*
 * Contract for views that register their observers in one call.
 */
package com.zalnovan.utilslibrary.base

interface IBaseView {
    /**
     * 初始化界面观察者的监听
     */
    fun initViewObservable()
}
