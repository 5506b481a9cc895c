/*
 * Shows reminders as rows of type, date and time text, each with edit and cancel icons. Taps on
 * both icons go to one listener, which tells them apart by the ImageView passed in, along with the
 * row position. removeAt deletes an entry from the backing list and redraws every row, so a caller
 * handling a cancel tap can remove that same position.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.Reminder

import java.util.Date

class MyReminderListAdapter(val items: ArrayList<Reminder>,
                            val context: Context,
                            val listener: CustomItemClickListener
) : RecyclerView.Adapter<MyReminderListAdapter.ViewHolder>() {

    lateinit var currentDate: Date

    /**
     * Later items shift down by one. notifyDataSetChanged rebinds every row, so the positions
     * captured in the click lambdas match the list again.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvReminderType = view.findViewById<TextView>(R.id.tvReminderType)
        var tvReminderDate = view.findViewById<TextView>(R.id.tvReminderDate)
        var tvReminderTime = view.findViewById<TextView>(R.id.tvReminderTime)
        var ivEditReminder = view.findViewById<ImageView>(R.id.ivEditReminder)
        var ivCancelReminder = view.findViewById<ImageView>(R.id.ivCancelReminder)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvReminderType.text = items[position].reminderType
        holder.tvReminderDate.text = items[position].reminderDate
        holder.tvReminderTime.text = items[position].reminderTime
        // The view argument identifies the tapped action, and position is the one current when
        // this bind ran.
        holder.ivCancelReminder.setOnClickListener { listener.onItemClick(holder.ivCancelReminder, position) }
        holder.ivEditReminder.setOnClickListener { listener.onItemClick(holder.ivEditReminder, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyReminderListAdapter.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.reminder_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
