/*
 * Binds one horizontal RecyclerView row per BadgeCount, showing a "N Badges" label, the badge name
 * and an icon that Glide loads with a bearer token read from SPUtil. Each position returns its own
 * view type, and RecyclerView pools holders by view type, so a holder created for one position is
 * only rebound to that same position.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.tribes.badges.BadgeCount
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class HorizontalBadgeAdapter(
    val context: Context,
    val data: List<BadgeCount>,
    val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : RecyclerView.Adapter<HorizontalBadgeAdapter.ViewHolder>() {

    private var rootLayoutList = ArrayList<ViewHolder>()

    override fun onBindViewHolder(holder: HorizontalBadgeAdapter.ViewHolder, position: Int) {
        // Example: a count of 5 is shown as "5 Badges".
        holder.tvBadgeCount1.text = "${data[position].count} Badges"

        holder.tvBadgeCount.text = data[position].name
        var url = data[position].iconUrl

        val glideUrl: GlideUrl

        // Badge icons are protected; send the stored token as a bearer header
        val header: LazyHeaders = LazyHeaders.Builder()
            .addHeader(
                context.getString(R.string.headerAuth),
                "Bearer ${SPUtil.getString(context, context.getString(R.string.spToken))}"
            )
            .build()

        glideUrl = GlideUrl(url, header)

        // Caching is off in both layers, so every bind requests the icon again with the token
        // stored at that moment.
        GlideApp.with(context)
            .load(glideUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(holder.ivBadgeImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalBadgeAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_horizontal_badge_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an item's id changes if the list order changes.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // One view type per position puts each row in its own recycle pool, so rows are not shared
        // between positions.
        return position
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once here, so binding can set them without searching the row again.
         */
        val tvBadgeCount1 = itemView.findViewById<TextView>(R.id.tvBadgeCount1)
        val tvBadgeCount = itemView.findViewById<TextView>(R.id.tvBadgeCount)
        val ivBadgeImage = itemView.findViewById<ImageView>(R.id.ivBadgeImage)
    }
}
