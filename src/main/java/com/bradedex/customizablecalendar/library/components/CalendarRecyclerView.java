/*
 * Plain RecyclerView subclass with no added behaviour; its two constructors let it be built in
 * code or inflated from layout XML with attributes.
 */
package com.bradedex.customizablecalendar.library.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the calendar (held by MyViewHelper).
 */
public class CalendarRecyclerView extends RecyclerView {

    public CalendarRecyclerView(Context context) {
        super(context);
    }

    public CalendarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
