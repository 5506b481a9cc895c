/*
 * Shows the given view when a slide-up animation ends and logs both start and end; repeats are
 * ignored.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.util.Log
import android.view.View
import android.view.animation.Animation

class SlideUpAnimationListener(private val view: View): Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        Log.e("===", "Slide Up animation started")
    }

    override fun onAnimationEnd(animation: Animation?) {
        Log.e("===", "Slide Up animation end")
        // The view becomes VISIBLE only at the end, not when the animation starts.
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

}
