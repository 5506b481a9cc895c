/*
 * Shows a list of driving ratings, each as a one-decimal number, a label and a progress bar scaled
 * by 100. Tapping a row's info icon reads back the label stored in the icon's tag. It then logs an
 * analytics click with a per-rating event name and the adapter's feature string, and builds a
 * dialog with a fixed explanation for that rating.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.model.drivingbehaviour.DrivingRatingModel
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog

import java.util.ArrayList

import kotlin.math.roundToInt

/**
 * feature is passed unchanged into every analytics event sent from this list.
 */
class DrivingRatingsAdapter(
    val items: ArrayList<DrivingRatingModel>,
    val context: Context,
    val feature: String
) : RecyclerView.Adapter<DrivingRatingsAdapter.ViewHolder>() {
    @RequiresApi(26)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Formats the rating to one decimal place in the default locale, so 3.46 reads 3.5.
        holder.tvRatings.setText(String.format("%.1f", items[position].ratings))
        holder.tvName.setText(items[position].label)
        // The progress value is the rating times 100, rounded: 0.456 gives 45.6 and then 46, while
        // 3.5 gives 350. How full the bar looks depends on the bar's maximum in the layout.
        val ratings = (items[position].ratings * 100).roundToInt()
        holder.pb_ratings.setProgress(ratings)
        // The label is stored on the icon, so the listener reads it from the clicked view rather
        // than capturing the position.
        holder.info.setTag(items[position].label)
        // A new listener is set on every bind, replacing the one left from the item this holder
        // showed before.
        holder.info.setOnClickListener { view ->
            var tittle = ""
            var data = ""
            // Matching uses the exact label text. A label not listed here logs nothing and leaves
            // the title and text empty, but still reaches the dialog.
            when (view.tag.toString()) {
                "Acceleration rating" -> {
                    tittle = "Acceleration rating"
                    // Each branch logs the same screen name with an event named for its rating and
                    // the adapter's feature string.
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_acceleration_rating",
                        feature
                    )

                    data = "Acceleration rating indicates your accelerator pedal usage in different Gear." +
                            " It also considers usage of drive mode, AC and correct park brake disengagement during trip.\n" +
                            "Higher Acceleration Rating shows smooth and economical driving"
                }
                "Safety rating" -> {
                    tittle = "Safety rating"
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_safety_rating",
                        feature
                    )

                    data = "Safety rating consists of high speed usage," +
                            " cornering and braking manoeuvres. \n" +
                            "Higher Safety rating shows correct usage of seat belt, proper closing of doors as well as" +
                            " driving below speed limits, cornering at lower and safe speeds and no harsh braking during trip."
                }
                "Braking rating" -> {
                    tittle = "Braking rating"
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_braking_rating",
                        feature
                    )
                    data =
                        "Braking rating indicates your brake pedal usage at different vehicle speeds.\n" +
                                "Higher Braking rating shows optimum and timely usage (minimum losses in mechanical braking) of brakes."
                }
                "Park brake rating" -> {
                    tittle = "Park brake rating"
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_park_break_rating",
                        feature
                    )
                    data =
                        "Park brake rating indicates your brake pedal usage at different vehicle speeds.\n" +
                                "Higher Braking rating shows optimum and timely usage (minimum losses in mechanical braking) of brakes."
                }
                "Gear shift rating" -> {
                    tittle = "Gear shift rating"
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_gear_shift_rating",
                        feature
                    )
                    data = "Gear shifting rating indicates correct gear shifting for particular" +
                            " vehicle speed (or engine speed) as per the shift indication shown in the cluster.\n" +
                            "Higher Gear shifting rating helps in better fuel economy."
                }
                "Fuel economy rating" -> {
                    tittle = "Fuel economy rating"
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Drive_Analytics_Screen",
                        "info_fuel_economy_rating",
                        feature
                    )
                    data =
                        "Fuel Economy rating indicates optimum usage of gears with engine speeds." +
                                " It also considers usage of accelerator pedal, vehicle speed, clutch usage during trip.\n" +
                                "Higher Fuel economy rating shows optimum operating conditions for engine and powertrain during drive."
                }
            }


            // Builds the dialog with an Okay button whose callback dismisses the dialog passed to
            // it.
            SingleCustomDialog(context, tittle, data, "Okay", {
                it.dismiss()
            }, false)
        }
    }

    /**
     * Every row inflates the same layout, so viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.ratings_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the four views, found once per inflated row; pb_ratings, tvRatings and info are
     * declared var but are only read here.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        var pb_ratings = view.findViewById<ProgressBar>(R.id.pb_ratings)
        var tvRatings = view.findViewById<TextView>(R.id.tvRatings)
        var info = view.findViewById<ImageView>(R.id.info)

    }
}
