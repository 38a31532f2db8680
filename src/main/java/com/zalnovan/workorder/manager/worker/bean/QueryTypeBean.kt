/*
 * Mutable record of a nullable name, an integer type and a selection flag.
 */
package com.zalnovan.workorder.manager.worker.bean

class QueryTypeBean(var name: String?, var type: Int, var isSelect: Boolean)
