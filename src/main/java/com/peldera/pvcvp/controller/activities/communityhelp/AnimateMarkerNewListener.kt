/*
 * Declares an animator listener type with no overridden callbacks.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.animation.AnimatorListenerAdapter

class AnimateMarkerNewListener internal constructor() : AnimatorListenerAdapter()
