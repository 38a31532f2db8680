// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.charts.BarChart): keeps the data, axes, legend,
// description and marker set on it and draws them plainly (bars per data set, grid, axis labels through the axis
// value formatters, legend, the marker at the highlighted bar). A tap highlights the nearest bar; no zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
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
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    private static final float MIN_OFFSET_DP = 15f;
    private static final float LEGEND_X_ENTRY_SPACE_DP = 6f;
    private static final float LEGEND_FORM_TO_TEXT_DP = 5f;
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
    private float mMaxHighlightDistance;
    private Highlight mHighlight;
    // Kept for the callers; the stand-in chart never zooms or drags.
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mPinchZoomEnabled = false;

    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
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
        mMaxHighlightDistance = 500f * mDensity;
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
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (mData.getEntryCount() == 0) {
            return;
        }
        mXMin = xMin - mData.getBarWidth() / 2f;
        mXMax = xMax + mData.getBarWidth() / 2f;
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

    /** Returns pixels. */
    public float getMaxHighlightDistance() {
        return mMaxHighlightDistance;
    }

    /** In dp: how far from a bar's centre a tap may land to highlight it. */
    public void setMaxHighlightDistance(float distDp) {
        mMaxHighlightDistance = distDp * mDensity;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    // ---- highlight ----

    /** Highlights the entry of that data set whose x is exactly x (none if there is no such entry). */
    public void highlightValue(float x, int dataSetIndex) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSets().size()) {
            mHighlight = null;
        } else {
            mHighlight = new Highlight(x, Float.NaN, dataSetIndex);
        }
        invalidate();
    }

    private BarEntry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        IBarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && (Float.isNaN(h.getY()) || e.getY() == h.getY())) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlightPerTapEnabled || mData == null || mData.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX());
            // Tapping the highlighted bar again clears the highlight.
            mHighlight = h == null || h.equalTo(mHighlight) ? null : h;
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Highlight getHighlightByTouchPoint(float touchX) {
        Highlight closest = null;
        float closestDistance = mMaxHighlightDistance;
        List<IBarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float distance = Math.abs(touchX - xPx(e.getX()));
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return closest;
    }

    // ---- drawing ----

    private float dp(float value) {
        return value * mDensity;
    }

    private float xPx(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXMin) / (mXMax - mXMin) * c.width();
    }

    private float yPx(float y) {
        RectF c = mViewPortHandler.getContentRect();
        float min = mAxisLeft.getAxisMinimum();
        float max = mAxisLeft.getAxisMaximum();
        return c.bottom - (y - min) / (max - min) * c.height();
    }

    private float textHeight(float sizeDp) {
        mPaint.setTextSize(dp(sizeDp));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float maxLabelWidth(YAxis axis) {
        mPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float v : axis.mEntries) {
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mPaint.setColor(mNoDataTextColor);
                mPaint.setTextSize(dp(12f));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        mAxisLeft.computeAxisValues(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mAxisRight.computeAxisValues(mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
        mXAxis.computeAxisValues(mXMin, mXMax);

        // Offsets around the content: legend, x labels, y labels; at least 15 dp each.
        List<List<Integer>> legendRows = layoutLegend();
        float legendRowHeight = Math.max(textHeight(mLegend.getTextSize()), dp(mLegend.getFormSize()));
        float legendHeight = legendRows.size() * legendRowHeight;
        float top = dp(mExtraTopOffset);
        float bottom = 0;
        float left = 0;
        float right = 0;
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && !legendRows.isEmpty()) {
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendHeight + dp(mLegend.getYOffset());
            } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                bottom += legendHeight + dp(mLegend.getYOffset());
            }
        }
        float xLabelHeight = textHeight(mXAxis.getTextSize());
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += xLabelHeight + dp(mXAxis.getYOffset());
            } else {
                bottom += xLabelHeight + dp(mXAxis.getYOffset());
            }
        }
        if (mAxisLeft.isEnabled()) {
            left += maxLabelWidth(mAxisLeft) + dp(mAxisLeft.getXOffset()) * 2;
        }
        if (mAxisRight.isEnabled()) {
            right += maxLabelWidth(mAxisRight) + dp(mAxisRight.getXOffset()) * 2;
        }
        float minOffset = dp(MIN_OFFSET_DP);
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(Math.max(minOffset, left), Math.max(minOffset, top),
                Math.max(minOffset, right), Math.max(minOffset, bottom));
        RectF content = mViewPortHandler.getContentRect();

        drawGridAndAxisLines(canvas, content);
        drawBars(canvas, content);
        drawXLabels(canvas, content, xLabelHeight);
        drawYLabels(canvas, content, mAxisLeft, true);
        drawYLabels(canvas, content, mAxisRight, false);
        drawLegend(canvas, content, legendRows, legendRowHeight, legendHeight);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    private void drawGridAndAxisLines(Canvas canvas, RectF content) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setPathEffect(mAxisLeft.getGridDashPathEffect());
            for (float v : mAxisLeft.mEntries) {
                float y = yPx(v);
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float v : mXAxis.mEntries) {
                float x = xPx(v);
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
        }
        mPaint.setPathEffect(null);
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            canvas.drawLine(content.right, content.top, content.right, content.bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void drawBars(Canvas canvas, RectF content) {
        int save = canvas.save();
        canvas.clipRect(content);
        float half = mData.getBarWidth() / 2f;
        BarEntry highlighted = mHighlight != null ? getEntryForHighlight(mHighlight) : null;
        List<IBarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float l = xPx(e.getX() - half);
                float r = xPx(e.getX() + half);
                float t = yPx(Math.max(e.getY(), 0f));
                float b = yPx(Math.min(e.getY(), 0f));
                mPaint.setColor(set.getColor());
                canvas.drawRect(l, t, r, b, mPaint);
                if (e == highlighted && s == mHighlight.getDataSetIndex()) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setAlpha(HIGHLIGHT_ALPHA);
                    canvas.drawRect(l, t, r, b, mPaint);
                    mHighlight.setDraw((l + r) / 2f, t);
                }
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawXLabels(Canvas canvas, RectF content, float labelHeight) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setColor(mXAxis.getTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? content.top - dp(mXAxis.getYOffset()) - mPaint.getFontMetrics().descent
                : content.bottom + dp(mXAxis.getYOffset()) + labelHeight - mPaint.getFontMetrics().descent;
        for (float v : mXAxis.mEntries) {
            canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis), xPx(v), baseline, mPaint);
        }
    }

    private void drawYLabels(Canvas canvas, RectF content, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setTextSize(dp(axis.getTextSize()));
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = leftSide ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
        float halfText = textHeight(axis.getTextSize()) / 2.5f;
        int count = axis.isDrawTopYLabelEntryEnabled() ? axis.mEntries.length : axis.mEntries.length - 1;
        for (int i = 0; i < count; i++) {
            float v = axis.mEntries[i];
            canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), x, yPx(v) + halfText, mPaint);
        }
    }

    /** Data set indexes per legend row (wrapping rows when word wrap is on; one per row when vertical). */
    private List<List<Integer>> layoutLegend() {
        List<List<Integer>> rows = new ArrayList<>();
        if (!mLegend.isEnabled()) {
            return rows;
        }
        float available = getWidth() - 2 * dp(mLegend.getXOffset());
        float rowWidth = 0;
        List<Integer> row = null;
        List<IBarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            if (TextUtils.isEmpty(sets.get(s).getLabel())) {
                continue;
            }
            float itemWidth = legendItemWidth(sets.get(s));
            boolean newRow = row == null
                    || mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL
                    || (mLegend.isWordWrapEnabled() && rowWidth + itemWidth > available);
            if (newRow) {
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = 0;
            }
            row.add(s);
            rowWidth += itemWidth;
        }
        return rows;
    }

    private float legendItemWidth(IBarDataSet set) {
        mPaint.setTextSize(dp(mLegend.getTextSize()));
        return dp(mLegend.getFormSize()) + dp(LEGEND_FORM_TO_TEXT_DP) + mPaint.measureText(set.getLabel())
                + dp(LEGEND_X_ENTRY_SPACE_DP);
    }

    private void drawLegend(Canvas canvas, RectF content, List<List<Integer>> rows, float rowHeight, float height) {
        if (rows.isEmpty()) {
            return;
        }
        float yOffset = dp(mLegend.getYOffset());
        float top;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                top = mLegend.isDrawInsideEnabled() ? content.top + yOffset : yOffset;
                break;
            case CENTER:
                top = (getHeight() - height) / 2f;
                break;
            default:
                top = mLegend.isDrawInsideEnabled() ? content.bottom - yOffset - height : getHeight() - yOffset - height;
        }
        float formSize = dp(mLegend.getFormSize());
        List<IBarDataSet> sets = mData.getDataSets();
        for (int r = 0; r < rows.size(); r++) {
            float rowWidth = -dp(LEGEND_X_ENTRY_SPACE_DP);
            for (int s : rows.get(r)) {
                rowWidth += legendItemWidth(sets.get(s));
            }
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = (getWidth() - rowWidth) / 2f;
                    break;
                case RIGHT:
                    x = getWidth() - dp(mLegend.getXOffset()) - rowWidth;
                    break;
                default:
                    x = dp(mLegend.getXOffset());
            }
            float centerY = top + r * rowHeight + rowHeight / 2f;
            for (int s : rows.get(r)) {
                IBarDataSet set = sets.get(s);
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mPaint);
                mPaint.setColor(mLegend.getTextColor());
                mPaint.setTextSize(dp(mLegend.getTextSize()));
                mPaint.setTextAlign(Paint.Align.LEFT);
                Paint.FontMetrics fm = mPaint.getFontMetrics();
                float textX = x + formSize + dp(LEGEND_FORM_TO_TEXT_DP);
                canvas.drawText(set.getLabel(), textX, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
                x += legendItemWidth(set);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) {
            return;
        }
        mPaint.setColor(mDescription.getTextColor());
        mPaint.setTextSize(dp(mDescription.getTextSize()));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        float x = getWidth() - mViewPortHandler.offsetRight() - dp(mDescription.getXOffset());
        float y = getHeight() - mViewPortHandler.offsetBottom() - dp(mDescription.getYOffset());
        canvas.drawText(mDescription.getText(), x, y, mPaint);
    }

    private void drawMarker(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || mHighlight == null) {
            return;
        }
        BarEntry e = getEntryForHighlight(mHighlight);
        if (e == null || !mViewPortHandler.isInBounds(mHighlight.getDrawX(), mHighlight.getDrawY())) {
            return;
        }
        mMarker.refreshContent(e, mHighlight);
        mMarker.draw(canvas, mHighlight.getDrawX(), mHighlight.getDrawY());
    }
}
