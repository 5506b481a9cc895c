/*
 * Animator listener whose end callback only passes through to the base adapter, adding no
 * behaviour.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimateMarkerAnimatorListener : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
    }
}
