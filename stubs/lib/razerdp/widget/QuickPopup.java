// Stand-in for BasePopup 2.x (razerdp.widget.QuickPopup): a BasePopupWindow made from a layout id, with the config's click listeners bound on creation.
package razerdp.widget;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import java.util.Map;

import razerdp.basepopup.BasePopupWindow;

public class QuickPopup extends BasePopupWindow {

    private final int mLayoutId;
    private final Map<Integer, Pair<View.OnClickListener, Boolean>> mClickListeners;

    public QuickPopup(Context context, int layoutId, Map<Integer, Pair<View.OnClickListener, Boolean>> clickListeners) {
        super(context);
        mLayoutId = layoutId;
        mClickListeners = clickListeners;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(mLayoutId);
    }

    /** Each configured view runs its listener (if any), then dismisses the popup when asked to. */
    @Override
    public void onViewCreated(View contentView) {
        for (Map.Entry<Integer, Pair<View.OnClickListener, Boolean>> entry : mClickListeners.entrySet()) {
            View view = contentView.findViewById(entry.getKey());
            final Pair<View.OnClickListener, Boolean> pair = entry.getValue();
            if (view == null) {
                continue;
            }
            view.setOnClickListener(v -> {
                if (pair.first != null) {
                    pair.first.onClick(v);
                }
                if (pair.second) {
                    dismiss();
                }
            });
        }
    }
}
