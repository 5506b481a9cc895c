/*
 * Converts dp to pixels by display density, truncating the result; e.g. 10dp at density 2.75 gives
 * 27.
 */
package com.zalvidex.tata_irv.utils

import android.content.Context

object Utils {

    fun Context.dpToPx(dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        val px = (dp * displayMetrics.density).toInt()
        return px
    }
}
