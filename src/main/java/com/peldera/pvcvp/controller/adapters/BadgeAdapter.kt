/*
 * Shows one badge card per row from a list of "~"-separated strings, and the badge kind is read
 * from the first entry only. The text after "~" in that first entry names the kind (score,
 * distance or efficiency). Each row at position 2 or above shows only that kind's layout, filled
 * from its own entry, while rows 0 and 1 hide all three layouts. A ViewHolder caches each row's
 * views, so binding only sets text, images and visibility.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R

import java.util.ArrayList

/**
 * context feeds LayoutInflater in onCreateViewHolder; badgeList is read in place, not copied, so
 * its current size is the item count.
 */
class BadgeAdapter(
    val context: Context?,
    val badgeList: ArrayList<String>,
    val listener: CustomItemClickListener
) : RecyclerView.Adapter<BadgeAdapter.ViewHolder>() {


    /**
     * Holds the latest callback from setClickListener; a second call replaces the first.
     */
    private var mClickListener: View.OnClickListener? = null

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }


    /**
     * Inflates badge_list_item with attachToRoot false because RecyclerView adds the view itself;
     * viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.badge_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return badgeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        Log.e("--- ", "Position : $position")

        // Only positions 2 and above are badges; rows 0 and 1 hold the name and description
        // that the pager shows, so their holders show no badge.
        if (position > 1) {

            Log.e("--- ", "Badge List size : ${badgeList.size}")

            // Every row reads the kind from badgeList[0], not from its own entry: e.g. "x~Score
            // Badge" gives "Score Badge". badgeList[0] must contain a "~", or index 1 does not
            // exist and this line throws.
            val badgeName = badgeList[0].split("~")[1]

            Log.e("----", "badgeName : $badgeName")

            // Each branch sets all three layouts, one VISIBLE and two GONE, because a recycled
            // holder may still be showing another kind.
            when (badgeName) {

                "Score Badge" -> {

                    holder.rl_score_badge.visibility = View.VISIBLE
                    holder.rl_distance_badge.visibility = View.GONE
                    holder.rl_efficiency_badge.visibility = View.GONE


                    // A score entry splits into a range and a status, e.g. "6.5-8.5~Great" puts
                    // "6.5-8.5" in tv_score and "Great" in tv_score_status; an entry without "~"
                    // throws on the second line.
                    holder.tv_score.text = badgeList[position].split("~")[0]
                    holder.tv_score_status.text = badgeList[position].split("~")[1]

                    Log.e("----- ", "======= badgeList[position] : ${badgeList[position]}")


                    //Setting score badge image by score range
                    when (badgeList[position].split("~")[0]) {

                        "5.0-6.5" -> {

                            // Only these three exact range strings set an image; any other text,
                            // e.g. "4.0-5.0", falls to the else and clears the drawable, so a
                            // recycled view does not keep an old badge.
                            holder.ivScoreBadgeImage.setImageResource(R.drawable.ic_score_good)
                        }


                        "6.5-8.5" -> {

                            holder.ivScoreBadgeImage.setImageResource(R.drawable.ic_score_great)
                        }

                        "8.5-10.0" -> {

                            holder.ivScoreBadgeImage.setImageResource(R.drawable.ic_score_excellent)
                        }

                        else -> holder.ivScoreBadgeImage.setImageDrawable(null)
                    }


                }

                "Distance Badge" -> {
                    holder.rl_distance_badge.visibility = View.VISIBLE
                    holder.rl_score_badge.visibility = View.GONE
                    holder.rl_efficiency_badge.visibility = View.GONE


                    // Distance entries are shown whole, with no "~" split, so any separator in
                    // them appears as part of the text.
                    holder.tvDistance.text = badgeList[position]

                }

                "Efficiency Badge" -> {
                    holder.rl_efficiency_badge.visibility = View.VISIBLE
                    holder.rl_score_badge.visibility = View.GONE
                    holder.rl_distance_badge.visibility = View.GONE


                    // Efficiency text is shown whole, e.g. "80%", and the same string picks the
                    // image below.
                    holder.tv_efficiency_percentage.text = badgeList[position]

                    // Only the exact strings "50%" to "100%" in steps of 10 set an image; any
                    // other value, such as "55%", clears the drawable.
                    when (badgeList[position]) {

                        "50%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_50)
                        }

                        "60%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_60)
                        }

                        "70%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_70)
                        }

                        "80%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_80)
                        }

                        "90%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_90)
                        }

                        "100%" -> {

                            holder.ivEfficiencyBadgeImage.setImageResource(R.drawable.ic_efficiency_100)
                        }

                        else -> holder.ivEfficiencyBadgeImage.setImageDrawable(null)
                    }


                }

            }

        } else {
            // Hiding all three layouts here matters because a holder recycled from a badge row
            // would otherwise keep its badge visible.
            holder.rl_score_badge.visibility = View.GONE
            holder.rl_distance_badge.visibility = View.GONE
            holder.rl_efficiency_badge.visibility = View.GONE
        }

    }


    /**
     * Looks up each view once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_score = view.findViewById<TextView>(R.id.tv_score)
        val tv_score_status = view.findViewById<TextView>(R.id.tv_score_status)
        val tvDistance = view.findViewById<TextView>(R.id.tvDistance)
        val tv_efficiency_percentage = view.findViewById<TextView>(R.id.tv_efficiency_percentage)
        val ivEfficiencyBadgeImage = view.findViewById<ImageView>(R.id.ivEfficiencyBadgeImage)
        val rl_distance_badge = view.findViewById<RelativeLayout>(R.id.rl_distance_badge)
        val rl_score_badge = view.findViewById<RelativeLayout>(R.id.rl_score_badge)
        val rl_efficiency_badge = view.findViewById<RelativeLayout>(R.id.rl_efficiency_badge)
        val ivScoreBadgeImage = view.findViewById<ImageView>(R.id.ivScoreBadgeImage)
    }


    /**
     * Callback shape for the listener passed to the constructor: it receives the clicked view and
     * its adapter position.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }


}
