/*
 * Shows past service bookings in a RecyclerView and narrows them by a text match on the booking
 * date. items keeps the full list, while filterList is what onBindViewHolder and getItemCount
 * read. The Filter from getFilter builds a result list from items, and publishResults swaps that
 * list into filterList before redrawing. removeAt also works on filterList, so its positions are
 * positions in the list as shown.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import java.util.Date
import java.util.Locale

class PastBookingListAdapter(
    val items: ArrayList<ServiceBookingItem>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<PastBookingListAdapter.ViewHolder>(), Filterable {

    /**
     * Starts as the very same ArrayList object as items, not a copy, so until a non-empty filter
     * runs, removeAt also removes from items; an empty filter puts items back here again.
     */
    var filterList =   items

    lateinit var currentDate: Date

    /**
     * position indexes the shown list; an index outside it throws from ArrayList.removeAt before
     * any redraw happens.
     */
    fun removeAt(position: Int) {
        filterList.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceType.text = filterList[position].serviceType
        holder.tvServiceBookedFrom.text = filterList[position].bookingFrom
        holder.tvServiceDescription.text = filterList[position].serviceDescription
        holder.tvServiceStation.text = filterList[position].serviceStation
        // Joins three fields with a spaced bar, so values "12000", "Car" and "10:30" give "12000
        // |  Car  |  10:30".
        holder.tvVehicleDetails.text =
            filterList[position].vehicleKM + "  |  " + filterList[position].vehicleType + "  |  " + filterList[position].serviceTime

        holder.tvServiceBookingDate.text = filterList[position].serviceBookingDate

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.past_booking_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.e("===","constraint : $constraint")
                // A null constraint becomes the text "null" here, not an empty string, so it goes
                // through the match loop.
                val charString = constraint.toString()
                val resultList: ArrayList<ServiceBookingItem>
                // An empty query returns items itself, so publishResults makes filterList the full
                // list again.
                if (charString.isEmpty()) {
                    resultList = items
                } else {
                    val filteredList = ArrayList<ServiceBookingItem>()
                    for (row in items) {
                        // This is a case-insensitive substring test using Locale.ROOT, so the
                        // query "MAR" keeps a date "12 Mar 2021"; kept rows stay in the same order
                        // as in items.
                        if (row.serviceBookingDate.toLowerCase(Locale.ROOT).contains(charString.toLowerCase(Locale.ROOT))) filteredList.add(
                            row
                        )

                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                Log.e("===","== filterResults size : ${ resultList.size }")

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null result list shows an empty list, not the full one.
                filterList = if (results?.values == null) ArrayList() else results.values as ArrayList<ServiceBookingItem>
                Log.e("===","== filterList size : ${ filterList.size }")
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = filterList.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvServiceBookingDate: TextView = view.findViewById(R.id.tvServiceBookingDate)
        var tvServiceType: TextView = view.findViewById(R.id.tvServiceType)
        var tvServiceBookedFrom: TextView = view.findViewById(R.id.tvServiceBookedFrom)

        var tvServiceDescription: TextView = view.findViewById(R.id.tvServiceDescription)
        var tvServiceStation: TextView =
            view.findViewById(R.id.tvServiceStation)

        var tvVehicleDetails: TextView = view.findViewById(R.id.tvVehicleDetails)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
