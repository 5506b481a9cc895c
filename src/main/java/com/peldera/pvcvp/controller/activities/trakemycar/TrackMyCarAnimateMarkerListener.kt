/*
 * Animator listener that overrides nothing, so each callback keeps AnimatorListenerAdapter's empty
 * behaviour.
 */
package com.peldera.pvcvp.controller.activities.trakemycar

import android.animation.AnimatorListenerAdapter

class TrackMyCarAnimateMarkerListener : AnimatorListenerAdapter() {
}
