/*
 * Renders one row per map in the list, where each map pairs a summary title with either a plain
 * string or a list of reports, and picks a status icon and an optional Details link from that
 * value. String values give a green row with no details. Lists of DiagnosticReport are counted by
 * their true status flags, while the tyre pressure title instead ranks TyrePressureReport statuses
 * into green, orange or red. The last position is handled apart: its value is shown as the detail
 * text and its icon follows the service flag. Details taps go to the listener with the holder's
 * view and position.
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
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.TyrePressureReport

import java.util.ArrayList
import java.util.HashMap

class DiagnosticResultAdapter(
    private val items: ArrayList<HashMap<String, Any>>,
    val context: Context,
    val listener: CustomItemClickListener,
    val service: Boolean
) : RecyclerView.Adapter<DiagnosticResultAdapter.ViewHolder>() {
    private val mClickListener: View.OnClickListener? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both counters run across every entry of the row's map, so a row with several list
        // entries sums their errors.
        var errorCount = 0
        var errorTPMS = 0
        for ((summaryTitle, reportList) in items.get(position)) {
            when (reportList) {
                is String -> {
                    if (summaryTitle == "Tyre pressure monitoring system status") {
                        holder.tvPartName.setText(summaryTitle)
                    } else {
                        holder.tvPartName.setText(summaryTitle)
                    }
                    holder.tvDetails.setTextAppearance(
                        context,
                        R.style.Font12spRegularWhite
                    )
                    // A string value means a green row with no details link; the detail text stays
                    // hidden unless the last-row step below shows it again.
                    holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                    holder.tvDetails.setVisibility(View.GONE)
                }
                else -> {
                    if (summaryTitle == "Tyre pressure monitoring system status") {
                        // errorTPMS holds the worst tyre state: 0 ok, 1 warning, 2 critical
                        for ((key, tyreReports) in items.get(
                            position
                        )) {
                            for (tp in tyreReports as ArrayList<TyrePressureReport>) {
                                if (tp.status == 1) {
                                    errorCount++
                                    if (errorTPMS != 2) {
                                        errorTPMS = 1
                                    }
                                }
                                if (tp.status == 2) {
                                    errorCount++
                                    errorTPMS = 2
                                }
                            }
                            holder.tvPartName.setText(key)
                        }
                        // This repeats the test above, so the tyre row always takes the three-way
                        // icon branch; errorCount only feeds the orange-or-green choice in the
                        // else branch.
                        if (summaryTitle == "Tyre pressure monitoring system status") {
                            if (errorTPMS == 0) {
                                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                            }
                            if (errorTPMS == 1) {
                                holder.ivStatus.setImageResource(R.drawable.ic_status_orange)
                            }
                            if (errorTPMS == 2) {
                                holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                            }
                        } else {
                            if (errorCount > 0) {
                                holder.ivStatus.setImageResource(R.drawable.ic_status_orange)
                            } else {
                                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                            }
                        }
                        // The tyre branch never sets the detail text or its visibility, so whether
                        // the click is attached depends on what the reused view already shows.
                        if (holder.tvDetails.getText().equals("Details")) {
                            holder.tvDetails.setOnClickListener {
                                listener.onItemClick(holder.itemView, position)
                            }
                        }
                    } else {
                        // A report whose status is true counts as an error, and a single error is
                        // enough for an orange icon.
                        for (report in reportList as ArrayList<DiagnosticReport>) {
                            if (report.status) {
                                errorCount++
                            }
                        }
                        holder.tvPartName.setText(summaryTitle)
                        // The Details link appears only for more than one report; with one or none
                        // the view is hidden, but any listener from an earlier bind stays
                        // attached.
                        if (reportList.size > 1) {
                            holder.tvDetails.setTextAppearance(
                                context,
                                R.style.Font12spRegularWhite
                            )
                            if (!holder.tvDetails.getText().equals("Details")) {
                                holder.tvDetails.setText("Details")
                            }
                            holder.tvDetails.setVisibility(View.VISIBLE)
                            holder.tvDetails.setOnClickListener {
                                listener.onItemClick(holder.itemView, position)
                            }
                        } else {
                            holder.tvDetails.setVisibility(View.GONE)
                        }
                        if (errorCount > 0) {
                            holder.ivStatus.setImageResource(R.drawable.ic_status_orange)
                        } else {
                            holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                        }
                    }
                }
            }
            // On the last row, each entry's value is shown as the detail text, so that row is
            // expected to hold strings; a later entry overwrites an earlier one.
            if (position == items.size - 1) {
                holder.tvDetails.setTextAppearance(
                    context,
                    R.style.Font12spRegularWhite
                )
                holder.tvDetails.setText(reportList as String)
                holder.tvDetails.setVisibility(View.VISIBLE)
            }
        }
        // This runs after the loop, so on the last row the service flag overrides whatever icon
        // the entries chose: true gives orange, false gives green.
        if (position == items.size - 1) {
            if (service) {
                holder.ivStatus.setImageResource(R.drawable.ic_status_orange)
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        view = LayoutInflater.from(context).inflate(R.layout.diagnostic_report_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Receives the row's item view and its adapter position when Details is tapped.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Finds the three views once per inflated row so each bind reuses them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPartName: TextView = view.findViewById(R.id.tvPartName)
        val tvDetails: TextView = view.findViewById(R.id.tvDetails)
        val ivStatus: ImageView = view.findViewById(R.id.iv_status)

    }

}
