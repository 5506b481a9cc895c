/*
 * Shows a list of gallery images in a RecyclerView and reports taps on an image to a registered
 * listener, along with the item's position. Each image is loaded from its URL with a bearer token
 * attached as a request header; the token is read from shared preferences. setData replaces the
 * whole list and rebinds every row. onBindViewHolder hands each Gallery to the holder, which
 * builds the request and binds the click. Every row is inflated from the same layout whatever the
 * view type.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.tribes.Gallery
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class ThumbnailAdapter(
    private val context: Context
) : RecyclerView.Adapter<ThumbnailAdapter.ViewHolder>(),
    ViewTreeObserver.OnPreDrawListener {

    var TYPE_FULL = 0
        private set
    val TYPE_HALF = 1
    val TYPE_QUARTER = 2


    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    private var mThumbnails: ArrayList<Gallery> = ArrayList()
    private var onClickListener: OnClickListener? = null

    private fun populateItemRow(viewHolder: ViewHolder, position: Int, thumbnail: String) {
        val ivImage = viewHolder.itemView.findViewById<AppCompatImageView>(R.id.ivImage)
        ivImage.requestLayout()
        GlideApp.with(context).load(thumbnail).into(ivImage)
        ivImage.setOnClickListener {
            onClickListener?.onClick(it, position)
        }
    }

    /**
     * The caller's list is kept by reference rather than copied, so later changes to it reach the
     * rows only after another notify call.
     */
    fun setData(thumbnails: ArrayList<Gallery>) {
        this.mThumbnails = thumbnails
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held, and a new call replaces the previous one. Taps made before any
     * call are dropped by the null-safe call in onBind.
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mThumbnails.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(context, mThumbnails[position], position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var ivImage: AppCompatImageView = itemView.findViewById(R.id.ivImage)


        fun onBind(context: Context, thumbnail: Gallery, position: Int) {

            val imageUrl = thumbnail.imageUrl

            // The token is read again on every bind, so a token refreshed in preferences applies
            // to rows bound afterward. The header name comes from a string resource.
            val glideUrl = GlideUrl(imageUrl, LazyHeaders.Builder()
                .addHeader(context.getString(R.string.headerAuth),"Bearer ${SPUtil.getString(context, context.getString(R.string.spToken))}")
                .build())

            // Both the disk and memory caches are bypassed, so Glide fetches the image again each
            // time a row is bound.
            GlideApp.with(context)
                .load(glideUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(ivImage)
            // The listener is set again on every bind and captures the position passed in at bind
            // time. That position is what the tap reports.
            ivImage.setOnClickListener {
                onClickListener?.onClick(it, position)
            }
        }
    }

    override fun onPreDraw(): Boolean {
        TODO("not implemented")
    }

    interface OnClickListener {
        fun onClick(v: View, position: Int)
    }
}
