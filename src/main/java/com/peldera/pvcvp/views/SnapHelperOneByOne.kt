/*
 * Snap helper that picks the snap target from the visible item positions and the horizontal fling
 * velocity, instead of LinearSnapHelper's own estimate.
 */
package com.peldera.pvcvp.views

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class SnapHelperOneByOne : LinearSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int,
                                        velocityY: Int): Int {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }

        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        val linearLayoutManager = layoutManager as LinearLayoutManager
        var firstChildPosition = linearLayoutManager.findFirstVisibleItemPosition()
        var lastChildPosition = linearLayoutManager.findLastVisibleItemPosition()
        val currentPosition = layoutManager.getPosition(currentView)
        // A fling faster than 400 jumps to the last visible item; e.g. with items 3–5 visible and
        // velocityX 900, the target is 5.
        if (velocityX > 400) {
            firstChildPosition = lastChildPosition
        } else if (velocityX >= 400) {
            firstChildPosition = currentPosition
        }
        return if (firstChildPosition != RecyclerView.NO_POSITION) {
            firstChildPosition
        } else RecyclerView.NO_POSITION
    }
}
