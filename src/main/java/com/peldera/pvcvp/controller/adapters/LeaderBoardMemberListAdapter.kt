/*
 * Binds a list of TopLeader entries into leaderboard rows that show rank, full name, a formatted
 * score and an avatar. The badgeCategory string given to the constructor picks one of three score
 * formats in onBindViewHolder, and any other value sets no score text. Avatars are loaded by Glide
 * with a bearer token read through SPUtil, or drawn as a generated circle bitmap of the name when
 * no URL is usable. Both items and context are nullable but are dereferenced with !!, so both must
 * be non-null before RecyclerView counts or binds rows.
 */
package com.peldera.pvcvp.controller.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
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
import com.peldera.pvcvp.model.tribes.TopLeader
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.DecimalFormat

import kotlin.math.roundToInt

class LeaderBoardMemberListAdapter(
    private val items: ArrayList<TopLeader>?,
    private val context: Context?,
    private val badgeCategory: String
) :
    RecyclerView.Adapter<LeaderBoardMemberListAdapter.ViewHolder>() {

    /**
     * Loads imageURL into imageView as a circle-cropped image, with ic_user shown while loading
     * and on error. Disk and memory caching are both off, so every bind makes a fresh
     * authenticated request. An empty URL skips the network and draws an initials bitmap instead.
     */
    fun setImage(
        imageURL: String,
        imageView: ImageView,
        name: String
    ) {
        if (imageURL.isNotEmpty()) {
            // The header name comes from the headerAuth string resource, and its value is "Bearer
            // " plus the token stored under the spToken key.
            val headers = LazyHeaders.Builder()
                .addHeader(
                    context!!.getString(R.string.headerAuth),
                    "Bearer " + SPUtil.getString(context, context.getString(R.string.spToken))
                )
                .build()
            val glideUrl = GlideUrl(imageURL, headers)
            GlideApp.with(context!!)
                .load(glideUrl)
                .placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView)
        } else {
            // The fill colour is derived from the name by getMaterialColor, so the same name
            // always gets the same colour.
            val initialsBitmap: Bitmap? = AppUtil.generateCircleBitmap(
                context!!,
                AppUtil.getMaterialColor(name), 40f, name
            )
            imageView.setImageBitmap(initialsBitmap)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (badgeCategory) {
            "SCORE_BADGE" -> {
                val value = items!![position].score.toDouble()
                // Formats to two decimals in the default locale, so "3.14159" shows as "3.14".
                holder.tvkms.text = String.format("%.2f", value)
            }
            "DISTANCE_BADGE" -> {
                when {
                    // Strips the sign, rounds the magnitude and then puts the sign back, so "-7.5"
                    // becomes "8" and then "-8 km". Calling roundToInt on -7.5 directly would give
                    // -7.
                    items!![position].score.contains("-") -> {
                        val score =
                            items[position].score.replace("-", "").toDouble()
                                .roundToInt().toString()
                        holder.tvkms.text =
                            "-$score km"
                    }
                    // roundToInt rounds halves up, so "12.4" shows as "12 km" and "12.5" as "13
                    // km".
                    items[position].score.contains(".") -> {
                        val distance =
                            items[position].score.toDouble().roundToInt().toString()
                        holder.tvkms.text = "$distance km"
                    }
                    else -> {
                        val score =
                            items[position].score.toDouble().roundToInt().toString()
                        holder.tvkms.text = "$score km"
                    }
                }
            }
            "EFFICIENCY_BADGE" -> {
                // One optional fractional digit with DecimalFormat's default half-even rounding,
                // so "87.25" gives "87.2%" and "90" gives "90%".
                val f = DecimalFormat("##.#")
                val efficiency = f.format(items!![position].score.toDouble()).toString()
                holder.tvkms.text = "$efficiency%"
            }
        }
        holder.tvRank.text = items!![position].rank
        holder.tvName.text =
            items[position].firstName + " " + items[position].lastName
        val name = items[position].firstName + " " + items[position].lastName
        // A null URL draws initials here. An empty URL goes to setImage, which falls back to
        // initials in the same way.
        if (items[position].profilePicUrl != null) {
            setImage(items[position].profilePicUrl!!, holder.ivImage, name)
        } else {
            val initialsBitmap: Bitmap = AppUtil.generateCircleBitmap(
                context!!,
                AppUtil.getMaterialColor(name), 40f, name
            )
            holder.ivImage.setImageBitmap(initialsBitmap)
        }
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.list_item_leaderboardlist, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Looks up each child view once per inflated row, so rebinding does not call findViewById
     * again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvRank: TextView =
            view.findViewById(R.id.tvRank)
        val tvName: TextView =
            view.findViewById(R.id.tvName)
        val tvkms: TextView =
            view.findViewById(R.id.tvkms)
        val ivImage =
            view.findViewById<ImageView>(R.id.ivImage)
    }
}
