/*
 * Shows recently visited places as rows in a RecyclerView, each with the address title, the full
 * address and a fixed recent icon. Taps on a row's place_item_view go to the shared
 * RecyclerViewItemClickListener, which gets the tapped view and the row position.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse

import java.util.ArrayList

class RecentCustomAdapter(
    val items: ArrayList<HistoricalVisitedResponse>, val context: Context,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener

) :
    RecyclerView.Adapter<RecentCustomAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_location, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvPlaceName.text = items[position].addressTitle
        holder.tvAddress.text = items[position].address
        // The icon is set on every bind rather than taken from the data, so all rows show the same
        // image whatever the entry.
        holder.ivIcon.setImageResource(R.drawable.ic_recent)

        holder.place_item_view.setOnClickListener {
            // The lambda reads the listener property at tap time, so reassigning
            // recyclerViewItemClickListener also affects rows that are already bound. The position
            // passed is the one captured at bind time.
            recyclerViewItemClickListener.onItemClick(it,position)
        }



    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val place_item_view: LinearLayout = view.findViewById(R.id.place_item_view)


    }

}
