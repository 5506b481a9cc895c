/*
 * Lists warriors in a RecyclerView. Each row shows the warrior's name, profile image, a read-only
 * star rating and an estimate of travel time and distance. The estimate runs from the warrior's
 * vehicle location to one fixed destination, which the constructor receives as a
 * "latitude,longitude" string. AppUtil computes the distance, formats it and turns it into a
 * duration. The view-profile, decline and accept controls all report to a single
 * CustomItemClickListener, which tells them apart by the view it receives along with the row
 * position. removeAt edits the backing list in place and then rebinds every row.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.location.Location
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.Warrior
import com.peldera.pvcvp.utils.AppUtil
import java.util.Date
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class NearByWarriorListAdapter(
        val toLatLong: String,
        val items: ArrayList<Warrior>,
        val context: Context,
        val listener: CustomItemClickListener
) :
        RecyclerView.Adapter<NearByWarriorListAdapter.ViewHolder>() {

    /**
     * The full notifyDataSetChanged rebinds every visible row, so the click handlers, which
     * capture positions at bind time, pick up the shifted indices. A position outside the list
     * throws IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvWarriorName: TextView
        var ivWarriorImage: ImageView
        var tvWarriorDistance: TextView
        var tvWarriorViewProfile: TextView
        var tvWarriorRating: TextView
        var ratingBar: MaterialRatingBar
        var btnDeclineHelp: TextView
        var btnAcceptHelp: Button
        init {
            tvWarriorName = itemView.findViewById(R.id.tvWarriorName)
            ivWarriorImage = itemView.findViewById(R.id.ivWarriorImage)
            tvWarriorDistance = itemView.findViewById(R.id.tvWarriorDistance)
            tvWarriorViewProfile = itemView.findViewById(R.id.tvWarriorViewProfile)
            tvWarriorRating = itemView.findViewById(R.id.tvWarriorRating)
            ratingBar = itemView.findViewById(R.id.ratingBar)
            btnDeclineHelp = itemView.findViewById(R.id.btnDeclineHelp)
            btnAcceptHelp = itemView.findViewById(R.id.btnAcceptHelp)
        }

    }



    lateinit var currentDate: Date;

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
          holder.tvWarriorName.setText(items[position].firstName + " " + items[position].lastName)


            // This string serves only as the provider name of the Location; the coordinates are
            // set separately in apply.
            val fromLatLong = items[position].vehicleLocation.latitude.toString() + "," + items[position].vehicleLocation.longitude.toString();
            val fromLoc = Location(fromLatLong).apply { latitude = items[position].vehicleLocation.latitude; longitude = items[position].vehicleLocation.longitude }
            // The destination string is split at its first comma, so "12.97,77.59" gives latitude
            // 12.97 and longitude 77.59. Without a comma, both halves are the whole string. Any
            // text that is not a number throws NumberFormatException.
            val toLoc = Location(toLatLong).apply { latitude = toLatLong.substringBefore(",").toDouble(); longitude = toLatLong.substringAfter(",").toDouble() }
            val distanceinKm = AppUtil.distanceInKm(fromLoc.latitude,fromLoc.longitude,toLoc.latitude,toLoc.longitude)
            val distanceText = AppUtil.distanceText(distanceinKm.toFloat())
            Log.e("===","distanceinKm : "+distanceText)
            val duration = AppUtil.getTimeRequired(distanceinKm.toDouble())
            Log.e("===","duration : "+duration)

            // The row reads as the duration followed by the formatted distance in brackets, for
            // example "<duration> (<distance>)".
            holder.tvWarriorDistance.text = duration.toString() +" ("+distanceText +")"
            holder.tvWarriorRating.text = "("+items[position].ratings.toString()+")"
            holder.ratingBar.rating = items[position].ratings.toFloat()
            // Indicator mode makes the bar display-only, so users cannot change the rating shown.
            holder.ratingBar.setIsIndicator(true)


        AppUtil.setUserImage(
                items[position].firstName,
                items[position].lastName,
                items[position].profilePicUrl,
                holder.ivWarriorImage,
                context)

            // Each handler captures the position the row was bound with, so it stays correct only
            // while the list is rebound after every change, as removeAt does.
            holder.tvWarriorViewProfile
                    .setOnClickListener(View.OnClickListener {
                        listener.onItemClick(holder.tvWarriorViewProfile, position)
                    })
            holder.btnDeclineHelp.setOnClickListener(View.OnClickListener {
                listener.onItemClick(holder.btnDeclineHelp, position)
            })
            holder.btnAcceptHelp.setOnClickListener(View.OnClickListener {
                listener.onItemClick(holder.btnAcceptHelp, position)
            })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The layout is inflated with the adapter's own context rather than the parent's.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.nearby_warrior_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
