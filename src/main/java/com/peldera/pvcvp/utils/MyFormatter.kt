package com.peldera.pvcvp.utils

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Shows a prepared text above each bar: the label at the bar's x index, or nothing when there is
 * none for that index.
 */
class MyFormatter(private val labels: Array<String?>) : ValueFormatter() {

    override fun getBarLabel(barEntry: BarEntry?): String {
        val index = barEntry?.x?.toInt() ?: return ""
        return labels.getOrNull(index) ?: ""
    }
}
