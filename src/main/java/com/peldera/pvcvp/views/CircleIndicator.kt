/*
 * Draws one dot per pager page in a horizontally centred row, using the opaque paint for the
 * current page and the 128-alpha paint for the rest. setViewPager moves the single page listener
 * to the new pager, and each page selection triggers a redraw.
 */
package com.peldera.pvcvp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of the ViewPager it is attached to, with the current page's dot
 * filled.
 */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val spacing = 8 * density
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(128, 255, 255, 255)
    }
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            invalidate()
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        // Unregistering from the old pager first stops a swapped-out pager from still invalidating
        // this view.
        this.viewPager?.removeOnPageChangeListener(pageListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        if (count == 0) return
        // Row width: 3 dots of radius 4dp with 8dp spacing give 3 * 8 + 2 * 8 = 40dp.
        val totalWidth = count * 2 * radius + (count - 1) * spacing
        // cx starts at the first dot's centre, one radius in from the centred row's left edge.
        var cx = (width - totalWidth) / 2f + radius
        val cy = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(cx, cy, radius, if (i == pager.currentItem) selectedPaint else unselectedPaint)
            cx += 2 * radius + spacing
        }
    }
}
