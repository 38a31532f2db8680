/*
 * Shows loading feedback for one Activity: a reusable CustomProgress dialog, empty and error
 * placeholder views inflated from layout_load_empty, and a centered toast. The progress dialog is
 * created on first show, and hideProgress clears it only if it was showing, so the next show
 * builds a new one with that call's text and cancel settings. The placeholder builders fall back
 * to default text and images when given empty strings or non-positive ids, then attach the
 * caller's click listener. The toast lives in a static field, so every helper instance updates the
 * same Toast.
 */
package com.zalnovan.utilslibrary.base.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovan.utilslibrary.R;
import com.zalnovan.utilslibrary.view.CustomProgress;

public class BaseLoadHelper {
    /**
     * Shared by all instances and built from the application context, so it does not hold on to
     * any single Activity.
     */
    private static Toast mToast;

    Activity activity;
    CustomProgress mCustomProgress;

    public BaseLoadHelper(Activity activity) {
        this.activity = activity;
        // emptyView and errorView inflate through this inflater, so it must be set before either
        // is called.
        inflate = LayoutInflater.from(activity);
    }

    /**
     * If a dialog already exists it is shown again with the text and cancel settings it was
     * created with, not the default text here.
     */
    public void showProgress() {
        if (mCustomProgress == null) {
            mCustomProgress = CustomProgress.show(activity, "请求中...", false, null);
        } else {
            mCustomProgress.show();
        }
    }

    public void showProgress(String text, boolean cancelable) {
        showProgress(text, cancelable, null);
    }

    ProgressDialog progressDialog;

    /**
     * text, cancelable and cancelListener only take effect when no dialog exists yet; otherwise
     * the existing dialog is reshown unchanged.
     */
    public void showProgress(String text, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (mCustomProgress == null) {
            mCustomProgress = CustomProgress.show(activity, text, cancelable, cancelListener);
        } else {
            mCustomProgress.show();
        }
    }

    /**
     * The field is cleared only when the dialog is showing; a dialog dismissed some other way
     * stays referenced and is reused by the next showProgress.
     */
    public void hideProgress() {
        if (mCustomProgress != null && mCustomProgress.isShowing()) {
            mCustomProgress.dismiss();
            mCustomProgress = null;
        }
    }

    public View emptyView(View.OnClickListener onClickListener) {
        // -1 and "" select the defaults: common_nodata text, icon_no_data image, layout background
        // kept and the button hidden.
        return emptyView(null, -1, "", -1, onClickListener);
    }

    public View emptyView(String message) {
        return emptyView(message, -1, "", -1, null);
    }

    public View emptyView(int resId) {
        return emptyView(null, resId, "", -1, null);
    }

    private LayoutInflater inflate;

    /**
     * Null or empty message falls back to common_nodata; an empty btnText hides the button. The same
     * listener goes to the button and the v_empty area, and a null listener leaves both without a
     * click handler.
     */
    public View emptyView(String message, int drawableId, String btnText, int rootViewbackgroundId, View.OnClickListener onClickListener) {
        View view = inflate.inflate(R.layout.layout_load_empty, null);
        TextView tv_empty = view.findViewById(R.id.tv_empty);
        TextView tv_option = view.findViewById(R.id.tv_option);
        if (!TextUtils.isEmpty(message)) {
            tv_empty.setText(message);
        } else {
            tv_empty.setText(R.string.common_nodata);
        }
        // Only positive ids are applied, so -1 leaves the layout's own background.
        if (rootViewbackgroundId > 0) {
            view.setBackgroundResource(rootViewbackgroundId);
        }

        ImageView iv_empty = view.findViewById(R.id.iv_empty);
        if (drawableId > 0) {
            iv_empty.setImageResource(drawableId);
        } else {
            iv_empty.setImageResource(R.mipmap.icon_no_data);
        }
        if (TextUtils.isEmpty(btnText)) {
            tv_option.setVisibility(View.GONE);
        } else {
            tv_option.setVisibility(View.VISIBLE);
            tv_option.setText(btnText);
        }
        tv_option.setOnClickListener(onClickListener);
        view.findViewById(R.id.v_empty).setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Inflates the same layout as emptyView and uses its tv_error, tv_refresh and iv_error; the
     * listener goes on the root view, and tvText is used only when showRefresh is true.
     */
    public View errorView(String message, int drawableId, boolean showRefresh, String tvText, int rootViewbackgroundId, View.OnClickListener onClickListener) {
        View view = inflate.inflate(R.layout.layout_load_empty, null);
        TextView tv_error = view.findViewById(R.id.tv_error);
        TextView tv_refresh = view.findViewById(R.id.tv_refresh);
        ImageView iv_error = view.findViewById(R.id.iv_error);
        if (rootViewbackgroundId > 0) {
            view.setBackgroundResource(rootViewbackgroundId);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_error.setText(message);
        } else {
            tv_error.setText(R.string.common_request_failure);
        }

        tv_refresh.setVisibility(showRefresh ? View.VISIBLE : View.GONE);
        if (showRefresh && !TextUtils.isEmpty(tvText)) {
            tv_refresh.setText(tvText);
        }
        if (drawableId > 0) {
            iv_error.setImageResource(drawableId);
        } else {
            iv_error.setImageResource(R.mipmap.def_empty);
        }
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void showToast(CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            // Assumes the default view created by makeText, reading its android.R.id.message
            // TextView to set the size in pixels from the dp_15 dimension.
            TextView tv = ((TextView) mToast.getView().findViewById(android.R.id.message));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.dp_15));
        } else {
            // Later calls change the text of the existing toast instead of creating another one.
            mToast.setText(text);
        }
        mToast.show();
    }

}
