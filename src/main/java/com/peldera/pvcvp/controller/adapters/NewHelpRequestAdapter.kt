/*
 * Shows open help requests in a RecyclerView, one new_help_request_item row per OpenRequest. Each
 * bind fills in the message, the requester's name, how long ago the request was made, and an
 * estimated time and distance between the warrior's current location and the requester's source
 * location, all worked out through AppUtil helpers. The Accept label passes the row's live adapter
 * position to CustomItemClickListener, and the owner can call removeAt to drop a handled row from
 * items. route builds a Handler that, given a directions Document, replaces the time and distance
 * text set during the bind with driving figures.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.warrioropenrequest.OpenRequest
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.w3c.dom.Document

/**
 * items is the caller's own list, so removeAt changes it for the caller too.
 */
class NewHelpRequestAdapter(
    val items: ArrayList<OpenRequest>,
    val context: Context,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<NewHelpRequestAdapter.ViewHolder>() {
    var sdf = SimpleDateFormat("yyyy-MMM-dd")
    var timesdf = SimpleDateFormat("hh:mm:ss")
    lateinit var currentDate: Date


    /**
     * Removes from the same list that getItemCount reads, then reports a single removal so later
     * rows shift down. position must be between 0 and items.size - 1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Looks up the five TextViews once for each inflated row so binds can reuse them. A missing id
     * makes the cast throw when the row is created.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvNewRequestDescription: TextView
        var tvRequesterName: TextView
        var tvRequestTime: TextView
        var tvRequestDistanceAndTime: TextView
        var tvAccept: TextView

        init {

            tvNewRequestDescription =
                view.findViewById(R.id.tvNewRequestDescription) as TextView
            tvRequesterName = view.findViewById(R.id.tvRequesterName) as TextView
            tvRequestTime = view.findViewById(R.id.tvRequestTime) as TextView
            tvRequestDistanceAndTime =
                view.findViewById(R.id.tvRequestDistanceAndTime) as TextView
            tvAccept = view.findViewById(R.id.tvAccept) as TextView
        }
    }

    /**
     * Builds the handler only when AppUtil.isConnected() returns true.
     */
    protected fun route(holder: ViewHolder) {
        if (AppUtil.isConnected()) {
            // Fills in the driving time and distance from a directions document
            val handler: Handler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    try {

                        var document: Document? = msg.obj as Document
                        var md: GMapV2Direction = GMapV2Direction()
                        val duration = md.getDurationText(document)

                        val distance = md.getDistanceText(document)

                        // The duration text is read as a number of seconds for
                        // AppUtil.convertSeconds. The distance text is in metres, so 2345 becomes
                        // 2.345 and "%.1f" prints 2.3. Any parse failure, or an obj that is not a
                        // Document, is swallowed by the catch, and the row keeps the text set in
                        // onBindViewHolder.
                        var seconds: String = duration;
                        var finalDuration = AppUtil.convertSeconds(seconds.toLong());

                        Log.e("duration", duration.toString() + "")
                        Log.e("distance", (distance.toDouble() / 1000).toString())

                        val distanceMetres = distance.toDouble()
                        var totalDecimal = distanceMetres / 1000
                        val finalDistance: String = String.format("%.1f", totalDecimal)
                        md.getDurationText(document)

                        holder.tvRequestDistanceAndTime.setText(finalDuration+" ($finalDistance km) away")
                    } catch (e: java.lang.Exception) {

                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The current time is formatted with sdf1's pattern and passed through
        // AppUtil.getUTCDateString before it is parsed back. requestCreationDateTime must also
        // match yyyy-MM-dd'T'HH:mm:ss, or parse throws ParseException.
        currentDate = Calendar.getInstance().getTime()
        val sdf1: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        var date = sdf1.format(currentDate)

        timesdf.format(currentDate)

        val currentUtc = AppUtil.getUTCDateString(date)
        val requestCreatedDate: Date = sdf1.parse(items[position].requestCreationDateTime)
        val currentUtcDate: Date = sdf1.parse(currentUtc)

        // With MINUTE_IN_MILLIS as the smallest unit, a request made 40 seconds ago reads "0
        // minutes ago", which the check below shows as "Just now".
        val niceDateStr =
            DateUtils.getRelativeTimeSpanString(requestCreatedDate.getTime(), currentUtcDate.getTime(), DateUtils.MINUTE_IN_MILLIS)
        if (niceDateStr == "0 minutes ago") {
            holder.tvRequestTime.setText("Just now")
        } else {
            holder.tvRequestTime.setText(niceDateStr)
        }

        Log.e("====", "niceDateStr : " + niceDateStr.toString() + "")


        val warriorLoc = items!![position].warriorCurrentLocation.latitude.toString() + "," +
                items!![position].warriorCurrentLocation.longitude.toString()
        // The Location constructor takes a provider name. The lat,lng string is used only as that
        // name, and the coordinates are set explicitly in apply.
        val locationA = Location(warriorLoc).apply { latitude = items[position].warriorCurrentLocation.latitude; longitude = items[position].warriorCurrentLocation.longitude }

        val reqLoc = items!![position].requestorSourceLocation.latitude.toString() + "," +
                items!![position].requestorSourceLocation.longitude.toString()
        val locationB = Location(reqLoc).apply { latitude = items[position].requestorSourceLocation.latitude; longitude = items[position].requestorSourceLocation.longitude }

        // The kilometre figure is turned into display text by AppUtil.distanceText and into a
        // travel time by AppUtil.getTimeRequired. Both are shown as "time (distance)".
        var distanceinKm = AppUtil.distanceInKm(
            locationA.latitude,
            locationA.longitude,
            locationB.latitude,
            locationB.longitude
        )
        val distanceText = AppUtil.distanceText(distanceinKm.toFloat())


        Log.e("===", "distanceinKm : " + distanceText.toString() + "")

        var duration = AppUtil.getTimeRequired(distanceinKm.toDouble())

        Log.e("===", "duration : " + duration.toString() + "")

        holder.tvNewRequestDescription.setText(items[position].message)
        holder.tvRequesterName.setText(items[position].requestorFirstName + " " + items[position].requestorLastName)
        holder.tvRequestDistanceAndTime.setText(duration + " (" + distanceText + ")")

        // The click reports the holder's current adapter position, so it stays correct after
        // removeAt even if the row is not rebound.
        holder.tvAccept.setOnClickListener { view ->
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(
                    view,
                    currentPosition
                )
            }
        }
        // route runs after the estimate is set, so a directions result can overwrite it.
        route(holder)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.new_help_request_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
