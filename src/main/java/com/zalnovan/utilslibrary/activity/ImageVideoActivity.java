package com.zalnovan.utilslibrary.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
        List<ImageInfo> list = (List<ImageInfo>) getIntent().getSerializableExtra("list");
        final List<ImageInfo> items = list != null ? list : new ArrayList<ImageInfo>();
        int position = getIntent().getIntExtra("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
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
                if (item.getTag() != null && !"-1".equals(item.getTag())) {
                    ImageView play = new ImageView(container.getContext());
                    play.setImageResource(android.R.drawable.ic_media_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(ImageVideoActivity.this, VideoPlayerActivity.class)
                                    .putExtra("videoPath", String.valueOf(item.getTag()))
                                    .putExtra("autoStart", true));
                        }
                    });
                    int size = (int) (64 * getResources().getDisplayMetrics().density);
                    page.addView(play, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                }
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + items.size());
            }
        });
        int start = Math.max(0, Math.min(position, items.size() - 1));
        pager.setCurrentItem(start, false);
        indicator.setText(items.isEmpty() ? "" : (start + 1) + "/" + items.size());
    }
}
