/*
 * Wraps a banner page view that must itself be an ImageView, and exposes it as imageView for
 * binding.
 */
package com.zalnovan.workorder.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
