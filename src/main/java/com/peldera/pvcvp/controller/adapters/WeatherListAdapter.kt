/*
 * Shows weather entries in a RecyclerView, one row per WeatherModel, with temperature, city,
 * condition text and an icon picked from the condition string. RecyclerView calls
 * onCreateViewHolder to inflate a row and wrap its views, then onBindViewHolder to fill that
 * holder from items at a position, with getItemCount bounding the positions. The adapter keeps the
 * caller's ArrayList by reference, so removeAt and outside changes act on the same list, and
 * outside changes need a matching notify call.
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
import com.peldera.pvcvp.model.weather.WeatherModel

class WeatherListAdapter(
    val items: ArrayList<WeatherModel>,
    val context: Context,
) : RecyclerView.Adapter<WeatherListAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets values.
     * iv_image and image are found by the same id and so refer to the same ImageView;
     * onBindViewHolder sets the icon through image.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_celsius: TextView =
            view.findViewById(R.id.tv_celsius)
        var iv_image: ImageView = view.findViewById(R.id.iv_image)
        var tv_text: TextView = view.findViewById(R.id.tv_text)
        var tvCity: TextView = view.findViewById(R.id.tvCity)
        var image: ImageView = view.findViewById(R.id.iv_image)

    }

    /**
     * Removes the row from the backing list first and then reports that position, so RecyclerView
     * animates just that row and shifts the rest. position must be within 0 until items.size, or
     * ArrayList.removeAt throws IndexOutOfBoundsException before any notify.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params from the parent
        // and leaves the attaching to RecyclerView.
        val v = LayoutInflater.from(context).inflate(R.layout.weather_item_layout, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The temperature is turned into an Int before the degree sign is appended; for a Double
        // or Float this drops the fraction toward zero, so 23.7 shows as 23° and -2.5 as -2°.
        holder.tv_celsius.text = items[position].temp.toInt().toString() + "\u00b0"
        holder.tvCity.text = items[position].city
        holder.tv_text.text = items[position].weather
        // Matches the condition text exactly and case-sensitively, and several conditions share
        // one icon: Flurries, Ice, Cold and Snow all get the snowflake. Every branch, else
        // included, sets an image, so a recycled holder never keeps the icon of the row it showed
        // before.
        when (items[position].weather) {
            "Flurries" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Hazy sunshine" -> {
                holder.image.setImageResource(R.drawable.ic_partly_cloudy)
            }
            "Mostly cloudy" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            "Thunderstorm" -> {
                holder.image.setImageResource(R.drawable.ic_thunder)
            }
            "Rain and snow" -> {
                holder.image.setImageResource(R.drawable.ic_rain)
            }
            "Mostly cloudy w/ flurries" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Partly sunny w/ flurries" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Mostly cloudy w/ showers" -> {
                holder.image.setImageResource(R.drawable.ic_showers)
            }
            "Dreary (Overcast)" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            "Partly sunny" -> {
                holder.image.setImageResource(R.drawable.ic_partly_cloudy)
            }
            "Mostly clear" -> {
                holder.image.setImageResource(R.drawable.ic_partly_cloudy)
            }
            "Mostly sunny" -> {
                holder.image.setImageResource(R.drawable.ic_sunny)
            }
            "Showers" -> {
                holder.image.setImageResource(R.drawable.ic_showers)
            }
            "Partly cloudy w/ t-storms" -> {
                holder.image.setImageResource(R.drawable.ic_thunder)
            }
            "Partly sunny w/ showers" -> {
                holder.image.setImageResource(R.drawable.ic_showers)
            }
            "Fog" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            "Hot" -> {
                holder.image.setImageResource(R.drawable.ic_sunny)
            }
            "Ice" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Cold" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Rain" -> {
                holder.image.setImageResource(R.drawable.ic_rain)
            }
            "Snow" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Clear" -> {
                holder.image.setImageResource(R.drawable.ic_sunny)
            }
            "Sleet" -> {
                holder.image.setImageResource(R.drawable.ic_rain)
            }
            "Sunny" -> {
                holder.image.setImageResource(R.drawable.ic_sunny)
            }
            "Windy" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            "Intermittent clouds" -> {
                holder.image.setImageResource(R.drawable.ic_partly_cloudy)
            }
            "T-storms" -> {
                holder.image.setImageResource(R.drawable.ic_thunder)
            }
            "Partly cloudy w/ showers" -> {
                holder.image.setImageResource(R.drawable.ic_showers)
            }
            "Mostly cloudy w/ snow" -> {
                holder.image.setImageResource(R.drawable.ic_snowflake)
            }
            "Hazy moonlight" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            "Partly cloudy" -> {
                holder.image.setImageResource(R.drawable.ic_partly_cloudy)
            }
            "Mostly cloudy w/ t-storms" -> {
                holder.image.setImageResource(R.drawable.ic_thunder)
            }
            "Partly sunny w/ t-storms" -> {
                holder.image.setImageResource(R.drawable.ic_thunder)
            }
            "Freezing rain" -> {
                holder.image.setImageResource(R.drawable.ic_rain)
            }
            "Cloudy" -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
            else -> {
                holder.image.setImageResource(R.drawable.ic_cloud)
            }
        }
    }

    /**
     * Reads the list size on each call, so it reflects removeAt at once.
     */
    override fun getItemCount(): Int {
        return items.size
    }


}
