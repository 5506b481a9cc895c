/*
 * Shows a list of ServiceStation entries in a RecyclerView, one service_center_list_item row each.
 * onCreateViewHolder inflates a row and its ViewHolder looks up the row's views once;
 * onBindViewHolder then fills those views from the item at the given position. Both the star icon
 * and the whole row report taps to the one CustomItemClickListener passed in, along with the
 * position, so the caller tells the two apart by the View it receives. The adapter only reads its
 * list, so changes to it appear only after the caller notifies the adapter.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.servicebooking.ServiceStation

/**
 * items backs both getItemCount and binding, so the two agree; context is used to inflate rows and
 * to load the star drawables.
 */
class ServiceCenterListAdapter(
    private val items: ArrayList<ServiceStation>,
    val context: Context,
    val listener: CustomItemClickListener) : RecyclerView.Adapter<ServiceCenterListAdapter.ViewHolder>() {

    private var mClickListener: View.OnClickListener? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvServiceStationName.setText(items[position].serviceStationName)
        holder.tvServiceStationAddress.setText(items[position].serviceStationAddress)
        holder.tvServiceStationNumber.setText(items[position].serviceStationNumber)
        // Joins two fields as the time followed by the distance in brackets, so a time T and a
        // distance D show as "T (D)".
        holder.tvServiceStationDistanceAndTime.setText(items[position].serviceStationTimeToReach + " (" +  items[position].serviceStationDistance + ")")

        // The star is set on every bind, in both branches, because a recycled row may still carry
        // the drawable of the station it showed before.
        if(items[position].isFavourite)
        {
            holder.ivStarImage.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_full_star
                )
        }else{
            holder.ivStarImage.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_grey_star
                )
        }

        // The position is captured when the row is bound, and both listeners are replaced on each
        // bind, so a row reports the position it held at its last bind.
        holder.ivStarImage.setOnClickListener{
            listener.onItemClick(holder.ivStarImage,position)
        }
        holder.clServiceStationLayout.setOnClickListener{
            listener.onItemClick(holder.clServiceStationLayout,position)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.service_center_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the row's views found once when the row is created, so binding does not repeat
     * findViewById lookups.
     */
    inner class ViewHolder : RecyclerView.ViewHolder {
        val tvServiceStationName: TextView
        val tvServiceStationAddress: TextView
        val tvServiceStationNumber: TextView
        val tvServiceStationDistanceAndTime: TextView
        val ivStarImage: ImageView
        val clServiceStationLayout: ConstraintLayout

        constructor(view: View) : super(view) {
            tvServiceStationName = view.findViewById<AppCompatTextView>(R.id.tvServiceStationName)
            tvServiceStationAddress = view.findViewById<AppCompatTextView>(R.id.tvServiceStationAddress)
            tvServiceStationNumber = view.findViewById<AppCompatTextView>(R.id.tvServiceStationNumber)
            tvServiceStationDistanceAndTime = view.findViewById<AppCompatTextView>(R.id.tvServiceStationDistanceAndTime)
            ivStarImage = view.findViewById<AppCompatImageView>(R.id.ivStarImage)
            clServiceStationLayout = view.findViewById(R.id.clServiceStationLayout)
        }


    }
    /**
     * Callback for both tap targets: v is either ivStarImage or clServiceStationLayout, and
     * position is the position passed to onBindViewHolder.
     */
    interface CustomItemClickListener{
        fun onItemClick(v: View, position: Int)

    }

}
