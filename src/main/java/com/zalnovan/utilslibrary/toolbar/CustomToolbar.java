/*
 * Builds a white top bar in code from the options a Builder collects, and afterwards offers only a
 * title update and access to the left icon area. The constructor adds three children to the
 * FrameLayout in a fixed order: the left icon area, then a title or a search box, then the right
 * text button, so later ones draw over earlier ones where they overlap. The built bar keeps its
 * Builder, and its search box reads the search listener from it on every search.
 */
package com.zalnovan.utilslibrary.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovan.utilslibrary.R;

/**
 * Top bar of the screens, made by its Builder: a left icon (back by default), and either a
 * centred title or a search box, plus an optional text button on the right.
 */
public class CustomToolbar extends FrameLayout {

    /**
     * Look of the search box.
     */
    public enum SearchStype {
        /** The box fills the bar and its hint is centred. */
        FULL_HINT_CENTER
    }

    /**
     * Height of the bar and side of the left icon's square touch area, in dp; the title and search
     * margins are derived from it.
     */
    private static final int BAR_HEIGHT_DP = 48;
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Kept after construction: the search key handler reads auctionSearchListener from it each
     * time, so a listener set on the Builder after build still takes effect.
     */
    private final Builder builder;
    private FrameLayout leftIconLayout;
    /**
     * Exactly one of titleView and searchView is created; the other stays null.
     */
    private TextView titleView;
    private EditText searchView;
    private TextView rightTextView;

    private CustomToolbar(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        setBackgroundColor(Color.WHITE);
        initLeftIcon();
        // A title wins over a hint: title "Orders" with hint "Search" gives a title bar, only a
        // hint gives a search box, and neither gives an empty title.
        if (builder.title != null || builder.searchHint == null) {
            initTitle();
        } else {
            initSearch();
        }
        initRightText();
    }

    /**
     * Converts dp to pixels and truncates: at density 1.5, dp(15) is 22.5 cast down to 22, and
     * dp(48) is 72.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initLeftIcon() {
        leftIconLayout = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A resource id of 0 means none was set, so the default back arrow is drawn.
        icon.setImageResource(builder.leftIconRes != 0 ? builder.leftIconRes : R.mipmap.nav_back_black);
        leftIconLayout.addView(icon, new LayoutParams(dp(24), dp(24), Gravity.CENTER));
        if (builder.leftIconOnClickListener != null) {
            leftIconLayout.setOnClickListener(builder.leftIconOnClickListener);
        } else {
            // Without a listener the left icon is the back button of the screen.
            leftIconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onBackPressed runs only when the bar was built with an Activity context;
                    // with any other context the tap does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
        // The title keeps its left margin either way, so it stays centred when the icon area is
        // hidden.
        leftIconLayout.setVisibility(builder.showLeftIcon ? VISIBLE : GONE);
        addView(leftIconLayout, new LayoutParams(dp(BAR_HEIGHT_DP), dp(BAR_HEIGHT_DP), Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(builder.title);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP), Gravity.CENTER);
        // Equal side margins of 48 + 16 = 64 dp keep the title centred in the bar and clear of the
        // left icon and, when it is no wider than 64 dp, of the right text.
        params.leftMargin = dp(BAR_HEIGHT_DP + 16);
        params.rightMargin = dp(BAR_HEIGHT_DP + 16);
        addView(titleView, params);
    }

    private void initSearch() {
        searchView = new EditText(getContext());
        searchView.setHint(builder.searchHint);
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchView.setTextColor(TEXT_COLOR);
        searchView.setSingleLine(true);
        searchView.setPadding(dp(12), 0, dp(12), 0);
        searchView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(dp(16));
        searchView.setBackground(background);
        // FALSE.equals is false for both true and null, so only an explicit false makes the box a
        // tap target; null behaves like true.
        if (Boolean.FALSE.equals(builder.searchIsInput)) {
            // Not an input: a tap opens the search screen.
            searchView.setFocusable(false);
            // With focus off the keyboard never opens, and the tap goes to
            // searchJumpOnClickListener as read here, so it must be set before build.
            searchView.setCursorVisible(false);
            searchView.setOnClickListener(builder.searchJumpOnClickListener);
        } else {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled, and only while a listener is
                    // set; returning false lets the EditText handle other actions itself.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && builder.auctionSearchListener != null) {
                        builder.auctionSearchListener.auctionSearch(v.getText().toString());
                        return true;
                    }
                    return false;
                }
            });
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(32), Gravity.CENTER_VERTICAL);
        // The box starts right after the 48 dp icon area, or 15 dp from the edge without it; the
        // right margin leaves 64 dp for the right text when there is any.
        params.leftMargin = builder.showLeftIcon ? dp(BAR_HEIGHT_DP) : dp(15);
        params.rightMargin = TextUtils.isEmpty(builder.rightText) ? dp(15) : dp(BAR_HEIGHT_DP + 16);
        addView(searchView, params);
    }

    private void initRightText() {
        rightTextView = new TextView(getContext());
        rightTextView.setTextColor(TEXT_COLOR);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setPadding(dp(15), 0, dp(15), 0);
        rightTextView.setText(builder.rightText);
        rightTextView.setOnClickListener(builder.rightTextOnClickListener);
        // Null or empty right text hides the button, matching the 15 dp right margin the search
        // box takes in that case.
        rightTextView.setVisibility(TextUtils.isEmpty(builder.rightText) ? GONE : VISIBLE);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(BAR_HEIGHT_DP), Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Replaces the title text (no effect on a search bar).
     */
    public void updateTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The clickable area around the left icon.
     */
    public View getLeftIconLayout() {
        return leftIconLayout;
    }

    public static class Builder {

        /**
         * Receives the text of the search box when the keyboard's search key is pressed.
         */
        public interface OnAuctionSearchListener {
            void auctionSearch(String input);
        }

        private final Context context;
        private String title;
        private String searchHint;
        private SearchStype searchStype = SearchStype.FULL_HINT_CENTER;
        /**
         * Boxed so that null may be passed; see the check in initSearch.
         */
        private Boolean searchIsInput = true;
        private View.OnClickListener searchJumpOnClickListener;
        private OnAuctionSearchListener auctionSearchListener;
        /**
         * 0 selects the default back icon.
         */
        private int leftIconRes;
        private View.OnClickListener leftIconOnClickListener;
        private boolean showLeftIcon = true;
        private String rightText;
        private View.OnClickListener rightTextOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder searchHint(String searchHint) {
            this.searchHint = searchHint;
            return this;
        }

        public Builder searchStype(SearchStype searchStype) {
            this.searchStype = searchStype;
            return this;
        }

        public Builder searchIsInput(Boolean searchIsInput) {
            this.searchIsInput = searchIsInput;
            return this;
        }

        public Builder searchJumpOnClickListener(View.OnClickListener listener) {
            this.searchJumpOnClickListener = listener;
            return this;
        }

        public Builder auctionSearchListener(OnAuctionSearchListener listener) {
            this.auctionSearchListener = listener;
            return this;
        }

        public Builder leftIconRes(int leftIconRes) {
            this.leftIconRes = leftIconRes;
            return this;
        }

        public Builder leftIconOnClickListener(View.OnClickListener listener) {
            this.leftIconOnClickListener = listener;
            return this;
        }

        public Builder showLeftIcon(boolean showLeftIcon) {
            this.showLeftIcon = showLeftIcon;
            return this;
        }

        public Builder rightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder rightTextOnClickListener(View.OnClickListener listener) {
            this.rightTextOnClickListener = listener;
            return this;
        }

        /**
         * Each call makes a new toolbar sharing this Builder, so later Builder changes to the
         * search listener reach every toolbar built from it.
         */
        public CustomToolbar build() {
            return new CustomToolbar(this);
        }
    }
}
