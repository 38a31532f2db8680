/*
 * Turns the "list" and "position" extras into a swipeable full-screen gallery. onCreate builds a
 * PageFactory that makes one Glide-loaded ImageView per URL. The static showPages builds the whole
 * layout in code, with no XML, and gives a ViewPager an adapter that calls the factory for each
 * page it instantiates. showPages is package-level, so other activities in this package can reuse
 * the same pager, indicator and clamping of the start index with their own factory.
 */
package com.zalnovan.utilslibrary.activity;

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

import java.util.ArrayList;

/**
 * Full-screen viewer for network images: extras "list" (ArrayList of image URLs) and "position"
 * (the one shown first). Swipe between them; a tap closes the viewer.
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        // A missing extra becomes an empty list, so showPages gets count 0 and the pager shows no
        // pages instead of failing on urls.size().
        final ArrayList<String> urls = list != null ? list : new ArrayList<String>();
        // Default 0 opens the first image; an out-of-range value is clamped in showPages.
        int position = getIntent().getIntExtra("position", 0);

        showPages(this, urls.size(), position, new PageFactory() {
            @Override
            public View create(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(activity) ties the load to this activity's lifecycle.
                Glide.with(ImageActivity.this).load(urls.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                return imageView;
            }
        });
    }

    /** Makes one page of the viewer. */
    interface PageFactory {
        View create(ViewGroup container, int position);
    }

    /**
     * Shows [count] pages made by [factory] full-screen on black, starting at [position], with a
     * "n/count" indicator at the bottom. ImageVideoActivity shares it.
     */
    static void showPages(android.app.Activity activity, final int count, int position, final PageFactory factory) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(activity);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 40dp converted to pixels with the screen density, e.g. 120 px at density 3.0.
        indicatorParams.bottomMargin = (int) (40 * activity.getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        activity.setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // whole match test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are made on demand, so the factory runs only for positions the pager keeps
                // alive around the current one, and again for a page that scrolls back into range.
                View page = factory.create(container, position);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Drops a page that left the pager's range; it is rebuilt through the factory if
                // the user returns to it.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the third page shows "3/count".
                indicator.setText((position + 1) + "/" + count);
            }
        });
        // Clamps the start to [0, count-1]: position 7 with 5 pages gives 4, and -2 gives 0; with
        // count 0 the min gives -1 and the max lifts it to 0.
        int start = Math.max(0, Math.min(position, count - 1));
        // false jumps to the start page without the scroll animation.
        pager.setCurrentItem(start, false);
        // Sets the first indicator text directly rather than waiting for the listener; an empty
        // gallery shows nothing instead of "1/0".
        indicator.setText(count == 0 ? "" : (start + 1) + "/" + count);
    }
}
