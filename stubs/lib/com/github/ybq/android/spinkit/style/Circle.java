// Stand-in for SpinKit (com.github.ybq.android.spinkit.style.Circle): twelve white dots in a ring that grow and
// shrink one after another (1.2 s per turn); usable as a ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Circle extends Drawable implements Animatable, Runnable {

    private static final int DOTS = 12;
    private static final long DURATION = 1200;
    private static final long FRAME = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public Circle() {
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dotRadius = radius / 6f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float phase = running ? ((SystemClock.uptimeMillis() - startTime) % DURATION) / (float) DURATION : 0f;
        for (int i = 0; i < DOTS; i++) {
            // Each dot runs 1/12 of a turn behind the previous one: scale 0 -> 1 -> 0 over the first 80 % of its cycle.
            float t = (phase - i / (float) DOTS + 1f) % 1f;
            float scale = t < 0.4f ? t / 0.4f : t < 0.8f ? (0.8f - t) / 0.4f : 0f;
            double angle = Math.toRadians(i * 360.0 / DOTS);
            float x = cx + (float) Math.sin(angle) * (radius - dotRadius);
            float y = cy - (float) Math.cos(angle) * (radius - dotRadius);
            canvas.drawCircle(x, y, dotRadius * scale, paint);
        }
    }

    @Override
    public void run() {
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, startTime + FRAME);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
