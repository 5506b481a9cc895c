package com.peldera.pvcvp.listeners

import android.view.View

/**
 * Row click plus the check box of a row being ticked or cleared.
 */
interface RecyclerViewItemWithFlagClickListener {
    fun onItemClick(view: View, position: Int)

    fun onCheckBoxClick(position: Int, isChecked: Boolean)
}
