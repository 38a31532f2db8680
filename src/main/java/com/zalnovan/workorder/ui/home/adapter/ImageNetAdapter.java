/*
 * Banner adapter that shows each AdBean as a rounded, center-cropped picture loaded from its
 * picture URL. The banner library calls onCreateHolder to inflate banner_image as an ImageView,
 * and it calls onBindView for each page to load that page's picture into the holder.
 */
package com.zalnovan.workorder.ui.home.adapter;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalnovan.utilslibrary.utils.ResUtils;
import com.zalnovan.workorder.R;
import com.zalnovan.workorder.ui.culture.bean.AdBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

import me.bellatix.easyglide.EasyGlide;

public class ImageNetAdapter extends BannerAdapter<AdBean, ImageHolder> {
    private Context context;

    public ImageNetAdapter(Context context, List<AdBean> mData) {
        super(mData);
        this.context = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The cast, and ImageHolder's cast as well, need the root of banner_image to be an
        // ImageView.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        //通过裁剪实现圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 this step is skipped and the corners stay square.
            BannerUtils.setBannerRound(imageView, 10);
        }



        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, AdBean data, int position, int size) {
        // The default big mipmap loads as a thumbnail, so it shows until the remote picture
        // arrives.
        Glide.with(context).load(data.getPicUrl()).centerCrop()
                .thumbnail(Glide.with(context).load(R.mipmap.ic_default_big))
                .into(holder.imageView);
        // A second request for the same URL goes through EasyGlide into the same ImageView, with a
        // corner radius of dp_5 converted to pixels.
        EasyGlide.INSTANCE.loadRoundCornerImage(holder.imageView, context, data.getPicUrl(), ResUtils.getDimensionPixelOffset(R.dimen.dp_5), 0, R.mipmap.ic_default_big);
    }
}
