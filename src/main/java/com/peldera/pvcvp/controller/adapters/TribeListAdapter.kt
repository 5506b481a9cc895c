/*
 * Binds a list of Tribe records into RecyclerView cards showing the title, an abbreviated member
 * count, the description and a banner image loaded with an auth header. onCreateViewHolder
 * inflates the row and stores the user's vid from SPUtil. onBindViewHolder later compares that vid
 * against each tribe's memberList to decide whether the join button shows. Card taps and join taps
 * go to two separate CustomItemClickListener instances, each with the live adapter position. The
 * items list belongs to the caller and removeAt changes it in place, while getLocationName is a
 * standalone reverse-geocoding helper.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * When tribeType equals MY_TRIBES, every row hides the join button. listener receives card taps
 * and joinTribeListener receives join-button taps.
 */
class TribeListAdapter(
    val items: ArrayList<Tribe>,
    val context: Context,
    val tribeType: String,
    val listener: CustomItemClickListener,
    val joinTribeListener: CustomItemClickListener ) : RecyclerView.Adapter<TribeListAdapter.ViewHolder>() {

    lateinit var currentDate: Date
    /**
     * onCreateViewHolder fills this, and it runs before the first bind, so the membership check in
     * onBindViewHolder sees the stored vid rather than this empty default.
     */
    var vid:String=""
    /**
     * Asks Geocoder for up to 10 addresses and returns the subLocality of the last address that
     * has a non-empty one. An IOException, a null result or no usable subLocality all yield an
     * empty string. getFromLocation blocks, so this belongs off the main thread.
     */
    fun getLocationName(lattitude: Double, longitude: Double): String {
        var cityName = ""
        val geocoder = Geocoder(context, Locale.getDefault())

        var addresses: List<Address>? = ArrayList()
        try {
            addresses =
                geocoder.getFromLocation(
                    lattitude,
                    longitude,
                    10
                )//10 represents max location result returned
        } catch (exception: IOException) {
            return cityName
        }

        if (addresses == null) {
            return cityName
        } else {
            if (addresses.size > 0) {
                var cityNameTemp: String? = ""
                // Later addresses overwrite earlier ones, so results whose subLocalities are A,
                // null and B return B.
                for (address in addresses) {
                    if (address != null) {
                        // This logs the fields of the first address on every pass, not those of
                        // the current address.
                        Log.e(
                            "--- ",
                            " Address locality: ${addresses[0]
                                .locality} \n SubLocality : ${addresses[0]
                                .subLocality} \n getAdminArea : ${addresses[0]
                                .adminArea}"
                        )
                        cityNameTemp = address.subLocality
                        if (cityNameTemp != null && cityNameTemp != "") {
                            println("city ::  $cityNameTemp")
                            cityName = cityNameTemp
                        }
                    }
                }
            }
        }
        return cityName
    }
    /**
     * Removes the item from the shared list and notifies only that slot, so items after it shift
     * down by one and RecyclerView animates the removal instead of rebinding everything.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Card clicks and join clicks both use this. userJoinedTribe carries the membership flag for
     * card taps and is always false for join taps.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int, userJoinedTribe: Boolean)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_tribe_name = itemView.findViewById(R.id.tv_tribe_name) as TextView
        var tv_member_count = itemView.findViewById(R.id.tv_member_count) as TextView
        var tv_tribe_detail = itemView.findViewById(R.id.tv_tribe_detail) as TextView
        var ll_tribe_item_layout = itemView.findViewById(R.id.ll_tribe_item_layout) as RelativeLayout
        var tribe_img = itemView.findViewById(R.id.tribe_img) as ImageView
        var card1 = itemView.findViewById(R.id.cardview1) as CardView
        var tv_join_tribe = itemView.findViewById(R.id.tv_join_tribe) as TextView
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: TribeListAdapter.ViewHolder, position: Int) {
        // The card click lambda below captures this variable and reads it at tap time, so it sees
        // the value set by the membership loop further down this bind.
        var isUserJoinedTribe = false

        currentDate = Calendar.getInstance().time

        holder.tv_tribe_name.text = items[position].title
        // Abbreviate the member count as millions (M) or thousands (K)
        var memberCount:String="0"
        // Millions need a quotient of at least 1, thousands a quotient strictly above 1. For
        // example, 5,000,000 members take the M branch, while 800 members give a thousands
        // quotient below 1 and show the raw count.
        var count = items[position].memberCount/1000000
        if(Math.abs(count) >= 1){
            memberCount = count.toString()+"M"

        }else{
            count = items[position].memberCount/1000
            if(Math.abs(count) > 1){
                memberCount = count.toString()+"K"
            }else{
                memberCount = items[position].memberCount.toString()
            }

        }
        holder.tv_member_count.text = memberCount
        holder.tv_tribe_detail.text = items[position].description
        var bannerImageUrl: String = items[position].bannerImageUrl
        // The stored token is sent as a Bearer value under the header named by
        // R.string.headerAuth. The header is rebuilt on every bind, so a token changed in SPUtil
        // is used on the next bind.
        val glideUrl = GlideUrl(
            bannerImageUrl, LazyHeaders.Builder()
                .addHeader(context.getString(R.string.headerAuth), "Bearer " + SPUtil.getString(context, context.getString(R.string.spToken)))
                .build()
        )
        try {
            GlideApp.with(
                context
            )
                .load(glideUrl)
                .placeholder(R.drawable.tribes)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.tribe_img)
        } catch (e: IOException) {

        }

        // Listeners are reassigned on each bind, replacing those left from the holder's previous
        // item. adapterPosition is read at tap time, and NO_POSITION, seen while a row is being
        // removed, is ignored.
        holder.card1.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            listener.onItemClick(it, pos, isUserJoinedTribe)
        }
        if (tribeType.equals("MY_TRIBES")) {
            holder.tv_join_tribe.visibility = View.GONE
        } else {

            // The !! makes the bind throw if no role is stored. A child role never sees the join
            // button.
            var userRole=SPUtil.getString(context,context.getString(R.string.spUserRole))!!
            if(userRole == AppConstants.CHILD_ROLE) {

                holder.tv_join_tribe.visibility = View.GONE
            }else{
                // An empty memberList cannot contain the user, so the join button shows without a
                // search.
                if(items[position].memberList.size > 0){

                    // Stops at the first memberVid equal to vid. A match hides the join button and
                    // marks card taps as joined.
                    for(memberVid in items[position].memberList){
                        Log.e("==== ", "------ Tribe Member : $memberVid & vid : $vid" )
                        if(memberVid == vid){
                          isUserJoinedTribe = true
                            break;
                        }

                    }
                    Log.e("==== ", "==== isUserJoinedTribe: $isUserJoinedTribe" )

                    if(isUserJoinedTribe){
                        holder.tv_join_tribe.visibility = View.GONE
                    }else{
                        holder.tv_join_tribe.visibility = View.VISIBLE
                    }

                }else{
                    holder.tv_join_tribe.visibility = View.VISIBLE
                }
            }


        }
        // Sends holder.card1 rather than the tapped text view and always passes false, because the
        // button is visible only when the membership check found no match.
        holder.tv_join_tribe.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            joinTribeListener.onItemClick(holder.card1, pos,false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TribeListAdapter.ViewHolder {
        val tribelist = LayoutInflater.from(context).inflate(R.layout.tribe_list_item, parent, false)
        var vh = ViewHolder(tribelist)
        // This is read again every time a holder is created, and !! throws if no vid is stored.
        vid = SPUtil.getString(context,context.getString(R.string.spVid))!!
        return vh
    }
    override fun getItemCount(): Int {
        return items.size
    }
}
