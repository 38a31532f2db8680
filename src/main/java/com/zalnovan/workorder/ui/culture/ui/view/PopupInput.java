/*
 * Presents a bottom popup with a text field and a send button. onCreateContentView supplies the
 * layout, and onViewCreated looks up both views and wires the button. A tap hands the typed text
 * to the registered listener and then dismisses the popup. Showing and dismissing both animate as
 * a 100 ms slide that starts from the bottom edge.
 */
package com.zalnovan.workorder.ui.culture.ui.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnovan.workorder.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.Direction;
import razerdp.util.animation.TranslationConfig;

public class PopupInput extends BasePopupWindow {
    TextView mTvSend;
    EditText mEdInput;
    private OnSendListener onSendListener;

    public PopupInput(Context context) {
        super(context);
    }

    @Override
    public void onViewCreated(View contentView) {
        mTvSend = (TextView) contentView.findViewById(R.id.tv_send);
        mEdInput = (EditText) contentView.findViewById(R.id.ed_input);
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored, the popup stays open and the typed text
                // is kept.
                if (onSendListener != null) {
                    onSendListener.onSend("" + mEdInput.getText().toString());
                    dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_input);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(new TranslationConfig()
                .duration(100)
                .from(Direction.BOTTOM))
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Uses the same settings as the show animation, so the popup slides back out toward the
        // bottom edge it came from.
        return AnimationHelper.asAnimation().withTranslation(new TranslationConfig()
                .duration(100)
                .from(Direction.BOTTOM))

                .toDismiss();
    }

    public void setSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public interface OnSendListener {
        void onSend(String content);
    }
}
