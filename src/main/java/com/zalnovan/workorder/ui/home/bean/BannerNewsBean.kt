/*
 * Holds a banner entry's img and title as mutable, non-null strings.
 */
package com.zalnovan.workorder.ui.home.bean

class BannerNewsBean(
    var img: String,
    var title: String
)
