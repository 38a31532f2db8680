/*
 * Pairs a first-level name with its CategoryTwoBean list and a mutable selected flag.
 */
package com.zalnovan.workorder.ui.home.bean

class CategoryFirstBean(
    var firstName: String,
    var secondList: List<CategoryTwoBean>,
    var selected: Boolean
)
