/*
 * Lists reviews left for a user, one row per ReviewContent, showing the reviewer's name and
 * avatar, a star rating, the review date and the review text. Each bind writes the reviewer's name
 * and picture into the adapter fields firstName, lastName and profileURL, using an empty string
 * for any null, and hands them to AppUtil.setUserImage. removeAt deletes a row from the list the
 * adapter reads and tells RecyclerView which position was removed.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.communityhelp.userReviews.ReviewContent
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

import me.zhanghai.android.materialratingbar.MaterialRatingBar

@Suppress("IMPLICIT_CAST_TO_ANY")
class WarriorReviewListAdapter(val items: ArrayList<ReviewContent>, val context: Context, val listener: CustomItemClickListener) : RecyclerView.Adapter<WarriorReviewListAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    override fun getItemCount(): Int {
        Log.e("===", "getItemCount : " + items.size)
        return items.size

    }

    /**
     * Removes the item from the backing list before notifying, so getItemCount already returns the
     * smaller size when RecyclerView reacts. An out-of-range position throws from ArrayList.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The reviewer fields are kept on the adapter. A null value here is shown as empty.
        if (items[position].reviewerFirstName != null) {
            firstName = items[position].reviewerFirstName
        } else firstName = ""
        if (items[position].reviewerLastName != null) {
            lastName = items[position].reviewerLastName
        } else lastName = ""
        if (items[position].reviewerProfilePicUrl != null) {
            profileURL = items[position].reviewerProfilePicUrl
        } else profileURL = ""
        holder.tvReviewerName.text = "$firstName $lastName"
        // The rating bar takes a Float, so a rating of 4 is set as 4.0.
        holder.reviewerRatingBar.rating = items[position].reviewerRatings.toFloat()
        // The review date is formatted only when it is non-empty; otherwise the date text is
        // cleared.
        if (items[position].reviewDateTime != null && items[position].reviewDateTime.isNotEmpty()) {
            // The raw date first goes through convertTimeFence, and convertDateForTimeFence turns
            // that result into the text that is shown.
            val formattedDate = AppUtil.convertDateForTimeFence(AppUtil.convertTimeFence(items[position].reviewDateTime))
            holder.tvReviewDate.text = formattedDate
        } else {
            holder.tvReviewDate.text = ""
        }
        holder.tvReviewMessage.text = items[position].review

        AppUtil.setUserImage(firstName, lastName, profileURL, holder.ivReviewerImage, context)

        // Makes the bar display-only, so a touch cannot change the shown rating. It is set again
        // on every bind along with the rating.
        holder.reviewerRatingBar.setIsIndicator(true)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.warrior_review_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Finds the row's views once, when the holder is created, so each bind only writes to them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvReviewerName: TextView
        var reviewerRatingBar: MaterialRatingBar
        var tvReviewDate: TextView
        var tvReviewMessage: TextView
        val ivReviewerImage: ImageView

        init {
            ivReviewerImage = view.findViewById(R.id.ivReviewerImage)
            tvReviewerName = view.findViewById(R.id.tvReviewerName)
            reviewerRatingBar = view.findViewById(R.id.reviewerRatingBar)
            tvReviewDate = view.findViewById(R.id.tvReviewDate)
            tvReviewMessage = view.findViewById(R.id.tvReviewMessage)
        }

    }

    /**
     * These empty defaults stand in for reviewer details that are null.
     */
    var firstName = ""
    var lastName = ""
    var profileURL = ""
}
