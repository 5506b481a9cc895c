/*
 * Displays the titles of a list of NewDurationActivity.Item values, inflating one new_item_list
 * row per item and filling it through ItemViewHolder.
 */
package com.peldera.pvcvp.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.NewDurationActivity

class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    private var items: List<NewDurationActivity.Item> = emptyList()

    /**
     * Stores the given list itself and redraws every row, since notifyDataSetChanged carries no
     * change positions. Until the first call the list is empty, so no rows show.
     */
    fun setItems(newItems: List<NewDurationActivity.Item>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.new_item_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
