// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview.view.OptionsPickerView): shows the options as a
// single-choice dialog; confirming hands the picked index (as options1) to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final Integer submitColor;
    private final Integer cancelColor;
    private final boolean outSideCancelable;
    private List<T> options;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, Integer submitColor,
                             Integer cancelColor, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.outSideCancelable = outSideCancelable;
    }

    public void setPicker(List<T> optionsItems) {
        options = optionsItems;
        selected = 0;
    }

    public void show() {
        CharSequence[] items = new CharSequence[options == null ? 0 : options.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options.get(i));
        }
        // A platform single-choice dialog replaces the library's wheel picker.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, selected, (d, which) -> selected = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (submitColor != null) {
            submit.setTextColor(submitColor);
        }
        if (cancelColor != null) {
            cancel.setTextColor(cancelColor);
        }
        submit.setOnClickListener(v -> {
            if (listener != null && items.length > 0) {
                // options2 and options3 are always 0 because the dialog shows one level, whereas
                // the library's picker can report three linked levels.
                listener.onOptionsSelect(selected, 0, 0, v);
            }
            dialog.dismiss();
        });
    }
}
