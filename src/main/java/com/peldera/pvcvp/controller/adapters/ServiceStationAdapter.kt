/*
 * Shows each service station as a RecyclerView row with a cleaned, title-cased name, a distance
 * label in kilometres rounded to one decimal, and a duration string. onCreateViewHolder inflates
 * the row layout and the ViewHolder finds its views once. onBindViewHolder then fills those views
 * for a position and sets a click handler that passes the row view and position to the supplied
 * listener. The row count is the size of the backing list.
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
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.servicestation.ServiceStationDetails
import com.peldera.pvcvp.utils.AppUtil
import java.util.Locale

class ServiceStationAdapter(
    val items: ArrayList<ServiceStationDetails>,
    val context: Context,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    RecyclerView.Adapter<ServiceStationAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_service_station, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val serviceStationName = items[position].name
        if (serviceStationName != null) {
            // Line breaks in the name are removed before title-casing so the name shows as one
            // line; a null name clears the text.
            if (serviceStationName.contains("\n"))
                holder.tvServiceStationName.text = AppUtil.toTitleCase(serviceStationName.replace("\n",""))
            else
            holder.tvServiceStationName.text = AppUtil.toTitleCase(serviceStationName)
        } else
            holder.tvServiceStationName.text = ""
        // The stored distance is divided by 1000 so the label can read in km, e.g. 2345 becomes
        // 2.345.
        val dis = items[position].distanceFromLocation / 1000
        holder.tvkms.text = String.format(Locale.US, "%.1f", dis).toDouble().toString() + " km away"
        holder.tvTime.text = items[position].duration
        // The handler uses the position this row was bound with, so the listener gets that index.
        holder.place_item_view.setOnClickListener(View.OnClickListener { view ->
            recyclerViewItemClickListener.onItemClick(
                view,
                position
            )
        })

    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvServiceStationName: TextView = view.findViewById(R.id.tvServiceStationName)
        val tvkms: TextView = view.findViewById(R.id.tvkms)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val place_item_view: LinearLayout = view.findViewById(R.id.place_item_view)

    }

}
