/*
 * Shrinks a view's height linearly from initialHeight to zero and then hides it; for example, 200
 * at time 0.25 gives 150.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseAnimation(
    private val view: View,
    private val initialHeight: Int
) : Animation() {
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // The final frame sets GONE instead of height 0, so the last partial height stays in
        // layoutParams.
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }
}
