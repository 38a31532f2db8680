package me.bellatix.easyglide.config

import android.widget.ImageView

/**
 * <p>
 * 图片加载属性配置基类
 */
open class ImageConfig {
    /**
     * The Url.
     *
     * @return the url
     */
    var url: String? = null
        protected set

    /**
     * The Res id.
     *
     * @return the res id
     */
    var drawableId = 0
        protected set

    /**
     * The View.
     *
     * @return the view
     */
    var imageView: ImageView? = null
        protected set

    /**
     * The Placeholder.
     *
     * @return the placeholder
     */
    /**
     * 占位符
     */
    var placeholder = 0
        protected set

    /**
     * The Error.
     *
     * @return the error
     */
    /**
     * 异常占位符
     */
    var errorPic = 0
        protected set
}
