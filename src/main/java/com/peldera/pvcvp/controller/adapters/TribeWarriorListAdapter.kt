/*
 * Shows featured warriors as rows with a full name and a profile image drawn by
 * AppUtil.setUserImage. onCreateViewHolder inflates each row and attaches its click handler once
 * per holder, while onBindViewHolder only fills the text and image for the current position. Taps
 * reach a CustomItemClickListener with the live adapter position, and removeAt changes the
 * caller's list in place.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.featuredwarriors.Content
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList
import java.util.Date

class TribeWarriorListAdapter(
    val items: ArrayList<Content>,
    val context: Context,
    val listener: CustomItemClickListener ) : RecyclerView.Adapter<TribeWarriorListAdapter.ViewHolder>() {

    lateinit var currentDate: Date

    /**
     * Notifies only the removed slot. Later rows shift down by one and still report correct
     * positions, because clicks read adapterPosition at tap time.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWarriorName = itemView.findViewById(R.id.tvWarriorName) as TextView
        var ivBadgeImage = itemView.findViewById(R.id.ivBadgeImage) as ImageView
        var ivWarriorImage = itemView.findViewById(R.id.ivWarriorImage) as ImageView

    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A missing first or last name still leaves the separating space, so only the other part
        // shows, with a leading or trailing space.
        val tribeWarriorName = items[position].firstName + " " + items[position].lastName
        holder.tvWarriorName.text=tribeWarriorName
        var profilePicUrl = items[position].profilePicUrl
        // One fixed URL value becomes an empty string before reaching AppUtil.setUserImage, which
        // also receives the first and last names to work with.
        if(profilePicUrl.equals("http://testurl")) profilePicUrl = ""
        val fname = items[position].firstName
        val lname = items[position].lastName
        AppUtil.setUserImage(fname,lname,profilePicUrl,
            holder.ivWarriorImage, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val tribelist = LayoutInflater.from(context).inflate(R.layout.tribe_warrior_item, parent, false)
        var vh = ViewHolder(tribelist)
        // Attached once per holder rather than on every bind, so recycled rows keep the same
        // handler. Taps that report NO_POSITION during a removal are dropped.
        tribelist.setOnClickListener { v ->
            val pos = vh.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.onItemClick(v, pos)
        }
        return vh
    }
    override fun getItemCount(): Int {
        return items.size
    }
}
