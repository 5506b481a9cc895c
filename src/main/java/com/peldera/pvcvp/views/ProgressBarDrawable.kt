package com.peldera.pvcvp.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Progress drawable made of [numSegments] blocks with small gaps. The progress bar's level
 * (0..10000) decides how many blocks are filled with [color]; the rest are drawn light grey.
 */
class ProgressBarDrawable(private val numSegments: Int, color: String) : Drawable() {

    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.parseColor(color) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = Color.parseColor("#E0E0E0") }
    private val segment = RectF()

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        if (numSegments <= 0) return
        val b = bounds
        val gap = b.height() / 2f
        val segmentWidth = (b.width() - gap * (numSegments - 1)) / numSegments
        // Filled part of the whole width, in segment units (partly filled segments count by part).
        val filled = level / 10000f * numSegments
        for (i in 0 until numSegments) {
            val left = b.left + i * (segmentWidth + gap)
            segment.set(left, b.top.toFloat(), left + segmentWidth, b.bottom.toFloat())
            canvas.drawRect(segment, emptyPaint)
            val part = (filled - i).coerceIn(0f, 1f)
            if (part > 0f) {
                segment.right = left + segmentWidth * part
                canvas.drawRect(segment, filledPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        filledPaint.alpha = alpha
        emptyPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        filledPaint.colorFilter = colorFilter
        emptyPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
