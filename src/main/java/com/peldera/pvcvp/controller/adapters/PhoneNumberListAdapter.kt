/*
 * Lists phone numbers, each held as a map of strings, with a radio button on every row that
 * reports clicks to the listener. Rows read the keys "TYPE" and "phone_number". The click handler
 * is attached once for each holder in onCreateViewHolder rather than on each bind.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R

class PhoneNumberListAdapter(
    val context: Context?,
    val spaceList: ArrayList<HashMap<String, String>>,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<PhoneNumberListAdapter.ViewHolder>() {

    /**
     * The map keys are case-sensitive as written; the views are nullable, so a layout missing
     * either id skips that text instead of throwing.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind the view in here
        holder.tv_phone_number_type?.setText(spaceList[position]["TYPE"])
        holder.tv_phone_number?.setText(spaceList[position]["phone_number"])

    }

    private var mClickListener: View.OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.phone_number_list_item, parent, false)
        val holder = ViewHolder(view)
        val rb_select_number = view.findViewById<View>(R.id.rb_select_number) as RadioButton
        // The position is read from the holder at click time, so it follows the row the holder
        // shows now, not the one it was created for.
        rb_select_number.setOnClickListener { v ->
            listener.onItemClick(v, holder.position)
        }

        return holder
    }


    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    override fun getItemCount() = spaceList.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_phone_number_type: TextView? =
            view.findViewById(R.id.tv_phone_number_type)
        val tv_phone_number: TextView? =
            view.findViewById(R.id.tv_phone_number)

    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
