/*
 * Positions a label over a combined chart once layout has run. On the first global layout pass it
 * unregisters itself, then reads the x axis offsets and scales them by the system display density.
 * It then moves the label by translation so the label sits near the chart's bottom-left corner.
 */
package com.peldera.pvcvp.controller.activities.drivingbehaviour

import android.content.res.Resources
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis

internal class DriveAnalyticsLineChartLayoutListener(val layout: LinearLayout,
                                                     val axis: XAxis,
                                                     val chart: CombinedChart,
                                                     val labelTextSize: Float,
                                                     val label: TextView): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so the positioning runs only once; left registered, every later layout
        // pass would recompute and reset the translation.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val xOffset = axis.xOffset
        val yOffset = axis.yOffset
        val currentDensity = Resources.getSystem().displayMetrics.density
        // Places the label near the chart bottom. E.g. y 100, height 600, yOffset 5, density 2,
        // labelTextSize 20 gives 100 + 600 - 10 - 44 - 10 = 636.
        val yIndicator =
            chart.y + chart.measuredHeight - (yOffset * currentDensity) - (labelTextSize * 2.2.toFloat()) - 10
        // For example, chart x 40, xOffset 5 and density 2 give 40 + 10 = 50.
        val xIndicator = chart.x + (xOffset * currentDensity)
        label.translationY = yIndicator
        label.translationX = xIndicator
    }
}
