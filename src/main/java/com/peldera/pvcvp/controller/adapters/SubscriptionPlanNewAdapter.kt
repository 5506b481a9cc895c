/*
 * Shows subscription plans as `subscription_plan_list_item` rows with a name, a GST note, a price,
 * a bullet list of features and an optional arcade add-on checkbox. Two pieces of state are
 * shared: each Plan's `isChecked` for row selection, and the `checkedState` array for the add-on
 * checkbox at each position. Binding reads both to choose the price and the background. The
 * checkbox listener and the row click listener change both, clear the other positions, post a full
 * refresh, and then call `RecyclerViewItemWithFlagClickListener`. With the add-on ticked, the
 * price shown equals the arcade plan's base amount.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.listeners.RecyclerViewItemWithFlagClickListener
import com.peldera.pvcvp.model.subscription.Plan
import java.text.DecimalFormat
import java.util.ArrayList

class SubscriptionPlanNewAdapter(
    val plans: ArrayList<Plan>, val context: Context,
    private var listener: RecyclerViewItemWithFlagClickListener
) : RecyclerView.Adapter<SubscriptionPlanNewAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPayableAmount: TextView = itemView.findViewById(R.id.tvPayableAmount)
        val rootLayout: LinearLayout = itemView.findViewById(R.id.root_layout)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val ivStatus: ImageView = itemView.findViewById(R.id.iv_status)
        val rvPlanFeatures: RecyclerView = itemView.findViewById(R.id.rvPlanFeatures)
        val arcadeLayout: LinearLayout = itemView.findViewById(R.id.ll_arcade)
        val arcadeViewLine: View = itemView.findViewById(R.id.view_arcade)
        val arcadeCheckBox: CheckBox = itemView.findViewById(R.id.checkbox_arcade)
        val tvArcadePrice: TextView = itemView.findViewById(R.id.tv_arcade_price)
        val tvGstLabel : TextView = itemView.findViewById(R.id.tvPayable)
        val ivPlanLogo : ImageView = itemView.findViewById(R.id.iv_plan_logo)
    }

    /**
     * Sized once from `plans.size` and indexed by adapter position, so it has to stay the same
     * length as `plans`.
     */
    private val checkedState = BooleanArray(plans.size) // Stores checkbox state

    /**
     * Groups thousands, so 12500 becomes "12,500"; the separator symbol follows the default
     * locale.
     */
    private fun getFormattedValue(value: Int): String {
        val formatter = DecimalFormat("#,###")
        return formatter.format(value)
    }

    /**
     * Builds the feature bullets from the plan caption and the arcade caption. Each caption is
     * comma-separated; the two are joined with a comma, split, and then empty entries and
     * duplicates are dropped. For example, "A,B" and "B,C" become "A,B,B,C" and then [A, B, C].
     * When both captions are missing the result is "," and then an empty list.
     */
    private fun setRecyclerView(holder: ViewHolder, currentItem: Plan?) {
        var list: ArrayList<String> = arrayListOf()
        var caption = ""
        var arcadeCaption = ""
        if (currentItem != null) {
            caption = if (!currentItem.caption.isNullOrEmpty()) currentItem.caption!! else ""
            if (currentItem.arcadePlan != null) {
                if (!currentItem.arcadePlan?.caption.isNullOrEmpty()) {
                    arcadeCaption = currentItem.arcadePlan?.caption.toString()
                }
            }
        }
        val combinedCaption = caption + "," + arcadeCaption
        val captionList = combinedCaption.split(",")
        if (captionList.isNotEmpty()) list = ArrayList(captionList.filter { it.isNotEmpty() }
            .distinct()) // Remove duplicates
        val uniqueList = ArrayList(list) // Ensure separate instance
        // A new layout manager and feature adapter are attached on every bind, so a recycled row
        // never shows another plan's features.
        holder.rvPlanFeatures.layoutManager = LinearLayoutManager(context)
        holder.rvPlanFeatures.adapter = FeatureListBulletAdapter(uniqueList)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvName.text = plans[position].name
        holder.tvGstLabel.text =
            "Additional " + plans[position].gstPercentage.toInt().toString() + "% GST applicable"

        // Detaching the old listener first keeps the programmatic `isChecked` change from firing a
        // listener captured for a different position.
        holder.arcadeCheckBox.setOnCheckedChangeListener(null)
        holder.arcadeCheckBox.isChecked = checkedState[position]
        setRecyclerView(holder, plans[position])
        if (plans[position].arcadePlan != null) {
            if (checkedState[position]) {
                // The add-on price is the arcade base minus the plan base, so base plus that
                // difference is the arcade base. For example, 999 and 1499 give a difference of
                // 500 and a payable of "1,499".
                val value =
                    plans[position].arcadePlan!!.baseAmount.toInt() - plans[position].baseAmount.toInt()
                val payable: String = getFormattedValue((plans[position].baseAmount.toInt() + value))
                holder.tvPayableAmount.text = "₹ " + payable
            } else {
                val payable: String = getFormattedValue(plans[position].baseAmount.toInt())
                holder.tvPayableAmount.text = "₹ " + payable
            }
        } else {
            val payable: String = getFormattedValue(plans[position].baseAmount.toInt())
            holder.tvPayableAmount.text = "₹ " + payable
        }
        // Turns the box on while no listener is attached, so `checkedState` and the price are left
        // unchanged by this step.
        if (plans[position].arcadePlanFlag == true) {
            holder.arcadeCheckBox.isChecked = true
        }
        if (plans[position].isChecked) {
            holder.rootLayout.background =
                ContextCompat.getDrawable(context, R.drawable.selector_black)
            holder.ivStatus.visibility = View.VISIBLE
        } else {
            holder.rootLayout.background =
                ContextCompat.getDrawable(context, R.drawable.selector_white)
            holder.ivStatus.visibility = View.GONE
        }

        // The add-on row and its divider appear only when an arcade plan exists.
        if (plans[position].arcadePlan != null) {
            holder.arcadeLayout.visibility = View.VISIBLE
            holder.arcadeViewLine.visibility = View.VISIBLE
            val value =
                plans[position].arcadePlan!!.baseAmount.toInt() - plans[position].baseAmount.toInt()

            // The add-on price is the unformatted difference, for example "₹ 500".
            holder.tvArcadePrice.text = "₹ $value"

        } else {
            holder.arcadeLayout.visibility = View.GONE
            holder.arcadeViewLine.visibility = View.GONE
        }
        // The logo is chosen by a case-insensitive match on the plan name; any other name leaves
        // the image view as it already was.
        if (!plans[position].name.isNullOrEmpty()) {
            if (plans[position].name.equals("Essential", ignoreCase = true))
                holder.ivPlanLogo.setImageResource(R.drawable.ic_essential)
            else if (plans[position].name.equals("Enhanced", ignoreCase = true))
                holder.ivPlanLogo.setImageResource(R.drawable.ic_enhanced)
            else if (plans[position].name.equals("Ultra", ignoreCase = true))
                holder.ivPlanLogo.setImageResource(R.drawable.ic_ultra)
        }
        // Captures this bind's `position`; the detach at the top of the next bind keeps it from
        // going stale.
        holder.arcadeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            checkedState[position] = isChecked
            plans[position].isChecked = isChecked
            // Without an arcade plan the difference is 0, so ticking shows the plain base amount.
            val value = if (plans[position].arcadePlan != null) {
                plans[position].arcadePlan!!.baseAmount.toInt() - plans[position].baseAmount.toInt()
            } else {
                0
            }
            if (isChecked) {
                val payable: String = getFormattedValue((value + plans[position].baseAmount.toInt()))
                holder.tvPayableAmount.text = "₹ " + payable
                holder.rootLayout.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.selector_black
                )
                holder.ivStatus.visibility = View.VISIBLE
                // Automatically unselect the previously selected item
                for (j in plans.indices) {
                    if (j != position) {
                        plans[j].isChecked = false
                        checkedState[j] = false
                    }
                }
                // Posting defers the full rebind until after the current callback, which updates
                // the other rows' backgrounds and checkboxes.
                holder.itemView.post {
                    notifyDataSetChanged() // Ensure UI updates after selection
                }
            } else {
                // Unticking sets `isChecked` false and restores the base price, but the background
                // and tick keep their selected look until the next rebind.
                if (plans[position].arcadePlan != null) {
                    val payable: String = getFormattedValue(plans[position].baseAmount.toInt())
                    holder.tvPayableAmount.text = "₹ " + payable
                }
            }
            // The listener is told about both ticking and unticking, along with the new state.
            listener.onCheckBoxClick(position, isChecked)
        }

        // Handle item click
        holder.rootLayout.setOnClickListener { v ->
            for (i in plans) {
                // Clears `arcadePlanFlag` only on the first plan that has it, then stops.
                if (i.arcadePlanFlag) {
                    i.arcadePlanFlag = false
                    break
                }
            }

            // A row click does nothing while that row's add-on is ticked, because ticking already
            // selected the row through the checkbox listener.
            if (!checkedState[position]) {
                for (i in plans) {
                    if (i.isChecked) {
                        i.isChecked = false
                        break
                    }
                }
                // Uncheck all checkboxes
                for (i in checkedState.indices) {
                    checkedState[i] = false
                }
                // Select the current item
                plans[position].isChecked = true
                checkedState[position] = false
                holder.itemView.post {
                    notifyDataSetChanged() // Ensure UI updates after selection
                }
                // Called only when the click changed the selection; the refresh itself is still
                // waiting in the posted runnable.
                listener.onItemClick(v, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.subscription_plan_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = plans.size

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
