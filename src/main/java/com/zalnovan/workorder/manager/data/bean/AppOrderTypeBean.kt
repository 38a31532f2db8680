package com.zalnovan.workorder.manager.data.bean

/**
 * /workorder/v1/a/data/getAppOrderType
 * 工单类型统计
 */
class AppOrderTypeBean(
        val typeTotal: Int,
        val emergencyTotal: Int,
        val socialTotal: Int,
        val policyTotal: Int,
        val unknownsTotal: Int,
        val emergencyRate: Int,
        val socialRate: Int,
        val policyRate: Int,

        val starTotal: Int,
        val satisfied: Int,
        val commonly: Int,
        val unSatisfied: Int,
        val isFirstDept: Boolean
)
