/*
 * Shows a read-only list of past subscriptions, with each row giving the package name and its
 * expiry date. Rows with no end date show a placeholder instead of a date. No click handling is
 * attached to the rows.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.utils.AppUtil

/**
 * One row per entry in cars; getItemCount returns its size.
 */
class SubscriptionHistoryAdapter(
    val context: Context?,
    val cars: ArrayList<SubscriptionDetails>

) :
    RecyclerView.Adapter<SubscriptionHistoryAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvValidity: TextView
        val tvSoon: TextView
        val tvPackageName: TextView

        init {
            tvValidity = view.findViewById<View>(R.id.tvValidity) as TextView
            tvSoon = view.findViewById<View>(R.id.tvSoon) as TextView
            tvPackageName = view.findViewById<View>(R.id.tvPackageName) as TextView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.list_item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvPackageName.text = cars[position].name

        // Only entries with an end date hide tvSoon and format the date as day, short month and
        // year.
        if(cars[position].validityEndDateTime!=null){
            holder.tvSoon.visibility= View.GONE
            holder.tvValidity.visibility= View.VISIBLE
            holder.tvValidity.text ="Expired on "+ AppUtil.convertUTCDate(cars[position].validityEndDateTime, AppConstants.UTC_FORMAT,
               "dd MMM yyy")
        }else{

            // The null-date branch changes only the text. tvSoon and tvValidity keep whatever
            // visibility the layout or an earlier bind of a recycled holder gave them.
            holder.tvValidity.text ="Expired on " +" NA"
        }
    }

    override fun getItemCount(): Int {
        return cars.size
    }
}
