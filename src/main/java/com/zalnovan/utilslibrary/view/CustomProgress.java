/*
 * Loading dialog with an optional message and an animated spinner loaded by Glide. show builds,
 * configures and displays a new dialog and returns it. The overload that takes an existing dialog
 * dismisses that one first, so only the new one remains visible. setTextViewStyles is a separate
 * helper that paints a vertical colour gradient on a TextView's text.
 */
package com.zalnovan.utilslibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalnovan.utilslibrary.R;

public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Left empty, so focus changes trigger nothing in this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Works only after a content view holding R.id.message has been set, as show does. A null or
     * empty message leaves the text and its visibility unchanged, so a view hidden by show stays
     * hidden.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }



    public static CustomProgress show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        CustomProgress dialog = new CustomProgress(context, R.style.custom_progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_custom);
        // With no message the text view is set to GONE and takes no space, so only the spinner is
        // shown.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }

        ImageView imageView = (ImageView) dialog.findViewById(R.id.spinnerImageView);
        Glide.with(context).load(R.drawable.loading1).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();

        // dimAmount ranges from 0 to 1, so 0.2 only lightly darkens what lies behind the dialog.
        // setAttributes applies it together with the centred gravity.
        wlmp.dimAmount = (float) 0.2;
        dialog.getWindow().setAttributes(wlmp);
        dialog.show();

        return dialog;
    }

    /**
     * 自定义加载条，先关闭正在显示的旧加载条
     */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, CustomProgress dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Always returns a new dialog, so the caller should store it in place of the old
        // reference.
        return show(context, message, cancelable, cancelListener);
    }

    /**
     * 移除加载动画
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 文本渐变效果
     */
    public static void setTextViewStyles(TextView view) {
        // The gradient runs from y = 0 to y = text size. CLAMP repeats the end colours beyond that
        // range, so lines below the first are drawn in the second colour.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(), Color.parseColor("#FF9B29"), Color.parseColor("#FFD22B"), Shader.TileMode.CLAMP);
        view.getPaint().setShader(mLinearGradient);
        view.invalidate();
    }


}
