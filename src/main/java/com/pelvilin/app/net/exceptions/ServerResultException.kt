/*
 * Server-reported failure carrying its message and a code, -1024 unless given.
 */
package com.pelvilin.app.net.exceptions

class ServerResultException(message: String, code: Int = -1024) : BaseException(message, code, null) {
}
