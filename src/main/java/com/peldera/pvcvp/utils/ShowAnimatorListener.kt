package com.peldera.pvcvp.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowAnimatorListener(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Made visible only after the animation finishes, not when it starts.
        view.visibility = View.VISIBLE
    }
}
