/*
 * Chart marker that shows the highlighted entry's y value with a unit in one text view and its
 * x-axis label in another. It also shifts the popup so it stays on screen near the touched point.
 */
package com.peldera.pvcvp.utils

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.peldera.pvcvp.R

class MyMarker(
    context: Context,
    private val xAxisLabels: ArrayList<String>,
    private val isSpeed: Boolean)
    : MarkerView(context, R.layout.my_marker) {

    /**
     * Screen width in pixels, read once at construction and used as the right edge for the
     * overflow check.
     */
    private val totalWidth:Int = resources.displayMetrics.widthPixels

    /**
     * The marker moves to the left of the point when it would pass the screen edge. For example,
     * posX 900 plus width 300 exceeds 1080, so the x offset is -300. It sits above the point when
     * posY is greater than its height.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val offset = MPPointF()
        val coordinate: Float = posX + width
        if (coordinate > totalWidth) {
            offset.x = -width.toFloat()
        } else {
            offset.x = 0f
        }
        if (posY > height) {
            offset.y = -height.toFloat()
        } else {
            offset.y = 0f
        }
        return offset
    }

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        if(isSpeed()) {
            if (entry.y.toLong() > 1) {
                findViewById<TextView>(R.id.dateView).text = entry.y.toLong().toString() + " km/h"
            } else {
                findViewById<TextView>(R.id.dateView).text = entry.y.toLong().toString() + " km"
            }
        }
        else {
           findViewById<TextView>(R.id.dateView).text = entry.y.toLong().toString() + " %"
        }
        // entry.x is truncated to an index into xAxisLabels, so every x must fall inside the label
        // list.
        findViewById<TextView>(R.id.valueView).text = xAxisLabels[(entry.x.toInt())]
        super.refreshContent(entry, highlight);
    }

    fun isSpeed(): Boolean {
        return isSpeed
    }
}
