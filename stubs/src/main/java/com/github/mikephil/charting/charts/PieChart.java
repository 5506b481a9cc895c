// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// PieChart: one slice per entry, sized by its share of the sum, with an optional hole and the
// values (or percentages) written on the slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private boolean mDrawEntryLabels = true;
    private boolean mRotateEnabled = true;
    private int mEntryLabelColor = Color.WHITE;
    private final RectF mCircleBox = new RectF();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setDrawSliceText(boolean enabled) { mDrawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    /** Kept for callers; this stand-in does not rotate the pie by touch. */
    public boolean isRotationEnabled() { return mRotateEnabled; }
    public void setRotationEnabled(boolean enabled) { mRotateEnabled = enabled; }

    /**
     * Empty in this stub, which works out slice angles on every draw from the entries and mPhaseY;
     * MPAndroidChart's PieChart computes the slice angles in this step.
     */
    @Override
    protected void calcMinMax() {
        // a pie has no axes
    }

    @Override
    protected void calculateOffsets() {
        float min = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + min, mExtraTopOffset + min,
                mExtraRightOffset + min, mExtraBottomOffset + min + getLegendHeight());
        RectF content = mViewPortHandler.getContentRect();
        float radius = Math.min(content.width(), content.height()) / 2f;
        mCircleBox.set(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
    }

    private float sliceStart(PieDataSet set, int index, float sum) {
        float angle = 270f;
        for (int i = 0; i < index; i++) angle += set.getEntryForIndex(i).getY() / sum * 360f * mPhaseY;
        return angle;
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (sum <= 0f) return;
        float radius = mCircleBox.width() / 2f;
        float spaceAngle = radius > 0f ? (float) Math.toDegrees(set.getSliceSpace() / radius) : 0f;
        mSlicePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f * mPhaseY;
            if (sweep <= 0f) continue;
            mSlicePaint.setColor(set.getColor(i));
            c.drawArc(mCircleBox, sliceStart(set, i, sum) + spaceAngle / 2f, Math.max(0f, sweep - spaceAngle), true, mSlicePaint);
        }
        if (mDrawHole) {
            mSlicePaint.setColor(Color.WHITE);
            c.drawCircle(mCircleBox.centerX(), mCircleBox.centerY(), radius * 0.5f, mSlicePaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f * mPhaseY;
            if (sweep <= 0f) continue;
            double middle = Math.toRadians(sliceStart(set, i, sum) + sweep / 2f);
            float r = mDrawHole ? radius * 0.75f : radius * 0.6f;
            float x = mCircleBox.centerX() + (float) Math.cos(middle) * r;
            float y = mCircleBox.centerY() + (float) Math.sin(middle) * r;
            if (set.isDrawValuesEnabled()) {
                mTextPaint.setTextSize(set.getValueTextSize());
                mTextPaint.setTypeface(set.getValueTypeface());
                // Values are always white here, whatever value text colour the data set holds;
                // MPAndroidChart draws them in the data set's colour.
                mTextPaint.setColor(Color.WHITE);
                // With percent values this stub appends " %" after the formatter's text; the
                // library passes the percentage to the formatter and adds no sign of its own.
                String text = mUsePercentValues ? set.getValueFormatter().getFormattedValue(e.getY() / sum * 100f) + " %"
                        : set.getValueFormatter().getFormattedValue(e.getY());
                c.drawText(text, x, y, mTextPaint);
                y += mTextPaint.getTextSize();
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setTextSize(Utils.convertDpToPixel(13f));
                mTextPaint.setColor(mEntryLabelColor);
                c.drawText(e.getLabel(), x, y, mTextPaint);
            }
        }
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData.getDataSet();
        int index = (int) h.getX();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCircleBox.centerX(), dy = y - mCircleBox.centerY();
        if (Math.hypot(dx, dy) > mCircleBox.width() / 2f) return null;
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (sum <= 0f) return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromTop = ((angle - 270f) % 360f + 360f) % 360f;
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += set.getEntryForIndex(i).getY() / sum * 360f * mPhaseY;
            if (fromTop < acc) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override
    protected MPPointF getMarkerPosition(Highlight h) {
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        int index = (int) h.getX();
        double middle = Math.toRadians(sliceStart(set, index, sum) + set.getEntryForIndex(index).getY() / sum * 180f * mPhaseY);
        float r = mCircleBox.width() / 2f * 0.75f;
        return new MPPointF(mCircleBox.centerX() + (float) Math.cos(middle) * r,
                mCircleBox.centerY() + (float) Math.sin(middle) * r);
    }
}
