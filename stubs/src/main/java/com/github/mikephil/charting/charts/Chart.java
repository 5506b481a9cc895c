// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// Chart: the base view. It holds the data, description, legend and marker, shows the no-data
// text when there is nothing to draw, and highlights the entry under a touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected MarkerView mMarker;
    protected Highlight mHighlight;
    protected boolean mTouchEnabled = true;
    protected String mNoDataText = "No chart data available.";
    protected float mExtraTopOffset = 0f, mExtraRightOffset = 0f, mExtraBottomOffset = 0f, mExtraLeftOffset = 0f;
    /** Animation phase of the values, 0 to 1. */
    protected float mPhaseY = 1f;
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
            List<LegendEntry> entries = new ArrayList<>();
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                LegendEntry entry = new LegendEntry();
                entry.label = set.getLabel();
                entry.formColor = set.getColor();
                entries.add(entry);
            }
            mLegend.setEntries(entries.toArray(new LegendEntry[0]));
            if (getWidth() > 0 && getHeight() > 0) {
                mViewPortHandler.setChartDimens(getWidth(), getHeight());
                calculateOffsets();
            }
        }
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Description getDescription() { return mDescription; }
    public void setDescription(Description desc) { mDescription = desc; }
    public Legend getLegend() { return mLegend; }
    public MarkerView getMarker() { return mMarker; }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    /** Extra offsets: set in dp, read in pixels. */
    public float getExtraTopOffset() { return mExtraTopOffset; }
    public void setExtraTopOffset(float offset) { mExtraTopOffset = Utils.convertDpToPixel(offset); }
    public float getExtraRightOffset() { return mExtraRightOffset; }
    public void setExtraRightOffset(float offset) { mExtraRightOffset = Utils.convertDpToPixel(offset); }
    public float getExtraBottomOffset() { return mExtraBottomOffset; }
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }
    public float getExtraLeftOffset() { return mExtraLeftOffset; }
    public void setExtraLeftOffset(float offset) { mExtraLeftOffset = Utils.convertDpToPixel(offset); }

    /** Grows the values from 0 to their height over the given time. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(easing);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        mPhaseY = 0f;
        animator.start();
    }

    protected abstract void calcMinMax();

    protected abstract void calculateOffsets();

    protected abstract void drawChart(Canvas c);

    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract MPPointF getMarkerPosition(Highlight h);

    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSetCount()) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            // This stub finds the entry only when both x and y are exactly equal, while
            // MPAndroidChart looks it up by x value in the data set and takes the closest entry.
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    protected float getLegendHeight() {
        if (!mLegend.isEnabled() || mLegend.getEntries().length == 0) return 0f;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        float line = Math.max(mLegend.getFormSizePx(), Utils.calcTextHeight(mLegendLabelPaint));
        return line + Utils.convertDpToPixel(mLegend.getYEntrySpace() + mLegend.getYOffset());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null && mData.getEntryCount() > 0) calculateOffsets();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        calculateOffsets();
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarker(canvas);
    }

    protected void drawLegend(Canvas c) {
        if (!mLegend.isEnabled()) return;
        LegendEntry[] entries = mLegend.getEntries();
        if (entries.length == 0) return;
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float form = mLegend.getFormSizePx();
        float space = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        float lineHeight = Math.max(form, Utils.calcTextHeight(mLegendLabelPaint));
        float x = Utils.convertDpToPixel(mLegend.getXOffset());
        float top = getHeight() - lineHeight - Utils.convertDpToPixel(mLegend.getYOffset());
        float centerY = top + lineHeight / 2f;
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        for (LegendEntry entry : entries) {
            mLegendFormPaint.setColor(entry.formColor);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                c.drawCircle(x + form / 2f, centerY, form / 2f, mLegendFormPaint);
            } else {
                c.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mLegendFormPaint);
            }
            x += form + space / 2f;
            if (entry.label != null) {
                c.drawText(entry.label, x, centerY - (fm.ascent + fm.descent) / 2f, mLegendLabelPaint);
                x += mLegendLabelPaint.measureText(entry.label);
            }
            x += space;
        }
    }

    protected void drawDescription(Canvas c) {
        if (mDescription == null || !mDescription.isEnabled() || TextUtils.isEmpty(mDescription.getText())) return;
        mDescPaint.setTextSize(mDescription.getTextSize());
        mDescPaint.setTypeface(mDescription.getTypeface());
        mDescPaint.setColor(mDescription.getTextColor());
        c.drawText(mDescription.getText(), getWidth() - Utils.convertDpToPixel(mDescription.getXOffset()),
                getHeight() - Utils.convertDpToPixel(mDescription.getYOffset()) - getLegendHeight(), mDescPaint);
    }

    protected void drawMarker(Canvas c) {
        // Unlike MPAndroidChart, this stub also needs touch to be enabled before it draws the
        // marker; the real chart needs only a marker, markers enabled and a highlighted value.
        if (mMarker == null || mHighlight == null || !mTouchEnabled) return;
        Entry e = getEntryForHighlight(mHighlight);
        if (e == null) return;
        MPPointF pos = getMarkerPosition(mHighlight);
        mMarker.refreshContent(e, mHighlight);
        mMarker.draw(c, pos.x, pos.y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getEntryCount() == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This stub never clears a highlight on touch, while in MPAndroidChart a tap on
                // the value that is already highlighted removes the highlight.
                mHighlight = getHighlightByTouchPoint(event.getX(), event.getY());
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
