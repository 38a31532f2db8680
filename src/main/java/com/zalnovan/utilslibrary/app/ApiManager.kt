/*
 * Holds fixed server base addresses and hands some of them out through companion accessors.
 */
package com.zalnovan.utilslibrary.app

class ApiManager {
    companion object {

        private const val API_BASE = "https://open.service.example/"
        private const val API_H5 = "http://h5.portal.example"

        // 线上服务器
        private const val API_SERVER_CLIENT = "https://open.service.example/share-home-client/v1/api/"
        private const val test = "https://mall-gateway.portal.example/client/v1/api/"

        // 线上服务器
        private const val API_SERVER_AUTH_CLIENT = "https://open.service.example/auth-client/v1/api/"

        /**
         * Upload requests and general client requests share the same base address.
         */
        val uploadClientApiAddress: String
            get() {
                return API_BASE
            }

        val clientApiAddress: String
            get() {
                return API_BASE
            }

        /**
         * Auth requests use a separate versioned path on the same host.
         */
        fun getAuthClientApiAddress(): String {
            return API_SERVER_AUTH_CLIENT
        }

        /**
         * Unlike the other addresses, this one has no trailing slash.
         */
        fun getH5Address(): String {
            return API_H5
        }
    }
}
