/*
 * Puts an item's title into the list_item_text view of a row.
 */
package com.peldera.pvcvp.controller.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.NewDurationActivity

class ItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: NewDurationActivity.Item) {
        // The view is looked up on every bind rather than kept in the holder.
        val textView: TextView = view.findViewById(R.id.list_item_text)
        textView.text = item.title
    }
}
