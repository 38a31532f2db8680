/*
 * Shared response constants: the success code is a string and the unknown-error code is an
 * integer.
 */
package com.zalnovan.utilslibrary.base.exceptions

class HttpConfig{
    companion object{
        /**
         * SUCCESS
         */
        const val CODE_SUCCESS = "0"
        const val MESSAGE_SUCCESS = "success"
        /**
         * UNKNOWN
         */
        const val CODE_UNKNOWN = -1024
    }
}
