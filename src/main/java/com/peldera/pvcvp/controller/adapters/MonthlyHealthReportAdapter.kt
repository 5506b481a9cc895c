/*
 * Binds one monthly health row per map in items, where each map pairs a part name with either a
 * plain String or a list of reports. onBindViewHolder walks the row's entries, sets the part name
 * and picks a green "Good" or red "Immediate attention!" status: tyre reports are counted by
 * status codes 1 and 2, and diagnostic reports by their boolean status. The last row is handled
 * apart from the rest: each value is shown as text, and after the loop its icon and label are set
 * from the service flag alone. Detail taps go to CustomItemClickListener with the bound position.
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

/**
 * Each entry of items is one row's map; service decides only the status of the final row.
 */
class MonthlyHealthReportAdapter(
    private val items: ArrayList<HashMap<String, Any>>,
    val context: Context,
    val listener: CustomItemClickListener,
    val service: Boolean
) : RecyclerView.Adapter<MonthlyHealthReportAdapter.ViewHolder>() {
    private var mClickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.monthly_health_report_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val partReports: HashMap<String, Any> = items.get(position)
        val pos: Int = position
        // Holders are recycled and listeners are attached only to some rows, so any listener left
        // from an earlier row is cleared first.
        holder.tvDetails.setOnClickListener(null)
        // Declared outside the entry loop, so counts add up across every entry of the row; if a
        // first list has 1 flagged report and a second has 2, the second entry sees 3.
        var warningCount: Int = 0
        for (entry in partReports.entries) {
            val key: String = entry.key
            val value: Any = entry.value
            // A String value stands for a part with no report list and is always shown green.
            if (value is String) {
                holder.tvPartName?.setText(key)
                holder.tvDetails.setText("Good")
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularGreen)
                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
            } else {
                if (key == "Tyre pressure monitoring system status") {
                    // Re-reads the whole row map as tyre report lists, so every value in this row
                    // must be such a list.
                    val tpmsMap = items[pos] as HashMap<String, ArrayList<TyrePressureReport>>
                    // Stays 0 while no tyre is flagged and becomes 1 on status 1 or 2; for
                    // statuses [0, 1, 2], warningCount ends at 2 and errorCount at 1, giving red.
                    var errorCount: Int = 0
                    for ((tpmsKey, tpmsList) in tpmsMap) {
                        for(tyreReport in tpmsList) {
                            if(tyreReport.status == 1) {
                                warningCount++
                                if (errorCount != 2)
                                    errorCount = 1
                            }
                            if(tyreReport.status == 2) {
                                warningCount++
                                errorCount = 1
                            }
                        }
                        // Runs once per map entry, so the part name shown is the key of the last
                        // entry iterated.
                        holder.tvPartName?.setText(tpmsKey)
                    }
                    if (key == "Tyre pressure monitoring system status") {
                        // Codes 1 and 2 both produce the same red icon and text.
                        when(errorCount) {
                            0 -> {
                                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                                holder.tvDetails.setText("Good")
                                holder.tvDetails.setTextAppearance(
                                    context,
                                    R.style.Font12spRegularGreen
                                )
                            }
                            1 -> {
                                holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                                holder.tvDetails.setText("Immediate attention!")
                                holder.tvDetails.setTextAppearance(
                                    context,
                                    R.style.Font12spRegularRed
                                )
                            }
                            2 -> {
                                holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                                holder.tvDetails.setText("Immediate attention!")
                                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularRed)
                            }
                        }
                    } else {
                        if(warningCount > 0) {
                            holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                            holder.tvDetails.setText("Immediate attention!")
                            holder.tvDetails.setTextAppearance(
                                context,
                                R.style.Font12spRegularRed
                            )
                        }
                        else
                        {
                            holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                            holder.tvDetails.setText("Good")
                            holder.tvDetails.setTextAppearance(
                                context,
                                R.style.Font12spRegularGreen
                            )
                        }
                    }
                    if (holder.tvDetails.getText() == "Details") {
                        holder.tvDetails.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                listener.onItemClick(holder.itemView, pos)

                            }
                        })
                    }
                } else {
                    // Any non-String value under another key is read as DiagnosticReport items,
                    // and a report whose status is true counts as a warning.
                    val healthStatusList = value as ArrayList<DiagnosticReport>
                    for (report in healthStatusList) {
                        if (report.status) {
                            warningCount++
                        }
                    }
                    holder.tvPartName?.setText(key)
                    // Only lists with more than one report get a visible, black, clickable label
                    // that forwards pos to the listener.
                    if (healthStatusList.size > 1) {
                        holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularBlack)
                        holder.tvDetails.getText() == "Details"
                        holder.tvDetails.setVisibility(View.VISIBLE)
                        holder.tvDetails.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                listener.onItemClick(holder.itemView, pos)

                            }
                        })
                    }
                    // Red as soon as any warning has been counted for this row so far, for example
                    // one true report among three; the label text set here replaces the one styled
                    // above.
                    if (warningCount > 0) {
                        holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                        holder.tvDetails.setText("Immediate attention!")
                        holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularRed)
                    } else {
                        holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                        holder.tvDetails.setText("Good")
                        holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularGreen)
                    }
                }
            }
            // On the last row each value is shown as black text, so the cast needs that row's
            // values to be Strings.
            if (pos == items.size - 1) {
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularBlack)
                holder.tvDetails.setText(value as String)
                holder.tvDetails.setVisibility(View.VISIBLE)
            }
        }
        // After all entries, the last row's icon and label are overwritten from service alone,
        // whatever the entries set.
        if (pos == items.size - 1) {
            if (service) {
                holder.ivStatus.setImageResource(R.drawable.icon_status_red)
                holder.tvDetails.setText("Immediate attention!")
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularRed)
            } else {
                holder.ivStatus.setImageResource(R.drawable.ic_icon_status_green)
                holder.tvDetails.setText("Good")
                holder.tvDetails.setTextAppearance(context, R.style.Font12spRegularGreen)
            }
        }
    }

    // total number of rows
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Receives the row view and its bound position when a detail label is tapped.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Looks up the row's three views once per inflated layout so rebinding does not search again.
     */
    inner class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvPartName: TextView = itemView.findViewById(R.id.tvPartName)
        val tvDetails: TextView = itemView.findViewById(R.id.tvHealthStatus)
        val ivStatus: ImageView = itemView.findViewById(R.id.ivStatus)
    }
}
