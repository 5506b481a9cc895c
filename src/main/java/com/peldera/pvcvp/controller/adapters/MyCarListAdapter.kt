/*
 * RecyclerView adapter showing car names, one text row per string in carList. The tap listener is
 * attached once per created holder in onCreateViewHolder rather than on each bind. It reads the
 * holder's position when tapped, so a recycled row reports the row it currently shows.
 * onBindViewHolder only sets the name text.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R

class MyCarListAdapter(
    context: Context?,
    carList: ArrayList<String>,
    listener: CustomItemClickListener
) : RecyclerView.Adapter<MyCarListAdapter.ViewHolder>() {

    private val carList = carList
    val context = context
    val listener = listener
    private var mClickListener: View.OnClickListener? = null

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCarName.text = carList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_car_list_item, parent, false)
        val viewHolder = ViewHolder(view)

        // The rl_car container takes the tap; the position is read at tap time, not captured at
        // creation.
        view.findViewById<RelativeLayout>(R.id.rl_car).setOnClickListener { v ->
            listener.onItemClick(v, viewHolder.position)
        }

        return viewHolder
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }


    override fun getItemCount(): Int {
        return carList.size
    }

    /**
     * Caches the name TextView so each bind only sets its text.
     */
    inner class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvCarName: TextView

        init {
            tvCarName = itemView.findViewById(R.id.tv_car_name)
        }
    }
}
