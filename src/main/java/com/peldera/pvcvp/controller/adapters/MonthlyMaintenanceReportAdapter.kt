/*
 * Shows one row per MaintenanceReport with its part name, issue text and a status taken from
 * partStatus. A true partStatus gives a green "Good" with the issue text hidden; false gives an
 * orange "Action suggested" with the issue text shown. Rows are created by inflating one layout
 * and filled in onBindViewHolder.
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
import com.peldera.pvcvp.model.monthlyreport.MaintenanceReport

class MonthlyMaintenanceReportAdapter(private val items: ArrayList<MaintenanceReport>, val context: Context, val listener: CustomItemClickListener) : RecyclerView.Adapter<MonthlyMaintenanceReportAdapter.ViewHolder>() {
    private var mClickListener: View.OnClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.monthly_maintenance_report_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding happens only when there is at least one report.
        if(items.size > 0) {
            holder.tvPartName.setText(items.get(position).partname)
            holder.tvPartIssueDetail.setText(items.get(position).issueInformation)
            // partStatus true means the part needs nothing.
            if (items.get(position).partStatus) {
                holder.ivStatus.setImageResource(R.drawable.ic_status_green)
                holder.tvDetails.setText("Good")
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularGreen)
                // Visibility is set on both branches because holders are reused; a green row bound
                // after an orange one would otherwise keep the issue text showing.
                holder.tvPartIssueDetail.visibility = View.GONE
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_status_orange)
                holder.tvDetails.setText("Action suggested")
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularOrange)
                holder.tvPartIssueDetail.visibility = View.VISIBLE
            }
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Callback taking the tapped view and its row position.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvPartName: TextView
        val tvDetails: TextView
        val ivStatus: ImageView
        val tvPartIssueDetail: TextView

        /**
         * Resolves the four views once when the holder is built.
         */
        init {
            tvPartName = itemView.findViewById(R.id.tvPartName)
            tvDetails = itemView.findViewById(R.id.tvHealthStatus)
            ivStatus = itemView.findViewById(R.id.ivStatus)
            tvPartIssueDetail = itemView.findViewById(R.id.tvPartIssueDetail)
        }
    }

}
