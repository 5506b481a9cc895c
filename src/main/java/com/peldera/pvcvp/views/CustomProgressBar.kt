package com.peldera.pvcvp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat

/**
 * A horizontal bar split into coloured segments, one per ProgressItem, each as wide as its
 * percentage of the bar, drawn left to right in list order. It is a SeekBar, so callers can hide
 * or restyle its thumb.
 */
class CustomProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private var progressItemsList: List<ProgressItem> = ArrayList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun initData(progressItemsList: ArrayList<ProgressItem>) {
        this.progressItemsList = progressItemsList
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val barWidth = width - paddingLeft - paddingRight
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        var left = paddingLeft.toFloat()
        for (item in progressItemsList) {
            val segmentWidth = barWidth * item.progressItemPercentage / 100f
            paint.color = ContextCompat.getColor(context, item.color)
            canvas.drawRect(left, top, left + segmentWidth, bottom, paint)
            left += segmentWidth
        }
        super.onDraw(canvas)
    }
}
