// Stand-in for BasePopup 2.x (razerdp.basepopup.QuickPopupBuilder): builds and shows a QuickPopup from a layout and a QuickPopupConfig.
package razerdp.basepopup;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import razerdp.widget.QuickPopup;

public class QuickPopupBuilder {

    private final Context mContext;
    private int mContentViewLayoutId;
    private QuickPopupConfig mConfig = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        mContext = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public static QuickPopupBuilder with(Fragment fragment) {
        return new QuickPopupBuilder(fragment.requireActivity());
    }

    public QuickPopupBuilder contentView(int layoutId) {
        mContentViewLayoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        if (config != null) {
            mConfig = config;
        }
        return this;
    }

    public QuickPopup build() {
        QuickPopup popup = new QuickPopup(mContext, mContentViewLayoutId, mConfig.clickListeners);
        popup.setPopupGravity(mConfig.gravity);
        popup.setShowAnimation(mConfig.showAnimation);
        popup.setDismissAnimation(mConfig.dismissAnimation);
        popup.setOutSideDismiss(mConfig.outSideDismiss);
        popup.setOutSideTouchable(mConfig.outSideTouchable);
        popup.setAlignBackground(mConfig.alignBackground);
        popup.setAlignBackgroundGravity(mConfig.alignBackgroundGravity);
        return popup;
    }

    public QuickPopup show() {
        QuickPopup popup = build();
        popup.showPopupWindow();
        return popup;
    }

    public QuickPopup show(View anchorView) {
        QuickPopup popup = build();
        popup.showPopupWindow(anchorView);
        return popup;
    }
}
