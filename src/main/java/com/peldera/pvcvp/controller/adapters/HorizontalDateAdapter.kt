/*
 * Shows a horizontal strip of WeatherModel days, with the first labelled "Today", and keeps a
 * single selection in each model's isChecked flag. On a tap, the click handler clears the first
 * checked entry and checks the tapped one. It then rebinds every row so that each background
 * follows its flag, and finally passes the view and position to the listener. The selection state
 * lives in the shared dates list, not in the holders, so it survives rebinding.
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
import com.peldera.pvcvp.model.weather.WeatherModel

class HorizontalDateAdapter(
    val context: Context,
    val dates: ArrayList<WeatherModel>,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener
) : RecyclerView.Adapter<HorizontalDateAdapter.ViewHolder>() {

    private var rootLayoutList = ArrayList<ViewHolder>()

    override fun onBindViewHolder(holder: HorizontalDateAdapter.ViewHolder, position: Int) {
        // Position 0 shows "Today" whatever its date; any other position shows the date and month
        // joined by a space.
        holder.tv_date.text =
            if (position == 0) "Today" else "${dates[position].date} ${dates[position].month}"
        holder.tv_day.text = dates[position].day
        // The whole-number temperature is followed by the degree sign.
        holder.tv_celcius.text = "${dates[position].temp.toInt()}\u00b0"

        // Both branches set a background, so a rebound row never keeps the highlight from an
        // earlier bind.
        if (dates[position].isChecked)
            holder.root_layout.background = ContextCompat.getDrawable(
                context,
                R.drawable.selector_selected_background
            )
        else holder.root_layout.background = ContextCompat.getDrawable(
            context,
            R.drawable.selector_default_background
        )

        rootLayoutList.add(holder)

        // The position is captured at bind time; notifyDataSetChanged rebinds every row after a
        // tap, so each row's handler is refreshed.
        holder.root_layout.setOnClickListener { view ->

            // Only one date is selected at a time
            for (data in dates) {
                // The loop stops at the first checked entry, which relies on at most one being
                // checked. Example: with index 2 checked and index 4 tapped, index 2 is cleared
                // and then index 4 is set.
                if (data.isChecked) {
                    data.isChecked = false
                    break
                }
            }

            dates[position].isChecked = true

            // A full refresh redraws both the old and the new selection. The listener runs
            // afterwards, so it sees the updated flags.
            notifyDataSetChanged()

            recyclerViewItemClickListener.onItemClick(view, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalDateAdapter.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_horizontal_date, parent, false)

        return ViewHolder((v))
    }

    override fun getItemCount(): Int {
        return dates.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position as the view type keeps each row's holder out of other positions'
        // recycle pools.
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root_layout = itemView.findViewById<LinearLayout>(R.id.root_layout)
        val tv_date = itemView.findViewById<TextView>(R.id.row_tv_date)
        val tv_day = itemView.findViewById<TextView>(R.id.row_tv_day)
        val tv_celcius = itemView.findViewById<TextView>(R.id.row_celcius)
        val iv_image = itemView.findViewById<ImageView>(R.id.row_image)
    }
}
