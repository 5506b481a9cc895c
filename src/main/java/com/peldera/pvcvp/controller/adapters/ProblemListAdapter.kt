/*
 * Shows a list of ProblemDescription entries in a RecyclerView, one problem_list_item row each,
 * and passes close-icon taps back to the owner through CustomItemClickListener. The adapter only
 * reads the list it is given and holds it by reference, so any change the caller makes after a tap
 * shows only once the caller notifies the adapter.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ProblemDescription

import java.util.ArrayList

class ProblemListAdapter(
    private val items: ArrayList<ProblemDescription>,
    val context: Context,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<ProblemListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.problem_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvProblem.text = items[position].problem
        // An empty comment hides the second line with GONE so the row collapses; visibility is set
        // on both branches, so a recycled row never keeps its previous state.
        if (items[position].comment.isNotEmpty()){
            holder.tvProblemDescription.text = items[position].comment
            holder.tvProblemDescription.visibility = View.VISIBLE
        }else{
            holder.tvProblemDescription.visibility = View.GONE
        }

        // The listener receives the position captured when this row was bound, not one looked up
        // at tap time.
        holder.ivClose.setOnClickListener {
            listener.onItemClick(
                holder.ivClose,
                position
            )
        }
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvProblem: TextView = view.findViewById(R.id.tvProblem)
        val tvProblemDescription: TextView = view.findViewById(R.id.tvProblemDescription)
        val ivClose: ImageView = view.findViewById(R.id.ivClose)


    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
