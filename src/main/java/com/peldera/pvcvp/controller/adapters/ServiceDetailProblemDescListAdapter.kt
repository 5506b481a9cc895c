/*
 * Lists ProblemDescription entries in a RecyclerView, each row showing a problem and, when
 * present, its comment. filterList is assigned the same ArrayList as items, so getItemCount,
 * removeAt and onBindViewHolder all work on one list, although they name different properties, as
 * long as filterList is not reassigned.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ProblemDescription

import java.util.Date

class ServiceDetailProblemDescListAdapter(
    val items: ArrayList<ProblemDescription>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ServiceDetailProblemDescListAdapter.ViewHolder>() {

    var filterList = ArrayList<ProblemDescription>()

    init {
        this.filterList = items
    }

    /**
     * Removes from filterList, which is the items list itself, then redraws every row; a position
     * outside 0 until the list size throws IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        filterList.removeAt(position)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvProblem.text = items[position].problem
        holder.tvProblemComment.text = items[position].comment

        // An empty comment hides its view; visibility is set in both branches because rows are
        // recycled.
        if (items[position].comment.length == 0)
            holder.tvProblemComment.visibility = View.GONE
        else
            holder.tvProblemComment.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.service_detail_problem_desc_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        var tvProblem: TextView
        var tvProblemComment: TextView

        constructor(itemView: View) : super(itemView) {

            tvProblem = itemView.findViewById(R.id.tvProblem)
            tvProblemComment = itemView.findViewById(R.id.tvProblemComment)
        }

    }

    interface CustomItemClickListener{
        fun onItemClick(v: View, position: Int)

    }

    lateinit var currentDate : Date
}
