package com.peldera.pvcvp.listeners

import android.view.View

/**
 * Click on one row of a list: the clicked view and the row's adapter position.
 */
interface RecyclerViewItemClickListener {
    fun onItemClick(view: View, position: Int)
}
