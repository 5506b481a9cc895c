/*
 * Lists job descriptions as a title and status row from job_desc_list_item. In init, filterList is
 * assigned the same ArrayList as items, so removeAt, getItemCount and onBindViewHolder all work on
 * one list while that reference is kept. removeAt then redraws every row with
 * notifyDataSetChanged.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.JobDescription
import java.util.ArrayList
import java.util.Date

class PartDescriptionListAdapter(
    val items: ArrayList<JobDescription>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<PartDescriptionListAdapter.ViewHolder>() {
    lateinit var currentDate: Date
    var filterList: ArrayList<JobDescription> = arrayListOf<JobDescription>()

    /**
     * Assigning a different list to filterList later would make getItemCount and onBindViewHolder
     * read different lists.
     */
    init {
        filterList = items
    }

    /**
     * position must be a valid index of filterList, or removeAt throws IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        filterList.removeAt(position)
        notifyDataSetChanged()

    }


    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvJobTitle: TextView
        var tvJobStatus: TextView

        init {
            tvJobTitle = view.findViewById(R.id.tvJobTitle)

            tvJobStatus = view.findViewById(R.id.tvJobStatus)

        }
    }

    /**
     * Reads items by position. This matches getItemCount only because items and filterList are the
     * same list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvJobTitle.setText(items!![position].job)
        holder.tvJobStatus.setText(items!![position].status)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.job_desc_list_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return filterList.size
    }


}
