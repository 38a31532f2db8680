/*
 * Wraps Glide requests that load an image from a URL string, Uri, Bitmap or resource id into an
 * ImageView. Options include a fixed size, a placeholder, center crop or a circular crop. Every
 * method returns at once when the view is null. The sized and cropped variants fall back to a
 * simpler overload when the size is not positive or cropping is off, so the plain overloads set
 * the default look.
 */
package com.zalnovan.utilslibrary.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.zalnovan.utilslibrary.R

object ImageLoadUtil {

    fun loadNormalImg(context: Context, url: String?, imgView: ImageView?) {
        // A null target means no request is built and Glide is never called.
        imgView ?: return
        Glide.with(context).load(url).into(imgView)
    }

    fun loadNormalImg(context: Context, uri: Uri?, imgView: ImageView?) {
        imgView ?: return
        Glide.with(context).load(uri).into(imgView)
    }

    fun loadNormalImg(context: Context, bitmap: Bitmap, imgView: ImageView?) {
        imgView ?: return
        Glide.with(context).load(bitmap).into(imgView)
    }

    fun loadNormalImg(context: Context, uri: Uri?, imgView: ImageView?, width: Int, height: Int) {
        imgView ?: return
        // Both sides must be positive for the override, e.g. width 200 and height 0 falls back to
        // the plain overload with no size override.
        if (width > 0 && height > 0) {
            Glide.with(context).load(uri).apply(RequestOptions.overrideOf(width, height)).into(imgView)
        } else {
            loadNormalImg(context, uri, imgView)
        }
    }

    fun loadNormalImg(context: Context, url: String?, imgView: ImageView?, width: Int, height: Int) {
        imgView ?: return
        if (width > 0 && height > 0) {
            Glide.with(context).load(url).apply(RequestOptions.overrideOf(width, height)).into(imgView)
        } else {
            loadNormalImg(context, url, imgView)
        }
    }

    /**
     * With a valid size this applies the placeholder and the override but no crop.
     */
    fun loadNormalImg(context: Context, url: String?, imgView: ImageView?, placeholder: Int, width: Int, height: Int) {
        imgView ?: return
        if (width > 0 && height > 0) {
            Glide.with(context).load(url).apply(RequestOptions().placeholder(placeholder).override(width, height)).into(imgView)
        } else {
            // Without a valid size this goes to the placeholder overload, which also center-crops,
            // so only this branch crops the image.
            loadNormalImg(context, url, imgView, placeholder)
        }
    }

    /**
     * When centerCrop is false the image loads with no transformation at all.
     */
    fun loadNormalImg(context: Context, uri: Uri?, imgView: ImageView?, centerCrop: Boolean) {
        imgView ?: return
        if (centerCrop) {
            Glide.with(context).load(uri).apply(RequestOptions.centerCropTransform()).into(imgView)
        } else {
            loadNormalImg(context, uri, imgView)
        }
    }

    fun loadNormalImg(context: Context, url: String?, imgView: ImageView?, centerCrop: Boolean) {
        imgView ?: return
        if (centerCrop) {
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imgView)
        } else {
            loadNormalImg(context, url, imgView)
        }
    }

    /**
     * The placeholder shows while loading, and the image is always center-cropped.
     */
    fun loadNormalImg(context: Context, url: String?, imgView: ImageView?, placeholder: Int) {
        imgView ?: return
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).centerCrop()).into(imgView)
    }

    /**
     * Same as the string version but loads a resource id; the nullable id is passed to Glide
     * unchanged.
     */
    fun loadNormalImg(context: Context, url: Int?, imgView: ImageView?, placeholder: Int) {
        imgView ?: return
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).centerCrop()).into(imgView)
    }


    fun loadNormalImg(context: Context, bitmap: Bitmap, imgView: ImageView?, width: Int, height: Int) {
        imgView ?: return
        if (width > 0 && height > 0) {
            Glide.with(context).load(bitmap).apply(RequestOptions.overrideOf(width, height)).into(imgView)
        } else {
            loadNormalImg(context, bitmap, imgView)
        }
    }

    /**
     * Crops the loaded image to a circle and shows the given placeholder while loading.
     */
    fun loadCircleImg(context: Context, url: String?, imgView: ImageView?, placeholder: Int) {
        imgView ?: return
        val options = RequestOptions.placeholderOf(placeholder).transform(CircleCrop())
        Glide.with(context).load(url).apply(options).into(imgView)
    }


    fun loadCircleImg(context: Context, url: String?, imgView: ImageView?) {
        imgView ?: return
        // Uses the library's default dialog drawable as the placeholder.
        val options = RequestOptions.placeholderOf(R.drawable.ic_dialog_default).transform(CircleCrop())
        Glide.with(context).load(url).apply(options).into(imgView)
    }


    fun loadNormalImgOfInside(context: Context, url: String?, imgView: ImageView?, placeholder: Int) {
        imgView ?: return
        // Applies CircleCrop and then centerInside, and caches only the unmodified source data on
        // disk, not the transformed result.
        Glide.with(context).load(url).apply(RequestOptions.placeholderOf(placeholder).transform(CircleCrop()).centerInside().diskCacheStrategy(DiskCacheStrategy.DATA)).into(imgView)
    }

    fun loadImgAsBitmap(context: Context, url: String?, imgView: ImageView?) {
        imgView ?: return
        // asBitmap decodes to a still Bitmap, so an animated source shows only a single frame.
        Glide.with(context).asBitmap().load(url).into(imgView)
    }

    fun loadGif(context: Context, url: String?, imgView: ImageView?) {
        imgView ?: return
        // asGif expects GIF data, so a source in another format fails to load.
        Glide.with(context).asGif().load(url).into(imgView)
    }

    fun loadGif(context: Context, url: String?, imgView: ImageView?, placeHolder: Int) {
        imgView ?: return
        // Same as the plain GIF load, plus a placeholder shown until the animation is ready.
        Glide.with(context).asGif().load(url).apply(RequestOptions.placeholderOf(placeHolder)).into(imgView)
    }
}
