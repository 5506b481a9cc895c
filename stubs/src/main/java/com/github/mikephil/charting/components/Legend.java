// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// Legend: the entries (form + label) drawn below the chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendPosition { BELOW_CHART_LEFT }

    private LegendEntry[] mEntries = new LegendEntry[0];
    private boolean mIsLegendCustom = false;
    private LegendForm mShape = LegendForm.SQUARE;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private boolean mWordWrapEnabled = false;

    public void setCustom(LegendEntry[] entries) {
        mEntries = entries;
        mIsLegendCustom = true;
    }

    public boolean isLegendCustom() { return mIsLegendCustom; }

    public LegendEntry[] getEntries() { return mEntries; }

    /** Entries taken from the data sets when no custom entries were set. */
    public void setEntries(LegendEntry[] entries) {
        // Ignored once setCustom has run; in MPAndroidChart setEntries replaces the entries even
        // then, and it is the legend renderer that skips the call for a custom legend.
        if (!mIsLegendCustom) mEntries = entries;
    }

    public LegendForm getForm() { return mShape; }
    public void setForm(LegendForm shape) { mShape = shape; }
    public LegendPosition getPosition() { return mPosition; }
    public void setPosition(LegendPosition position) { mPosition = position; }
    /** Form size in dp. */
    public float getFormSize() { return mFormSize; }
    public void setFormSize(float size) { mFormSize = size; }
    public float getXEntrySpace() { return mXEntrySpace; }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
    public float getYEntrySpace() { return mYEntrySpace; }
    public void setYEntrySpace(float space) { mYEntrySpace = space; }
    public boolean isWordWrapEnabled() { return mWordWrapEnabled; }
    public void setWordWrapEnabled(boolean enabled) { mWordWrapEnabled = enabled; }

    public float getFormSizePx() { return Utils.convertDpToPixel(mFormSize); }
}
