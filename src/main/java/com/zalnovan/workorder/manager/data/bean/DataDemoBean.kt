package com.zalnovan.workorder.manager.data.bean

/**
 * Each instance is one dated point with two Float values.
 */
class DataDemoBean(
        var date: String,//日期
        var newAdd: Float,//新增工单
        var finash: Float,//已办结 已解决

        )
