/*
 * Attaches input filters to an EditText that cap its length and strip carriage returns and line
 * feeds.
 */
package com.zalnovan.utilslibrary.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * EditText input helpers.
 */
public class EditTextUtil {

    /**
     * Limits the text to maxLength characters and drops line breaks, typed or pasted.
     */
    public static void setInputFilterNoEnter(EditText editText, int maxLength) {
        InputFilter noEnter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the inserted text unchanged; otherwise "a", a line break
                // and "b" pasted together insert "ab".
                if (text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
                    return null;
                }
                return text.replace("\r", "").replace("\n", "");
            }
        };
        // Breaks are stripped before the length filter counts, so they use none of maxLength.
        editText.setFilters(new InputFilter[]{noEnter, new InputFilter.LengthFilter(maxLength)});
    }
}
