/*
 * Binds each due service's date, type and description to a row. Both action areas call the one
 * listener, passing the tapped view itself and the position, so the listener can tell the two
 * actions apart by comparing the view or its id.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem

import java.util.ArrayList

/**
 * Lists the services that are due. "Add to reminders" and "Book" share one listener, which
 * receives the tapped view so it can tell the actions apart.
 */
class DueServiceListAdapter(
    val items: ArrayList<ServiceBookingItem>,
    val context: Context, val listener: CustomItemClickListener
) : RecyclerView.Adapter<DueServiceListAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvServiceDueDate: TextView = view.findViewById(R.id.tvServiceDueDate)
        var tvServiceType: TextView = view.findViewById(R.id.tvServiceType)
        var tvServiceDescription: TextView = view.findViewById(R.id.tvServiceDescription)
        var llAddToReminders: LinearLayout = view.findViewById(R.id.llAddToReminders)
        var llBook: LinearLayout = view.findViewById(R.id.llBook)
    }

    /**
     * The view passed is either the row's llAddToReminders or its llBook layout.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceDueDate.text = items[position].serviceBookingDate
        holder.tvServiceType.text = items[position].serviceType
        holder.tvServiceDescription.text = items[position].serviceDescription
        // Listeners are set again on every bind and capture the position given to that bind.
        holder.llAddToReminders.setOnClickListener {
            listener.onItemClick(holder.llAddToReminders, position)
        }
        holder.llBook.setOnClickListener {
            listener.onItemClick(holder.llBook, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.due_service_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size
}
