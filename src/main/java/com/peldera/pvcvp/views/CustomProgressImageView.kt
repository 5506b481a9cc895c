package com.peldera.pvcvp.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image with a scan overlay: a translucent band covers the image from the top down to the
 * current progress (0..100). setProgress animates the progress between two values; playAnimation
 * sweeps it back and forth until pauseAnimation.
 */
class CustomProgressImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var progress = 0
    private var animator: ValueAnimator? = null
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(90, 48, 127, 226)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(48, 127, 226)
        strokeWidth = 4f
    }

    /** Animates the progress from [from] to [to] (both 0..100) over [duration] ms. */
    fun setProgress(from: Int, to: Int, duration: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(from.coerceIn(0, 100), to.coerceIn(0, 100)).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                progress = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    /** Sweeps the scan band down and up the image until pauseAnimation is called. */
    fun playAnimation() {
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, 100).apply {
            duration = SWEEP_DURATION
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                progress = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    /** Stops the scan sweep where it is. */
    fun pauseAnimation() {
        animator?.pause()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress > 0) {
            val bottom = height * progress / 100f
            canvas.drawRect(0f, 0f, width.toFloat(), bottom, overlayPaint)
            canvas.drawLine(0f, bottom, width.toFloat(), bottom, linePaint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SWEEP_DURATION = 1200L
    }
}
