// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// CombinedChart: line and scatter data on the same axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas c) {
        // Only line and scatter data are drawn, on the left axis; the library also draws bar,
        // bubble and candle data.
        if (mData.getLineData() != null) {
            for (ILineDataSet set : mData.getLineData().getDataSets()) drawLineDataSet(c, set, mLeftAxisTransformer);
        }
        if (mData.getScatterData() != null) {
            for (IDataSet<Entry> set : mData.getScatterData().getDataSets()) drawScatterDataSet(c, set, mLeftAxisTransformer);
        }
    }
}
