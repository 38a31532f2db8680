/*
 * Banner adapter that shows each BannerNewsBean as a page with a center-cropped image, its title
 * and a "current/total" counter. onCreateHolder inflates banner_image_title_num, and
 * BannerViewHolder looks up the three child views once per holder. onBindView then fills those
 * views for each page position.
 */
package com.zalnovan.workorder.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalnovan.workorder.R;
import com.zalnovan.workorder.ui.home.bean.BannerNewsBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;

public class ImageTitleNumAdapter extends BannerAdapter<BannerNewsBean, ImageTitleNumAdapter.BannerViewHolder> {
    private Context context;

    public ImageTitleNumAdapter(Context context, ArrayList<BannerNewsBean> mData) {
        super(mData);

        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // With attachToRoot set to false the view gets the parent's layout params, but the
        // RecyclerView is left to attach the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title_num, parent, false);


        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerNewsBean data, int position, int size) {
        Glide.with(context).load(data.getImg()).centerCrop()
                .thumbnail(Glide.with(context).load(R.mipmap.ic_default_big))
                .into(holder.imageView);
        holder.title.setText(data.getTitle());
        // position starts at zero, so the first of three pages reads 1/3.
        holder.numIndicator.setText((position + 1) + "/" + size);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView numIndicator;

        public BannerViewHolder(View view) {
            super(view);
            // findViewById returns null for an id missing from the layout, and onBindView would
            // then fail when it uses that view.
            imageView = view.findViewById(R.id.image);
            title = view.findViewById(R.id.bannerTitle);
            numIndicator = view.findViewById(R.id.numIndicator);
        }
    }
}
