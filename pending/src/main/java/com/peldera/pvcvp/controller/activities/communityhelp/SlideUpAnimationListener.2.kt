package com.peldera.pvcvp.controller.activities.communityhelp

import android.util.Log
import android.view.View
import android.view.animation.Animation

class SlideUpAnimationListener(val view: View) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {

    }

    /**
     * Visibility changes to VISIBLE only once the animation ends. Until then the view keeps
     * whatever visibility it had.
     */
    override fun onAnimationEnd(animation: Animation?) {
        Log.e("=== ", "Slide Up Animation ended")
        view.visibility = View.VISIBLE

    }

    override fun onAnimationStart(animation: Animation?) {
        Log.e("=== ", "Slide Up  Animation started")
    }

}
