/*
 * Holder for a possibly-null response payload and its message; get throws NoSuchElementException
 * when empty, getIncludeNull never does.
 */
package com.pelvilin.app.uiframework.base

import java.util.NoSuchElementException

class OptionT<T : Any>(var value: T?, var msg: String) {


    fun getIncludeNull(): T? {
        return value
    }

    fun isEmpty() = value == null


    fun get(): T {
        return value ?: throw  NoSuchElementException("No value present")
    }

}
