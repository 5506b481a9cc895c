package com.peldera.pvcvp.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowAnimatorListener(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Made visible when the animation starts and kept visible when it finishes.
        view.visibility = View.VISIBLE
    }
}
