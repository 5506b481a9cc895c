/*
 * Binds a list of WeatherModel entries to RecyclerView pages, with one inflated fragment_city view
 * per entry. setItem swaps in a new list and triggers a full rebind. RecyclerView then calls
 * onCreateViewHolder, and onBindViewHolder for each visible position, which hands the model at
 * that index to CityViewHolder.bind. bind fills in the city, condition, temperatures and date
 * text. It shows the device's current clock time only on the page whose date matches today's day
 * of month, and picks a condition icon from the weather text.
 */
package com.peldera.pvcvp.controller.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.weather.WeatherModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SamplepagerAdapter : RecyclerView.Adapter<SamplepagerAdapter.CityViewHolder>() {

    /**
     * Backing list indexed directly by adapter position; it starts empty, so the adapter reports
     * zero items until setItem is called.
     */
    var cityList: ArrayList<WeatherModel> = arrayListOf()

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through that
     * reference only appear after another notify call; notifyDataSetChanged rebinds every visible
     * page.
     */
    fun setItem(list: ArrayList<WeatherModel>) {
        this.cityList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(cityList[position])
    }

    /**
     * viewType is ignored, since every page uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder(parent)
    }

    class CityViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Inflates against the parent so the page gets proper layout params, but with attachToRoot
         * false because RecyclerView attaches the view itself.
         */
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context).inflate(
                R.layout.fragment_city,
                parent,
                false
            )
        )

        /**
         * Reset at the start of each bind, so it always holds the time of the latest bind; it is
         * read only inside bind.
         */
        private lateinit var caledender : Calendar

        /**
         * Sets every view on each call because holders are recycled, and any field left unset
         * would still show the previous model's data.
         */
        fun bind(weatherData: WeatherModel) {
            caledender = Calendar.getInstance()

            itemView.findViewById<TextView>(R.id.city_name).text = weatherData.city
            itemView.findViewById<TextView>(R.id.city_name).text = weatherData.city
            itemView.findViewById<TextView>(R.id.tv_weather_type).text = weatherData.weather
            // Temperatures are shown as whole numbers from toInt with a degree sign appended, e.g.
            // a value of 23 displays as 23°.
            itemView.findViewById<TextView>(R.id.tvMinimumTemp).text = weatherData.temp_min.toInt().toString() + "°"
            itemView.findViewById<TextView>(R.id.tvTemp).text = weatherData.temp.toInt().toString() + "°"
            itemView.findViewById<TextView>(R.id.tvMaximumTemp).text = weatherData.temp_max.toInt().toString() + "°"

            // Twelve-hour pattern with an AM/PM marker in the device's default locale, e.g. 3:07
            // in the afternoon formats as 03.07 PM in an English locale.
            val currentTime = SimpleDateFormat("hh.mm aa").format(Date()).toString()
            println("Current date and time in AM/PM: $currentTime")

            // The model's day of month is zero-padded to two digits
            if(caledender.get(Calendar.DAY_OF_MONTH) >= 10) {
                // Two-digit days compare directly, e.g. on the 15th the page whose date is 15
                // shows the clock; the match uses the day number alone, not month or year.
                if(weatherData.date.equals(caledender.get(Calendar.DAY_OF_MONTH).toString())) {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_currentTime).text = currentTime
                } else {
                    // INVISIBLE rather than GONE keeps the row's space; resetting here is needed
                    // because a recycled view may still be visible from an earlier matching page.
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.INVISIBLE
                }
            }else {
                // Single-digit days get a leading zero before comparing, e.g. on the 7th the model
                // date must equal 07.
                if(weatherData.date.equals("0"+caledender.get(Calendar.DAY_OF_MONTH).toString())) {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_currentTime).text = currentTime
                } else {
                    itemView.findViewById<TextView>(R.id.tv_currentTime).visibility = View.INVISIBLE
                }

            }
            // Assembled as day, date, month and year, e.g. the parts Mon, 07, Mar and 2022 give
            // "Mon, 07 Mar 2022".
            itemView.findViewById<TextView>(R.id.tv_todaysDate).text = weatherData.day + ", " +  weatherData.date + " " + weatherData.month + " " + weatherData.year

            Log.e("----- ", "Weather : "+ weatherData.weather)

            // Matches the condition text exactly and case-sensitively, mapping many phrasings onto
            // a few icons; any unlisted text, including a changed spelling, falls to the else
            // branch. Every branch sets an image, so a recycled view never keeps the previous
            // page's icon.
            when (weatherData.weather){

                "Sunny" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_sunny)
                "Hot" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_sunny)
                "Mostly sunny" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_sunny)
                "Clear" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_sunny)
                "Partly sunny" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_partly_cloudy)
                "Intermittent clouds" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_partly_cloudy)
                "Hazy sunshine" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_partly_cloudy)
                "Partly sunny w/ flurries" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Hazy moonlight" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Mostly cloudy" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Cold" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Mostly cloudy w/ flurries" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Flurries" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Showers" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_showers)
                "Partly cloudy w/ showers" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_showers)
                "Partly cloudy w/ t-storms" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_thunder)
                "Partly cloudy" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_partly_cloudy)
                "T-storms" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_thunder)
                "Mostly cloudy w/ showers" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_showers)
                "Partly sunny w/ showers" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_showers)
                "Mostly cloudy w/ t-storms" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_thunder)
                "Partly sunny w/ t-storms" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_thunder)
                "Cloudy" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Windy" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Mostly cloudy w/ snow" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Ice" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Sleet" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_rain)
                "Freezing rain" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_rain)
                "Rain and snow" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_rain)
                "Rain" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_rain)
                "Fog" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Dreary (Overcast)" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                "Snow" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_snowflake)
                "Thunderstorm" -> itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_thunder)

                else -> {
                    // Default icon for unmatched conditions, the same one used for cloudy, fog and
                    // windy.
                    itemView.findViewById<ImageView>(R.id.iv_cloudImage).setImageResource(R.drawable.ic_cloud)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return cityList.size
    }

}
