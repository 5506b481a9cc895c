// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// XAxisRenderer: draws the x axis labels, one per granularity step, below the data (or beside it
// when the transformer swaps the axes, as in a horizontal bar chart).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        float min = mXAxis.mAxisMinimum;
        float max = mXAxis.mAxisMaximum;
        float range = max - min;
        float step = mXAxis.isGranularityEnabled() ? mXAxis.getGranularity()
                : range / Math.max(1, mXAxis.getLabelCount() - 1);
        if (step <= 0f || range / step > 500f) step = range / Math.max(1, mXAxis.getLabelCount() - 1);
        if (step <= 0f) return;

        float offset = Utils.convertDpToPixel(mXAxis.getYOffset());
        // Labels come from stepping across the axis range here, not from the axis entries
        // MPAndroidChart computes before rendering.
        for (float v = (float) Math.ceil(min / step) * step; v <= max + step * 1e-3f; v += step) {
            String label = mXAxis.getFormattedLabel(v);
            if (label == null || label.isEmpty()) continue;
            MPPointF pt = mTrans.getPixelForValues(v, 0f);
            if (mTrans.isAxesSwapped()) {
                // Every label is drawn unrotated here; MPAndroidChart passes the axis's label
                // rotation angle.
                drawLabel(c, label, mViewPortHandler.contentLeft() - Utils.convertDpToPixel(mXAxis.getXOffset()),
                        pt.y, new MPPointF(1f, 0.5f), 0f);
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                drawLabel(c, label, pt.x, mViewPortHandler.contentBottom() + offset, new MPPointF(0.5f, 0f), 0f);
            } else {
                drawLabel(c, label, pt.x, mViewPortHandler.contentTop() - offset, new MPPointF(0.5f, 1f), 0f);
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
