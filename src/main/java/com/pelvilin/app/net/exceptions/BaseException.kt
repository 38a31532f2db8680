package com.pelvilin.app.net.exceptions

/**
 * Request failure with the code it came with: the server's code, an HTTP status, or one of
 * ExceptionHandler's local codes.
 */
open class BaseException(message: String, val code: Int, cause: Throwable?) : RuntimeException(message, cause) {
}
