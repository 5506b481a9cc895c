/*
 * Shows Content members as rows with an avatar and the full name, and every row shares one click
 * listener. addData appends to the same list object the adapter was constructed with and redraws
 * every row. Avatars load through Glide with a bearer token from SPUtil. A generated initials
 * bitmap is used instead when the picture URL is null or empty.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.Content
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.Date

class MemberListAdapter(
    val items: ArrayList<Content>,
    val context: Context
) : RecyclerView.Adapter<MemberListAdapter.ViewHolder>() {

    /**
     * Stays null until setClickListener is called, so rows bound before that get a null listener
     * until they are bound again.
     */
    private var mClickListener: View.OnClickListener? = null
    lateinit var currentDate: Date

    /**
     * Appends in place to the list passed to the constructor, so the caller's list grows too.
     * notifyDataSetChanged then rebinds all visible rows, not just the new ones.
     */
    fun addData(listItems: ArrayList<Content>) {
        val size = items.size
        items.addAll(listItems)
        val sizeNew = items.size
        notifyDataSetChanged()

    }

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {

        // Treats a null URL and an empty URL the same way: both fall through to the initials
        // bitmap.
        if (items[position].profilePictureUrl != null && items[position].profilePictureUrl!!.isNotEmpty()) {
            val auth = "${AppConstants.USERNAME}:${AppConstants.PASSWORD}"
            val credentialsBase64: String? =
                Base64.encodeToString(auth.toByteArray(), Base64.NO_WRAP)
            val headers = LazyHeaders.Builder()
                .addHeader(
                    context.getString(R.string.headerAuth),
                    "Bearer " + SPUtil.getString(context, context.getString(R.string.spToken))
                )
                .build()
            val glideUrl = GlideUrl(items[position].profilePictureUrl, headers)
            // Caching is disabled in memory and on disk, so each bind fetches the picture again
            // with the current token.
            GlideApp.with(context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.ivImage)
        } else {
            // The colour depends only on the trimmed first name while the drawn text uses the full
            // name, so members who share a first name get the same colour.
            val initialsBitmap: Bitmap? = AppUtil.generateCircleBitmap(
                context,
                AppUtil.getMaterialColor(items[position].firstName.trim()), 40f,
                items[position].firstName + " " + items[position].lastName
            )
            holder.ivImage.setImageBitmap(initialsBitmap)
        }

        holder.tvName.text = items[position].firstName + " " + items[position].lastName
        // Every row receives the same listener, which is passed the clicked row view rather than a
        // position.
        holder.itemView.setOnClickListener(mClickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.member_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tvName)
        var ivImage = view.findViewById<ImageView>(R.id.ivImage)
    }

    interface CustomItemClickListener {
        fun onItemClick(
            v: View,
            position: Int
        )
    }
}
