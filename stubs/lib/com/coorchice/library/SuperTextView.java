// Stand-in for SuperTextView (com.coorchice.library.SuperTextView): a TextView that draws a solid or gradient
// (shader start to end, top to bottom) GradientDrawable behind its text.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {

    private GradientDrawable mShape;
    private Integer mShaderStartColor;
    private Integer mShaderEndColor;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GradientDrawable shape() {
        if (mShape == null) {
            mShape = new GradientDrawable();
            mShape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        }
        return mShape;
    }

    public SuperTextView setSolid(int color) {
        shape().setColor(color);
        invalidate();
        return this;
    }

    public SuperTextView setShaderStartColor(int color) {
        mShaderStartColor = color;
        applyShader();
        return this;
    }

    public SuperTextView setShaderEndColor(int color) {
        mShaderEndColor = color;
        applyShader();
        return this;
    }

    /** The gradient is drawn once both ends are known (one end alone is drawn as a solid colour). */
    private void applyShader() {
        int start = mShaderStartColor != null ? mShaderStartColor : mShaderEndColor;
        int end = mShaderEndColor != null ? mShaderEndColor : mShaderStartColor;
        shape().setColors(new int[]{start, end});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShape != null) {
            mShape.setBounds(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
            mShape.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
