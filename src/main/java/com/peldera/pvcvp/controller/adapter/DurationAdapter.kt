/*
 * Shows a list of minute values and styles each row by its distance from one highlighted index.
 * onCreateViewHolder sizes every row to a fixed fraction of the screen width. highlightItem stores
 * the new index in mHighlight and asks RecyclerView to rebind the rows affected. onBindViewHolder
 * then picks one of three styles through isSelected. The highlight lives only in mHighlight, so
 * callers change it through highlightItem rather than by rebinding rows themselves.
 */
package com.peldera.pvcvp.controller.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

class DurationAdapter(val minutes: List<Int>) :
    RecyclerView.Adapter<DurationAdapter.DurationItemViewHolder>() {
    /**
     * -1 means nothing is highlighted, and highlightItem then skips refreshing the old rows.
     */
    private var mHighlight: Int = -1 // index of highlighted item

    companion object {
        /**
         * Divisor for the row width: on a display 1080 px wide, getItemStdWidth gives 1080 / 2 =
         * 540 px per row.
         */
        const val ITEM_NUM = 2
        const val DEF_NUM = 0
        fun getItemStdWidth(): Int {
            return Resources.getSystem().displayMetrics.widthPixels / ITEM_NUM
        }
    }

    class DurationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textview = itemView.findViewById<TextView>(R.id.tv_durationmin)
        val imageview = itemView.findViewById<ImageView>(R.id.iv_duration_test)
        val relativelayout = itemView.findViewById<RelativeLayout>(R.id.rl_duration)
        /**
         * Read once from the freshly inflated layout, before any setPadding, so unhighlighted rows
         * can restore the layout's own bottom padding on recycled holders.
         */
        val textBottomPadding = textview.paddingBottom
    }

    fun Context.pxToDp(px: Int): Int {
        val displayMetrics = resources.displayMetrics
        return (px / displayMetrics.density).toInt()
    }

    /**
     * Marks one position as highlighted and redraws it, its two neighbours and the rows of the
     * previous highlight.
     */
    fun highlightItem(position: Int) {
        // Example: moving the highlight from 5 to 3 notifies rows 4, 5 and 6, then rows 2, 3 and
        // 4, so both the old and the new trio of rows are rebound.
        val previous = mHighlight
        mHighlight = position
        if (previous >= 0) for (i in previous - 1..previous + 1) notifyItemChanged(i)
        // refresh the highlighted item and its neighbours
        for (i in position - 1..position + 1) {
            notifyItemChanged(i)
        }


    }

    override fun onBindViewHolder(
        holder: DurationItemViewHolder,
        position: Int,
    ) {
        holder.textview.text = minutes.get(position).toString()
        // Every branch sets text size, colour, image, padding and image size, because a recycled
        // holder keeps whatever its previous binding left behind.
        if (isSelected(position)) {
            holder.textview.textSize = 22f
            holder.textview.setTextColor(Color.parseColor("#307FE2"))
            holder.imageview.setImageResource(R.drawable.selected_clock)
            holder.textview.setPadding(0, 0, 0, 50)
            holder.imageview.layoutParams.width = 450
            holder.imageview.layoutParams.height = 450
        } else if (isSelected(position - 1) || isSelected(position + 1)) {
            holder.textview.textSize = 22f
            holder.textview.setTextColor(Color.parseColor("#307FE2"))
            holder.imageview.setImageResource(R.drawable.selected_clock)
            holder.textview.setPadding(0, 0, 0, 50)
            holder.imageview.layoutParams.width = 300
            holder.imageview.layoutParams.height = 300
        } else {
            holder.textview.textSize = 16f
            holder.textview.setTextColor(Color.WHITE)
            holder.imageview.setImageResource(R.drawable.icon_clock1)
            holder.textview.setPadding(0, 0, 0, holder.textBottomPadding)
            holder.imageview.layoutParams.width = 150
            holder.imageview.layoutParams.height = 150

        }

    }

    fun isSelected(position: Int): Boolean {
        return mHighlight == position
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DurationItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_duration, parent, false)
        view.layoutParams.width = getItemStdWidth()
        return DurationItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return minutes.size
    }
}
