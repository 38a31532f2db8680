package com.zalnovan.workorder.ui.home.bean

/**
 * @desc   : 服务列表模型
 */
class CategoryBean(
    var id: String,
    var serviceName: String,
    var icon: String,
    var url: String,
    var isExtraNet: Int,// 1外网 0内网
    var htmlName: String,
    var selected: Boolean,
    var childList: List<CategoryBean>
)
