/*
 * Shows job descriptions as rows of job title and status. filterList is assigned the same list
 * object passed in as items, so the row count, the bound data and removeAt all work on one shared
 * list. Removals are therefore visible to the caller that holds that list.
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

class JobDescriptionListAdapter(
    val items: ArrayList<JobDescription>, val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<JobDescriptionListAdapter.ViewHolder>() {

    lateinit var currentDate: Date

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var tvJobTitle: TextView = view.findViewById(R.id.tvJobTitle)
        var tvJobStatus: TextView = view.findViewById(R.id.tvJobStatus)

    }

    var filterList = ArrayList<JobDescription>()

    init {
        filterList = items
    }

    /**
     * Removes by index and rebinds all rows. An index outside 0 until size throws
     * IndexOutOfBoundsException from ArrayList.
     */
    fun removeAt(position: Int) {
        filterList.removeAt(position)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvJobTitle.text = items[position].job
        holder.tvJobStatus.text = items[position].status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.job_desc_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * The tap callback type accepted by the constructor.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
