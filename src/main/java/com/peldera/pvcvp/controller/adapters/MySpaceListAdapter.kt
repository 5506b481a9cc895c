/*
 * Shows a list of label strings in a RecyclerView, one row per string, with a navigation arrow on
 * every row except the one whose text is exactly "Logout". Each row's label is given a click
 * handler once, when its holder is created, and that handler reports the tap and the holder's
 * current position to the CustomItemClickListener passed in at construction.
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

class MySpaceListAdapter(
    val context: Context?,
    val spaceList: ArrayList<String>,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<MySpaceListAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback;
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The "Logout" entry has no navigation arrow
            if (spaceList[position]=="Logout"){
                holder.function_name?.setText(spaceList[position])
                // Both branches set the arrow's visibility explicitly because holders are
                // recycled, so a row reused after showing "Logout" would otherwise keep its arrow
                // hidden.
                holder.ivArrow.visibility = View.GONE

            } else {
                holder.function_name?.setText(spaceList[position])
                holder.ivArrow.visibility = View.VISIBLE
            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_space_list_item, parent, false)
        val newHolder = ViewHolder(view)
        // The position is read when the click happens, not when the handler is attached, so a
        // recycled holder reports the row it is bound to at that moment.
        view.findViewById<TextView>(R.id.function_name).setOnClickListener {
            listener.onItemClick(it,newHolder.position)
        }
        return newHolder
    }


    override fun getItemCount(): Int {
        return spaceList.size;
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This is nullable, so the safe calls in onBindViewHolder skip setting the text when the
         * layout has no view with this id.
         */
        val function_name: TextView?
        val ivArrow: ImageView
        init {
            function_name = itemView.findViewById(R.id.function_name)
            ivArrow = itemView.findViewById(R.id.ivArrow)
        }

    }
}
