/*
 * Binds a list of tribe posts into RecyclerView rows that show the post time, its text, a banner
 * image and its like and comment counts. onCreateViewHolder inflates a row, ViewHolder caches its
 * child views, and onBindViewHolder fills them from items each time a row scrolls into view. The
 * like and comment controls appear only when the role saved in shared preferences equals
 * AppConstants.OWNER_ROLE. A tap on like sends tribe_id, the post id, the saved vehicle key and
 * the row position to TribesService, while a tap on comment goes to commentslistener.
 */
package com.peldera.pvcvp.controller.adapters

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.tribes.TribeLikeBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.tribes.Post
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * items is the caller's own list, so removeAt changes that list as well and keeps getItemCount in
 * step with it.
 */
class TribeFeedsAdapter(val items: ArrayList<Post>, val context: Context, listener: CustomItemClickListener, commentslistener: CustomItemClickListener, tribe_id: String) : RecyclerView.Adapter<TribeFeedsAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null
    val listener: CustomItemClickListener
    val commentslistener: CustomItemClickListener
    val tribe_id: String
    /**
     * Overwritten on every bind, so it points at whichever row was bound last, not at any
     * particular post.
     */
    var mHolder: ViewHolder? = null
    /**
     * Reset to the current time on each bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentDate: Date

    init {
        this.listener = listener
        this.commentslistener = commentslistener
        this.tribe_id = tribe_id
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Removes the item before notifying, so RecyclerView animates the removal and shifts later
     * rows up; position must be in 0 until items.size.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setClickListener(callback: View.OnClickListener) {
        this.mClickListener = callback
    }

    /**
     * The annotation only guides lint, and RecyclerView still calls this override on every device.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cal: Calendar = Calendar.getInstance()
        currentDate = cal.time
        mHolder = holder
        holder.tvFeedPostedByName.setText("Jordan Avery")
        // createdDateTime is converted separately into a date part and a time part by AppUtil, and
        // the two are joined with a single space.
        var dateTime: String = AppUtil.convertDate(items[position].createdDateTime).toString() + " " + AppUtil.convertTime(items[position].createdDateTime).toString()
                holder.tvFeedTime.setText(dateTime)
        holder.tvFeedDescription.setText(items[position].content)

        // A null or empty banner URL leaves the Glide model null, so no banner is loaded into a
        // recycled row.
        var BannerUrl: String? = items[position].bannerUrl

        // The banner image is fetched with the user's bearer token
        val attachmentUrl = if (BannerUrl.isNullOrEmpty()) null else GlideUrl(BannerUrl,
                LazyHeaders.Builder()
                        .addHeader(this.context.getString(R.string.headerAuth),
                                "Bearer " + SPUtil.getString(this.context, this.context.getString(R.string.spToken)))
                        .build())

        // With DiskCacheStrategy.ALL both the original and the resized image are kept on disk,
        // keyed by the URL string rather than the auth header.
        GlideApp.with(this.context)
                .load(attachmentUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .centerInside()
                .into(holder.ivFeedImage)

        // A count of 3 shows as "3 likes", and the comment count follows the same pattern.
        holder.tvFeedLikesCount.setText(items?.get(position)?.numberOfLikes.toString() + " likes")
        holder.tvFeedCommentsCount.setText(items?.get(position)?.numberOfComments.toString() + " comments")

        // The !! throws NullPointerException when no role has been saved.
        val role = SPUtil.getString(context, context.getString(R.string.spUserRole))!!

        if (role == AppConstants.OWNER_ROLE) {

            holder.rlLikeAndCommentLayout.visibility = View.VISIBLE
            // Both branches set the icon because rows are recycled, and a filled icon left from
            // another post would otherwise stay.
            if(items?.get(position)?.isLiked!!){
                holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_like_sel, 0, 0, 0)
            } else {
                holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_like, 0, 0, 0)
                }

            // Setting a new listener on each bind replaces the old one, so a recycled row acts
            // only for its current post.
            holder.tvLike.setOnClickListener({ v ->
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_feeds_like", "Tribe")
                val vehicleKey = SPUtil.getString(context, context.getString(R.string.spVehicleKey))!!
                AppUtil.showDialog(context)

            // The current isLiked flag picks the call: an unliked post is liked and a liked one is
            // unliked. The local flag and counts are left unchanged here.
            if(!items[pos].isLiked) {
                var tribeLikeBody = TribeLikeBody()
                tribeLikeBody.vehicleKey = vehicleKey
                var tribeService = TribesService()
                // Casting context to Activity throws ClassCastException if the adapter was built
                // with any other kind of context.
                tribeService.callLikePostAPI(this.context as Activity, tribe_id, items[pos].id.toString(), tribeLikeBody, pos)
            }
            else{
                    var tribeLikeBody = TribeLikeBody()
                    tribeLikeBody.vehicleKey = vehicleKey
                    var tribeService = TribesService()
                    tribeService.callUnlikePostAPI(this.context as Activity, tribe_id, items[pos].id.toString(), tribeLikeBody, pos)
                }

            })

            // Passes the position captured at this bind, not the adapterPosition read at tap time.
            holder.tvComment.setOnClickListener({ v ->
                commentslistener?.onItemClick(v, position)
            })

            holder.tvPostComment.setOnClickListener({ v ->

            })
        } else {
            // GONE removes the controls from the layout, so they take up no space for roles other
            // than owner.
            holder.rlLikeAndCommentLayout.visibility = View.GONE
        }
    }

    /**
     * Inflating with parent and false gives the row its layout params, and RecyclerView attaches
     * the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.tribe_feeds_item, parent, false)
        val viewHolder = ViewHolder(view)

        view.findViewById<ImageView>(R.id.ivFeedImage).setOnClickListener({
        })

        return viewHolder
    }


    /**
     * An inner class, so each holder keeps a reference to the adapter; its child views are looked
     * up once per created view, not on every bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var ivFeedPostedByImage: ImageView
        var tvFeedPostedByName: TextView
        var tvFeedTime: TextView
        var tvFeedDescription: TextView
        var ivFeedImage: ImageView
        var tvFeedLikesCount: TextView
        var tvFeedCommentsCount: TextView
        var tvLike: TextView
        var tvComment: TextView
        var rlCommentList: RelativeLayout
        var ivCommentPostedByImage: ImageView
        var tvPostComment: TextView
        var etCommentText: EditText
        var rlLikeAndCommentLayout: RelativeLayout

        init {
            ivFeedPostedByImage = view.findViewById(R.id.ivFeedPostedByImage)
            tvFeedPostedByName = view.findViewById(R.id.tvFeedPostedByName)
            tvFeedTime = view.findViewById(R.id.tvFeedTime)
            tvFeedDescription = view.findViewById(R.id.tvFeedDescription)
            ivFeedImage = view.findViewById(R.id.ivFeedImage)
            tvFeedLikesCount = view.findViewById(R.id.tvFeedLikesCount)
            tvFeedCommentsCount = view.findViewById(R.id.tvFeedCommentsCount)
            tvLike = view.findViewById(R.id.tvLike)
            tvComment = view.findViewById(R.id.tvComment)
            rlCommentList = view.findViewById(R.id.rlCommentList)
            ivCommentPostedByImage = view.findViewById(R.id.ivCommentPostedByImage)
            tvPostComment = view.findViewById(R.id.tvPostComment)
            etCommentText = view.findViewById(R.id.etCommentText)
            rlLikeAndCommentLayout = view.findViewById(R.id.rlLikeAndCommentLayout)
        }
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }


}
