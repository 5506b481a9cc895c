/*
 * Shows a list of service stations as RecyclerView rows, each with name, address, number, a
 * combined "time (distance)" line and a star that is filled or grey depending on whether the
 * station is a favourite. Taps on the star and taps on the whole row both go to the one
 * CustomItemClickListener, along with the row's position. The listener can tell the two taps apart
 * by the View it receives. The adapter holds the caller's own ArrayList and reads it at bind time,
 * so edits to that list appear only when rows are rebound.
 */
package com.peldera.pvcvp.controller.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceStation
import java.util.ArrayList

class ServiceCenterListAdapter(
    private val items: ArrayList<ServiceStation>, val context: Context, val listener: CustomItemClickListener
) : RecyclerView.Adapter<ServiceCenterListAdapter.ViewHolder>() {

    /**
     * Implementations receive either holder.ivStarImage or holder.clServiceStationLayout as v, so
     * comparing v (or its id) is how a star tap is told apart from a row tap.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    private var mClickListener: View.OnClickListener? = null

    /**
     * Recycler View Functions
     */
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to itself; passing parent still
        // lets the row's layout params come from the RecyclerView.
        val v = LayoutInflater.from(context).inflate(R.layout.service_center_list_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceStationName.text = items.get(position).serviceStationName
        holder.tvServiceStationAddress.text = items.get(position).serviceStationAddress
        holder.tvServiceStationNumber.text = items.get(position).serviceStationNumber
        // The time is written first and the distance second, in brackets, so a time of "12 min"
        // and a distance of "4 km" show as "12 min (4 km)".
        holder.tvServiceStationDistanceAndTime.text =
            items.get(position).serviceStationTimeToReach + " (" + items.get(position).serviceStationDistance + ")"
        // Both branches set the background, so a recycled holder never keeps the star from the row
        // it showed before.
        if (items.get(position).isFavourite) {
            holder.ivStarImage.background = ContextCompat.getDrawable(context, R.drawable.ic_full_star)
        } else {
            holder.ivStarImage.background = ContextCompat.getDrawable(context, R.drawable.ic_grey_star)
        }
        // Listeners are set again on every bind, replacing those left from the holder's previous
        // row, and each passes the position captured at this bind.
        holder.ivStarImage.setOnClickListener(View.OnClickListener { v ->
            listener.onItemClick(
                holder.ivStarImage, position
            )
        })

        holder.clServiceStationLayout.setOnClickListener { v ->
            listener.onItemClick(
                holder.clServiceStationLayout, position
            )
        }
    }

    /**
     * Views are looked up once per holder. The casts throw ClassCastException if the layout uses
     * other view classes for these ids.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvServiceStationName: TextView = view.findViewById(R.id.tvServiceStationName) as AppCompatTextView
        val tvServiceStationAddress: TextView = view.findViewById(R.id.tvServiceStationAddress) as AppCompatTextView
        val tvServiceStationNumber: TextView = view.findViewById(R.id.tvServiceStationNumber) as AppCompatTextView
        val tvServiceStationDistanceAndTime: TextView = view.findViewById(R.id.tvServiceStationDistanceAndTime)
                as AppCompatTextView
        val ivStarImage: ImageView = view.findViewById(R.id.ivStarImage) as AppCompatImageView
        val clServiceStationLayout = view.findViewById(R.id.clServiceStationLayout) as ConstraintLayout

    }

}
