// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.components.YAxis): a vertical value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private static final float SPACE_PERCENT = 10f;

    private boolean mDrawTopYLabelEntry = true;
    private float mAxisMaximum;

    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return mDrawTopYLabelEntry;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Axis range for the data's range: 10 % room above and below unless the minimum was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        float range = Math.abs(max - min);
        if (!mCustomAxisMin) {
            mAxisMinimum = min - (range / 100f) * SPACE_PERCENT;
        }
        mAxisMaximum = max + (range / 100f) * SPACE_PERCENT;
    }
}
