/*
 * Draws a ring of 60 segments centred in the padded area and sized by its shorter side. The
 * progress, colour and gradient setters store their value and redraw, and onDraw turns the
 * progress into a count of filled segments running clockwise from the top.
 */
package com.peldera.pvcvp.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring of short segments. The share of segments given by the progress (0..100) is drawn in the
 * progress colour (or, with the linear gradient on, in a sweep from light to full colour); the
 * rest are drawn grey.
 */
public class CircleSegmentBar extends View {
    private static final int SEGMENTS = 60;
    private static final float GAP_DEGREES = 2f;

    private float progress = 0f;
    private int progressColor = Color.parseColor("#307FE2");
    private boolean linearGradientProgress = false;
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleSegmentBar(Context context) {
        this(context, null);
    }

    public CircleSegmentBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSegmentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        segmentPaint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        // Progress is kept as a float, so the getter rounds: 42.6 reads back as 43.
        return Math.round(progress);
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 120 is stored as 100.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setLinearGradientProgress(boolean linearGradientProgress) {
        this.linearGradientProgress = linearGradientProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth of the size, and the radius is pulled in by half of it so the
        // stroke stays inside the padded square.
        float stroke = size / 12f;
        segmentPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Each segment takes 360 / 60 = 6 degrees, of which GAP_DEGREES is left blank, so 4
        // degrees are drawn.
        float sweep = 360f / SEGMENTS;
        // Rounded: progress 50 fills 30 segments, while 0.5 gives round(0.3) = 0 segments.
        int filled = Math.round(SEGMENTS * progress / 100f);
        for (int i = 0; i < SEGMENTS; i++) {
            if (i < filled) {
                if (linearGradientProgress) {
                    // A new SweepGradient is built for each filled segment on every draw. It runs
                    // around the centre from progressColor at alpha 80 to the full progressColor,
                    // so each filled segment shows the gradient's colour at its own angle.
                    segmentPaint.setShader(new SweepGradient(cx, cy,
                            new int[]{Color.argb(80, Color.red(progressColor), Color.green(progressColor),
                                    Color.blue(progressColor)), progressColor}, null));
                } else {
                    segmentPaint.setShader(null);
                    segmentPaint.setColor(progressColor);
                }
            } else {
                // The shader has to be cleared, or an unfilled segment drawn after a gradient one
                // would still paint the gradient instead of the plain colour.
                segmentPaint.setShader(null);
                segmentPaint.setColor(Color.parseColor("#DDDDDD"));
            }
            // Segment i starts at -90 + 6i degrees, so segments run clockwise from twelve o'clock.
            canvas.drawArc(oval, -90f + i * sweep, sweep - GAP_DEGREES, false, segmentPaint);
        }
    }
}
