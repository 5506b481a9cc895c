/*
 * Shows problem descriptions as checkboxes, each with a comment field that appears only while its
 * box is checked. Each bind sets the text, checked state, tint and comment visibility from the
 * model's isSelected. It then installs a checked-change handler that restyles the same views when
 * the user toggles the box. The handler changes only the views, so a later rebind shows isSelected
 * again.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ProblemDescription

class ProblemDescriptionListAdapter(
    private val items: ArrayList<ProblemDescription>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ProblemDescriptionListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cbProblemDescriptionTitle.text = items[position].problem

        // The look comes from the model's isSelected on every bind. The checkbox's own checked
        // state is set from it too, with the old listener detached first.
        holder.cbProblemDescriptionTitle.setOnCheckedChangeListener(null)
        holder.cbProblemDescriptionTitle.isChecked = items[position].isSelected
        // Checked rows show the comment field with the primary tint; unchecked rows hide it and
        // use the radio colour.
        if (items[position].isSelected) {
            holder.etProblemDescriptionComment.visibility = View.VISIBLE
            holder.cbProblemDescriptionTitle.buttonTintList =
                ContextCompat.getColorStateList(context, R.color.btn_primary_color)
        } else {
            holder.etProblemDescriptionComment.visibility = View.GONE
            holder.cbProblemDescriptionTitle.buttonTintList=ContextCompat.getColorStateList(context,R.color.radio_color)
        }

        // Runs for user toggles after bind and applies the same styling rule as above, keyed on
        // the new isChecked.
        holder.cbProblemDescriptionTitle.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                holder.cbProblemDescriptionTitle.buttonTintList =
                    ContextCompat.getColorStateList(context, R.color.btn_primary_color)
                holder.etProblemDescriptionComment.visibility = View.VISIBLE
            } else {
                holder.cbProblemDescriptionTitle.buttonTintList=ContextCompat.getColorStateList(context,R.color.radio_color)
                holder.etProblemDescriptionComment.visibility = View.GONE
            }
        }
        holder.cbProblemDescriptionTitle.setOnClickListener {

        }

    }


    /**
     * The row is inflated without attaching it to parent, because RecyclerView adds the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.problem_description_list_item, parent, false)
        )
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cbProblemDescriptionTitle: CheckBox = view.findViewById(R.id.cbProblemDescriptionTitle)
        val etProblemDescriptionComment: EditText =
            view.findViewById(R.id.etProblemDescriptionComment)

    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
