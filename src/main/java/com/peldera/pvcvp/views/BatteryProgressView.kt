/*
 * Draws a full circle track and, over it, a round-capped arc that starts at the top and runs
 * clockwise, sweeping the progress share of 360 degrees; setProgress and setColor store their
 * value and redraw.
 */
package com.peldera.pvcvp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Lock screen's battery ring (custom_progressBar in activity_lock): a circle track with an arc of
 * progress out of 100, drawn in the colour set through setColor.
 */
class BatteryProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0
    private val strokeWidth = 8f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#E0E0E0")
        strokeWidth = this@BatteryProgressView.strokeWidth
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#307fe2")
        strokeWidth = this@BatteryProgressView.strokeWidth
    }
    private val bounds = RectF()

    fun setColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Clamped, so 150 draws a full ring and -5 draws no arc.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // The stroke is centred on the path, so insetting the bounds by half the stroke keeps the
        // whole ring inside the view.
        bounds.set(half, half, width - half, height - half)
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint)
        // -90 degrees starts at twelve o'clock, and progress 25 sweeps 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
