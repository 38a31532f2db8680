/*
 * Holds a name and an integer type, with a mutable isCheck selection flag.
 */
package com.zalnovan.workorder.ui.my.bean

class StatusBean(var name: String, var type: Int, var isCheck: Boolean) {

}
