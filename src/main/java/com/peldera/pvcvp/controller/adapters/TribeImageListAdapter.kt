/*
 * Shows a list of image URL strings as RecyclerView rows, one image per row. onCreateViewHolder
 * inflates image_list_item, ViewHolder looks up its image view once, and onBindViewHolder adds a
 * width parameter to the URL and loads it with Glide.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R

import java.util.ArrayList

class TribeImageListAdapter(val items: ArrayList<String>, val context: Context,  listener: CustomItemClickListener) : RecyclerView.Adapter<TribeImageListAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null
    var listener: CustomItemClickListener

    init {
        this.listener = listener
    }

    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var imageUrl: String? = null
        // A null entry, which is possible when the list is filled from Java, leaves imageUrl null
        // so Glide loads nothing. Otherwise "a.jpg" becomes "a.jpg?w=360".
        if (items[position] != null)
            imageUrl = "${items[position]}?w=360"

    // centerInside shrinks the image to fit the view without cropping it.
    GlideApp.with(context).load(imageUrl).centerInside().into(holder.ivImage)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.image_list_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

         var ivImage: AppCompatImageView

        init {
            ivImage = view.findViewById(R.id.ivImage)
        }
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
