/*
 * Adds resource lookups by id to Context, View, Fragment and RecyclerView.ViewHolder. Every other
 * receiver forwards to the Context versions: View through its context, Fragment through its
 * attached context and ViewHolder through its itemView.
 */
package com.zalnovan.utilslibrary.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * 根据id获取资源
 */
fun Context.color(id: Int) = resources.getColor(id)

fun Context.string(id: Int) = resources.getString(id)

fun Context.stringArray(id: Int) = resources.getStringArray(id)

/**
 * Uses the Resources lookup that takes no theme.
 */
fun Context.drawable(id: Int) = resources.getDrawable(id)

/**
 * Converts the dimension to whole pixels by rounding, with any nonzero value giving at least one
 * pixel.
 */
fun Context.dimenPx(id: Int) = resources.getDimensionPixelSize(id)

fun View.color(id: Int) = context.color(id)

fun View.string(id: Int) = context.string(id)

fun View.stringArray(id: Int) = context.stringArray(id)

fun View.drawable(id: Int) = context.drawable(id)

fun View.dimenPx(id: Int) = context.dimenPx(id)

/**
 * Asserts that the fragment has a context, so a call while it is detached throws.
 */
fun Fragment.color(id: Int) = context!!.color(id)

fun Fragment.string(id: Int) = context!!.string(id)


fun Fragment.stringArray(id: Int) = context!!.stringArray(id)

fun Fragment.drawable(id: Int) = context!!.drawable(id)

fun Fragment.dimenPx(id: Int) = context!!.dimenPx(id)

/**
 * ViewHolder lookups go through itemView, so they use the item view's context.
 */
fun RecyclerView.ViewHolder.color(id: Int) = itemView.color(id)

fun RecyclerView.ViewHolder.string(id: Int) = itemView.string(id)

fun RecyclerView.ViewHolder.stringArray(id: Int) = itemView.stringArray(id)

fun RecyclerView.ViewHolder.drawable(id: Int) = itemView.drawable(id)

fun RecyclerView.ViewHolder.dimenPx(id: Int) = itemView.dimenPx(id)
