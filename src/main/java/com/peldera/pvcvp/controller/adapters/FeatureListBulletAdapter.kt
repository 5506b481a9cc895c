/*
 * Fills one text row for each feature string, in list order.
 */
package com.peldera.pvcvp.controller.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import java.util.ArrayList

/**
 * Bullet list of a plan's features, one caption entry per row.
 */
class FeatureListBulletAdapter(private val features: ArrayList<String>) :
    RecyclerView.Adapter<FeatureListBulletAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFeature: TextView = itemView.findViewById(R.id.tvFeature)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.feature_list_bullet_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Leading and trailing whitespace is removed, so " GPS tracking \n" shows as "GPS
        // tracking".
        holder.tvFeature.text = features[position].trim()
    }

    override fun getItemCount(): Int = features.size
}
