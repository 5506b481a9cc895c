/*
 * Shows a list of rating questions, each row a title over a horizontal strip of rating numbers,
 * and records one chosen rating per row. Each bind builds a new RatingNumberListAdapter for the
 * row. That adapter gets the shared selectedRatingList, the row index and a list of chip views. A
 * tap on a chip updates or adds the row's UserSelectedRating and recolours the strip. Entries in
 * selectedRatingList are keyed by parentPosition, so removeAt renumbers later entries to keep them
 * in step with row indexes.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat.getColorStateList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.Rating
import com.peldera.pvcvp.model.servicebooking.UserRating
import com.peldera.pvcvp.model.servicebooking.UserSelectedRating

import java.util.ArrayList
import java.util.Date

class UserRatingListAdapter(
    val items: ArrayList<UserRating>,
    val context: Context,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<UserRatingListAdapter.ViewHolder>() {

    /**
     * Holds whichever nested adapter was built or tapped last; every bind and every chip click
     * reassigns it, so it is not tied to one row.
     */
    lateinit var adapter: RatingNumberListAdapter
    lateinit var currentDate: Date

    var filterList = ArrayList<UserRating>()
    /**
     * Holds at most one entry per row index, because the click handler replaces a row's existing
     * entry instead of adding a second one.
     */
    var selectedRatingList = ArrayList<UserSelectedRating>()

    init {
        // This shares the items list rather than copying it, so getItemCount, onBindViewHolder and
        // removeAt all act on one collection.
        filterList = items
    }

    /**
     * Looks up the question title and the nested strip of rating numbers once per inflated row.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvRatingTitle = view.findViewById<TextView>(R.id.tvRatingTitle)
        var rvRatingNumberList = view.findViewById<RecyclerView>(R.id.rvRatingNumberList)
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Builds a new RatingNumberListAdapter for the row at parent_position. A click points the
     * shared adapter field at the strip tapped.
     */
    private fun setRatingList(rvRatingNumberList: RecyclerView, data: ArrayList<Rating>, parent_position: Int) {

        // Handed to the nested adapter; the click callback below works on the view list that
        // adapter passes back to it.
        var viewList = ArrayList<TextView>()

        rvRatingNumberList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Every call replaces the shared field with a new adapter for this row, bound to this
        // row's data and parent_position.
        adapter = RatingNumberListAdapter(
            data,
            context,
            selectedRatingList,
            parent_position,
            viewList,
            object : RatingNumberListAdapter.CustomItemClickListener {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onItemClick(v: View, position: Int, viewList: ArrayList<TextView>) {
                    // Re-reads the adapter from this strip's own RecyclerView, since the shared
                    // field may by now hold another row's adapter.
                    adapter = rvRatingNumberList.adapter as RatingNumberListAdapter

                    Log.e("===", "Selected rating : " + data[position].rating + " is selected : " + data[position].isSelected + ", parent_position : " + parent_position)
                    Log.e("===", "viewList size : " + viewList.size)

                    try {
                        var isRatingSelected = false
                        if (!selectedRatingList.isEmpty()) {

                            // Scans for an entry already recorded for this row.
                            for (item in selectedRatingList) {
                                if (item.parentPosition == parent_position) {
                                    isRatingSelected = true
                                    break
                                }
                            }

                            Log.e("====", "isRatingSelected = $isRatingSelected")

                            if (isRatingSelected) {
                                // The nested adapter is told of the new choice only when the row
                                // had an earlier selection.
                                adapter.updateItem(data[position], position)

                                // Swaps the row's entry for one with the tapped rating and the
                                // same parentPosition, e.g. row 2 holding rating 4, tapped 8,
                                // becomes an entry with rating 8 and parentPosition 2.
                                val iterator = selectedRatingList.listIterator()
                                for (item in iterator) {
                                    if (item.parentPosition == parent_position) {
                                        iterator.set(
                                            UserSelectedRating(
                                                rating = data[position].rating,
                                                item.parentPosition,
                                                true
                                            )
                                        )
                                    }
                                }
                            } else {
                                selectedRatingList.add(
                                    UserSelectedRating(
                                        rating = data[position].rating,
                                        parent_position,
                                        true
                                    )
                                )
                            }
                        } else {
                            // An empty list means this is the first selection in any row.
                            selectedRatingList.add(
                                UserSelectedRating(
                                    rating = data[position].rating,
                                    parent_position,
                                    true
                                )
                            )
                        }

                        for (item in selectedRatingList) {
                            Log.e("====", "selected : $item")
                        }

                        // Resets every chip to a transparent tint and the light black style first,
                        // so an earlier highlight in this strip does not remain; viewList needs at
                        // least data.size views.
                        for (i in data.indices) {
                            viewList[i].backgroundTintList = getColorStateList(context, R.color.transparent)
                            (viewList[i].findViewById(R.id.tvRating) as TextView).setTextAppearance(
                                context,
                                R.style.Font14spRegularLightBlack
                            )
                        }

                        // If this conversion or a view lookup throws, the catch below logs it and
                        // the strip stays as far as the handler got.
                        val ratingNumber: Int? = data[position].rating.toInt()

                        // Highlight the chosen rating with a colour matching its range
                        when (ratingNumber) {
                            in 1..3 -> {
                                // Ratings 1 to 3 tint the view at the tapped index in viewList,
                                // while the other ranges tint the clicked view v.
                                viewList[position].backgroundTintList =
                                    getColorStateList(context, R.color.contact_list_option_text_color)

                                (viewList[position].findViewById(R.id.tvRating) as TextView).setTextAppearance(
                                    context,
                                    R.style.Font14spRegularWhite
                                )
                            }
                            in 4..6 -> {
                                // For example a rating of 5 falls in 4..6 and gets the average
                                // colour; numbers outside 1..10 match no branch, so every chip
                                // stays reset.
                                v.backgroundTintList = getColorStateList(context, R.color.rating_average)

                                (v.findViewById(R.id.tvRating) as TextView).setTextAppearance(
                                    context,
                                    R.style.Font14spRegularWhite
                                )
                            }
                            in 7..9 -> {
                                v.backgroundTintList = getColorStateList(context, R.color.btn_primary_color)

                                (v.findViewById(R.id.tvRating) as TextView).setTextAppearance(
                                    context,
                                    R.style.Font14spRegularWhite
                                )
                            }
                            in 10..10 -> {
                                v.backgroundTintList = getColorStateList(context, R.color.rating_exceptional)

                                (v.findViewById(R.id.tvRating) as TextView).setTextAppearance(
                                    context,
                                    R.style.Font14spRegularWhite
                                )
                            }
                        }

                        // Redraws the strip so the nested adapter reflects the new selection.
                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        // Any failure in the handler is logged with its row and otherwise ignored,
                        // so the tap leaves no error for the caller.
                        Log.e("====", "Rating click failed, parent_position : $parent_position", e)
                    }
                }
            })

        rvRatingNumberList.adapter = adapter

    }

    /**
     * Deletes a row and keeps selectedRatingList aligned with the row indexes that remain.
     */
    fun removeAt(position: Int) {
        selectedRatingList.removeAll { it.parentPosition == position }
        // Shifts later rows down by one. For example, with selections for rows 0, 1 and 2,
        // removing row 1 drops its entry and renumbers row 2's entry to 1.
        val iterator = selectedRatingList.listIterator()
        for (item in iterator) {
            if (item.parentPosition > position) {
                iterator.set(
                    UserSelectedRating(
                        rating = item.rating,
                        item.parentPosition - 1,
                        true
                    )
                )
            }
        }
        // Because filterList is the same list as items, this also removes the row that
        // onBindViewHolder reads.
        filterList.removeAt(position)
        // A full rebind gives every remaining row a new click callback that carries its updated
        // parent_position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            tvRatingTitle.text = items[position].ratingTitle
        }

        Log.e("====", "position : $position")
        // Rebuilds the nested adapter on every bind, including when a recycled holder is rebound.
        setRatingList(
            holder.rvRatingNumberList,
            items[position].rating, position
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.user_rating_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Counts filterList, which is the same list that onBindViewHolder indexes as items.
     */
    override fun getItemCount(): Int {
        return filterList.size
    }
}
