/*
 * Shows service booking history rows and lets the user narrow them by booking date text. items
 * holds the full list, and filterList holds the rows on screen. Binding and counting both read
 * filterList, and getFilter replaces it with the matches for a search string. Every tap on a row
 * or on one of its three action views goes to a single listener, which receives the tapped View so
 * it can tell them apart.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import java.util.ArrayList
import java.util.Date

class ServiceHistoryListAdapter(
    val items: java.util.ArrayList<ServiceBookingItem>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ServiceHistoryListAdapter.ViewHolder>(), Filterable {

    lateinit var currentDate: Date

    /**
     * This is the same list object as items until a non-empty search publishes a new list. An
     * empty search makes it items again.
     */
    var filterList: java.util.ArrayList<ServiceBookingItem> = items
    /**
     * The position passed is the one captured when the row was last bound.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvServiceBookingDate = view.findViewById<TextView>(R.id.tvServiceBookingDate)
        var tvServiceType = view.findViewById<TextView>(R.id.tvServiceType)
        var tvServiceBookedFrom = view.findViewById<TextView>(R.id.tvServiceBookedFrom)
        var tvServiceDescription = view.findViewById<TextView>(R.id.tvServiceDescription)
        var tvServiceStation = view.findViewById<TextView>(R.id.tvServiceStation)
        var tvVehicleDetails = view.findViewById<TextView>(R.id.tvVehicleDetails)
        var tvBookService = view.findViewById<TextView>(R.id.tvBookService)
        var tvFeedback = view.findViewById<TextView>(R.id.tvFeedback)
        var ivServiceStationContact = view.findViewById<ImageView>(R.id.ivServiceStationContact)
        var clServiceHistoryLayout = view.findViewById<ConstraintLayout>(R.id.clServiceHistoryLayout)
    }
    /**
     * Before any non-empty search, this also removes the entry from items. After such a search,
     * only the filtered copy shrinks, so a later empty search brings the row back from items.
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
        // Joins kilometres, vehicle type and service time with "  |  ". For example, 12000, SUV
        // and 10:30 give "12000  |  SUV  |  10:30".
        holder.tvVehicleDetails.text = filterList[position].vehicleKM + "  |  " + filterList[position].vehicleType +"  |  " + filterList[position].serviceTime
        holder.tvServiceBookingDate.text = filterList[position].serviceBookingDate
        // Each of these four click handlers captures the position at bind time and passes the
        // tapped view. This lets the caller tell apart the contact icon, feedback, book-service
        // and whole-row taps.
        holder.ivServiceStationContact.setOnClickListener{
            listener.onItemClick(holder.ivServiceStationContact, position)
        }
        holder.tvFeedback.setOnClickListener{
            listener.onItemClick(holder.tvFeedback, position)
        }
        holder.tvBookService.setOnClickListener{
            listener.onItemClick(holder.tvBookService, position)
        }
        holder.clServiceHistoryLayout.setOnClickListener{
            listener.onItemClick(holder.clServiceHistoryLayout, position)
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.service_history_list_item, parent, false)
        return ViewHolder(itemView)
    }
    /**
     * The count follows filterList, so after a search only the matching rows are laid out.
     */
    override fun getItemCount(): Int {
        return filterList.size
    }
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.e("===", "constraint : " + constraint)
                val charSearch = constraint.toString()
                // An empty query returns items itself rather than a copy, restoring the full list.
                val result = if (charSearch.isEmpty()) {
                    items
                } else {
                    val dataList = ArrayList<ServiceBookingItem>()
                    // Case-insensitive match on the booking date
                    for (row in items) {
                        // Both sides are lowercased, so the query "aB" matches any booking date
                        // text that contains "ab" in any case.
                        if (row.serviceBookingDate.lowercase().contains(charSearch.lowercase())) {
                            dataList.add(row)
                        }
                    }
                    // performFiltering runs on a worker thread; publishResults assigns the result
                    // on the UI thread before notifying.
                    dataList
                }
                var filterResults = FilterResults()
                filterResults.values = result
                Log.e("===", "== filterResults size : "+result.size)
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null results object falls back to an empty list, so the adapter then shows no
                // rows.
                filterList = (results?.values ?: ArrayList<ServiceBookingItem>()) as ArrayList<ServiceBookingItem>
                Log.e("===", "== filterList size : "+filterList.size)
                notifyDataSetChanged()
            }
        }
    }
}
