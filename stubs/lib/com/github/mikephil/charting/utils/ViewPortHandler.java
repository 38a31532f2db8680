// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.utils.ViewPortHandler): only the type that the
// value formatter's older callback names; the stand-in chart keeps its content area itself.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
