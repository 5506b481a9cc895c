/*
 * Lists a user's help activities, one row per ActivityContent, showing the person's name, the
 * request's time range, the route, a short message and a view link. Binding copies the row's name
 * and picture into three adapter fields, firstName, lastName and profileURL, then passes them to
 * AppUtil.setUserImage. All rows share these fields, and each bind overwrites them. Taps on the
 * view link are reported to the listener given at construction, and removeAt deletes a row from
 * the same list the adapter reads.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.communityhelp.useractivities.ActivityContent
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

@Suppress("IMPLICIT_CAST_TO_ANY")
class WarriorActivitiesListAdapter(val items: ArrayList<ActivityContent>, val context: Context, val listener: CustomItemClickListener) : RecyclerView.Adapter<WarriorActivitiesListAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * firstName, lastName and profileURL live on the adapter, not the holder. They are cleared at
     * the start of each bind, so a null value on this row leaves an empty string.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        firstName = ""
        lastName = ""
        profileURL = ""
        if (items[position].firstName != null) {
            firstName = items[position].firstName
        }
        if (items[position].lastName != null) {
            lastName = items[position].lastName
        }

        if (items[position].profilePicUrl != null) {
            profileURL = items[position].profilePicUrl
        }

        // A missing name part still leaves the space in place, so a firstName of Ana with no last
        // name shows as "Ana ".
        holder.tvActivityUserName.text = "$firstName $lastName"
        // The date text is written only when a start time is present. Otherwise it is cleared.
        if (items[position].requestStartDateTime != null && items[position].requestStartDateTime.isNotEmpty()) {
            val srcStartTime = AppUtil.convertDateTimeFormat(items[position].requestStartDateTime, AppConstants.UTC_FORMAT, "")
            // The end time goes through a different AppUtil helper than the start, and the two are
            // joined as "start - end".
            val srcEndTime = AppUtil.convertTimeFormatForCommunityHelp(items[position].requestEndDateTime, AppConstants.UTC_FORMAT)
            Log.e("===", "ConvertedDate Time for Activity : $srcStartTime - $srcEndTime")
            holder.tvActivityDateTime.text = "$srcStartTime - $srcEndTime"
        } else {
            holder.tvActivityDateTime.text = ""
        }
        holder.tvFromToLocationInfo.text = "${items[position].startAddress} to ${items[position].endAddress}"
        // For example, firstName Ravi, startAddress Depot and endAddress Clinic give "Helped Ravi
        // to travel from Depot to Clinic."
        holder.tvActivityMessage.text = "Helped ${items[position].firstName} to travel from ${items[position].startAddress} to ${items[position].endAddress}."

        AppUtil.setUserImage(firstName, lastName, profileURL, holder.ivActivityUserImage, context)

        // Reports the tvViewTask view and the row's current adapter position.
        holder.tvViewTask.setOnClickListener { _ ->
            val currentPosition = holder.adapterPosition
            // The position is read when the tap happens, not captured at bind time, so it stays
            // correct after removeAt shifts later rows. NO_POSITION means the row is being removed
            // or the data changed before the next layout, and in that case the tap is dropped.
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.tvViewTask, currentPosition)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.warrior_activities_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {

        return items.size

    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvActivityUserName: TextView
        var tvActivityDateTime: TextView
        var tvFromToLocationInfo: TextView
        var tvActivityMessage: TextView
        val ivActivityUserImage: ImageView
        var tvViewTask: TextView

        init {
            ivActivityUserImage = view.findViewById(R.id.ivActivityUserImage)
            tvActivityUserName = view.findViewById(R.id.tvActivityUserName)
            tvActivityDateTime = view.findViewById(R.id.tvActivityDateTime)
            tvFromToLocationInfo = view.findViewById(R.id.tvFromToLocationInfo)
            tvActivityMessage = view.findViewById(R.id.tvActivityMessage)
            tvViewTask = view.findViewById(R.id.tvViewTask)
        }

    }

    /**
     * The list is shortened before notifyItemRemoved, so RecyclerView sees the new count when it
     * lays out the shift. A position outside the list throws from ArrayList.removeAt.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * These empty strings stand in when the bound row's name or picture is null.
     */
    var firstName = ""
    var lastName = ""
    var profileURL = ""
}
