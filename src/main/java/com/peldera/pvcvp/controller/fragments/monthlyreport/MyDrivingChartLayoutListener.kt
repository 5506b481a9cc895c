/*
 * Moves a label to sit just below the chart's x axis once layout has measured the chart, running
 * once and then unregistering itself.
 */
package com.peldera.pvcvp.controller.fragments.monthlyreport

import android.content.res.Resources
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis


internal class MyDrivingChartLayoutListener(
    private val layout: LinearLayout,
    private val axis: XAxis,
    private val chart: CombinedChart,
    private val offset: Float,
    private val label: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing the listener first makes the positioning run only once per registration.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val xOffset = axis.xOffset
        val yOffset = axis.yOffset
        val density = Resources.getSystem().displayMetrics.density

        // The axis offsets are in dp and are scaled by density. For example, with y 0, height 400,
        // yOffset 5, density 2 and offset 10, the label lands at 400 - 10 - 22 - 10 = 358.
        label.translationY = chart.y + chart.measuredHeight - yOffset * density - offset * 2.2f - 10f
        label.translationX = chart.x + (xOffset * density)
    }
}
