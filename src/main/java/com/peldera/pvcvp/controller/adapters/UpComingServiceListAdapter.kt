/*
 * Shows upcoming service bookings in a RecyclerView as one card per ServiceBookingItem, with date,
 * type, source, description, station and a combined vehicle line. The edit, contact-station,
 * cancel and set-reminder controls all report to one CustomItemClickListener, which tells them
 * apart by the View it receives along with the row position. Those positions are captured at bind
 * time, so removeAt rebinds every row after it deletes from the caller's list.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem

import java.util.ArrayList
import java.util.Date

class UpComingServiceListAdapter(
    val items: ArrayList<ServiceBookingItem>,
    val context: Context, val listener :CustomItemClickListener

) : RecyclerView.Adapter<UpComingServiceListAdapter.ViewHolder>() {

    lateinit var currentDate: Date


    fun removeAt(position: Int) {
        items.removeAt(position)
        // Rebinding every row, not just notifying one removal, refreshes the position captured by
        // each click lambda in onBindViewHolder; without it, rows below the removed one would
        // report stale positions.
        notifyDataSetChanged()
    }

    /**
     * All ten views are looked up once per inflated row, so binding only sets text and listeners.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvServiceBookingDate: TextView = view.findViewById(R.id.tvServiceBookingDate) as TextView
        var tvServiceType: TextView = view.findViewById(R.id.tvServiceType) as TextView
        var tvServiceBookedFrom: TextView = view.findViewById(R.id.tvServiceBookedFrom) as TextView
        var tvServiceDescription: TextView = view.findViewById(R.id.tvServiceDescription) as TextView
        var tvServiceStation: TextView = view.findViewById(R.id.tvServiceStation) as TextView
        var tvVehicleDetails: TextView = view.findViewById(R.id.tvVehicleDetails) as TextView
        var ivEditServiceBooking: ImageView = view.findViewById(R.id.ivEditServiceBooking) as ImageView
        var ivServiceStationContact: ImageView = view.findViewById(R.id.ivServiceStationContact) as ImageView
        var tvCancel: TextView = view.findViewById(R.id.tvCancel) as TextView
        var tvSetReminder: TextView = view.findViewById(R.id.tvSetReminder) as TextView
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }


    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceBookingDate.text = items[position].serviceBookingDate
        holder.tvServiceType.text = items[position].serviceType
        holder.tvServiceBookedFrom.text = items[position].bookingFrom
        holder.tvServiceDescription.text = items[position].serviceDescription
        holder.tvServiceStation.text = items[position].serviceStation
        // Joins kilometres, vehicle type and time with "  |  "; e.g. "12000", "SUV" and "10:00"
        // give "12000  |  SUV  |  10:00".
        holder.tvVehicleDetails.text = items[position].vehicleKM+"  |  "+ items[position].vehicleType + "  |  " + items[position].serviceTime
        // A new listener replaces the old one on every bind, so a recycled holder never reports
        // the position of the row it showed before.
        holder.ivEditServiceBooking.setOnClickListener {
            listener.onItemClick(holder.ivEditServiceBooking, position)

        }
        holder.ivServiceStationContact.setOnClickListener {
            listener.onItemClick(holder.ivServiceStationContact, position)

        }
        holder.tvCancel.setOnClickListener {
            listener.onItemClick(holder.tvCancel, position)

        }
        holder.tvSetReminder.setOnClickListener {
            listener.onItemClick(holder.tvSetReminder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.upcoming_service_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size
}
