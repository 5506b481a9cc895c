package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.PostPOJO

/**
 * Shows each PostPOJO title as one text row. Rows are inflated with the constructor context, not
 * the parent's.
 */
class CustomAdapter(
    val items: ArrayList<PostPOJO>,
    val context: Context
) :
    RecyclerView.Adapter<CustomAdapter.ViewHolder>() {

    // binds the data to the textview in each row
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle?.text = items[position].title
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        return ViewHolder(view)
    }

    // total number of rows
    override fun getItemCount(): Int {
        return items.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so a layout without tv_text leaves the row blank.
         */
        val tvTitle: TextView? = itemView.findViewById(R.id.tv_text)
    }
}
