// Stand-in for BasePopup 2.x (razerdp.basepopup.QuickPopupConfig): the settings a QuickPopup is built with.
package razerdp.basepopup;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import java.util.HashMap;

public class QuickPopupConfig {

    int gravity = Gravity.CENTER;
    Animation showAnimation;
    Animation dismissAnimation;
    boolean outSideDismiss = true;
    boolean outSideTouchable = false;
    boolean alignBackground = false;
    int alignBackgroundGravity = Gravity.TOP;
    /** View id to its listener and whether the click also dismisses the popup. */
    final HashMap<Integer, Pair<View.OnClickListener, Boolean>> clickListeners = new HashMap<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig withShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
        return this;
    }

    public QuickPopupConfig withDismissAnimation(Animation dismissAnimation) {
        this.dismissAnimation = dismissAnimation;
        return this;
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener onClickListener) {
        return withClick(viewId, onClickListener, false);
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener onClickListener, boolean dismissWhenClick) {
        clickListeners.put(viewId, Pair.create(onClickListener, dismissWhenClick));
        return this;
    }

    /** Blurring is not drawn; see BasePopupWindow.setBlurBackgroundEnable. */
    public QuickPopupConfig blurBackground(boolean blurBackground) {
        return this;
    }

    public QuickPopupConfig outSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    public QuickPopupConfig dismissOnOutSideTouch(boolean dismissOnOutSideTouch) {
        return outSideDismiss(dismissOnOutSideTouch);
    }

    public QuickPopupConfig outSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
        return this;
    }

    public QuickPopupConfig alignBackground(boolean alignBackground) {
        this.alignBackground = alignBackground;
        return this;
    }

    public QuickPopupConfig alignBackgroundGravity(int gravity) {
        this.alignBackgroundGravity = gravity;
        return this;
    }
}
