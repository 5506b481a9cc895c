/*
 * Shows a list of vehicle and app notifications, one row each, in a RecyclerView.
 * onCreateViewHolder inflates a row and ViewHolder looks up its child views once. onBindViewHolder
 * then fills those views from the NotificationResponse at the given position: time text, title,
 * chassis number, unread marker, an icon and action label chosen by typeString, and for some types
 * an authorised banner image. Taps on the row go to readItemClickListener and taps on the action
 * label go to twoItemClickListener, each with the bound position. getItemCount reads the live size
 * of the same list, so the caller must report list changes through the adapter's notify methods.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.notifications.NotificationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * The adapter keeps a reference to the list it is given and reads it on every bind and count.
 * readItemClickListener receives taps on the whole row. twoItemClickListener receives taps on the
 * action label (tvTwo). Both are vars, so a caller can swap a listener, and rows bound after the
 * swap use the new one.
 */
class NotificationListAdapter(
    val items: ArrayList<NotificationResponse>,
    val context: Context,
    var readItemClickListener: RecyclerViewItemClickListener,
    var twoItemClickListener: RecyclerViewItemClickListener
) :
    RecyclerView.Adapter<NotificationListAdapter.ViewHolder>() {
    lateinit var currentDate: Date
    val sdfTime = SimpleDateFormat("hh:mm aa")
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val sdfMonth = SimpleDateFormat("MMMM")
    val sdfDay = SimpleDateFormat("dd")
    val sdfYear = SimpleDateFormat("yyyy")
    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; passing parent still
     * lets the layout's root parameters resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
                .inflate(R.layout.notification_list_item, parent, false)

        return ViewHolder(view)
    }


    /**
     * Holders are recycled, so every view this method changes is set again on each bind, either
     * directly or by each type branch. Without that, a reused row would keep the icon, button or
     * banner of the notification it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        currentDate = Calendar.getInstance().time
        Log.e("===", " items[position].typeString :" + items[position].typeString +" ")
        // Only speed notifications prefer eventDateTime, and only when it is non-null and
        // non-empty. For example, a speed item with eventDateTime "" falls back to sentDateTime,
        // while a speed item with a real eventDateTime shows that time. All other types always use
        // sentDateTime. In every case the text is the date without the year, a space, then the
        // time, both produced by AppUtil.
        if (items[position].typeString == AppConstants.SPEED_NOTIFICATION) {
            if (items[position].eventDateTime == null || items[position].eventDateTime!!.isEmpty()) {
                holder.tv_notification_time.text = AppUtil.convertDateWithoutYear(
                    items[position].sentDateTime
                ) + " " + AppUtil.convertTime(items[position].sentDateTime)
            } else {
                holder.tv_notification_time.text = AppUtil
                    .convertDateWithoutYear(items[position].eventDateTime!!) + " " + AppUtil.convertTime(
                    items[position].eventDateTime!!
                )
            }
        } else {
            holder.tv_notification_time.text = AppUtil.convertDateWithoutYear(
                items[position].sentDateTime
            ) + " " + AppUtil.convertTime(items[position].sentDateTime)
        }
        holder.tvTitle.text = items[position].title
        holder.tvMsg.text = items[position].message
        // The message body is filled in but always hidden, so a row shows only the title, time and
        // chassis number.
        holder.tvMsg.visibility = View.GONE
        holder.tv_notification_vin.text = "Chassis Number : " + items[position].vehicleId

        // The title and action label are tagged with the bound position. The click lambdas below
        // capture position directly rather than reading these tags.
        holder.tvTitle.tag = position
        holder.tvTwo.tag = position
        // The marker shows only when status is exactly "UNREAD". The comparison is case-sensitive,
        // so "unread" or any other value hides it.
        if (items[position].status.equals("UNREAD")) {
            holder.tv_read_status.visibility = View.VISIBLE
        } else {
            holder.tv_read_status.visibility = View.GONE
        }
        // These resets are needed because the tow-away branch and the fallback branch hide the
        // icon, and only the banner-capable types show the banner. The next bind has to undo that.
        holder.ivImage.visibility = View.VISIBLE
        holder.ivBannerImage.visibility = View.GONE
        // The chain compares typeString against the AppConstants values in order, and the first
        // match decides the icon and the action label's text and visibility. A type that matches
        // no branch falls to the final else.
        if (items[position].typeString == AppConstants.WARRIOR_ENDED_HELP_NOTIFICATION || items[position].typeString == AppConstants.REQUESTER_ENDED_HELP_NOTIFICATION
        ) {
            holder.ivImage.setImageResource(R.drawable.ic_end_trip)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW DETAILS"
            holder.tvTwo.visibility = View.GONE
        } else if (items[position].typeString == AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_request_raised)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW DETAILS"
        } else if (items[position].typeString == AppConstants.REQUEST_CANCELLED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_request_cancelled)
            // A cancelled request offers VIEW DETAILS unless its alertName is exactly
            // "RequestCancelledAlert", in which case the action label is hidden.
            if (items[position].alertName != "RequestCancelledAlert") {
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text = "VIEW DETAILS"
            } else {
                holder.tvTwo.visibility = View.GONE
            }
        } else if (items[position].typeString == AppConstants.HELP_ACCEPTED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_help_accepted)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW DETAILS"
        } else if (items[position].typeString == AppConstants.WARRIOR_ARRIVED_NOTIFICATION || items[position].typeString == AppConstants.WARRIOR_REACHED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_warrior_reached)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW DETAILS"
        } else if (items[position].typeString == AppConstants.LOWBATTERY_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_battery_drain)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW CHARGING STATIONS"
        } else if (items[position].typeString == AppConstants.HIGHBATTERY_TEMP_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_battery_temp)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.HIGHMOTOR_TEMP_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_motor_temp)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.ABS_WRN_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_abs)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "CONTACT RSA"
        } else if (items[position].typeString == AppConstants.AIRBAG_WRN_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_airbags)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.SEATBELT_WRN_NOTIFICATION) {
            // In branches like this one the label text is assigned while tvTwo stays GONE, so
            // nothing is shown and no tap can reach twoItemClickListener for this row.
            holder.ivImage.setImageResource(R.drawable.ic_seatbelt)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.OVERSPEED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_speed)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.PARKBREAK_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_handbrake)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"

        } else if (items[position].typeString == AppConstants.TwelveV_BATTERY_CHARGE_ALERT) {
            holder.ivImage.setImageResource(R.drawable.ic_12_battery)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"

        } else if (items[position].typeString == AppConstants.DOOR_OPEN_ALERT) {
            holder.ivImage.setImageResource(R.drawable.ic_door_open_alert)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"

        } else if (items[position].typeString == AppConstants.BREAKFLUID_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_brake_fluid)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.EPAS_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_esp)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "CONTACT RSA"
        } else if (items[position].typeString == AppConstants.CHARGING_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_charge_full)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "OK"
        } else if (items[position].typeString == AppConstants.MALFUNCTION_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_ev_malfunction)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.SERVICE_DUE_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_service)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "VIEW SERVICE STATIONS"
        } else if (items[position].typeString == AppConstants.ROUTE_DEVIATION_ALERT) {
            holder.ivImage.setImageResource(R.drawable.ic_route_dev)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.VALET_MODE_ENABLED_FAILED) {
            holder.ivImage.setImageResource(R.drawable.ic_valet_mode)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "TRY AGAIN"
        } else if (items[position].typeString == AppConstants.VALET_MODE_DISABLED_FAILED) {
            holder.ivImage.setImageResource(R.drawable.ic_valet_mode)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "TRY AGAIN"
        } else if (items[position].typeString == AppConstants.FULLBATTERY_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_charge_full)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "OK"
        } else if (items[position].typeString == AppConstants.SPEED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_speed)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.icon_timefence)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.VEHICLE_IDEL_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.icon_vehicle_idle)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.GEO_EXITED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_geofence_out)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.GEO_ENTERED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_geofence_in)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.VALET_VIOLATED_NOTIFICATON) {
            holder.ivImage.setImageResource(R.drawable.ic_geofence_out)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.INTRUSION_ALERT_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.intrusion_alert)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.TOW_AWAY_ALERT_NOTIFICATION) {
            // INVISIBLE hides the icon but keeps its space, so the row layout does not shift. The
            // reset above makes the icon visible again when the holder is reused.
            holder.ivImage.visibility = View.INVISIBLE
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.CRASHALERT_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_icon_crash)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "TRACK MY CAR"
        } else if (items[position].typeString == AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_speed)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.TRIBE_BADGE_EARNED_NOTIFICATON) {
            holder.ivImage.setImageResource(R.drawable.notification_icon_tribes)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "EXPLORE TRIBES"
        } else if (items[position].typeString == AppConstants.CUSTOM_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.icon_custom)
            if (items[position].imageUrl.isNotEmpty()) {
                holder.ivBannerImage.visibility = View.VISIBLE
                var token: String? = null
                if (context != null)
                token = SPUtil.getString(context!!, context!!.getString(R.string.spToken))
                val glideUrl = GlideUrl(
                    items[position].imageUrl,
                    LazyHeaders.Builder().addHeader(
                        "Authorization",
                        "Bearer "+ token
                    ).build()
                )
                Glide.with(context).load(
                    glideUrl
                ).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).error(R.drawable.ic_image_black_24dp).into(holder.ivBannerImage)
            } else {
                holder.ivBannerImage.visibility = View.GONE
            }
            // VIEW MORE appears only when redirectUrl is non-empty. With no redirect target the
            // action label is hidden.
            if (items[position].redirectUrl.isNotEmpty()) {
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text = "VIEW MORE"
            } else {
                holder.tvTwo.visibility = View.GONE
            }
        } else if (items[position].typeString == AppConstants.TRIBE_NOTIFICATION ) {
            holder.ivImage.setImageResource(R.drawable.icon_tribes)
            if (items[position].imageUrl.isNotEmpty()) {
                holder.ivBannerImage.visibility = View.VISIBLE
                var token: String? = null
                if (context != null)
                    token = SPUtil.getString(context!!, context!!.getString(R.string.spToken))
                val glideUrl = GlideUrl(
                    items[position].imageUrl,
                    LazyHeaders.Builder().addHeader(
                        "Authorization",
                        "Bearer "+ token
                    ).build()
                )
                Glide.with(context).load(
                    glideUrl
                ).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).error(R.drawable.ic_image_black_24dp).into(holder.ivBannerImage)
            } else {
                holder.ivBannerImage.visibility = View.GONE
            }
            if (items[position].redirectUrl.isNotEmpty()) {
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text = "EXPLORE TRIBES"
            } else {
                holder.tvTwo.visibility = View.GONE
            }
        } else if (items[position].typeString == AppConstants.DRIVING_BEHAVIOUR_NOTIFICATION) {

            holder.ivImage.setImageResource(R.drawable.icon_driving_behaviour)
            if (items[position].imageUrl.isNotEmpty()) {
                holder.ivBannerImage.visibility = View.VISIBLE
                var token: String? = null
                if (context != null)
                    token = SPUtil.getString(context!!, context!!.getString(R.string.spToken))
                val glideUrl = GlideUrl(
                    items[position].imageUrl,
                    LazyHeaders.Builder().addHeader(
                        "Authorization",
                        "Bearer "+ token
                    ).build()
                )
                Glide.with(context).load(
                    glideUrl
                ).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).error(R.drawable.ic_image_black_24dp).into(holder.ivBannerImage)
            } else {
                holder.ivBannerImage.visibility = View.GONE
            }

            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "DRIVING BEHAVIOUR"
        } else if (items[position].typeString == AppConstants.IMMOBILISE_NOTIFICATION || items[position].typeString == AppConstants.MOBILISE_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_immobilise_notification)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else if (items[position].typeString == AppConstants.CONNECTED_SUBSCRIPTION_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_subscription)
            holder.tvTwo.visibility = View.VISIBLE
            holder.tvTwo.text = "RENEW NOW"
        } else if (items[position].typeString == AppConstants.SUBSCRIPTION_NOTIFICATION || items[position].typeString == AppConstants.CONNECTED_SUBSCRIPTION_SUCCESS_NOTIFICATION || items[position].typeString == AppConstants.CONNECTED_SUBSCRIPTION_FAILED_NOTIFICATION) {
            holder.ivImage.setImageResource(R.drawable.ic_subscription)
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        } else {
            holder.ivImage.visibility = View.INVISIBLE
            holder.tvTwo.visibility = View.GONE
            holder.tvTwo.text = "DISMISS"
        }
        // The listener is set again on every bind and captures the position as it was at bind
        // time. If the list changes without a notify call that rebinds this row, a tap will report
        // a stale index.
        holder.rl_notification_layout.setOnClickListener { view ->
            readItemClickListener.onItemClick(
                view,
                position
            )
        }
        // The row layout is passed as the view instead of the tapped label. Both listeners
        // therefore receive the same kind of view, and the caller tells them apart only by which
        // listener was called.
        holder.tvTwo.setOnClickListener { view -> twoItemClickListener.onItemClick(holder.rl_notification_layout, position) }

    }

    /**
     * Reads the live size of items. Adding or removing entries needs a matching notify call before
     * the RecyclerView binds positions again.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up each child of notification_list_item once per inflated row, so binding does not
     * repeat findViewById. tv_read_status is typed as a plain View because only its visibility is
     * changed.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.iv_notification_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_notification_title)
        val tvMsg: TextView = view.findViewById(R.id.tv_notification_body)
        val tvTwo: TextView = view.findViewById(R.id.tvTwo)
        val rl_notification_layout: LinearLayout = view.findViewById(R.id.rl_notification_layout)
        val tv_read_status: View = view.findViewById(R.id.tv_status)
        val tv_notification_time: TextView = view.findViewById(R.id.tv_notification_time)
        val tv_notification_vin: TextView = view.findViewById(R.id.tv_notification_vin)
        val ivBannerImage :ImageView = view.findViewById(R.id.ivBannerImage)
    }


}
