/*
 * Lists the titles of TempratureActivity.Item values, inflating one row_temprature row per item
 * and binding it through TempItemViewHolder. It shows nothing until setItems supplies a list.
 */
package com.peldera.pvcvp.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.TempratureActivity

class TempratureAdapter : RecyclerView.Adapter<TempItemViewHolder>() {

    private var items: List<TempratureActivity.Item> = emptyList()

    /**
     * Swaps in the new list and redraws every row, because no change positions are computed.
     */
    fun setItems(newItems: List<TempratureActivity.Item>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TempItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_temprature, parent, false)
        return TempItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: TempItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
