/*
 * Holds a star value, comment text and update time, each a mutable string.
 */
package com.zalnovan.workorder.manager.worker.bean

class CommentEventBean(
    var star: String, var comment: String, var updateTime: String
)
