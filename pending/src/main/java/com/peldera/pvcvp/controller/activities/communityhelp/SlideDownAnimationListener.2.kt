package com.peldera.pvcvp.controller.activities.communityhelp

import android.util.Log
import android.view.View
import android.view.animation.Animation

class SlideDownAnimationListener(val view: View) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    /**
     * Hides with GONE only at the end, so the view stays on screen while sliding out and then
     * gives up its layout space.
     */
    override fun onAnimationEnd(animation: Animation?) {
        Log.e("=== ", "Slide Down Animation ended")
        view.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {
        Log.e("=== ", "Slide Down Animation started")
    }


}
