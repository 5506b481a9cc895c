/*
 * Places a fuel label at the start of a combined chart's x-axis once layout has finished. The
 * listener removes itself on its first callback. The x-axis offsets are converted from dp to
 * pixels with the system display density.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.content.res.Resources
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis

class DrawLineChartFuelListener(
    private val graphMapsLayout: LinearLayout,
    private val xAxis: XAxis,
    private val lineChartSpeed: CombinedChart,
    private val mFractionDigitHeight: Float,
    private val tvGraphMapFuel: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first means the translation is applied only once, not on every
        // later layout pass.
        graphMapsLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val xValOffset = xAxis.xOffset
        val yValOffset = xAxis.yOffset
        val screenDensity = Resources.getSystem().displayMetrics.density
        // With y=100, height 500, yOffset 5, density 2 and digit height 20, this gives
        // 100+500−10−44−10 = 536.
        val yValue =
            lineChartSpeed.y + lineChartSpeed.measuredHeight - yValOffset * screenDensity - mFractionDigitHeight * 2.2f - 10f
        val xValue = lineChartSpeed.x + xValOffset * screenDensity
        tvGraphMapFuel.translationY = yValue
        tvGraphMapFuel.translationX = xValue
    }
}
