/*
 * Shows a list of achieved badges, one row per AchievedBadge in the list passed in, each with a
 * title line and an icon fetched over the network. RecyclerView asks getItemCount for the row
 * count, onCreateViewHolder inflates a row and keeps its views in a BadgeViewHolder, and
 * onBindViewHolder fills that holder for a position. Rows are recycled, so every bind sets the
 * visibility of both badge sections and reloads the icon instead of relying on what the row showed
 * before.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.tribes.badges.AchievedBadge
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList

class ViewMoreBadgesAdapter(private val items: ArrayList<AchievedBadge>, val context: Context) : RecyclerView.Adapter<ViewMoreBadgesAdapter.BadgeViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {

        Log.e("-- ", "Value size is : ${items.size}")
        // Each bind shows the distance section and hides the efficiency section, so a recycled row
        // always ends up in the same layout.
        holder.rl_distance_badge.visibility = View.VISIBLE
        holder.rl_efficiency_badge.visibility = View.GONE
        Log.e("----","Position ; $position")

        // A fractional maxValue is truncated by toInt, so 12.7 is shown as 12 kms.
        holder.tvDistance.setText(AppUtil.toTitleCase(items[position].name) +" "+ items[position].maxValue.toInt() + " kms")

        // Badge icons are protected, so the request carries the stored bearer token
        val url = items[position].iconUrl
        val glideUrl = GlideUrl(url, LazyHeaders.Builder()
                .addHeader(context.getString(R.string.headerAuth),"Bearer " + SPUtil.getString(context, context.getString(R.string.spToken)))
                .build())

        // With both disk and memory caching turned off, every bind requests the icon again, using
        // the token read at that moment. The placeholder shows until the load finishes.
        GlideApp.with(context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_distance_badge_medium)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.ivDistanceBadgeImage)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_more_badge_list_item, parent, false)
        return BadgeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size

    }

    class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivDistanceBadgeImage: ImageView = itemView.findViewById(R.id.ivDistanceBadgeImage)
        val tv_efficiency_percentage: TextView = itemView.findViewById(R.id.tv_efficiency_percentage)
        val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
        val rl_distance_badge: RelativeLayout = itemView.findViewById(R.id.rl_distance_badge)
        val rl_efficiency_badge: RelativeLayout = itemView.findViewById(R.id.rl_efficiency_badge)

    }

    var adapter: BadgeAdapter? = null
}
