/*
 * Shows problem areas as checkable tiles and reports each tap to the listener with the tapped
 * position. On bind, the tile's checked state, tint and count badge come from the model's
 * isSelected. A tap then restyles only the views, based on the checkbox's new checked state,
 * without changing the model.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ProblemArea

class ProblemAreaListAdapter(
    private val items: ArrayList<ProblemArea>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ProblemAreaListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvProblemAreaName.text = items[position].problemAreaName
        holder.tvSelectedProblemCount.text = items[position].problemAreaCount

        //Below condition for init view state according to item selected state
        holder.rlProblemAreaImageContainer.isChecked = items[position].isSelected
        // Selected tiles get a white image tint and show the count badge only when the count text
        // is non-empty; unselected tiles hide the badge and use the primary button colour.
        if (items[position].isSelected) {
            if (items[position].problemAreaCount.isNotEmpty()) {
                holder.tvSelectedProblemCount.visibility = View.VISIBLE
            }
            holder.ivProblemAreaImage.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.colorWhite)
        } else {
            holder.tvSelectedProblemCount.visibility = View.GONE
            holder.ivProblemAreaImage.backgroundTintList =
                ContextCompat.getColorStateList(context, R.color.btn_primary_color)
        }

        //Below when user clicks the checkbox, update the view state and notify the listener
        holder.rlProblemAreaImageContainer.setOnClickListener {
            // CheckBox toggles itself before calling the click listener, so isChecked here is the
            // state after the tap; an unchecked tile that is tapped reads true and turns white.
            if (holder.rlProblemAreaImageContainer.isChecked) {

                if (items[position].problemAreaCount.isNotEmpty()) {
                    holder.tvSelectedProblemCount.visibility = View.VISIBLE
                }
                holder.ivProblemAreaImage.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.colorWhite)
            } else {
                holder.tvSelectedProblemCount.visibility = View.GONE
                holder.ivProblemAreaImage.backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.btn_primary_color)
            }
            // position is the value captured when this row was last bound, not a fresh lookup from
            // the holder.
            listener.onItemClick(holder.rlProblemAreaImageContainer, position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.problem_area_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvProblemAreaName: TextView = view.findViewById(R.id.tvProblemAreaName)
        val ivProblemAreaImage: ImageView = view.findViewById(R.id.ivProblemAreaImage)
        val rlProblemAreaImageContainer: CheckBox = view.findViewById(R.id.rlProblemAreaImageContainer)
        val tvSelectedProblemCount: TextView = view.findViewById(R.id.tvSelectedProblemCount)

    }

    /**
     * Called after each tile tap with the checkbox as v and the bound position.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
