/*
 * Shows one row per string in carSettingList, each with a setting name and a switch. Toggling a
 * switch calls the listener with the switch, the row's position and the new checked state. Binding
 * sets only the text, so a recycled row's switch keeps its previous checked state.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

class CarSettingsListAdapter constructor(val context: Context?, private val carSettingList: ArrayList<String>, listener: CustomItemClickListener) : RecyclerView.Adapter<CarSettingsListAdapter.ViewHolder>() {

    val listener: CustomItemClickListener = listener
    private var mClickListener: View.OnClickListener? = null

    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the parent's context rather than the context field, which the constructor
        // allows to be null.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.car_setting_list_item, parent, false)
        val viewHolder = ViewHolder(v)
        // The listener is set once per holder, so the position is read when the switch changes and
        // reflects the row's place at that moment, not at creation.
        viewHolder.itemView.findViewById<Switch>(R.id.sw_setting_toggle).setOnCheckedChangeListener { buttonView, isChecked -> listener.onItemClick(buttonView, viewHolder.position, isChecked) }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes the list directly; it stays in range because getItemCount returns the
        // list's size.
        holder.tvSettingName.text = carSettingList[position]
    }

    override fun getItemCount(): Int {
        return carSettingList.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSettingName: TextView = view.findViewById<View>(R.id.tv_setting_name) as TextView
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int, checked: Boolean)
    }
}
