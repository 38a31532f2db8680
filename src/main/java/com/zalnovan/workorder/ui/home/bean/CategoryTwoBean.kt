/*
 * Middle level of the tree: a second-level name holding its CategoryBean items.
 */
package com.zalnovan.workorder.ui.home.bean

class CategoryTwoBean(
    var secondName: String,
    var thirdList: List<CategoryBean>
)
