/*
 * Binds a list of AccuWeatherModel forecasts to RecyclerView pages, one inflated fragment_city
 * layout per entry. setItem swaps in a new list and asks for a full rebind. onCreateViewHolder
 * builds a CityViewHolder from the parent, and onBindViewHolder hands the entry at that position
 * to CityViewHolder.bind. bind fills in the city, weather text, three temperatures and a formatted
 * date, and shows the current clock time only on the entry whose date matches today's day of
 * month. It also picks a weather icon from the exact weather text.
 */
package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel
import com.peldera.pvcvp.utils.AppUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Holds no state besides cityList: the item count and every bound position come straight from it,
 * so changes made to the list outside setItem are not seen until the adapter is notified.
 */
class AccuWeatherSamplepagerAdapter
    : RecyclerView.Adapter<AccuWeatherSamplepagerAdapter.CityViewHolder>() {

    // Starts empty, so getItemCount returns 0 and no page is drawn until setItem is called.
    var cityList: ArrayList<AccuWeatherModel> = ArrayList()

    // Keeps the caller's list by reference rather than copying it, so later edits to that list
    // reach the adapter; notifyDataSetChanged then makes RecyclerView rebind every visible page.
    fun setItem(list: ArrayList<AccuWeatherModel>) {
        cityList = list
        this.notifyDataSetChanged()
    }

    // Nested, not inner: the holder keeps no adapter reference and gets all its data through bind.
    class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set again at the start of every bind, so it holds the moment of the latest bind; because
         * it is lateinit, reading it before the first bind throws.
         */
        private lateinit var caledender: Calendar

        /**
         * Inflates fragment_city against the parent so its layout params apply, with attachToRoot
         * false because RecyclerView attaches the item view itself.
         */
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_city,
                    parent,
                    false
                )
        )

        @SuppressLint("SetTextI18n")
        fun bind(weatherData: AccuWeatherModel) {
            // A new Calendar on every bind makes the day of month used below today's date at bind
            // time, even if the page was created on an earlier day.
            caledender = Calendar.getInstance()
            itemView.findViewById<TextView>(R.id.city_name).text = weatherData.city
            itemView.findViewById<TextView>(R.id.tv_weather_type).text = weatherData.weather
            itemView.findViewById<TextView>(R.id.tvMinimumTemp).text = "${weatherData.temp_min.toInt()}°"
            itemView.findViewById<TextView>(R.id.tvTemp).text = "${weatherData.temp.toInt()}°"
            itemView.findViewById<TextView>(R.id.tvMaximumTemp).text = "${weatherData.temp_max.toInt()}°"
            // The pattern gives a 12-hour time with a dot, e.g. 3:45 in the afternoon formats as
            // 03.45 PM in an English locale; the text is built on every bind but shown only on
            // today's page.
            val sdf = SimpleDateFormat("hh.mm aa")
            val currentDateandTime = sdf.format(Date()).toString()
            println("Current date and time in AM/PM: $currentDateandTime")
            // weatherData.date is compared as a two-digit day string, so days below 10 need a
            // leading zero: on the 15th this branch compares against "15". A match shows the time,
            // and any other date hides the view with INVISIBLE, which keeps its space in the
            // layout.
            if (caledender.get(Calendar.DATE) >= 10) {
                if (weatherData.date.equals(caledender.get(Calendar.DATE).toString())) {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_currentTime).text =
                        currentDateandTime
                } else {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.INVISIBLE
                }
            } else {
                // Example: Calendar.DATE 7 builds "07", which matches a model date of "07" but not
                // "7".
                if (weatherData.date.equals("0${caledender.get(Calendar.DATE)}")) {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_currentTime).text =
                        currentDateandTime
                } else {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.INVISIBLE
                }
            }

            // Joins the model's day, date, month and year in the order "day, date month year" and
            // lets AppUtil.weatherDateConversion reformat it; its result is shown unchanged.
            val date = "${weatherData.day}, ${weatherData.date} ${weatherData.month} ${weatherData.year}"
            val todayDate = AppUtil.weatherDateConversion(date)
            itemView.findViewById<TextView>(R.id.tv_todaysDate).text = todayDate

            Log.e("----- ", "Weather : ${weatherData.weather}")

            // Maps the exact weather text to one of seven icons. Matching is case-sensitive, so
            // "Mostly Cloudy" would not hit "Mostly cloudy". Several texts share an icon: Hot,
            // Clear, Sunny and Mostly sunny all use ic_sunny. A text not listed here sets no image
            // in this call.
            when (weatherData.weather) {
                "Hot" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_sunny)
                }
                "Flurries" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Dreary (Overcast)" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "Cold" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Mostly cloudy" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "Mostly clear" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_partly_cloudy)
                }
                "Freezing rain" -> {
                    // Freezing rain, Sleet and Rain and snow all share ic_rain with plain Rain.
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_rain)
                }
                "Rain" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_rain)
                }
                "Mostly cloudy w/ flurries" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Hazy sunshine" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_partly_cloudy)
                }
                "Partly cloudy w/ t-storms" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_thunder)
                }
                "Mostly cloudy w/ showers" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_showers)
                }
                "Mostly cloudy w/ snow" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Mostly sunny" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_sunny)
                }
                "Partly sunny w/ t-storms" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_thunder)
                }
                "Partly cloudy w/ showers" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_showers)
                }
                "Ice" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Hazy moonlight" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "Snow" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }
                "Clear" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_sunny)
                }
                "Sleet" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_rain)
                }
                "Showers" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_showers)
                }
                "Sunny" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_sunny)
                }
                "Fog" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "Partly sunny w/ showers" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_showers)
                }
                "Mostly cloudy w/ t-storms" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_thunder)
                }
                "Rain and snow" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_rain)
                }
                "Windy" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "Partly cloudy" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_partly_cloudy)
                }
                "Partly sunny" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_partly_cloudy)
                }
                "Intermittent clouds" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_partly_cloudy)
                }
                "Cloudy" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_cloud)
                }
                "T-storms" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_thunder)
                }
                "Partly sunny w/ flurries" -> {
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage)
                        .setImageResource(R.drawable.ic_snowflake)
                }

            }
        }
    }

    // The position indexes cityList directly, so it must stay below the size last reported by
    // getItemCount.
    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(cityList[position])
    }

    // viewType is ignored, so every page uses the same layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder(parent)
    }

    // This count decides how many pages RecyclerView asks to bind.
    override fun getItemCount(): Int {
        return cityList.size
    }
}
