/*
 * Hides the given view when a slide-down animation ends and logs both start and end; repeats are
 * ignored.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.util.Log
import android.view.View
import android.view.animation.Animation

class SlideDownAnimationListener(private val view: View): Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        Log.e("===", "Slide Down animation started")
    }

    override fun onAnimationEnd(animation: Animation?) {
        Log.e("===", "Slide Down animation end")
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

}
