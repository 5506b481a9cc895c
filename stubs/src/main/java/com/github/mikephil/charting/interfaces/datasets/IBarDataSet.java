// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// IBarDataSet: a data set drawn as bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    /** Start and end colour of the bars' gradient, or null for the plain colour. */
    int[] getGradientColors();
    int getHighLightColor();
    int getHighLightAlpha();
}
