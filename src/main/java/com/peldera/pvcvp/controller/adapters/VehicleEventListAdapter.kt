/*
 * Lists vehicle events with a name, a date line and an icon, and highlights events one to ten days
 * away. For each row, onBindViewHolder gets a day count and a formatted date from AppUtil. It then
 * sets either a countdown text with alert colours or the plain date with default styling. Both
 * branches set the same views, so a recycled row never keeps the other branch's look.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat.getColorStateList
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.servicebooking.VehicleEvent
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList
import java.util.Calendar

class VehicleEventListAdapter(
    val items: ArrayList<VehicleEvent>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<VehicleEventListAdapter.ViewHolder>() {

    lateinit var myCalendar: Calendar

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvEventName = view.findViewById<TextView>(R.id.tvEventName)
        var tvEventDate = view.findViewById<TextView>(R.id.tvEventDate)
        var ivEventImage = view.findViewById<ImageView>(R.id.ivEventImage)

    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Drops the event and redraws every row.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        myCalendar = Calendar.getInstance()

        holder.tvEventName.text = items[position].eventName

        // Only values from 1 to 10 get the countdown; zero, negative or larger values show just
        // the date.
        val days = AppUtil.getDaysFromDates(items[position].eventDate)
        val formatedDate = AppUtil.convertDate(items[position].eventDate, AppConstants.UTC_FORMAT, "dd MMM, yyy")

        // For example 3 days gives "in 3 Days | " plus the date, and 1 day uses the singular
        // "Day".
        if (days in 1..10) {
            if (days > 1) {
                holder.tvEventDate.text = "in $days Days | $formatedDate"
            } else {
                holder.tvEventDate.text = "in $days Day | $formatedDate"
            }
            // The alert tint on the icon background, a white icon and white bold text mark the
            // event as near.
            holder.ivEventImage.backgroundTintList =
                getColorStateList(context, R.color.battery_drain_alert_message_color)
            holder.ivEventImage.imageTintList = getColorStateList(context, R.color.colorWhite)
            holder.tvEventName.setTextAppearance(context, R.style.Font10spBoldWhite)
        } else {
            // Clears the tints and restores the dark text, since this holder may earlier have
            // shown a near event.
            holder.tvEventDate.text = formatedDate
            holder.ivEventImage.backgroundTintList = null
            holder.ivEventImage.imageTintList = null
            holder.tvEventName.setTextAppearance(context, R.style.Font10spBoldDarkGray)
        }

        Log.e("====","Days : $days")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vehicle_event_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Row count follows items, which removeAt shrinks in place.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
