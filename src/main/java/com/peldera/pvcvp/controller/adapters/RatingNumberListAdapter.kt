/*
 * Lays out the rating choices for one question as tappable numbers, where parent_position
 * identifies the question. On each bind a number is shown plain unless userSelectedRatingList
 * holds an entry for this question with the same rating text, in which case it gets a colour by
 * score band and white text. Taps go to CustomItemClickListener together with viewList, which
 * collects the TextViews this adapter has bound. updateItem and removeAt change the shared items
 * list and refresh the rows.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat.getColorStateList
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.Rating
import com.peldera.pvcvp.model.servicebooking.UserSelectedRating

import java.util.ArrayList

class RatingNumberListAdapter(
    val items: ArrayList<Rating>,
    val context: Context,
    val userSelectedRatingList: ArrayList<UserSelectedRating>,
    val parent_position: Int,
    var viewList: ArrayList<TextView>,
    val listener: CustomItemClickListener

) :
    RecyclerView.Adapter<RatingNumberListAdapter.ViewHolder>() {


    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyDataSetChanged()
    }


    /**
     * Copies the rating text and stores the inverse of the passed isSelected. Passing an item
     * whose isSelected is false stores true, and passing the stored item itself flips its flag.
     * Only the row at position is redrawn.
     */
    fun updateItem(rating: Rating, position: Int){
        Log.e("===","===================================================================================================================")
        Log.e("==="," Update Rating")
        Log.e("==="," Old  Rating : ${items[position].rating} | is Selected : ${items[position].isSelected}")
        Log.e("===","--------------------------------------------------------------------")
        items[position].rating = rating.rating
        items[position].isSelected = !rating.isSelected
        Log.e("==="," New  Rating : ${rating.rating} | is Selected : ${rating.isSelected}")
        Log.e("===","===================================================================================================================")
        notifyItemChanged(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rating_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvRating.text = items[position].rating

        viewList.add(holder.tvRating)

        // A reused view starts dark on no tint; the choice kept for this question shows white on
        // its band's colour.
        holder.tvRating.backgroundTintList = getColorStateList(context, R.color.transparent)
        holder.tvRating.setTextAppearance(R.style.Font14spRegularLightBlack)
        userSelectedRatingList.forEach {
            if (it.parentPosition == parent_position && it.rating == items[position].rating) {
                // The band comes from the rating text read as an integer: "5" falls in 4..6, while
                // "10" or "0" fall to the else colour. Text that is not an integer makes toInt
                // throw.
                holder.tvRating.backgroundTintList = getColorStateList(context, when (it.rating.toInt()) {
                    in 1..3 -> R.color.contact_list_option_text_color
                    in 4..6 -> R.color.rating_average
                    in 7..9 -> R.color.btn_primary_color
                    else -> R.color.rating_exceptional
                })
                holder.tvRating.setTextAppearance(R.style.Font14spRegularWhite)
            }
        }


        holder.tvRating.setOnClickListener {
            listener.onItemClick(holder.tvRating,position,viewList)
            }
    }

    override fun getItemCount() = items.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRating: TextView = view.findViewById(R.id.tvRating)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int,viewList: ArrayList<TextView>)
    }

}
