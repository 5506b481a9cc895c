package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.faqs.FAQDataList
import java.util.ArrayList

/**
 * Shows each FAQ's question; tapping a row shows or hides its answer and then reports the tap to
 * the listener.
 */
class FAQsListItemAdapter(
    val context: Context?,
    val items: ArrayList<FAQDataList>,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<FAQsListItemAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFaqQuestion: TextView = view.findViewById(R.id.tvFaqQuestion)
        val tvFaqAnswer: TextView = view.findViewById(R.id.tvFaqAnswer)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.faqs_list_item, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            // The answer's visibility is the row's only state, so a recycled row is reset on bind.
            holder.tvFaqAnswer.visibility =
                if (holder.tvFaqAnswer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            listener.onItemClick(it, holder.adapterPosition)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvFaqQuestion.text = items[position].question
        holder.tvFaqAnswer.text = items[position].answer
        holder.tvFaqAnswer.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
