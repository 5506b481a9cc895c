/*
 * Feeds a RecyclerView with rows inflated from badge_list_item, one per map in items, and forwards
 * taps on each row's ll_trip_detail_layout to the supplied listener with that row's position.
 * Binding reads each map's badgeType key but sets no view content. removeAt keeps the backing list
 * and the displayed rows in step.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

class BadgeListAdapter constructor(val items: ArrayList<HashMap<String, String>>, val context: Context, listener: CustomItemClickListener) : RecyclerView.Adapter<BadgeListAdapter.ViewHolder>() {
    val listener: CustomItemClickListener = listener
    private var mClickListener: View.OnClickListener? = null

    /**
     * The list is changed before notifying so RecyclerView animates just that row; position must
     * lie in 0 until items.size or ArrayList throws IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.badge_list_item, parent, false)
        val viewHolder = ViewHolder(v)
        // The handler is attached once per created holder, not per bind, so it reads the holder's
        // position at tap time; after removeAt(0), a row first shown at 2 reports 1.
        v.findViewById<LinearLayout>(R.id.ll_trip_detail_layout).setOnClickListener {
            listener.onItemClick(it, viewHolder.position)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A map without a badgeType key yields null here, which matches no branch.
        when (items[position]["badgeType"]) {
            "SCORE" -> {

            }
            "DISTANCE" -> {}
            "EFFICIENCY" -> {}
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_trip_timing = view.findViewById<TextView>(R.id.tv_trip_timing)
        var tvSource_address =
            view.findViewById<TextView>(R.id.tvSource_address)
        var tvDestination_address =
            view.findViewById<TextView>(R.id.tvDestination_address)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
