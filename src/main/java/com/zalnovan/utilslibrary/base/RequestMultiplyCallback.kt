/*
 * Adds a failure path to the success callback, which receives the request's BaseException.
 */
package com.zalnovan.utilslibrary.base

import com.pelvilin.app.net.exceptions.BaseException

/**
 *主要用于向Activity传递结果
 * 一般用于传递取决于成功失败状态的数据
 * 其他情况下的处理，需要额外处理或实现的可自行扩展*/
interface RequestMultiplyCallback<T>:RequestCallback<T>{
    fun onFail(exception: BaseException)
}
