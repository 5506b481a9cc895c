/*
 * Grows a view's height linearly from zero toward targetHeight; for example, 400 at time 0.5 gives
 * 200.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandWithViewAnimation(
    private val view: View,
    private val targetHeight: Int
) : Animation() {
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // On the last frame the height becomes WRAP_CONTENT, so the final size follows the content
        // rather than targetHeight.
        view.layoutParams.height = if (interpolatedTime == 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (targetHeight * interpolatedTime).toInt()
        }
        view.requestLayout()
    }
}
