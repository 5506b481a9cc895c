package com.peldera.pvcvp.listeners

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns app bar offsets into states: EXPANDED when fully open, COLLAPSED when fully closed,
 * IDLE in between. [onStateChanged] is called when the state changes; [onOffsetChanged] on every
 * offset, with the fraction collapsed (0 open, 1 closed).
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }

    private var mCurrentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val newState = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= range -> State.COLLAPSED
            else -> State.IDLE
        }
        if (newState != mCurrentState) {
            mCurrentState = newState
            onStateChanged(appBarLayout, newState)
        }
        val fraction = if (range == 0) 0f else abs(verticalOffset).toFloat() / range
        onOffsetChanged(newState, fraction)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    abstract fun onOffsetChanged(state: State, offset: Float)
}
