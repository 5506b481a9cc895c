/*
 * Shows one leaderboard card per LeaderBoardDataModel, comparing the leading user with the current
 * user in one category. onBindViewHolder picks labels and a number format from the category
 * string: two decimals for scores, at most one decimal plus a percent sign for efficiency, and
 * whole kilometres for distance. The leader's picture is loaded through Glide with a bearer token
 * taken from shared preferences. When there is no URL, the picture is drawn as an initials circle
 * instead. A tap on the view-top-10 text reports the row's category to the listener.
 */
package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.tribes.LeaderBoardDataModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.text.DecimalFormat
import kotlin.math.roundToInt

class LeaderBoardListAdapter(
    val items: ArrayList<LeaderBoardDataModel>, val context: Context,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<LeaderBoardListAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int, category: String)
    }

    /**
     * A non-empty URL is requested with a header named by R.string.headerAuth, whose value is
     * "Bearer " plus the saved token. Disk and memory caching are both off, so each bind fetches
     * the picture again. The image is cropped to a circle, and ic_user shows while loading and on
     * error. An empty URL draws a 40f initials circle for name instead.
     */
    fun setImage(imageURL: String, imageView: ImageView, name: String) {
        if (imageURL.isNotEmpty()) {
            val glideUrl = GlideUrl(
                imageURL,
                LazyHeaders.Builder().addHeader(
                    context.getString(R.string.headerAuth),
                    "Bearer " + SPUtil.getString(context, context.getString(R.string.spToken))
                ).build()
            )
            GlideApp.with(context)
                .load(glideUrl)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        } else {
            imageView.setImageBitmap(
                AppUtil.generateCircleBitmap(
                    context, AppUtil.getMaterialColor(name),
                    40f, name
                )
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].category) {
            "SCORE_BADGE" -> {
                holder.tvType.text = "Driving Score"
                holder.tvScoreLabel.text = "Highest Score"
                val leadScore: Double = items[position].leadUser.score.toDouble()
                // "%.2f" formats in the device's default locale, so 87.456 shows as 87.46, with
                // that locale's decimal separator.
                val formattedLeadScore: String = "%.2f".format(leadScore)
                holder.tvScore.text = formattedLeadScore

                val myScore: Double = items[position].currentUser.score.toDouble()
                val formattedMyScore: String = "%.2f".format(myScore)
                holder.tvMyScore.text = formattedMyScore

                holder.tvRank.text = items[position].leadUser.rank
                holder.tvMyRank.text = items[position].currentUser.rank
                holder.tvLeaderName.text =
                    items[position].leadUser.firstName + " " + items[position].leadUser.lastName
                holder.tvYourScoreLabel.text = "Your score"
            }
            "EFFICIENCY_BADGE" -> {
                holder.tvType.text = "Fuel Efficiency"
                holder.tvScoreLabel.text = "Fuel Efficiency"
                // "##.#" keeps at most one decimal and drops a trailing zero: 92.46 gives "92.5"
                // and 92.0 gives "92", after which a percent sign is appended.
                val df = DecimalFormat("##.#")
                val formattedLeadScore: String = df.format(items[position].leadUser.score.toDouble())
                val formattedMyScore: String = df.format(items[position].currentUser.score.toDouble())

                holder.tvScore.text = "$formattedLeadScore%"
                holder.tvMyScore.text = "$formattedMyScore%"
                holder.tvRank.text = items[position].leadUser.rank
                holder.tvMyRank.text = items[position].currentUser.rank
                holder.tvLeaderName.text =
                    items[position].leadUser.firstName + " " + items[position].leadUser.lastName
                holder.tvYourScoreLabel.text = "Your efficiency"
            }
            "DISTANCE_BADGE" -> {
                holder.tvType.text = "Distance"
                holder.tvScoreLabel.text = "Distance Covered"
                // The minus sign is removed, the number is rounded, and then the sign is put back.
                // For example, "-12.6" gives "-13 km".
                if (items[position].leadUser.score.contains("-")) {
                    holder.tvScore.text =
                        "-" + items[position].leadUser.score.replace("-", "")
                            .toDouble().roundToInt().toString() + " km"
                } else if (items[position].leadUser.score.contains(".")) {
                    // Both remaining branches round to whole kilometres. The second rounding of an
                    // already whole number changes nothing, so "41.5" gives "42 km" and "41" gives
                    // "41 km".
                    holder.tvScore.text =
                        items[position].leadUser.score.toDouble().roundToInt()
                            .toDouble().roundToInt().toString() + " km"

                } else {
                    holder.tvScore.text =
                        items[position].leadUser.score.toDouble().roundToInt()
                            .toDouble().roundToInt().toString() + " km"
                }
                if (items[position].currentUser.score.contains("-")) {
                    items[position].currentUser.score.replace("-", "")
                        .toDouble().roundToInt().toString()
                    // A negative distance for the current user is shown as zero
                    holder.tvMyScore.text = "0km"
                } else if (items[position].currentUser.score.contains(".")) {
                    // Non-negative distances for the current user use the same rounding as the
                    // leader's, so "7.4" gives "7 km".
                    holder.tvMyScore.text =
                        items[position].currentUser.score.toDouble().roundToInt()
                            .toDouble().roundToInt().toString() + " km"

                } else {
                    holder.tvMyScore.text =
                        items[position].currentUser.score.toDouble().roundToInt()
                            .toDouble().roundToInt().toString() + " km"
                }
                holder.tvRank.text = items[position].leadUser.rank
                holder.tvMyRank.text = items[position].currentUser.rank
                holder.tvLeaderName.text =
                    items[position].leadUser.firstName + " " + items[position].leadUser.lastName
                holder.tvYourScoreLabel.text = "Your distance"
            }

        }
        // The handler passes the tapped view, the holder's position read at tap time, and the
        // category of the row bound here.
        holder.tvViewTop10.setOnClickListener {
            listener.onItemClick(it, holder.position, items[position].category)
        }
        //set Leaderboard Image
        var userName: String =
            items[position].leadUser.firstName + " " + items[position].leadUser.lastName
        // A null URL draws the initials circle directly. An empty URL goes to setImage, which
        // draws the same kind of circle.
        if (items[position].leadUser.profilePicUrl != null) {
            setImage(items[position].leadUser.profilePicUrl!!, holder.ivLeaderImage, userName)
        } else {
            val initialsBitmap = AppUtil.generateCircleBitmap(
                context, AppUtil.getMaterialColor(userName!!),
                40f, userName
            )
            holder.ivLeaderImage.setImageBitmap(initialsBitmap)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.list_item_leaderboard,
            parent, false
        )

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Finds each child view once per created row, so binds only set text, images and listeners.
     */
    inner class ViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvType = view.findViewById<TextView>(R.id.tvType)
        var tvRank = view.findViewById<TextView>(R.id.tvRank)
        var tvScore = view.findViewById<TextView>(R.id.tvScore)
        var tvScoreLabel = view.findViewById<TextView>(R.id.tvScoreLabel)
        var tvMyRank = view.findViewById<TextView>(R.id.tvMyRank)
        var tvMyScore = view.findViewById<TextView>(R.id.tvMyScore)
        var tvViewTop10 = view.findViewById<TextView>(R.id.tvViewTop10)
        var tvLeaderName = view.findViewById<TextView>(R.id.tvLeaderName)
        var ivLeaderImage = view.findViewById<ImageView>(R.id.ivLeaderImage)
        var tvYourScoreLabel = view.findViewById<TextView>(R.id.tvYourScoreLabel)
    }
}
