/*
 * Mutable holder of three non-null strings: id, tag and context.
 */
package com.zalnovan.workorder.ui.home.bean

class MatchBean(
    var id: String,
    var tag: String,
    var context: String
)
