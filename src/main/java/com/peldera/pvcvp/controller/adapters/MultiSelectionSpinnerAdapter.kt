/*
 * BaseAdapter for a multi-select dropdown in which each MultiSelectSpinnerModel becomes a checkbox
 * labelled with its title. The box is ticked from isChecked and tinted one colour when checked and
 * another when not. Taps go to CustomItemClickListener with the position. The adapter does not
 * write isChecked back, so the caller must update the model for a tick to last through the next
 * redraw. removeAt drops an item and redraws the list.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import androidx.core.content.ContextCompat.getColorStateList
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.MultiSelectSpinnerModel
import java.util.Date

class MultiSelectionSpinnerAdapter(
    items: ArrayList<MultiSelectSpinnerModel>,
    context:Context,
    listener: CustomItemClickListener
) : BaseAdapter() {
    val items = items
    val context = context
    val listener = listener


    /**
     * Inflates a new row on every call and ignores convertView, so each row gets its own listeners
     * and tint.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.multi_select_spinner_layout, parent, false)
        val cbTitle = view.findViewById<CheckBox>(R.id.cbTitle)
        cbTitle.buttonTintList = getColorStateList(context, R.color.radio_color)
        // Keeps the tint in step with the tick while the user toggles the box.
        cbTitle.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                cbTitle.buttonTintList = getColorStateList(
                    context,
                    R.color.btn_primary_color
                )
            } else {
                cbTitle.buttonTintList = getColorStateList(
                    context,
                    R.color.radio_color
                )
            }
        }
        // On a freshly inflated, unticked box, setting true fires the listener above; the branch
        // below sets the matching tint in both cases anyway.
        cbTitle.isChecked = items[position].isChecked
        if (items[position].isChecked) {
            cbTitle.buttonTintList =
                getColorStateList(context, R.color.btn_primary_color)
        } else {
            cbTitle.buttonTintList = getColorStateList(context, R.color.radio_color)
        }
        cbTitle.text = items[position].title
        // The position is captured when the row is built; after removeAt, notifyDataSetChanged
        // rebuilds the rows so positions are current again.
        cbTitle.setOnClickListener { v ->
            listener.onItemClick(
                v,
                position
            )
        }
        return view
    }

    /**
     * The position must lie in 0 until items.size, or ArrayList.removeAt throws
     * IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cbTitle = itemView.findViewById<CheckBox>(R.id.cbTitle)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    /**
     * Ids are plain positions, so an item's id moves down by one when an earlier item is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    lateinit var currentDate: Date
}
