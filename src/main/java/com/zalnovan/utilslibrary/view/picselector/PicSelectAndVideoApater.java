package com.zalnovan.utilslibrary.view.picselector;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalnovan.utilslibrary.R;
import com.zalnovan.utilslibrary.bean.ImageInfo;

import java.util.List;

/**
 * Tiles like PicSelectorApater, for captures that may be videos: an item whose tag is not "-1"
 * (the tag holds the video path, the picture is its first frame) also shows the play mark iv_video.
 */
public class PicSelectAndVideoApater extends BaseQuickAdapter<ImageInfo, BaseViewHolder> {

    public PicSelectAndVideoApater(int layoutResId, List<ImageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageInfo item) {
        PicSelectorApater.bindPicture(helper, item);
        // In BRVAH 2.x setGone(id, true) shows the view.
        helper.setGone(R.id.iv_video, item.getImagePathOrResId() instanceof String && !"-1".equals(item.getTag()));
    }
}
