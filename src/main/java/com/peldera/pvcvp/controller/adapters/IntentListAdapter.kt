/*
 * Lists resolved activities as rows of label and icon, both loaded through the given
 * PackageManager, and lets the user toggle any number of rows on or off. The tap handler is
 * attached once per inflated row and reads the holder's position at tap time, so it follows the
 * row through recycling. Toggled positions are kept in a set that onBindViewHolder reads back,
 * which stops a reused view from showing another row's state. After each toggle the listener
 * receives the tapped layout and its position.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

import java.util.ArrayList

class IntentListAdapter(
    val context: Context?, val spaceList: ArrayList<ResolveInfo>,
    val listener: CustomItemClickListener, val pm: PackageManager?
) : RecyclerView.Adapter<IntentListAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null

    /**
     * Positions of rows that are toggled on. Because this is a set, each position appears at most
     * once.
     */
    private val selectedPositions = HashSet<Int>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_activity_name.text = spaceList[position].loadLabel(pm)
        holder.iv_activity_icon.setImageDrawable(spaceList[position].loadIcon(pm))
        // The selected state is reset from the set on every bind, whether on or off, so a recycled
        // view never keeps an old value.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_activity_layout)
            .setSelected(selectedPositions.contains(position))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_activity_icon: ImageView = view.findViewById(R.id.iv_activity_icon)
        val tv_activity_name: TextView = view.findViewById(R.id.tv_activity_name)
    }

    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.intent_list_item, parent, false)
        val holder = ViewHolder(view)
        view.findViewById<LinearLayout>(R.id.ll_activity_layout)
            .setOnClickListener {
                // Each tap flips this row's selected state. Other rows are not cleared, and
                // rebinding restores it from the stored positions.
                val pos = holder.position
                // remove returns false when the position was absent, so this one line toggles: the
                // first tap adds position 2 and the second tap removes it.
                if (!selectedPositions.remove(pos)) selectedPositions.add(pos)
                view.findViewById<LinearLayout>(R.id.ll_activity_layout)
                    .setSelected(selectedPositions.contains(pos))
                listener.onItemClick(it, holder.position)
            }

        return holder
    }

    override fun getItemCount(): Int {
        return spaceList.size
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
