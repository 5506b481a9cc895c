/*
 * Shows the title of a TempratureActivity.Item in a row's list_item_text view.
 */
package com.peldera.pvcvp.controller.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.TempratureActivity

class TempItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    fun bind(item: TempratureActivity.Item) {
        // The view is looked up on every bind rather than kept in the holder.
        val textView: TextView = view.findViewById(R.id.list_item_text)
        textView.text = item.title
    }
}
