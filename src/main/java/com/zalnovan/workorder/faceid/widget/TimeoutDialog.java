/*
 * A dialog with two buttons whose clicks both go through onClick to the single listener set by
 * setDialogListener. The recollect button maps to onRecollect and the return button to onReturn.
 */
package com.zalnovan.workorder.faceid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalnovan.workorder.R;

/**
 * 人脸采集超时弹窗：重新采集或返回
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {
    private OnTimeoutDialogClickListener mOnTimeoutDialogClickListener;

    public TimeoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_face_timeout);
        findViewById(R.id.btn_dialog_recollect).setOnClickListener(this);
        findViewById(R.id.btn_dialog_return).setOnClickListener(this);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mOnTimeoutDialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing. The dialog never dismisses itself, so
        // closing it is up to the listener.
        if (mOnTimeoutDialogClickListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_recollect) {
            mOnTimeoutDialogClickListener.onRecollect();
        } else if (v.getId() == R.id.btn_dialog_return) {
            mOnTimeoutDialogClickListener.onReturn();
        }
    }

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }
}
