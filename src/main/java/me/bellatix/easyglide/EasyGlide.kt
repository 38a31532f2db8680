package me.bellatix.easyglide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading on Glide. Each loader is both a plain function (image view first) and an ImageView
 * extension; a null or empty url shows the placeholder.
 */
object EasyGlide {

    /**
     * Loads url into imageView, centre-cropped.
     */
    @JvmName("loadImageExt")
    fun ImageView.loadImage(context: Context, url: String?, placeHolder: Int) {
        Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(placeHolder).error(placeHolder).centerCrop())
            .into(this)
    }

    /**
     * Loads url into imageView cropped to a circle.
     */
    fun loadCircleImage(imageView: ImageView, context: Context, url: String?, placeHolder: Int) {
        Glide.with(context).load(url)
            .apply(RequestOptions().placeholder(placeHolder).error(placeHolder).transform(CircleCrop()))
            .into(imageView)
    }

    @JvmName("loadCircleImageExt")
    fun ImageView.loadCircleImage(context: Context, url: String?, placeHolder: Int) {
        loadCircleImage(this, context, url, placeHolder)
    }

    /**
     * Loads url into imageView, centre-cropped with corners of radius px (square when radius is 0).
     * A positive margin insets the image by that many px on every side.
     */
    fun loadRoundCornerImage(imageView: ImageView, context: Context, url: String?, radius: Int, margin: Int, placeHolder: Int) {
        if (margin > 0) {
            imageView.setPadding(margin, margin, margin, margin)
        }
        val base = RequestOptions().placeholder(placeHolder).error(placeHolder)
        val options = if (radius > 0) base.transform(CenterCrop(), RoundedCorners(radius)) else base.centerCrop()
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    @JvmName("loadRoundCornerImageExt")
    fun ImageView.loadRoundCornerImage(context: Context, url: String?, radius: Int, margin: Int, placeHolder: Int) {
        loadRoundCornerImage(this, context, url, radius, margin, placeHolder)
    }
}
