/*
 * Models a response holding a total and a list of knowledge entries with text, tag, time and file
 * path.
 */
package com.zalnovan.workorder.manager.worker.bean

data class KnowledgeLibraryBean(
    val code: String, val data: Data, val msg: String, val status: String
) {
    /**
     * list is a MutableList, so entries can be added or removed in place.
     */
    data class Data(
        val list: MutableList<KnowledgeLibraryItem>, val total: String
    )

    data class KnowledgeLibraryItem(
        val context: String,
        val id: String,
        val operateTime: String,
        val tag: String,
        val filePath: String
    )
}
