/*
 * Banner adapter for a list of media URL strings. Each string shows as a center-cropped, rounded
 * picture, with a play icon over entries whose extension marks a video. onCreateHolder inflates
 * item_pic_video_banner, and MyViewHolder finds both image views and rounds the main one.
 * onBindView loads the picture and shows or hides the icon.
 */
package com.zalnovan.workorder.ui.my.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnovan.workorder.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageVideoBannerAdapter extends BannerAdapter<String, ImageVideoBannerAdapter.MyViewHolder> {

    private Context context;

    public ImageVideoBannerAdapter(Context context, List<String> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View v = BannerUtils.getView(parent, R.layout.item_pic_video_banner);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindView(MyViewHolder holder, String data, int position, int size) {
        // A null entry is skipped entirely, so a recycled holder keeps the image and icon state of
        // its previous item.
        if (data != null) {
            // Only the loaded URL is trimmed, and a failed load shows the default big mipmap.
            Glide.with(context)
                    .load(data.trim()).centerCrop()
                    .error(R.mipmap.ic_default_big)
                    .into(holder.image);
            // The match uses the untrimmed string and covers only all-upper or all-lower
            // extensions: "a.mp4" shows the icon, while "a.jpg", "a.Mp4" or "a.mp4 " hide it.
            if (data.endsWith(".MP4") || data.endsWith(".RMVB") || data.endsWith(".AVI") || data.endsWith(".FLV") ||
                    data.endsWith(".3GP") || data.endsWith(".MOV") || data.endsWith(".RM") || data.endsWith(".mp4") || data.endsWith(".rmvb") || data.endsWith(".avi") || data.endsWith(".flv") ||
                    data.endsWith(".3gp") || data.endsWith(".mov") || data.endsWith(".rm")) {
                //说明是视频资源
                holder.image_play.setVisibility(View.VISIBLE);
            } else {
                holder.image_play.setVisibility(View.GONE);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView image_play;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            image_play = (ImageView) view.findViewById(R.id.image_play);
            //通过裁剪实现圆角。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Rounding with radius 6 runs once per holder rather than on every bind, and only
                // on API 21 and above.
                BannerUtils.setBannerRound(image, 6);
            }
        }
    }
}
