// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// HorizontalBarChart: bars that grow to the right; the x values run up the left side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarChart extends BarLineChartBase<BarData> {
    public HorizontalBarChart(Context context) {
        super(context);
        swapAxes();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        swapAxes();
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swapAxes();
    }

    private void swapAxes() {
        mLeftAxisTransformer.setAxesSwapped(true);
        mRightAxisTransformer.setAxesSwapped(true);
    }

    @Override
    protected void calcMinMax() {
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float yMin = Math.min(0f, mData.getYMin());
        float yMax = Math.max(0f, mData.getYMax());
        // Both axes get the same range here; the library ranges each from its own sets.
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    @Override
    protected float getValueTextSpace() {
        return maxValueTextWidth();
    }

    @Override
    protected void drawData(Canvas c) {
        // All sets draw on the left axis, whatever their dependency.
        for (IBarDataSet set : mData.getDataSets()) drawBarDataSet(c, set, mData.getBarWidth(), mLeftAxisTransformer);
    }
}
