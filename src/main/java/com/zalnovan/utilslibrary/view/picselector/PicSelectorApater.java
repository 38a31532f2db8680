package com.zalnovan.utilslibrary.view.picselector;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalnovan.utilslibrary.R;
import com.zalnovan.utilslibrary.bean.ImageInfo;

import java.util.List;

/**
 * Picture tiles of a post: a picked picture (String path) shows its thumbnail and a delete button;
 * the add tile (Int drawable id) shows that drawable without delete. Child clicks: img, img_delete.
 */
public class PicSelectorApater extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    public PicSelectorApater(int layoutResId, List<ImageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageInfo item) {
        bindPicture(helper, item);
    }

    static void bindPicture(BaseViewHolder helper, ImageInfo item) {
        ImageView img = helper.getView(R.id.img);
        Object pathOrResId = item.getImagePathOrResId();
        if (pathOrResId instanceof String) {
            Glide.with(img.getContext()).load((String) pathOrResId)
                    .apply(RequestOptions.centerCropTransform())
                    .into(img);
        } else if (pathOrResId instanceof Integer) {
            Glide.with(img.getContext()).clear(img);
            img.setImageResource((Integer) pathOrResId);
        }
        // In BRVAH 2.x setGone(id, true) shows the view.
        helper.setGone(R.id.img_delete, pathOrResId instanceof String);
        helper.addOnClickListener(R.id.img);
        helper.addOnClickListener(R.id.img_delete);
    }
}
