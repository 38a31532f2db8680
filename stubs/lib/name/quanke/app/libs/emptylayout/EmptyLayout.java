// Stand-in for EmptyLayout (name.quanke.app.libs.emptylayout.EmptyLayout): a FrameLayout whose content is swapped
// for an empty-state view (showEmpty) and back (hide).
package name.quanke.app.libs.emptylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class EmptyLayout extends android.widget.FrameLayout {

    private int mEmptyViewRes;
    private View mEmptyView;
    /** Content children that showEmpty hid, so hide shows exactly those again. */
    private final List<View> mHiddenContent = new ArrayList<>();

    public EmptyLayout(Context context) {
        super(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyViewRes(int emptyViewRes) {
        if (emptyViewRes != mEmptyViewRes && mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
        mEmptyViewRes = emptyViewRes;
    }

    public void showEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mEmptyView && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenContent.add(child);
            }
        }
        if (mEmptyView == null && mEmptyViewRes != 0) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyViewRes, this, false);
            addView(mEmptyView);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
        for (View child : mHiddenContent) {
            child.setVisibility(VISIBLE);
        }
        mHiddenContent.clear();
    }
}
