// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// LegendEntry: one label and the colour of its form in the legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LegendEntry {
    public String label;
    public int formColor = Color.BLACK;

    public LegendEntry() {
    }
}
