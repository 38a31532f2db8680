// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): a full-window android.widget.PopupWindow with a dimmed mask and the content placed by gravity or next to an anchor view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {

    private static final int MASK_COLOR = Color.parseColor("#8f000000");

    private final Context mContext;
    private View mContentView;
    private DecorView mDecorView;
    private Window mPopupWindow;
    private View mLinkedView;
    private View mAnchorView;
    private boolean mDismissing;

    private int mPopupGravity = Gravity.NO_GRAVITY;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private boolean mOutSideDismiss = true;
    private boolean mOutSideTouchable = false;
    private boolean mBackPressEnable = true;
    private boolean mAlignBackground = false;
    private int mAlignBackgroundGravity = Gravity.TOP;
    private boolean mAdjustInputMethod = false;
    private EditText mAutoShowInputEdittext;
    private boolean mAutoShowInputMethod = false;

    public BasePopupWindow(Context context) {
        mContext = context;
    }

    /** Called once, on first use (show, findViewById or getContentView), i.e. after the subclass constructor. */
    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    @Override
    public void onDismiss() {
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        ensureContent();
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        ensureContent();
        return (T) mContentView.findViewById(id);
    }

    private void ensureContent() {
        if (mContentView != null) {
            return;
        }
        // BasePopup 2.x itself calls onCreateContentView from its constructor unless delayed init
        // is asked for, so subclass fields set in their own constructor are not set yet there.
        // This stub calls it later, when those fields are already set.
        mContentView = onCreateContentView();
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        FrameLayout.LayoutParams contentParams = lp instanceof ViewGroup.MarginLayoutParams
                ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new FrameLayout.LayoutParams(lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDecorView = new DecorView(mContext);
        mDecorView.addView(mContentView, contentParams);
        mPopupWindow = new Window(mDecorView);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this);
        onViewCreated(mContentView);
    }

    // ---- settings ----

    public BasePopupWindow setPopupGravity(int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    public BasePopupWindow linkTo(View anchorView) {
        mLinkedView = anchorView;
        return this;
    }

    public BasePopupWindow setShowAnimation(Animation showAnimation) {
        mShowAnimation = showAnimation;
        return this;
    }

    public BasePopupWindow setDismissAnimation(Animation dismissAnimation) {
        mDismissAnimation = dismissAnimation;
        return this;
    }

    /** Touches on the mask dismiss the popup. */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean dismissWhenTouchOutside) {
        return setOutSideDismiss(dismissWhenTouchOutside);
    }

    /** Touches on the mask also reach the activity below. */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        mOutSideTouchable = touchable;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean backPressEnable) {
        mBackPressEnable = backPressEnable;
        return this;
    }

    /** The mask starts at the content's edge (by gravity TOP or BOTTOM) instead of covering the whole window. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    public BasePopupWindow setAlignBackgroundGravity(int gravity) {
        mAlignBackgroundGravity = gravity;
        return this;
    }

    /** Blurring is not drawn here; the mask stays a plain dim colour. */
    public BasePopupWindow setBlurBackgroundEnable(boolean blurBackgroundEnable) {
        return this;
    }

    public BasePopupWindow setAdjustInputMethod(boolean needAdjust) {
        mAdjustInputMethod = needAdjust;
        return this;
    }

    /** The window resizes for the keyboard; the alignment flags are not distinguished. */
    public BasePopupWindow setAdjustInputMode(int viewId, int flag) {
        // The view id is ignored as well, while BasePopup uses it to choose the view kept above
        // the keyboard; any call here just turns on resizing.
        mAdjustInputMethod = true;
        return this;
    }

    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean autoShow) {
        mAutoShowInputEdittext = editText;
        mAutoShowInputMethod = autoShow;
        return this;
    }

    // ---- show / dismiss ----

    public void showPopupWindow() {
        show(mLinkedView);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchorView) {
        ensureContent();
        if (isShowing()) {
            return;
        }
        mAnchorView = anchorView;
        ((FrameLayout.LayoutParams) mContentView.getLayoutParams()).gravity =
                mPopupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mPopupGravity;
        mPopupWindow.setSoftInputMode(mAdjustInputMethod
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        View parent = anchorView != null ? anchorView : activityDecor();
        mContentView.clearAnimation();
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        Animation showAnimation = mShowAnimation != null ? mShowAnimation : onCreateShowAnimation();
        if (showAnimation != null) {
            mContentView.startAnimation(showAnimation);
        }
        if (mAutoShowInputMethod && mAutoShowInputEdittext != null) {
            final EditText editText = mAutoShowInputEdittext;
            editText.requestFocus();
            editText.post(() -> ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        dismiss(true);
    }

    /** With animateDismiss the dismiss animation plays first and the window closes when it ends. */
    public void dismiss(boolean animateDismiss) {
        if (!isShowing() || mDismissing) {
            return;
        }
        Animation dismissAnimation = null;
        if (animateDismiss) {
            dismissAnimation = mDismissAnimation != null ? mDismissAnimation : onCreateDismissAnimation();
        }
        if (dismissAnimation == null) {
            mPopupWindow.dismissNow();
            return;
        }
        mDismissing = true;
        mContentView.startAnimation(dismissAnimation);
        mContentView.postDelayed(() -> {
            mDismissing = false;
            mPopupWindow.dismissNow();
        }, dismissAnimation.getDuration());
    }

    private View activityDecor() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("BasePopupWindow needs an Activity context to show");
    }

    /** PopupWindow whose own dismiss (the back key) obeys setBackPressEnable. */
    private class Window extends PopupWindow {
        Window(View decor) {
            super(decor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }

        @Override
        public void dismiss() {
            if (mBackPressEnable) {
                BasePopupWindow.this.dismiss();
            }
        }

        void dismissNow() {
            super.dismiss();
        }
    }

    /** Holds the mask and the content; places the content next to the anchor and handles touches outside it. */
    private class DecorView extends FrameLayout {
        private final View mMask;

        DecorView(Context context) {
            super(context);
            mMask = new View(context);
            mMask.setBackgroundColor(MASK_COLOR);
            addView(mMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (mAnchorView == null) {
                return;
            }
            int[] anchor = new int[2];
            int[] self = new int[2];
            mAnchorView.getLocationOnScreen(anchor);
            getLocationOnScreen(self);
            int ax = anchor[0] - self[0];
            int ay = anchor[1] - self[1];
            int aw = mAnchorView.getWidth();
            int ah = mAnchorView.getHeight();
            int cw = mContentView.getMeasuredWidth();
            int ch = mContentView.getMeasuredHeight();
            int x;
            switch (mPopupGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    x = ax - cw;
                    break;
                case Gravity.RIGHT:
                    x = ax + aw;
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    x = ax + (aw - cw) / 2;
                    break;
                default:
                    x = ax;
            }
            int y;
            switch (mPopupGravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    y = ay - ch;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = ay + (ah - ch) / 2;
                    break;
                default:
                    y = ay + ah;
            }
            x = Math.max(0, Math.min(x, getWidth() - cw));
            mContentView.layout(x, y, x + cw, y + ch);
            if (mAlignBackground) {
                if ((mAlignBackgroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    mMask.layout(0, 0, getWidth(), y + ch);
                } else {
                    mMask.layout(0, y, getWidth(), getHeight());
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            boolean outside = x < mContentView.getLeft() || x > mContentView.getRight()
                    || y < mContentView.getTop() || y > mContentView.getBottom();
            if (!outside) {
                return true;
            }
            if (mOutSideTouchable) {
                View target = activityDecor();
                int[] self = new int[2];
                int[] to = new int[2];
                getLocationOnScreen(self);
                target.getLocationOnScreen(to);
                MotionEvent copy = MotionEvent.obtain(event);
                copy.offsetLocation(self[0] - to[0], self[1] - to[1]);
                target.dispatchTouchEvent(copy);
                copy.recycle();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && mOutSideDismiss) {
                BasePopupWindow.this.dismiss();
            }
            return true;
        }
    }
}
