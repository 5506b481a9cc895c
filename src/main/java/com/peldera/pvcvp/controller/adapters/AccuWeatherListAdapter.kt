/*
 * Binds a list of weather entries into RecyclerView rows, each showing the city, a whole-number
 * temperature with a degree sign, the condition text and an icon chosen from that text.
 * onCreateViewHolder inflates a row, the inner ViewHolder caches its four views, and
 * onBindViewHolder fills them by position. The adapter works on the caller's own ArrayList, so
 * removeAt and any outside change alter the same list that getItemCount and getItem read.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel

class AccuWeatherListAdapter(val items: ArrayList<AccuWeatherModel>, val context: Context) : RecyclerView.Adapter<AccuWeatherListAdapter.ViewHolder>(){

    /**
     * position must be a valid index. Removing from the list before notifyItemRemoved means
     * getItemCount already reports the new size when RecyclerView asks.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // toInt runs before the degree sign is added. For a floating value, Kotlin truncates
        // toward zero, so 21.8 shows as "21°" and -3.6 as "-3°".
        holder.tv_celsius.text = items[position].temp.toInt().toString() + "\u00b0"
        holder.tvCity.text = items[position].city
        holder.tv_text.text = items[position].weather
        // Matching is by exact, case-sensitive text, and several conditions share one icon; for
        // example Flurries, Ice, Cold and Snow all use ic_snowflake. Text with no branch sets no
        // image, so the ImageView keeps whatever drawable it already held. For a recycled holder,
        // that is the icon of a row bound earlier.
        when (items[position].weather) {
            "Flurries" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Hazy sunshine" -> {
                holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy)
            }

            "Mostly cloudy" -> {
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }

            "Rain and snow" -> {
                holder.iv_image.setImageResource(R.drawable.ic_rain)
            }

            "Mostly cloudy w/ flurries" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Partly sunny w/ flurries" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Mostly cloudy w/ showers" -> {
                holder.iv_image.setImageResource(R.drawable.ic_showers)
            }

            "Dreary (Overcast)" -> {
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }

            "Partly sunny" -> {
                holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy)
            }

            "Mostly clear" -> {
                holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy)
            }

            "Mostly sunny" -> {
                holder.iv_image.setImageResource(R.drawable.ic_sunny)
            }

            "Showers" -> {
                holder.iv_image.setImageResource(R.drawable.ic_showers)
            }

            "Partly cloudy w/ t-storms" -> {
                holder.iv_image.setImageResource(R.drawable.ic_thunder)
            }

            "Partly sunny w/ showers" -> {
                holder.iv_image.setImageResource(R.drawable.ic_showers)
            }

            "Fog" -> {
                // Fog, like Windy, Dreary (Overcast) and Hazy moonlight, falls back to the plain
                // cloud icon.
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }

            "Hot" -> {
                holder.iv_image.setImageResource(R.drawable.ic_sunny)
            }

            "Ice" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Cold" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Rain" -> {
                holder.iv_image.setImageResource(R.drawable.ic_rain)
            }

            "Snow" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Clear" -> {
                holder.iv_image.setImageResource(R.drawable.ic_sunny)
            }

            "Sleet" -> {
                // Sleet, Rain and snow, and Freezing rain all use the rain icon rather than the
                // snowflake.
                holder.iv_image.setImageResource(R.drawable.ic_rain)
            }

            "Sunny" -> {
                holder.iv_image.setImageResource(R.drawable.ic_sunny)
            }

            "Windy" -> {
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }

            "Intermittent clouds" -> {
                holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy)
            }

            "T-storms" -> {
                holder.iv_image.setImageResource(R.drawable.ic_thunder)
            }

            "Partly cloudy w/ showers" -> {
                holder.iv_image.setImageResource(R.drawable.ic_showers)
            }

            "Mostly cloudy w/ snow" -> {
                holder.iv_image.setImageResource(R.drawable.ic_snowflake)
            }

            "Hazy moonlight" -> {
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }

            "Partly cloudy" -> {
                holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy)
            }

            "Mostly cloudy w/ t-storms" -> {
                holder.iv_image.setImageResource(R.drawable.ic_thunder)
            }

            "Partly sunny w/ t-storms" -> {
                holder.iv_image.setImageResource(R.drawable.ic_thunder)
            }

            "Freezing rain" -> {
                holder.iv_image.setImageResource(R.drawable.ic_rain)
            }

            "Cloudy" -> {
                holder.iv_image.setImageResource(R.drawable.ic_cloud)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. Passing
        // the parent still lets the row's layout params be resolved.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.weather_item_layout, parent, false))
    }

    fun getItem(position: Int): AccuWeatherModel {
        // The only bounds check is ArrayList's own, which throws for an index outside 0 until
        // items.size.
        return items[position]
    }


    override fun getItemCount(): Int {
        // The size is read live from items, so it follows removeAt and any outside edits of the
        // shared list.
        return items.size
    }

    /**
     * Each view is looked up once when the holder is created, not on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvCity = view.findViewById<TextView>(R.id.tvCity)
        var iv_image = view.findViewById<ImageView>(R.id.iv_image)
        var tv_text = view.findViewById<TextView>(R.id.tv_text)
        val tv_celsius = view.findViewById<TextView>(R.id.tv_celsius)

    }
}
