package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

import java.util.ArrayList

/**
 * Binds plain strings. `from` is fixed for the adapter's life, so every row takes the same branch.
 * "DTC" shows each string as issue detail. Any other value shows it as the part name and hides the
 * detail and the divider line.
 */
class DTCReportAdapter(private val items: ArrayList<String>, val context: Context, val listener: CustomItemClickListener, val from: String) : RecyclerView.Adapter<DTCReportAdapter.ViewHolder>() {
    private val mClickListener: View.OnClickListener? = null
    private var descriptionList: ArrayList<String>? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items.size > 0) {
            // The part name is blanked first; only a non-"DTC" row puts the item text there.
            holder.tvPartName.setText("")
            holder.tvPartIssueDetail.setText(items.get(position))
            // The match is exact and case-sensitive. "dtc" takes the else branch.
            if (from.equals("DTC")) {
                holder.tvPartIssueDetail.setVisibility(View.VISIBLE)
                holder.tvPartName.setTextAppearance(context, R.style.Font16spRegularBlack)
            } else {
                holder.tvPartIssueDetail.setVisibility(View.GONE)
                holder.line.setVisibility(View.GONE)
                holder.tvPartName.setText(items.get(position))
                holder.tvPartName.setTextAppearance(context, R.style.Font16spRegularWhite)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        descriptionList = ArrayList<String>()
        val view: View
        view = LayoutInflater.from(context).inflate(R.layout.dtc_report_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPartName: TextView = view.findViewById(R.id.tvPartName)
        val tvAction: TextView = view.findViewById(R.id.tvAction)
        val ivStatus: ImageView = view.findViewById(R.id.ivStatus)
        val tvPartIssueDetail: TextView = view.findViewById(R.id.tvPartIssueDetail)
        val line = view.findViewById<View>(R.id.line)

    }


}
