/*
 * Adds a no-argument success callback alongside the inherited one that carries data.
 */
package com.zalnovan.utilslibrary.base

/**
 *主要用于向Activity传递结果
 * 一般用于不需要传递参数的callable
 * data，即需要onSuccess的回调处理
 * */
interface RequestNullCallback<T> : RequestCallback<T>{
    fun onSuccess()
}
