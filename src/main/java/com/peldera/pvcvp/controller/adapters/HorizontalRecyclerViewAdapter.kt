/*
 * Shows a horizontal strip of forecast rows, one for each entry in the given list, and uses each
 * entry's ischecked flag as the selection state. Binding fills in the date label, day, temperature
 * and weather icon, and picks the selected or default background from ischecked. A tap clears the
 * first checked entry, checks the tapped one, asks for a full rebind so every background is
 * redrawn, and then reports the tapped view and position to the listener. The flags live in the
 * caller's own list, so the caller sees the new selection.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel

import java.util.ArrayList

/**
 * The context is used only to load background drawables. The item list is stored as passed, not
 * copied, and is read and changed directly on taps.
 */
class HorizontalRecyclerViewAdapter(
    val context: Context,
    val dates: ArrayList<AccuWeatherModel>, var recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder>() {

    private var rootLayoutList = ArrayList<ViewHolder>()

    /**
     * Holds one inflated row_horizontal_date view and looks up its child views once, when the
     * holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_date: TextView = itemView.findViewById(R.id.row_tv_date)
        val tv_day: TextView = itemView.findViewById(R.id.row_tv_day)
        val tv_celcius: TextView = itemView.findViewById(R.id.row_celcius)
        val iv_image: ImageView = itemView.findViewById(R.id.row_image)
        val root_layout: LinearLayout = itemView.findViewById(R.id.root_layout)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 is always labelled "Today". Other rows join date and month with a space, so a
        // date of 12 and a month of Mar give "12 Mar".
        if (position == 0) {
            holder.tv_date.text = "Today"
        } else {
            holder.tv_date.text = "${dates[position].date} ${dates[position].month}"
        }
        holder.tv_day.text = dates[position].day
        // The temperature is converted to an Int before the degree sign is added, so no decimal
        // places are shown.
        holder.tv_celcius.text = dates[position].temp.toInt().toString() + "\u00B0"
        if (dates[position].ischecked) {
            holder.root_layout.background = ContextCompat.getDrawable(context, R.drawable.selector_selected_background)
        } else {
            holder.root_layout.background = ContextCompat.getDrawable(context, R.drawable.selector_default_background)
        }
        // The weather text must match exactly, including case, and several texts share one icon. A
        // text with no branch leaves the image as it was.
        when (dates[position].weather) {
            "Flurries" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Hazy sunshine" -> holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy_small)
            "Mostly cloudy" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)
            "Rain and snow" -> holder.iv_image.setImageResource(R.drawable.ico_rain_small)
            "Mostly cloudy w/ flurries" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Partly sunny w/ flurries" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Mostly cloudy w/ showers" -> holder.iv_image.setImageResource(R.drawable.ico_shower_small)
            "Dreary (Overcast)" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)
            "Partly sunny" -> holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy_small)
            "Mostly clear" -> holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy_small)
            "Mostly sunny" -> holder.iv_image.setImageResource(R.drawable.ic_sunny_small)
            "Showers" -> holder.iv_image.setImageResource(R.drawable.ico_shower_small)
            "Partly cloudy w/ t-storms" -> holder.iv_image.setImageResource(R.drawable.ic_thunder_small)
            "Partly sunny w/ showers" -> holder.iv_image.setImageResource(R.drawable.ico_shower_small)
            "Fog" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)
            "Hot" -> holder.iv_image.setImageResource(R.drawable.ic_sunny_small)
            "Ice" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Cold" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Rain" -> holder.iv_image.setImageResource(R.drawable.ico_rain_small)
            "Snow" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)
            "Clear" -> holder.iv_image.setImageResource(R.drawable.ic_sunny_small)

            "Sleet" -> holder.iv_image.setImageResource(R.drawable.ico_rain_small)

            "Sunny" -> holder.iv_image.setImageResource(R.drawable.ic_sunny_small)

            "Windy" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)

            "Intermittent clouds" -> holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy_small)

            "T-storms" -> holder.iv_image.setImageResource(R.drawable.ic_thunder_small)

            "Partly cloudy w/ showers" -> holder.iv_image.setImageResource(R.drawable.ico_shower_small)
            "Mostly cloudy w/ snow" -> holder.iv_image.setImageResource(R.drawable.ico_snow_small)

            "Hazy moonlight" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)

            "Partly cloudy" -> holder.iv_image.setImageResource(R.drawable.ic_partly_cloudy_small)

            "Mostly cloudy w/ t-storms" -> holder.iv_image.setImageResource(R.drawable.ic_thunder_small)

            "Partly sunny w/ t-storms" -> holder.iv_image.setImageResource(R.drawable.ic_thunder_small)

            "Freezing rain" -> holder.iv_image.setImageResource(R.drawable.ico_rain_small)
            "Cloudy" -> holder.iv_image.setImageResource(R.drawable.ic_cloudy_small)
        }
        rootLayoutList.add(holder)
        // Only the first checked entry is cleared, so there is a single selection as long as at
        // most one entry starts out checked. Example: with [A checked, B, C], tapping C unchecks A
        // and checks C. Tapping an already checked A clears it and checks it again.
        holder.root_layout.setOnClickListener(View.OnClickListener {
            for (model in dates) {
                if (model.ischecked) {
                    model.ischecked = false
                    break
                }
            }
            dates[position].ischecked = true
            // A full rebind is requested so that both the old and the new selected rows get their
            // backgrounds redrawn, and it is requested before the listener is told.
            notifyDataSetChanged()
            recyclerViewItemClickListener.onItemClick(it, position)
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_horizontal_date, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    /**
     * Each item's id is simply its position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every position is its own view type, so RecyclerView reuses a holder only at the position it
     * was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
