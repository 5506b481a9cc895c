/*
 * Places a distance label at the start of a line chart's x-axis after the first layout pass. It
 * detaches itself on the first callback and turns the x-axis dp offsets into pixels with the
 * activity's display density.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis

class DrawLineChartListener(
    private val graphMapsLayout: LinearLayout,
    private val xAxis: XAxis,
    private val tripAnalysisActivity: TripAnalysisActivity,
    private val lineChartSpeed: LineChart,
    private val mFractionDigitHeight: Float,
    private val tvGraphMapDistance: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Detaching first keeps later layout passes from moving the label again.
        graphMapsLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val xValOffset = xAxis.xOffset
        val yValOffset = xAxis.yOffset
        // The activity's display density turns the axis offsets from dp into pixels, e.g. an
        // xOffset of 5 at density 3 becomes 15 px.
        val screenDensity = tripAnalysisActivity.resources.displayMetrics.density
        val yValue =
            lineChartSpeed.y + lineChartSpeed.measuredHeight - yValOffset * screenDensity - mFractionDigitHeight * 2.2f - 10f
        val xValue = lineChartSpeed.x + xValOffset * screenDensity
        tvGraphMapDistance.translationY = yValue
        tvGraphMapDistance.translationX = xValue
    }
}
