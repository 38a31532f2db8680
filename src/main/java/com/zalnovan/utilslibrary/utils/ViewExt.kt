package com.zalnovan.utilslibrary.utils

import android.animation.ValueAnimator
import android.view.View

/**
 * Clicks within this many milliseconds of the last accepted click on the same view are ignored.
 */
private const val CLICK_INTERVAL = 700L

/**
 * Click listener that drops repeated clicks (see CLICK_INTERVAL). A null receiver does nothing.
 */
fun View?.click(onClickAction: (View) -> Unit) {
    var lastClickTime = 0L
    this?.setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = now
            onClickAction(it)
        }
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Sets the layout width in px.
 */
fun View.width(width: Int) {
    val params = layoutParams
    params.width = width
    layoutParams = params
}

/**
 * Sets the layout height in px.
 */
fun View.height(height: Int) {
    val params = layoutParams
    params.height = height
    layoutParams = params
}

/**
 * Animates the layout height from the current height to targetHeight px over 300 ms.
 */
fun View.animateHeight(targetHeight: Int) {
    val animator = ValueAnimator.ofInt(height, targetHeight)
    animator.duration = 300
    animator.addUpdateListener { height(it.animatedValue as Int) }
    animator.start()
}
