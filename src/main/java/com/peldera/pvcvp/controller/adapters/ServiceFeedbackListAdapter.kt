/*
 * Shows service feedback entries as rows, each with a title and either an image or a colour-tinted
 * numeric rating. getItemCount reads filterList while onBindViewHolder reads items. Both start as
 * the same list object, so removeAt changes what both of them see.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceFeedback
import java.util.Date

class ServiceFeedbackListAdapter(
    val items: java.util.ArrayList<ServiceFeedback>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<ServiceFeedbackListAdapter.ViewHolder>() {

    lateinit var currentDate: Date

    /**
     * This is the same ArrayList object as items, not a copy, so removing through either reference
     * affects both.
     */
    var filterList: java.util.ArrayList<ServiceFeedback> = items
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }
    /**
     * Looks up the row's views once, when the row is inflated, so each bind only sets text, tint
     * and visibility.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRatingTitle = view.findViewById<TextView>(R.id.tvRatingTitle)
        var tvRating = view.findViewById<TextView>(R.id.tvRating)
        var ivRating = view.findViewById<ImageView>(R.id.ivRating)
    }
    /**
     * Removes from filterList, which is the items list itself, then redraws every row. A position
     * outside the list makes ArrayList throw IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        filterList.removeAt(position)
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvRatingTitle.text = items[position].ratingTitle
        holder.tvRating.text = items[position].rating

        // A title equal to "Experience rating", in any letter case, shows the image in place of
        // the text rating. Any other title shows the number.
        if(items[position].ratingTitle.equals("Experience rating", true)){
            holder.ivRating.visibility = View.VISIBLE
            holder.tvRating.visibility = View.GONE
        }
        else{
            // Both branches set both visibilities because recycled holders may last have shown the
            // other kind of row.
            holder.ivRating.visibility = View.GONE
            holder.tvRating.visibility = View.VISIBLE

            // Numeric ratings are tinted by band; values outside 1..10 keep the current tint
            when(items[position].rating.toInt()){
                in 1..3 -> {
                    holder.tvRating.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.contact_list_option_text_color)
                    // Calling findViewById with R.id.tvRating on tvRating finds that same
                    // TextView, so the white 14sp style is applied to the rating label.
                    holder.tvRating.findViewById<TextView>(R.id.tvRating).setTextAppearance(context, R.style.Font14spRegularWhite)
                }
                in 4..6 -> {
                    // For example, the rating "5" parses to 5, misses 1..3 and lands in this band,
                    // which gets the average tint.
                    holder.tvRating.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.rating_average)
                    holder.tvRating.findViewById<TextView>(R.id.tvRating).setTextAppearance(context, R.style.Font14spRegularWhite)
                }
                in 7..9 -> {
                    holder.tvRating.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.btn_primary_color)
                    holder.tvRating.findViewById<TextView>(R.id.tvRating).setTextAppearance(context, R.style.Font14spRegularWhite)
                }
                10 -> {
                    holder.tvRating.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.rating_exceptional)
                    holder.tvRating.findViewById<TextView>(R.id.tvRating).setTextAppearance(context, R.style.Font14spRegularWhite)
                }
            }
        }
    }
    /**
     * Passing attachToRoot false lets the parent supply layout params while RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.service_feedback_list_item, parent, false)
        return ViewHolder(itemView)
    }
    override fun getItemCount(): Int {
        return filterList.size
    }
}
