/*
 * Shows comments in a RecyclerView, each row with the message, the author's title-cased name, a
 * relative "time ago" label and a round avatar. onBindViewHolder formats the current local time,
 * converts it through AppUtil to a UTC string, and measures the gap to the comment's
 * creationDateTime, with both parsed by one pattern. The avatar comes from setImage, which loads
 * the profile picture through Glide with a bearer-token header, or from a generated initials
 * bitmap when there is no URL. currentDate and imageView are overwritten on every bind, so they
 * only ever hold values from the most recently bound row.
 */
package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.format.DateUtils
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
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CommentListAdapter(
    val context: Context?,
    val commentList: ArrayList<Comment>,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<CommentListAdapter.ViewHolder>() {

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    var sdf = SimpleDateFormat("yyyy-MMM-dd")
    var timesdf = SimpleDateFormat("hh:mm:ss")
    /**
     * Assigned at the start of each bind, so reading it before the first bind throws an
     * UninitializedPropertyAccessException.
     */
    lateinit var currentDate: Date
    private var mClickListener: View.OnClickListener? = null
    /**
     * Points at the avatar view of whichever row was bound last, not at any particular comment.
     */
    var imageView: ImageView? = null


    // allows clicks events to be caught
    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }


    // binds the data to the textview in each row
    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The pattern has no zone field, so the UTC string and creationDateTime must both be
        // written in exactly this form; parse throws ParseException when the start of the text
        // doesn't match.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        currentDate = Calendar.getInstance().time

        val date: String = dateFormat.format(currentDate)
        val time = timesdf.format(currentDate)

        holder.tvComment?.text = commentList[position].message

        // The local "now" is converted to a UTC string and parsed back with dateFormat, so
        // getUTCDateString must return the same pattern for the parse at the next step to work.
        val currentUtc = AppUtil.getUTCDateString(date)

        val startDate =
            dateFormat.parse(
                commentList[position].creationDateTime
            )

        val currentUtcDate = dateFormat.parse(currentUtc)
        val timeInMilliseconds = currentUtcDate.time
        // With MINUTE_IN_MILLIS resolution, sub-minute gaps round down; a comment made at 10:00:20
        // and viewed at 10:00:50 gets a zero-minute label.
        val timeAgo = DateUtils.getRelativeTimeSpanString(
            startDate.time,
            timeInMilliseconds,
            DateUtils.MINUTE_IN_MILLIS
        )

        // An exact text match, so the "Just now" label only replaces the zero-minute text when the
        // returned label equals this English string.
        if (timeAgo == "0 minutes ago")
            holder.tvCommentTime.setText("Just now")
        else holder.tvCommentTime.setText(timeAgo)

        imageView = holder.ivFeedCommentPostedByImage
        holder.tvUserName.text =
            AppUtil.toTitleCase(commentList[position].firstName.toString() + " " + commentList[position].lastName.toString())

        val name =
            commentList[position].firstName.toString() + " " + commentList[position].lastName.toString()

        // A non-null but empty URL still goes to setImage, which then falls back to the initials
        // bitmap.
        if (commentList[position].profilePictureUrl != null) {

            setImage(
                commentList[position].profilePictureUrl!!,
                holder.ivFeedCommentPostedByImage,
                name
            )

        } else {

            // The colour is seeded from the first name alone, while the drawn text is the full
            // name; setImage's fallback seeds from the full name.
            val bitmap = AppUtil.generateCircleBitmap(context!!, AppUtil.getMaterialColor(commentList[position].firstName.toString()), 40f, commentList[position].firstName.toString()+" "+commentList[position].lastName.toString())
            holder.ivFeedCommentPostedByImage.setImageBitmap(bitmap)

        }
    }

    // inflates the row layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false)
        return ViewHolder(view)
    }

    fun setImage(imageURL: String, imageView: ImageView, name: String) {

        // An empty URL skips the network request and draws the name's initials instead.
        if (imageURL.length > 0) {

            // The header name comes from the headerAuth resource, and its value is "Bearer "
            // followed by the token stored in shared preferences under the spToken key.
            val glideUrl = GlideUrl(
                imageURL, LazyHeaders.Builder()
                    .addHeader(
                        context!!.getString(R.string.headerAuth),
                        "Bearer " + SPUtil.getString(
                            context!!,
                            context!!.getString(R.string.spToken)
                        )
                    )
                    .build()
            )


            // Now with Glide
            GlideApp.with(context!!)
                .load(glideUrl)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)

        } else {

            val initialsBitmap =
                AppUtil.generateCircleBitmap(context!!, AppUtil.getMaterialColor(name), 40f, name)

            imageView.setImageBitmap(initialsBitmap)
        }


    }

    /**
     * Shifts d forward one day and asks whether that lands today, so 23:00 yesterday gives true
     * and any time two days ago gives false.
     */
    fun isYesterday(d: Date): Boolean {
        return DateUtils.isToday(d.getTime() + DateUtils.DAY_IN_MILLIS)
    }


    // total number of rows
    override fun getItemCount(): Int {
        return commentList.size
    }

    // stores and recycles views as they are scrolled off screen
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivFeedCommentPostedByImage: ImageView =
            itemView.findViewById(R.id.ivFeedCommentPostedByImage)
        val tvComment: TextView? = itemView.findViewById(R.id.tvComment)
        val tvCommentTime: TextView = itemView.findViewById(R.id.tvCommentTime)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
    }


}
