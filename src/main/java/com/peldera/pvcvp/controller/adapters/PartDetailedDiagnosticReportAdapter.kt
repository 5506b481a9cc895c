/*
 * Shows the sub-checks of one diagnostic part as diagnosis_part_details_item rows, each with a
 * name, a result text and a coloured status icon. partName chooses the source list. The exact
 * string "Tyre pressure monitoring system status" switches both getItemCount and onBindViewHolder
 * to tyreItemsList, and any other name uses partItemsList. The two methods must therefore keep the
 * same test, or a bind would index a list of a different size.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.TyrePressureReport
import java.util.ArrayList

/**
 * context is nullable but must be set by the time rows are created, because onCreateViewHolder
 * inflates from it.
 */
class PartDetailedDiagnosticReportAdapter(
        private val partName: String,
        private val partItemsList: ArrayList<DiagnosticReport>,
        private val tyreItemsList: ArrayList<TyrePressureReport>,
        val context: Context?,
        val listener: CustomItemClickListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<PartDetailedDiagnosticReportAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val tvsubpartname: TextView
        val tvsubpartstatus: TextView
        val ivSubPartStatus: ImageView

        init {
            tvsubpartname = view.findViewById(R.id.tvsubpartname)
            tvsubpartstatus = view.findViewById(R.id.tvsubpartstatus)
            ivSubPartStatus = view.findViewById(R.id.ivSubPartStatus)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.diagnosis_part_details_item, viewGroup, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (partName == "Tyre pressure monitoring system status") {

            holder.tvsubpartname.text = tyreItemsList[position].reportName
            holder.tvsubpartstatus.text = tyreItemsList[position].result + " PSI "
            holder.tvsubpartstatus.text = ""

            // The integer status maps 0 and 5 to green, 1 to orange and 2 to red. Any other value
            // sets no image, so the icon keeps whatever the reused view already showed.
            when (tyreItemsList[position].status) {
                0, 5 -> holder.ivSubPartStatus.setImageResource(R.drawable.ic_icon_status_green)
                2 -> holder.ivSubPartStatus.setImageResource(R.drawable.icon_status_red)
                1 -> holder.ivSubPartStatus.setImageResource(R.drawable.ic_icon_status_orange)
            }
        } else {

            holder.tvsubpartname.text = partItemsList.get(position).reportName
            holder.tvsubpartstatus.text = partItemsList.get(position).result
            // Here status is a Boolean: true shows the orange icon and false shows the green one.
            if (partItemsList[position].status) {
                holder.ivSubPartStatus.setImageResource(R.drawable.ic_icon_status_orange)
            } else {
                holder.ivSubPartStatus.setImageResource(R.drawable.ic_icon_status_green)
            }
        }


    }

    /**
     * Returns the size of the same list that onBindViewHolder indexes for this partName.
     */
    override fun getItemCount(): Int {

        if (partName == "Tyre pressure monitoring system status") {
            return tyreItemsList.size
        } else {
            return partItemsList.size
        }
    }
}
