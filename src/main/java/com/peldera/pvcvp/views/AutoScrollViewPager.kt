/*
 * Moves the pager one page forward on a timer posted to the main-thread handler, wrapping to the
 * first page after the last. startAutoScroll sets the flag and schedules the runnable, and each
 * run advances and then reschedules itself while the flag stays on. stopAutoScroll clears the flag
 * and drops pending runs. Detaching drops pending runs but keeps the flag, so re-attaching
 * restarts the timer.
 */
package com.peldera.pvcvp.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that moves to the next page every [interval] ms while auto scroll is on, going
 * back to the first page after the last.
 */
class AutoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var interval: Long = DEFAULT_INTERVAL
    private var isAutoScroll = false
    private val scrollHandler = Handler(Looper.getMainLooper())
    private val scrollRunnable = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 0) {
                // With 3 pages, item 2 goes to (2 + 1) % 3 = 0; an empty or missing adapter skips
                // the move but still reschedules.
                setCurrentItem((currentItem + 1) % count, true)
            }
            if (isAutoScroll) {
                scrollHandler.postDelayed(this, interval)
            }
        }
    }

    fun startAutoScroll() {
        isAutoScroll = true
        // Removing first keeps repeated starts from queuing two runnables that would scroll twice
        // per interval.
        scrollHandler.removeCallbacks(scrollRunnable)
        scrollHandler.postDelayed(scrollRunnable, interval)
    }

    fun stopAutoScroll() {
        isAutoScroll = false
        scrollHandler.removeCallbacks(scrollRunnable)
    }

    fun setInterval(interval: Long) {
        this.interval = interval
    }

    override fun onDetachedFromWindow() {
        scrollHandler.removeCallbacks(scrollRunnable)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isAutoScroll) {
            startAutoScroll()
        }
    }

    companion object {
        private const val DEFAULT_INTERVAL = 1500L
    }
}
