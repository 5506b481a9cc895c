/*
 * Builds one page per element of items, each cast to a map from key to a list of strings. For
 * every map entry the page's nested three-column staggered grid gets a new BadgeAdapter over that
 * list. The page title and description come from the list's first two strings, and badgeName picks
 * the header image and whether the distance label shows. Each pass of the loop writes the same
 * holder views, so a page whose map has several entries ends up showing the last one iterated. The
 * adapter field keeps only the most recent BadgeAdapter built across all bound pages.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.peldera.pvcvp.R

class BadgePagerAdapter constructor(private val items: ArrayList<Any>, val context: Context, val badgeName: String) : RecyclerView.Adapter<BadgePagerAdapter.BadgeViewHolder>() {
    var adapter: BadgeAdapter? = null
    override fun onBindViewHolder(holder: BadgeViewHolder, position: Int) {
        // Every element must be a HashMap; any other type throws ClassCastException here, while
        // wrong generic arguments only fail later when list elements are read as strings.
        val map: HashMap<String, ArrayList<String>> = items[position] as HashMap<String, ArrayList<String>>
        // A fresh layout manager is made on each bind so recycled holders never share one; 3 is
        // the span count.
        val mStaggeredLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        for ((key, value) in map) {
            mStaggeredLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

            holder.rvBadgelist.layoutManager = mStaggeredLayoutManager
            holder.rvBadgelist.setHasFixedSize(true)
            // Setting the cache size to the list size lets every badge view of the nested grid
            // stay cached off screen without rebinding.
            holder.rvBadgelist.setItemViewCacheSize(value.size)
            holder.rvBadgelist.isDrawingCacheEnabled = true
            holder.rvBadgelist.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH

            // The first two strings must each contain "~"; index 1 is the text after the first
            // "~", so "x~Gold" shows "Gold" and "a~b~c" shows "b", while a string without "~" or a
            // list shorter than two throws.
            holder.tvName.text = value[0].split("~")[1]
            holder.tvDesc.text = value[1].split("~")[1]
            Log.e("-- ", "Key is : $key")
            // badgeName is fixed for the whole adapter, so every page takes the same branch; any
            // other value changes none of these views.
            when (badgeName) {
                "DISTANCE" -> {
                    holder.ivBadgeGeneralImage.setImageResource(R.drawable.distance_general)
                    holder.tvDistanceGeneralLabel.visibility = View.VISIBLE
                    Log.e("-- ", "Value size is : ${value.size}")
                    // Taps inside the nested grid reach this empty callback and go no further.
                    adapter = BadgeAdapter(context, value,object : BadgeAdapter.CustomItemClickListener{
                        override fun onItemClick(v: View, position: Int) {

                        }
                    })
                    holder.rvBadgelist.adapter = adapter
                }
                "SCORE" -> {
                    holder.ivBadgeGeneralImage.setImageResource(R.drawable.score_general)
                    // Hidden explicitly because holders are recycled between pages.
                    holder.tvDistanceGeneralLabel.visibility = View.GONE
                    Log.e("-- ", "Value size is : ${value.size}")
                    adapter = BadgeAdapter(context, value,object : BadgeAdapter.CustomItemClickListener{
                        override fun onItemClick(v: View, position: Int) {

                        }
                    })
                    holder.rvBadgelist.adapter = adapter
                }
                "EFFICIENCY" -> {
                    // This branch sets no visibility on tvDistanceGeneralLabel, so the label keeps
                    // whatever state the holder last had.
                    holder.ivBadgeGeneralImage.setImageResource(R.drawable.efficiency_general)
                    Log.e("-- ", "Value size is : ${value.size}")
                    adapter = BadgeAdapter(context, value,object : BadgeAdapter.CustomItemClickListener{
                        override fun onItemClick(v: View, position: Int) {

                        }
                    })
                    holder.rvBadgelist.adapter = adapter
                }

            }


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BadgeViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val v = LayoutInflater.from(context).inflate(R.layout.how_to_get_badge_pager_item, parent, false)

        return BadgeViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvBadgeName)
        val tvDesc: TextView = itemView.findViewById(R.id.tvBadgeDescription)
        val rvBadgelist: RecyclerView = itemView.findViewById(R.id.rv_badge_list)
        val ivBadgeGeneralImage = itemView.findViewById<ImageView>(R.id.ivBadgeGeneralImage)
        val tvDistanceGeneralLabel = itemView.findViewById<TextView>(R.id.tvDistanceGeneralLabel)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
}
