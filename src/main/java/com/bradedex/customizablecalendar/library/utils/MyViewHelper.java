/*
 * Keeps a CalendarRecyclerView in a static field so code without a reference to it can fetch the
 * last one registered.
 */
package com.bradedex.customizablecalendar.library.utils;

import com.bradedex.customizablecalendar.library.components.CalendarRecyclerView;

public class MyViewHelper {

    private static CalendarRecyclerView view;

    public MyViewHelper(CalendarRecyclerView view) {
        // Each construction replaces the view shared by all callers.
        this.view = view;
    }

    public static CalendarRecyclerView getCalendarRecyclerView(){
        // Returns null until the constructor has run once.
        return view;
    }



}
