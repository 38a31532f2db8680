// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.charts.BarChart): keeps the data, axes, legend,
// description and marker set on it and draws them plainly (bars per data set, dashed grid, axis labels through the
// axis value formatters, a one-row legend, the marker at the highlighted bar; the description is not drawn).
// highlightValue and a tap highlight the nearest bar; no zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Draws itself directly as a plain View, unlike the library's chart, which is a ViewGroup with
 * separate renderers, a touch listener and animation. setData and notifyDataSetChanged fix the x
 * and y ranges, onDraw lays out the content area from them, and a tap or highlightValue sets the
 * one highlight that drawBars and the marker both read.
 */
public class BarChart extends View {

    private static final float OFFSET_DP = 15f;
    private static final int HIGHLIGHT_ALPHA = 120;

    private BarData mData;
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private float mExtraTopOffset;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private MarkerView mMarker;
    private boolean mDrawMarkers = true;
    private boolean mHighlightPerTapEnabled = true;
    /**
     * Kept and returned in dp, whereas the library converts the distance to pixels when it is set
     * and getMaxHighlightDistance returns pixels.
     */
    private float mMaxHighlightDistance = 500f;
    private Highlight mHighlight;

    private final RectF mContent = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mXMin;
    private float mXMax;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    // ---- settings ----

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    /** In dp. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Re-reads the value range of the data (call after changing entries). */
    public void notifyDataSetChanged() {
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX() - mData.getBarWidth() / 2f);
                mXMax = Math.max(mXMax, e.getX() + mData.getBarWidth() / 2f);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        mDrawMarkers = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** In dp: how far from a bar's centre a tap may land to highlight it. */
    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    public void setMaxHighlightDistance(float distDp) {
        mMaxHighlightDistance = distDp;
    }

    /** The chart never zooms or drags: these settings are taken and not used. */
    public boolean isScaleXEnabled() {
        return false;
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public boolean isScaleYEnabled() {
        return false;
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public boolean isDragEnabled() {
        return false;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    // ---- highlight ----

    /** Highlights the entry of that data set nearest to x. */
    public void highlightValue(float x, int dataSetIndex) {
        // There is no value-selected listener to notify here, while the library's highlightValue
        // calls the chart's listener.
        BarEntry e = mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSets().size()
                ? null : nearest(mData.getDataSets().get(dataSetIndex), x);
        mHighlight = e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
        invalidate();
    }

    private static BarEntry nearest(IBarDataSet set, float x) {
        BarEntry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        return nearest;
    }

    /** A tap highlights the nearest bar within the highlight distance; tapping the highlighted bar clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlightPerTapEnabled || mData == null || mData.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight tapped = null;
            float closest = mMaxHighlightDistance * mDensity;
            for (int s = 0; s < mData.getDataSets().size(); s++) {
                BarEntry e = nearest(mData.getDataSets().get(s), mXMin + (event.getX() - mContent.left) / mContent.width() * (mXMax - mXMin));
                if (e != null && Math.abs(xPx(e.getX()) - event.getX()) < closest) {
                    closest = Math.abs(xPx(e.getX()) - event.getX());
                    tapped = new Highlight(e.getX(), e.getY(), s);
                }
            }
            boolean same = tapped != null && mHighlight != null && tapped.getX() == mHighlight.getX()
                    && tapped.getDataSetIndex() == mHighlight.getDataSetIndex();
            mHighlight = same ? null : tapped;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- drawing ----

    private float dp(float value) {
        return value * mDensity;
    }

    private float xPx(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float yPx(float y) {
        float min = mAxisLeft.getAxisMinimum();
        return mContent.bottom - (y - min) / (mAxisLeft.getAxisMaximum() - min) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(dp(12f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float legendHeight = mLegend.isEnabled() ? dp(Math.max(mLegend.getFormSize(), mLegend.getTextSize()) + mLegend.getYOffset()) : 0;
        boolean legendOnTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float xLabelHeight = dp(mXAxis.getTextSize() + mXAxis.getYOffset());
        // The side margins are estimated as twice the axis text size, where the library measures
        // the widest label.
        mContent.set(dp(OFFSET_DP) + (mAxisLeft.isEnabled() ? dp(mAxisLeft.getTextSize() * 2) : 0),
                dp(OFFSET_DP + mExtraTopOffset) + (legendOnTop ? legendHeight : 0),
                getWidth() - dp(OFFSET_DP) - (mAxisRight.isEnabled() ? dp(mAxisRight.getTextSize() * 2) : 0),
                getHeight() - dp(OFFSET_DP) - xLabelHeight - (legendOnTop ? 0 : legendHeight));
        drawYAxis(canvas, mAxisLeft, mContent.left);
        drawYAxis(canvas, mAxisRight, mContent.right);
        drawBars(canvas);
        drawXAxis(canvas, xLabelHeight);
        drawLegend(canvas, legendOnTop ? dp(mExtraTopOffset) : getHeight() - legendHeight);
        if (mMarker != null && mDrawMarkers && mHighlight != null) {
            BarEntry e = nearest(mData.getDataSets().get(mHighlight.getDataSetIndex()), mHighlight.getX());
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, xPx(e.getX()), yPx(Math.max(e.getY(), 0f)));
        }
    }

    /** The axis line, its labelCount labels evenly spread over the axis range and (left axis) the grid at each. */
    private void drawYAxis(Canvas canvas, YAxis axis, float x) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setTextAlign(axis == mAxisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int count = axis.isDrawTopYLabelEntryEnabled() ? axis.getLabelCount() : axis.getLabelCount() - 1;
        for (int i = 0; i < count; i++) {
            float v = axis.getAxisMinimum() + i * (axis.getAxisMaximum() - axis.getAxisMinimum()) / (axis.getLabelCount() - 1);
            // Only the left axis draws a grid, in a fixed light grey. The library draws the grid
            // of each enabled axis in that axis's grid colour, which is grey by default.
            if (axis == mAxisLeft && axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                mPaint.setPathEffect(axis.getGridDashPathEffect());
                canvas.drawLine(mContent.left, yPx(v), mContent.right, yPx(v), mPaint);
                mPaint.setPathEffect(null);
            }
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), x + (axis == mAxisLeft ? -dp(5) : dp(5)), yPx(v), mPaint);
        }
    }

    private void drawBars(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        List<IBarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = new RectF(xPx(e.getX() - half), yPx(Math.max(e.getY(), 0f)), xPx(e.getX() + half), yPx(Math.min(e.getY(), 0f)));
                mPaint.setColor(set.getColor());
                canvas.drawRect(bar, mPaint);
                if (mHighlight != null && s == mHighlight.getDataSetIndex() && e.getX() == mHighlight.getX()) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(HIGHLIGHT_ALPHA);
                    canvas.drawRect(bar, mPaint);
                }
            }
        }
    }

    /** The axis line at the bottom and a label at each whole x, no more than labelCount of them. */
    private void drawXAxis(Canvas canvas, float labelHeight) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(1f, (float) Math.ceil((mXMax - mXMin) / mXAxis.getLabelCount()));
        // Labels always go below the content whatever the XAxis position is set to, while the
        // library places them by that position, which defaults to TOP.
        for (float v = (float) Math.ceil(mXMin); v <= mXMax; v += step) {
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(xPx(v), mContent.top, xPx(v), mContent.bottom, mPaint);
            }
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), xPx(v), mContent.bottom + labelHeight, mPaint);
        }
    }

    /** One row of a coloured square and label per labelled data set, placed as the legend's horizontal alignment says. */
    private void drawLegend(Canvas canvas, float top) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float form = dp(mLegend.getFormSize());
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float width = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            width += form * 2 + mPaint.measureText(set.getLabel());
        }
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? dp(OFFSET_DP)
                : mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - dp(OFFSET_DP) - width
                : (getWidth() - width) / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, top, x + form, top + form, mPaint);
            mPaint.setColor(mLegend.getTextColor());
            canvas.drawText(set.getLabel(), x + form * 1.5f, top + form, mPaint);
            x += form * 2 + mPaint.measureText(set.getLabel());
        }
    }
}
