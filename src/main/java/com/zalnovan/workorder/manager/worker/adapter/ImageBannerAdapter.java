/*
 * Supplies the carousel's pages. Each page is an ImageView inflated from a layout and given
 * rounded corners where the platform allows. At bind time Glide loads the bean's URL into it with
 * a center crop, showing the default bitmap as a thumbnail until the remote image arrives. The
 * constructor's context is kept for those Glide calls.
 */
package com.zalnovan.workorder.manager.worker.adapter;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnovan.workorder.R;
import com.zalnovan.workorder.bean.BannerBean;
import com.zalnovan.workorder.ui.home.adapter.ImageHolder;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<BannerBean, ImageHolder> {
    private Context context;

    public ImageBannerAdapter(Context context,List<BannerBean> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        // The rounding call is guarded to API 21 and up; below that the image keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 6);
        }
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerBean data, int position, int size) {
        Glide.with(context)
                .load(data.getUrl())
                .centerCrop()
                .thumbnail(Glide.with(context).load(R.mipmap.ic_default_big))
                .into(holder.imageView);
    }

}
