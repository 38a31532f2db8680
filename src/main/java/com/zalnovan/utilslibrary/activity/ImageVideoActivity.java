/*
 * Builds the preview by handing ImageActivity.showPages a factory that stacks, for each ImageInfo,
 * a full-screen picture on a FrameLayout page and, for videos, a centred play button over it. The
 * picture comes from Glide for a path string or from setImageResource for a drawable id; any other
 * value leaves the page blank. The play button starts VideoPlayerActivity without finishing this
 * activity, so going back returns to the same page.
 */
package com.zalnovan.utilslibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.zalnovan.utilslibrary.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of picked local pictures and videos: extras "list" (ArrayList of ImageInfo)
 * and "position". An item whose tag is not "-1" is a video (tag = video path, picture = its first
 * frame); its play button opens VideoPlayerActivity. A tap on a picture closes the preview.
 */
public class ImageVideoActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is replaced below by an empty list so the pager shows
        // no pages.
        List<ImageInfo> list = (List<ImageInfo>) getIntent().getSerializableExtra("list");
        final List<ImageInfo> items = list != null ? list : new ArrayList<ImageInfo>();
        int position = getIntent().getIntExtra("position", 0);

        ImageActivity.showPages(this, items.size(), position, new ImageActivity.PageFactory() {
            @Override
            public View create(ViewGroup container, int position) {
                final ImageInfo item = items.get(position);
                FrameLayout page = new FrameLayout(container.getContext());
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Object pathOrResId = item.getImagePathOrResId();
                if (pathOrResId instanceof String) {
                    Glide.with(ImageVideoActivity.this).load((String) pathOrResId).into(imageView);
                } else if (pathOrResId instanceof Integer) {
                    imageView.setImageResource((Integer) pathOrResId);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // A null tag also counts as a picture, so only a tag that is set and not "-1" gets
                // a play button.
                if (item.getTag() != null && !"-1".equals(item.getTag())) {
                    ImageView play = new ImageView(container.getContext());
                    play.setImageResource(android.R.drawable.ic_media_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the video path, and autoStart true makes the player
                            // begin at once.
                            startActivity(new Intent(ImageVideoActivity.this, VideoPlayerActivity.class)
                                    .putExtra("videoPath", String.valueOf(item.getTag()))
                                    .putExtra("autoStart", true));
                        }
                    });
                    // 64dp in pixels, e.g. 192 px at density 3.0, for a square button centred over
                    // the picture.
                    int size = (int) (64 * getResources().getDisplayMetrics().density);
                    page.addView(play, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                }
                return page;
            }
        });
    }
}
