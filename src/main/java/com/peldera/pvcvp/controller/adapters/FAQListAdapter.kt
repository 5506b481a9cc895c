/*
 * Binds each FAQ's question and answer to a row, and a tap on the row toggles the answer.
 * Visibility is the only state a row keeps, and it lives in the view, not in the items.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.FAQ

import java.util.ArrayList

/**
 * Lists the community help FAQs. Tapping a question shows or hides its answer, and the tap is
 * reported to listener with the tapped row.
 */
class FAQListAdapter(
    val items: ArrayList<FAQ>, val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<FAQListAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvQuestion: TextView = view.findViewById(R.id.tvQuestion)
        var tvAnswer: TextView = view.findViewById(R.id.tvAnswer)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvQuestion.text = items[position].question
        holder.tvAnswer.text = items[position].answer
        // Collapsing on every bind stops a recycled row from showing another FAQ's open answer; an
        // opened answer closes again once scrolled off and rebound.
        holder.tvAnswer.visibility = View.GONE
        holder.itemView.setOnClickListener {
            holder.tvAnswer.visibility =
                if (holder.tvAnswer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            // The listener runs after the toggle, with the position the adapter has at tap time.
            listener.onItemClick(holder.itemView, holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.faq_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
