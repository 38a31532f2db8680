package com.zalnovan.workorder.manager.data.bean

/**
 * /workorder/v1/a/data/getAppOrderDaily
 * 按照工单分时段统计 工单按照日统计
 */
data class OrderDailyBean(
        var xaxisList: List<String>?,
        var ylist: List<Ylist>?,
)
