/*
 * Shows a list of ServiceCost rows, each with a name, an optional info line and a quantity
 * stepper, and narrows the list by a search on the name. The constructor list stays the full
 * source. filterList holds what is on screen, and both binding and the item count read it. The
 * Filter builds a new list from items, swaps it into filterList and redraws every row. Quantity
 * changes live only in the bound row's text and in a counter held by that row's click handlers.
 */
package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceCost
import java.util.Locale

class LabourSpareCostListAdapter(
    private val items: ArrayList<ServiceCost>, val context: Context,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<LabourSpareCostListAdapter.ViewHolder>(), Filterable {

    private var mClickListener: View.OnClickListener? = null
    lateinit var adapter: ProblemListAdapter
    /**
     * Starts as the very same list object as items, so until a filter result is published the
     * shown rows and the source are one list.
     */
    var filterList = ArrayList<ServiceCost>()

    init {
        filterList = items
    }


    /**
     * position indexes filterList, so after a search it is the position within the filtered rows,
     * not within items.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.tvServiceName.text = filterList[position].service_name
        holder.tvServiceInfo.text = filterList[position].info
        // An empty info string hides the line with GONE so it takes no space in the row.
        if (filterList[position].info.length > 0) {
            holder.tvServiceInfo.visibility = View.VISIBLE
        } else {
            holder.tvServiceInfo.visibility = View.GONE
        }


        holder.tvQuantity.text = filterList[position].quantity.toString()
        // Every bind resets the row to show the stepper, because a recycled view may still show
        // the add layout from the row it held before.
        holder.llQuantityLayout.visibility = View.VISIBLE
        holder.llAddQuantityLayout.visibility = View.GONE

        // The counter is seeded from the text just set, and each bind makes new listeners that
        // close over a new counter, so a recycled view does not carry the old row's count.
        // Example: with quantity 2, three taps on minus give 1, then 0, then swap to the add
        // layout while the count stays 0.
        var count = holder.tvQuantity.text.toString().toInt()
        holder.ivMinus.setOnClickListener {
            if (count == 0) {
                holder.llQuantityLayout.visibility = View.GONE
                holder.llAddQuantityLayout.visibility = View.VISIBLE
            } else {
                count--
                holder.tvQuantity.text = count.toString()
            }
        }
        holder.ivPlus.setOnClickListener {
            count++
            holder.tvQuantity.text = count.toString()
        }

        // From the add layout, a tap raises the count to at least 1 and brings the stepper back.
        holder.llAddQuantityLayout.setOnClickListener {
            count++
            holder.tvQuantity.text = count.toString()
            holder.llQuantityLayout.visibility = View.VISIBLE
            holder.llAddQuantityLayout.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.labour_spare_cost_list_item,
            parent, false
        )

        return ViewHolder(v)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            @SuppressLint("NotifyDataSetChanged")
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.e("===", "constraint : " + constraint)
                val query = constraint.toString()
                val resultList: ArrayList<ServiceCost>
                if (query.isEmpty()) {
                    resultList = items
                } else {
                    val filteredList = ArrayList<ServiceCost>()
                    for (row in items) {

                        if (row.service_name.lowercase(Locale.ROOT)
                                .contains(query.lowercase(Locale.ROOT))
                        ) {
                            filteredList.add(row)
                        }
                    }
                    resultList = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = resultList
                Log.e("===", "== filterResults size : " + resultList.size)
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A missing result empties the shown list rather than keeping the old one.
                // notifyDataSetChanged then rebinds all rows, since no per-item changes are worked
                // out.
                filterList = if (results?.values == null)
                    ArrayList()
                else
                    results.values as ArrayList<ServiceCost>
                Log.e("===", "== filterList size : " + filterList.size)
                notifyDataSetChanged()
            }

        }
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * Looks up each child view once, when the row is created, so every later bind reuses the same
     * references.
     */
    inner class ViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvServiceName = view.findViewById<TextView>(R.id.tvServiceName)
        val tvServiceInfo = view.findViewById<TextView>(R.id.tvServiceInfo)
        val ivMinus = view.findViewById<ImageView>(R.id.ivMinus)
        val ivPlus = view.findViewById<ImageView>(R.id.ivPlus)
        val tvQuantity = view.findViewById<TextView>(R.id.tvQuantity)
        val llAddQuantityLayout = view.findViewById<LinearLayoutCompat>(R.id.llAddQuantityLayout)
        val llQuantityLayout = view.findViewById<LinearLayoutCompat>(R.id.llQuantityLayout)

    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
