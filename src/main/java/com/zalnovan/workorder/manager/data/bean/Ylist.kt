/*
 * One named series of integer values within OrderDailyBean's ylist.
 */
package com.zalnovan.workorder.manager.data.bean

data class Ylist(
        var data: List<Int>?,
        var name: String?
)
