/*
 * Wraps a response envelope whose data lists entries of version and platform details with an
 * update link and message.
 */
package com.zalnovan.workorder.bean

data class UpdateBean(
    val code: String,
    val `data`: List<Data>,
    val msg: String,
    val status: String,
    val total: String
){
    data class Data(
        val is_myst_update: String,
        val m_channel: String,
        val m_new_version: String,
        val m_platform: String,
        val m_version: String,
        val update_link: String,
        val update_message: String
    )
}
