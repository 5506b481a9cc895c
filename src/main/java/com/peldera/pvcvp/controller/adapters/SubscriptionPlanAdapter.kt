/*
 * Shows a list of `Plan` objects as `plan_list_item` rows in a RecyclerView, with each plan's
 * discount, amount, data limit, validity and name, and marks the selected plan. The selection
 * lives on each Plan's `isChecked` flag. `onBindViewHolder` draws the row from that flag. A tap on
 * a row clears the first checked plan it finds, marks the tapped plan, redraws the whole list, and
 * then reports the position to the `RecyclerViewItemClickListener`.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.utils.AppUtil
import java.util.ArrayList

class SubscriptionPlanAdapter(
    val plans: ArrayList<Plan>, val context: Context,
    var recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    RecyclerView.Adapter<SubscriptionPlanAdapter.ViewHolder>() {

    /**
     * Looks up each child view once per inflated row, so later binds only set values on the cached
     * views.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvDiscount: TextView = itemView.findViewById(R.id.tvDiscount)
        val tvPayableAmount: TextView = itemView.findViewById(R.id.tvPayableAmount)
        val tvMonths: TextView = itemView.findViewById(R.id.tvMonths)
        val tvMonthlyLimit: TextView = itemView.findViewById(R.id.tvMonthlyLimit)
        val tvdataMessage: TextView = itemView.findViewById(R.id.tvdataMessage)
        val root_layout: LinearLayout = itemView.findViewById(R.id.root_layout)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val linBg: LinearLayout = itemView.findViewById(R.id.linBg)
        val iv_status: ImageView = itemView.findViewById(R.id.iv_status)
        val iv_bestplan: ImageView = itemView.findViewById(R.id.iv_bestplan)
        val iv_recommended: ImageView = itemView.findViewById(R.id.iv_recommended)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A `discountPercentage` of 20 is shown as "20% Off".
        holder.tvDiscount.text = plans[position].discountPercentage.toString() + "% Off"
        // `toInt()` drops any fractional part of the amount before it is shown.
        holder.tvPayableAmount.text = plans[position].amount.toInt().toString()
        // The MB limit goes through `AppUtil.convertMBtoGB` and is joined with the validity,
        // giving text shaped like "<GB> GB / 30 Days".
        holder.tvMonths.text = "${plans[position].dataPackageLimit?.toInt()?.let { AppUtil.convertMBtoGB(it) }
            ?.let { it.toString() }} GB" + " / ${plans[position].validityInDays} Days"
        holder.tvName.text = plans[position].name
        holder.tvMonthlyLimit.text = "${plans[position].monthlyDataLimit} mb/month"
        holder.tvdataMessage.text = "(Whichever is earlier)"

        // The best-plan badge appears only when `simType` is exactly "Local"; the match is
        // case-sensitive.
        if (plans[position].simType == "Local") {
            holder.iv_bestplan.visibility = View.VISIBLE
        } else {
            holder.iv_bestplan.visibility = View.GONE
        }

        // Both branches set the background and the tick, so a recycled row never keeps the
        // previous plan's selected look.
        if (plans[position].isChecked) {
            holder.root_layout.background = ContextCompat.getDrawable(context,R.drawable.selector_black)
            holder.iv_status.visibility = View.VISIBLE
        } else {
            holder.root_layout.background = ContextCompat.getDrawable(context,R.drawable.selector_white)
            holder.iv_status.visibility = View.GONE
        }
        holder.root_layout.setOnClickListener { v ->
            for (i in plans) {
                if (i.isChecked) {
                    i.isChecked = false
                    break
                }
            }
            plans[position].isChecked = true
            // A full refresh rebinds both the old row and the new selected row.
            notifyDataSetChanged()

            // The listener runs after the flags are updated, so it sees the new selection.
            recyclerViewItemClickListener.onItemClick(v, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.plan_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
