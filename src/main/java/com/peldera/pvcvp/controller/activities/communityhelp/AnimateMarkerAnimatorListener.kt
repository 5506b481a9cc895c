/*
 * Animator listener that overrides no callbacks, so every animation event it receives is ignored.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.animation.AnimatorListenerAdapter

class AnimateMarkerAnimatorListener : AnimatorListenerAdapter()
