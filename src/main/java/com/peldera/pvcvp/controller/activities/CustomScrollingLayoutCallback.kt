package com.peldera.pvcvp.controller.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.wear.widget.WearableLinearLayoutManager

/**This callback scales each item down the further it is from the vertical centre of the list.
 */
class CustomScrollingLayoutCallback : WearableLinearLayoutManager.LayoutCallback() {

    private var progressToCenter: Float = 0.toFloat()

    override fun onLayoutFinished(child: View, parent: RecyclerView) {
            // Figure out % progress from top to bottom
            val centerOffset = child.height / 2.0f / parent.height
            // Example: a 50px child at y=0 in a 200px list gives 0 + 0.125 = 0.125, so progress is
            // 0.375 and scale is 0.625.
            val yRelativeToCenterOffset = child.y / parent.height + centerOffset

            // Normalize for center
            progressToCenter = Math.abs(0.5f - yRelativeToCenterOffset)
            // Adjust to the maximum scale (how much the icon is scaled at most)
            progressToCenter =
                Math.min(progressToCenter, 0.65f)
            // The 0.65 cap keeps scale at 0.35 or more, and a centred child (progress 0) stays
            // full size.
            child.scaleX = 1 - progressToCenter
            child.scaleY = 1 - progressToCenter
    }
}
