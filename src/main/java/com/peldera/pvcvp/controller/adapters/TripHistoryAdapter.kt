/*
 * Binds trip history records to RecyclerView rows that show a start–end timing line plus source
 * and destination addresses. onCreateViewHolder inflates each row and installs a debounced click
 * handler that reports the holder's current position to the supplied CustomItemClickListener.
 * onBindViewHolder formats times through AppUtil and turns a "lat,lng" source address into a
 * sub-locality name with getLocationName. removeAt edits the same items list the caller passed in,
 * so the caller sees the removal too.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.location.Geocoder
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.trip.TripHistoryResponse
import com.peldera.pvcvp.utils.AppUtil

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TripHistoryAdapter(
    val items: ArrayList<TripHistoryResponse>,
    val context: Context, val listener: CustomItemClickListener

) : RecyclerView.Adapter<TripHistoryAdapter.ViewHolder>() {
    /**
     * Matches a "lat,lng" pair where each side is an optional minus, digits and an optional
     * decimal part, with optional whitespace after the comma; e.g. "12.97, -77.5" matches but
     * "12.97" alone does not.
     */
    private val regex = "^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$"
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    lateinit var currentDate: Date
    private var mClickListener: View.OnClickListener? = null
    val TYPE_DATA = 0
    val TYPE_PROGRESS = 1
    /**
     * Every row's click handler shares this value, so the one-second debounce applies across the
     * whole list rather than per row.
     */
    private var mLastClickTime: Long = 0

    // Returns the last non-empty sub-locality found for the coordinates, or "" if none
    fun getLocationName(lattitude: Double, longitude: Double): String {
        var cityName: String? = ""
        var result = ""
        val geocoder =
            Geocoder(context, Locale.getDefault())
        try {
            // Requests up to 10 candidate addresses; each non-empty subLocality overwrites result,
            // so the last one in the returned order wins.
            val addressList =
                geocoder.getFromLocation(lattitude, longitude, 10)
            if (addressList != null) {
                for (address in addressList) {
                    if (address != null) {
                        Log.e(
                            "--- ",
                            " Address locality: " + addressList[0].locality + " \n SubLocality : " + addressList[0].subLocality + " \n getAdminArea : " + addressList[0].adminArea
                        )
                        cityName = address.subLocality
                        if (cityName != null && cityName != "") {
                            println("city ::  $cityName")
                            result = cityName
                        }
                    }
                }
            }
        } catch (e: IOException) {
        }
        // If getFromLocation throws IOException, the loop never runs and "" is returned.
        return result
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_trip_timing: TextView = view.findViewById(R.id.tv_trip_timing) as TextView

        var tvSource_address: TextView = view.findViewById(R.id.tvSource_address) as TextView
        var tvDestination_address: TextView = view.findViewById(R.id.tvDestination_address) as TextView
    }

    inner class ProgressHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        currentDate = Calendar.getInstance().time
        var start_date_time=""
        var end_date_time=""
        if(items[position].startTime!=null) {
             start_date_time =
               AppUtil.convertDateWithoutYear(items[position].startTime!!) + " " + AppUtil.convertTime(
                    items[position].startTime!!
                )

        }
        if(items[position].endTime!=null) {
             end_date_time =
                AppUtil.convertDateWithoutYear(items[position].endTime!!) + " " + AppUtil.convertTime(
                    items[position].endTime!!
                )

            // Drop the end date when it is the same as the start date
            val startDay = start_date_time.subSequence(0, maxOf(0, start_date_time.length - 9))
            // Both strings end with a space and then the time text, so cutting the last 9
            // characters leaves the day only when the time text is 8 characters long, e.g. "10:15
            // AM"; then start "D 09:00 AM" and end "D 10:15 AM" display as "D 09:00 AM - 10:15
            // AM".
            val endDay = end_date_time.subSequence(0, end_date_time.length - 9)
            if (startDay == endDay&& end_date_time.contains( "$startDay ")) {
                end_date_time= end_date_time.replace( "$startDay ","")
            }
            holder.tv_trip_timing.text= "$start_date_time - $end_date_time"
        }else{
            // Without an end time the whole timing line is blanked, even if a start time exists.
            holder.tv_trip_timing.text= ""
        }

        val address= items[position].start!!.address
        if (address != null) {
            // A coordinate-style source such as "12.97,77.59" is split on the comma and resolved
            // to a place name; any other non-null text is shown unchanged.
            if (address.matches(regex.toRegex())) {
                holder.tvSource_address.text =
                    getLocationName(address.split(",")[0].toDouble(),address.split(",")[1].toDouble())
            } else {

                    holder.tvSource_address.text = address

            }
        }
        if (items[position].end?.address!=null) {
            holder.tvDestination_address.text = items[position].end!!.address
        } else {
            holder.tvDestination_address.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.tip_history_list_item, parent, false)
        val vh = ViewHolder(view)
        // The handler is attached once per created holder, not on each bind, and reads vh.position
        // only when clicked, so it reports the row the holder shows at that moment, even after
        // removeAt has shifted rows.
        view.findViewById<LinearLayout>(R.id.ll_trip_detail_layout).setOnClickListener {
            // Ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            listener.onItemClick(it, vh.position)
        }
        return vh
    }

    override fun getItemCount() = items.size
}
