// Stand-in for com.dinuscxj.progressbar.CircleProgressBar (dinuscxj CircleProgressBar library, not
// served by any registry). A view that holds a progress value out of a maximum (default 100) and
// draws it as a grey ring with a coloured arc over the reached part, with the progress text in the
// middle, formatted by the ProgressFormatter when one is set (else "N%").
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    /** Turns the progress and the maximum into the text drawn in the middle. */
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private int mProgress;
    private int mMax = 100;
    private ProgressFormatter mProgressFormatter;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(4 * density);
        mBackgroundPaint.setColor(Color.parseColor("#5A5A5A"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#307FE2"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * density);
    }

    public int getProgress() {
        return mProgress;
    }

    /** Keeps the value within 0..max and redraws. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = Math.max(1, max);
        if (mProgress > mMax) mProgress = mMax;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        mProgressFormatter = progressFormatter;
        invalidate();
    }

    /** The text drawn in the middle for the current progress. */
    public CharSequence getProgressText() {
        if (mProgressFormatter != null) {
            return mProgressFormatter.format(mProgress, mMax);
        }
        return (mProgress * 100 / mMax) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mProgressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        mArcRect.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(mArcRect, 0, 360, false, mBackgroundPaint);
        canvas.drawArc(mArcRect, -90, 360f * mProgress / mMax, false, mProgressPaint);
        CharSequence text = getProgressText();
        if (text != null) {
            float y = mArcRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(text.toString(), mArcRect.centerX(), y, mTextPaint);
        }
    }
}
