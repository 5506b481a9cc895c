// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// BarLineChartBase: a chart with an x axis, a left and a right y axis, grid, limit lines and the
// plain drawing of lines, points and bars. This stand-in does not zoom or scroll; the zoom
// settings are kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected boolean mPinchZoomEnabled = false;
    protected boolean mScaleEnabled = true;
    protected boolean mDrawGridBackground = false;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridBackgroundPaint = new Paint();
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxisRenderer getXAxisRenderer() { return mXAxisRenderer; }
    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public void setPinchZoom(boolean enabled) { mPinchZoomEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    protected abstract void drawData(Canvas c);

    /** Room the data's value texts need beside the content, in pixels. */
    protected float getValueTextSpace() {
        return 0f;
    }

    @Override
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes get the range of all data sets together here, while MPAndroidChart gives
        // each axis only the range of the data sets that depend on it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    private void applyAxisPaint(AxisBase axis) {
        mAxisLabelPaint.setTextSize(axis.getTextSize());
        mAxisLabelPaint.setTypeface(axis.getTypeface());
        mAxisLabelPaint.setColor(axis.getTextColor());
    }

    private float[] yLabelValues(YAxis axis) {
        int count = axis.getLabelCount();
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            // This stub spreads the labels evenly from the axis minimum over the whole range.
            // MPAndroidChart rounds the interval to a readable step instead, so its labels need
            // not start at the minimum.
            values[i] = axis.mAxisMinimum + i * (axis.mAxisRange / (count - 1));
        }
        return values;
    }

    private float maxYLabelWidth(YAxis axis) {
        applyAxisPaint(axis);
        float width = 0f;
        for (float v : yLabelValues(axis)) width = Math.max(width, Utils.calcTextWidth(mAxisLabelPaint, axis.getFormattedLabel(v)));
        return width;
    }

    private float maxXLabelWidth() {
        applyAxisPaint(mXAxis);
        float width = 0f;
        int from = (int) Math.ceil(mXAxis.mAxisMinimum);
        int to = (int) Math.min(Math.floor(mXAxis.mAxisMaximum), from + 500);
        for (int i = from; i <= to; i++) width = Math.max(width, Utils.calcTextWidth(mAxisLabelPaint, mXAxis.getFormattedLabel(i)));
        return width;
    }

    @Override
    protected void calculateOffsets() {
        float left = mExtraLeftOffset, top = mExtraTopOffset, right = mExtraRightOffset, bottom = mExtraBottomOffset;
        boolean swapped = mLeftAxisTransformer.isAxesSwapped();
        YAxis[] yAxes = {mAxisLeft, mAxisRight};
        for (YAxis axis : yAxes) {
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
            applyAxisPaint(axis);
            boolean isLeft = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            if (swapped) {
                float h = Utils.calcTextHeight(mAxisLabelPaint) + Utils.convertDpToPixel(axis.getYOffset());
                if (isLeft) bottom += h; else top += h;
            } else {
                float w = maxYLabelWidth(axis) + Utils.convertDpToPixel(axis.getXOffset());
                if (isLeft) left += w; else right += w;
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            applyAxisPaint(mXAxis);
            if (swapped) {
                left += maxXLabelWidth() + Utils.convertDpToPixel(mXAxis.getXOffset());
            } else {
                float h = Utils.calcTextHeight(mAxisLabelPaint) + Utils.convertDpToPixel(mXAxis.getYOffset());
                if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += h; else top += h;
            }
        }
        if (swapped) right += getValueTextSpace(); else top += getValueTextSpace();
        bottom += getLegendHeight();
        // This stub keeps a fixed 10 dp margin on every side, while MPAndroidChart's default
        // minimum offset is 15 dp.
        float min = Utils.convertDpToPixel(10f);
        mViewPortHandler.restrainViewPort(left + min, top + min, right + min, bottom + min);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    @Override
    protected void drawChart(Canvas c) {
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(content, mGridBackgroundPaint);
        }
        drawYAxis(c, mAxisLeft, mLeftAxisTransformer);
        drawYAxis(c, mAxisRight, mRightAxisTransformer);
        drawXGrid(c);
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c, mAxisLeft, mLeftAxisTransformer);
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c, mAxisRight, mRightAxisTransformer);
        int save = c.save();
        c.clipRect(content);
        drawData(c);
        drawHighlight(c);
        c.restoreToCount(save);
        drawValues(c);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c, mAxisLeft, mLeftAxisTransformer);
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(c, mAxisRight, mRightAxisTransformer);
        if (mXAxisRenderer != null) mXAxisRenderer.renderAxisLabels(c);
    }

    private void drawYAxis(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) return;
        boolean swapped = trans.isAxesSwapped();
        boolean isLeft = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        applyAxisPaint(axis);
        mGridPaint.setColor(axis.getGridColor());
        mGridPaint.setStrokeWidth(1f);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        for (float v : yLabelValues(axis)) {
            MPPointF p = trans.getPixelForValues(mXAxis.mAxisMinimum, v);
            if (axis.isDrawGridLinesEnabled()) {
                if (swapped) c.drawLine(p.x, mViewPortHandler.contentTop(), p.x, mViewPortHandler.contentBottom(), mGridPaint);
                else c.drawLine(mViewPortHandler.contentLeft(), p.y, mViewPortHandler.contentRight(), p.y, mGridPaint);
            }
            if (!axis.isDrawLabelsEnabled()) continue;
            String label = axis.getFormattedLabel(v);
            if (swapped) {
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
                float y = isLeft ? mViewPortHandler.contentBottom() + Utils.convertDpToPixel(axis.getYOffset()) - fm.ascent
                        : mViewPortHandler.contentTop() - Utils.convertDpToPixel(axis.getYOffset()) - fm.descent;
                c.drawText(label, p.x, y, mAxisLabelPaint);
            } else {
                mAxisLabelPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float offset = Utils.convertDpToPixel(axis.getXOffset());
                float x = isLeft ? mViewPortHandler.contentLeft() - offset : mViewPortHandler.contentRight() + offset;
                c.drawText(label, x, p.y - (fm.ascent + fm.descent) / 2f, mAxisLabelPaint);
            }
        }
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXGrid(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        // This stub draws a grid line at every granularity step, or every 1 when granularity is
        // off, and draws none if that would give more than 500 lines. MPAndroidChart spaces the x
        // grid lines like its x labels, from the axis label count.
        float step = mXAxis.isGranularityEnabled() ? mXAxis.getGranularity() : 1f;
        if (step <= 0f || mXAxis.mAxisRange / step > 500f) return;
        for (float v = (float) Math.ceil(mXAxis.mAxisMinimum / step) * step; v <= mXAxis.mAxisMaximum; v += step) {
            MPPointF p = mLeftAxisTransformer.getPixelForValues(v, mAxisLeft.mAxisMinimum);
            if (mLeftAxisTransformer.isAxesSwapped()) {
                c.drawLine(mViewPortHandler.contentLeft(), p.y, mViewPortHandler.contentRight(), p.y, mGridPaint);
            } else {
                c.drawLine(p.x, mViewPortHandler.contentTop(), p.x, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    private void drawLimitLines(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() && axis.getLimitLines().isEmpty()) return;
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) continue;
            MPPointF p = trans.getPixelForValues(mXAxis.mAxisMinimum, l.getLimit());
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            Path path = new Path();
            if (trans.isAxesSwapped()) {
                path.moveTo(p.x, mViewPortHandler.contentTop());
                path.lineTo(p.x, mViewPortHandler.contentBottom());
            } else {
                path.moveTo(mViewPortHandler.contentLeft(), p.y);
                path.lineTo(mViewPortHandler.contentRight(), p.y);
            }
            c.drawPath(path, mLimitLinePaint);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setStyle(Paint.Style.FILL);
                mLimitLinePaint.setStrokeWidth(0f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                float x = mViewPortHandler.contentRight() - Utils.convertDpToPixel(l.getXOffset());
                float y = (trans.isAxesSwapped() ? mViewPortHandler.contentTop() : p.y) - Utils.convertDpToPixel(l.getYOffset());
                c.drawText(l.getLabel(), trans.isAxesSwapped() ? p.x : x, y, mLimitLinePaint);
            }
        }
    }

    /** Draws a line data set: the line, the area below it and the circles. */
    protected void drawLineDataSet(Canvas c, ILineDataSet set, Transformer trans) {
        int count = set.getEntryCount();
        if (count == 0) return;
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * mPhaseY;
        }
        trans.pointValuesToPixel(pts);
        Path line = new Path();
        // This stub always joins points with straight segments. MPAndroidChart can also draw cubic
        // or stepped lines, as the data set's mode asks.
        line.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) line.lineTo(pts[i * 2], pts[i * 2 + 1]);
        if (set.isDrawFilledEnabled()) {
            // This stub always fills down to the left axis minimum. MPAndroidChart's default fill
            // formatter fills to 0 when the data crosses zero, and to the axis maximum when all
            // values are negative.
            float base = trans.getPixelForValues(mXAxis.mAxisMinimum, mAxisLeft.mAxisMinimum).y;
            Path fill = new Path(line);
            fill.lineTo(pts[(count - 1) * 2], base);
            fill.lineTo(pts[0], base);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = c.save();
                c.clipPath(fill);
                RectF content = mViewPortHandler.getContentRect();
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(c);
                c.restoreToCount(save);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor());
                mRenderPaint.setAlpha(85);
                c.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(line, mRenderPaint);
        if (set.isDrawCirclesEnabled()) {
            // This stub uses fixed 4 dp circles with 2 dp white holes. MPAndroidChart takes the
            // data set's circle radius, hole radius and hole colour, which default to 8 dp, 4 dp
            // and white.
            float radius = Utils.convertDpToPixel(4f);
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawCircle(pts[i * 2], pts[i * 2 + 1], radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(pts[i * 2], pts[i * 2 + 1], radius / 2f, mRenderPaint);
                }
            }
        }
    }

    /** Draws a data set as single square points. */
    protected void drawScatterDataSet(Canvas c, IDataSet<Entry> set, Transformer trans) {
        float half = Utils.convertDpToPixel(4f);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            MPPointF p = trans.getPixelForValues(e.getX(), e.getY() * mPhaseY);
            mRenderPaint.setColor(set.getColor(i));
            c.drawRect(p.x - half, p.y - half, p.x + half, p.y + half, mRenderPaint);
        }
    }

    private RectF barRect(BarEntry e, float barWidth, Transformer trans) {
        MPPointF a = trans.getPixelForValues(e.getX() - barWidth / 2f, 0f);
        MPPointF b = trans.getPixelForValues(e.getX() + barWidth / 2f, e.getY() * mPhaseY);
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }

    /** Draws a bar data set, each bar from 0 to its value, in its colour or gradient. */
    protected void drawBarDataSet(Canvas c, IBarDataSet set, float barWidth, Transformer trans) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        int[] gradient = set.getGradientColors();
        for (int i = 0; i < set.getEntryCount(); i++) {
            RectF r = barRect(set.getEntryForIndex(i), barWidth, trans);
            if (gradient != null) {
                mRenderPaint.setShader(trans.isAxesSwapped()
                        ? new LinearGradient(r.left, r.top, r.right, r.top, gradient[0], gradient[1], Shader.TileMode.CLAMP)
                        : new LinearGradient(r.left, r.bottom, r.left, r.top, gradient[0], gradient[1], Shader.TileMode.CLAMP));
            } else {
                mRenderPaint.setShader(null);
                mRenderPaint.setColor(set.getColor(i));
            }
            c.drawRect(r, mRenderPaint);
        }
        mRenderPaint.setShader(null);
    }

    /** Value texts of the bar and line data sets that draw values. */
    protected void drawValues(Canvas c) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setTypeface(set.getValueTypeface());
            // This stub always draws value texts in black, while MPAndroidChart uses the data
            // set's value text colour.
            mValuePaint.setColor(Color.BLACK);
            float gap = Utils.convertDpToPixel(4f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // This stub places every data set's values with the left axis transformer.
                // MPAndroidChart uses the transformer of the axis the data set depends on.
                MPPointF p = mLeftAxisTransformer.getPixelForValues(e.getX(), e.getY() * mPhaseY);
                String text = e instanceof BarEntry ? set.getValueFormatter().getBarLabel((BarEntry) e)
                        : set.getValueFormatter().getPointLabel(e);
                if (text == null) continue;
                Paint.FontMetrics fm = mValuePaint.getFontMetrics();
                if (mLeftAxisTransformer.isAxesSwapped()) {
                    mValuePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(text, p.x + gap, p.y - (fm.ascent + fm.descent) / 2f, mValuePaint);
                } else {
                    mValuePaint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(text, p.x, p.y - gap, mValuePaint);
                }
            }
        }
    }

    /** Width of the widest value text of the data sets that draw values. */
    protected float maxValueTextWidth() {
        float width = 0f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setTypeface(set.getValueTypeface());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                String text = e instanceof BarEntry ? set.getValueFormatter().getBarLabel((BarEntry) e)
                        : set.getValueFormatter().getPointLabel(e);
                if (text != null) width = Math.max(width, mValuePaint.measureText(text));
            }
        }
        return width;
    }

    private void drawHighlight(Canvas c) {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.getDataSetCount()) return;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set instanceof ILineDataSet && ((ILineDataSet) set).isDrawHighlightIndicatorsEnabled()) {
            MPPointF p = mLeftAxisTransformer.getPixelForValues(mHighlight.getX(), mHighlight.getY() * mPhaseY);
            mGridPaint.setColor(Color.rgb(255, 187, 115));
            // This stub draws only a vertical highlight line, and only for line data sets.
            // MPAndroidChart draws a horizontal line as well by default, and it also highlights
            // bars.
            c.drawLine(p.x, mViewPortHandler.contentTop(), p.x, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float xValue = mLeftAxisTransformer.getXValueByTouchPoint(x, y);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // This stub picks the nearest entry by x alone, with no distance limit, so any
                // touch highlights some entry. MPAndroidChart also weighs y and ignores touches
                // beyond its maximum highlight distance, which defaults to 500 dp.
                float distance = Math.abs(e.getX() - xValue);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected MPPointF getMarkerPosition(Highlight h) {
        return mLeftAxisTransformer.getPixelForValues(h.getX(), h.getY() * mPhaseY);
    }
}
