package com.zalnovan.workorder.manager.data.bean

/**
 * /workorder/v1/a/data/getAppStatisticsCount
 * 统计总工单数、已受理未办结、已办结
 */
data class AppStatisticsCountBean(
        val finish: Int,
        val total: Int,
        val untreated: Int
)
