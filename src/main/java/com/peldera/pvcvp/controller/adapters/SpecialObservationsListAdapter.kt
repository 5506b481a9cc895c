/*
 * Lists special observations, showing each observation's text and always hiding the comment view.
 * filterList is set to the same list object as items, so a removal through removeAt also changes
 * items. The count, taken from filterList, and the bound text, taken from items, therefore come
 * from one list.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.SpecialObservation

import java.util.Date

class SpecialObservationsListAdapter(
    val items: ArrayList<SpecialObservation>,
    val context: Context,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<SpecialObservationsListAdapter.ViewHolder>() {
    lateinit var currentDate: Date
    var filterList = ArrayList<SpecialObservation>()

    init {
        // This shares the list reference rather than copying it.
        filterList = items
    }

    fun removeAt(position: Int) {
        // position must be a valid index into the list. notifyDataSetChanged then rebinds every
        // row.
        filterList.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.service_detail_problem_desc_list_item, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvProblem.text = items[position].observation
        // The comment view is hidden on every bind.
        holder.tvProblemComment.visibility = View.GONE


    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvProblem: TextView = view.findViewById(R.id.tvProblem)
        var tvProblemComment: TextView = view.findViewById(R.id.tvProblemComment)

    }

    public interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
