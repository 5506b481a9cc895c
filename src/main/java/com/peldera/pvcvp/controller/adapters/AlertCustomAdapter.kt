/*
 * Shows a list of notification records as alert rows in a RecyclerView. Each row gets a title, the
 * body with a formatted date and time, and an icon plus one or two action buttons chosen by the
 * record's notification type. Dismiss-style buttons pass the clicked view and row position to the
 * injected listener. The other buttons open the service-station or track-my-car screen and then
 * finish the host, or start a call to the customer-care constant. Those buttons cast the context
 * to Activity, so the adapter must be built with an Activity context. deleteItem shares the items
 * list with binding: it changes the list and then notifies the view so the rows bind again.
 */
package com.peldera.pvcvp.controller.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.notifications.NotificationModel
import com.peldera.pvcvp.utils.AppUtil

/**
 * items is used in place and is the only source for item count and binding. Removing rows through
 * deleteItem keeps the list and the RecyclerView in step.
 */
class AlertCustomAdapter(val items: ArrayList<NotificationModel>, val context: Context, var oneItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<AlertCustomAdapter.ViewHolder>() {

    /**
     * Looks up the icon, the two text views and the two action buttons once per inflated row, so
     * later binds of the same row reuse them without another lookup.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.ivImage)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMsg = view.findViewById<TextView>(R.id.tvMsg)
        val tvOne = view.findViewById<TextView>(R.id.tvOne)
        val tvTwo = view.findViewById<TextView>(R.id.tvTwo)
    }

    /**
     * Inflates with attachToRoot false because the RecyclerView adds the row view itself; the
     * parent is passed only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_alert_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * Holders are recycled between positions. So every branch below sets the icon, both buttons'
     * visibility, the text and the click listeners again; otherwise a row would keep the previous
     * occupant's buttons and actions.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = items[position].title
        // Both AppUtil helpers get the same notiDateTime value. With a body "Battery low", a date
        // part "D" and a time part "T", the message becomes "Battery low \nD T".
        var dateTime = AppUtil.convertDate(items[position].notiDateTime)
        dateTime = dateTime + " " + AppUtil.convertTime(items[position].notiDateTime)
        // The body and the timestamp share one TextView, split by the line break, rather than
        // using a separate date view.
        holder.tvMsg.text = items[position].body + " \n" + dateTime

        // The tags are rewritten on each bind because a reused holder would otherwise carry the
        // position of the row it showed before.
        holder.tvTitle.tag = position
        holder.tvOne.tag = position
        holder.tvTwo.tag = position

        // Each notification type picks one of two layouts. In the one-button layout tvOne is
        // hidden and tvTwo carries the only action. In the two-button layout tvOne carries the
        // dismiss or later action and tvTwo the second action.
        when (items[position].notificationtype) {
            AppConstants.LOWBATTERY_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_battery_drain)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                // The listener gets the position captured at bind time. After a removal it stays
                // correct only because deleteItem asks the shifted rows to bind again.
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.HIGHBATTERY_TEMP_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_battery_temp)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    // The new screen is started before the host Activity is finished, so the alert
                    // screen does not remain on the back stack. The cast throws if the adapter was
                    // built with a context that is not an Activity.
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }


            AppConstants.HIGHMOTOR_TEMP_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_motor_temp)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }

                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }
            AppConstants.ABS_WRN_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_abs)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="CONTACT RSA"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    // Unlike the navigation buttons, this one leaves the current Activity open.
                    // Only the dial or call behaviour inside AppUtil.callingIntent runs.
                    AppUtil.callingIntent(context as Activity, AppConstants.CUSTOMERCARE)
                }
            }

            AppConstants.AIRBAG_WRN_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_airbags)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }

                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }

            }

            AppConstants.SEATBELT_WRN_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_seatbelt)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.OVERSPEED_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_speed)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.PARKBREAK_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_handbrake)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.BREAKFLUID_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_brake_fluid)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }
            AppConstants.EPAS_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_esp)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="CONTACT RSA"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    AppUtil.callingIntent(context as Activity, AppConstants.CUSTOMERCARE)
                }
            }

            AppConstants.CHARGING_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_charge_full)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="OK"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.MALFUNCTION_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_ev_malfunction)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }

                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }

            // This is the only two-button type whose first button reads LATER; it still goes to
            // the same listener callback as DISMISS.
            AppConstants.SERVICE_DUE_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_service)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="LATER"
                holder.tvTwo.text="VIEW SERVICE STATIONS"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }

                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, ServiceStationActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }

            // Both buttons call the listener with the same position, so the listener can tell
            // DISMISS from TRY AGAIN only by the view it receives.
            AppConstants.VALET_MODE_ENABLED_FAILED -> {
                holder.ivImage.setImageResource(R.drawable.ic_valet_mode)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="TRY AGAIN"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.VALET_MODE_DISABLED_FAILED -> {
                holder.ivImage.setImageResource(R.drawable.ic_valet_mode)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="TRY AGAIN"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            // Shares its icon and the single OK button with CHARGING_NOTIFICATION, so the two
            // types look the same in the list.
            AppConstants.FULLBATTERY_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_charge_full)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="OK"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            AppConstants.SPEED_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_speed)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }

            // The entered type uses the geofence-out icon and the exited type the geofence-in
            // icon. Both open TrackMyCarActivity and finish the host.
            AppConstants.GEO_ENTERED_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_geofence_out)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="TRACK MY CAR"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }

                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, TrackMyCarActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }

            AppConstants.GEO_EXITED_NOTIFICATION -> {
                holder.ivImage.setImageResource(R.drawable.ic_geofence_in)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="TRACK MY CAR"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, TrackMyCarActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }

            // Reuses the geofence-in icon and the same track-my-car action as
            // GEO_EXITED_NOTIFICATION.
            AppConstants.VALET_VIOLATED_NOTIFICATON -> {
                holder.ivImage.setImageResource(R.drawable.ic_geofence_in)
                holder.tvOne.visibility = View.VISIBLE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvOne.text="DISMISS"
                holder.tvTwo.text="TRACK MY CAR"
                holder.tvOne.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
                holder.tvTwo.setOnClickListener {
                    val intent = Intent(context, TrackMyCarActivity::class.java)
                    context.startActivity(intent)
                    (context as Activity).finish()
                }
            }

            else ->{
                // An unknown type clears the icon so a recycled row does not show a stale image,
                // and falls back to the single DISMISS button.
                holder.ivImage.setImageDrawable(null)
                holder.tvOne.visibility = View.GONE
                holder.tvTwo.visibility = View.VISIBLE
                holder.tvTwo.text="DISMISS"
                holder.tvTwo.setOnClickListener {
                    oneItemClickListener.onItemClick(it, position)
                }
            }
        }
    }

    /**
     * This method must be called with a position that is still valid in items. An out-of-range
     * value throws at the list access before anything is changed.
     */
    fun deleteItem(position: Int) {
        // Because of the safe calls, the read status is not updated when App.database is null, yet
        // the row is still removed from the list below.
        App.database?.notificationDao()?.updateReadStatus(items[position].id)
        // The item is removed from the backing list before the view is notified, so getItemCount
        // already reports the new size when the RecyclerView checks it.
        items.removeAt(position)
        notifyItemRemoved(position)
        // The rows after the removed one moved up by one. They are rebound so their tags and click
        // closures pick up the new positions. With five items and position 2, the list shrinks to
        // four, row 2 is removed, and the change range starts at 2 with count 4.
        notifyItemRangeChanged(position, items.size)
    }
}
