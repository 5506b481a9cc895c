/*
 * Shows ServiceCost entries in a RecyclerView with a name, an amount, optional info text and a
 * quantity stepper, and lets the list be narrowed by a text search on the service name. Rows are
 * bound from filterList, which starts as the same list object as items and is replaced in the
 * filter's publishResults before notifyDataSetChanged redraws every row. performFiltering reads
 * from the full items list, so each search starts from all entries rather than from the previous
 * result. The quantity buttons change only the count shown in the row.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceCost

import java.util.Locale

class ServiceCostListAdapter(
    private val items: ArrayList<ServiceCost>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ServiceCostListAdapter.ViewHolder>(), Filterable {

    private var mClickListener: View.OnClickListener? = null
    lateinit var adapter: ProblemListAdapter


    /**
     * Binding reads from filterList, not items, so positions refer to the rows left by the last
     * filter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvServiceName.setText(filterList[position].service_name)
        holder.tvServiceCost.setText(filterList[position].amount)
        holder.tvServiceInfo.setText(filterList[position].info)
        // Empty info is hidden so the row takes no space for it; both branches set visibility
        // because rows are recycled.
        if (filterList[position].info.length>0) {
            holder.tvServiceInfo.visibility = View.VISIBLE
        }else
        {
            holder.tvServiceInfo.visibility = View.GONE
        }
        holder.tvQuantity.text = filterList[position].quantity.toString()
        // quant is a counter local to this bind and shared by both click listeners; starting from
        // an item quantity of 2, minus shows 1, then 0, and then stops, while plus has no upper
        // limit. The item's quantity field is not written here, and a later rebind resets the
        // counter from it.
        var quant = holder.tvQuantity.text.toString().toInt()
        holder.ivMinus.setOnClickListener {
            if (quant > 0) holder.tvQuantity.text = (--quant).toString()
        }

        holder.ivPlus.setOnClickListener {
            holder.tvQuantity.text = (++quant).toString()
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.service_cost_list_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        val tvServiceName: TextView
        val tvServiceInfo: TextView
        val tvServiceCost: TextView
        val ivMinus: ImageView
        val ivPlus: ImageView
        val tvQuantity: TextView

        constructor(itemView: View) : super(itemView) {


            tvServiceName = itemView.findViewById(R.id.tvServiceName)
            tvServiceInfo = itemView.findViewById(R.id.tvServiceInfo)
            tvServiceCost = itemView.findViewById(R.id.tvServiceCost)

            ivMinus = itemView.findViewById(R.id.ivMinus)
            ivPlus = itemView.findViewById(R.id.ivPlus)
            tvQuantity = itemView.findViewById(R.id.tvQuantity)


        }

    }

    /**
     * Counts the filtered rows, matching the list that onBindViewHolder indexes.
     */
    override fun getItemCount(): Int {
        return filterList.size
    }


    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)

    }

    var filterList = ArrayList<ServiceCost>()

    /**
     * filterList and items start as the same ArrayList, so before any filtering the adapter shows
     * every item.
     */
    init {
        this.filterList = items
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a worker thread. A null constraint becomes the text "null"
             * through toString, so it is searched for rather than treated as empty.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.e("===", "constraint : " + constraint)
                // An empty constraint restores the full list by publishing items as the result.
                val result: ArrayList<ServiceCost>
                if (constraint.toString().isEmpty()) {
                    result = items
                } else {
                    var filteredList = ArrayList<ServiceCost>()
                    // Keeps matching rows in their original order; for example, "oil" and "OIL"
                    // both match a service name that contains "Oil".
                    for (row in items) {
                        // case-insensitive match on the service name
                        if (row.service_name.lowercase(Locale.ROOT)
                                .contains(
                                    constraint.toString().lowercase(
                                        Locale.ROOT
                                    )
                                )
                        ) {
                            filteredList.add(row)
                        }
                    }
                    result = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result

                Log.e("===", "== filterResults size : " + result.size)

                return filterResults
            }

            /**
             * Runs on the UI thread; a null result or null values gives an empty list, so no rows
             * are shown.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                //binds the result of filter to list to show
                filterList = if (filterResults?.values == null) {
                    ArrayList()
                } else {
                    filterResults.values as ArrayList<ServiceCost>
                }

                Log.e("===", "== filterList size : " + filterList.size)

                // Every row is redrawn because the new list may differ from the old one at any
                // position.
                notifyDataSetChanged()
            }
        }
    }
}
