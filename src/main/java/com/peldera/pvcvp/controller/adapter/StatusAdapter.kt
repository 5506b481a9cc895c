/*
 * Renders a mixed list of VehicleStatus rows whose viewType field selects one of three layouts:
 * last sync, fuel, or generic element status. getItemViewType reports each entry's viewType, and
 * RecyclerView passes it to onCreateViewHolder to inflate the matching layout and holder.
 * onBindViewHolder re-reads the same field to cast the holder back and fill in name, status text
 * and icon. Only the last-sync row forwards clicks, on its icon, to the CustomItemClickListener
 * given at construction. The list is read in place, so the caller must notify after changing data.
 */
package com.peldera.pvcvp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.VehicleStatus

import java.util.ArrayList

class StatusAdapter (
    val data: ArrayList<VehicleStatus>,
    val listener: CustomItemClickListener, val context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Loaded once from R.anim.rotate, using the constructor's context, when the adapter is built.
     */
    var rotateAnimation: Animation? = null

    init {
        this.rotateAnimation = AnimationUtils.loadAnimation(
            context,
            R.anim.rotate
        )
    }

    /**
     * Declared inner so that bind can read the adapter's data and listener.
     */
    private inner class LastSyncViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val elemnt_name: TextView = view.findViewById(R.id.tv_lastsync)
        val elemnt_status: TextView = view.findViewById(R.id.tv_lastsynctime)
        val elemnt_image: ImageView = view.findViewById(R.id.iv_syncico)

        fun bind(position: Int) {
            val vehicleStatus: VehicleStatus = data.get(position)
            elemnt_name.setText(vehicleStatus.element_name)
            elemnt_status.setText(vehicleStatus.element_status)
            elemnt_image.setImageResource(vehicleStatus.element_ico)
            // The position captured here is the one being bound, and the listener receives the
            // icon view together with that index.
            elemnt_image.setOnClickListener(View.OnClickListener { view: View? ->
                listener.onItemClick(elemnt_image, position)
            })
        }
    }

    private inner class FuelStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val elemnt_name: TextView = view.findViewById(R.id.tv_status_range)
        val elemnt_status: TextView = view.findViewById(R.id.tv_status_km)
        val elemnt_image: ImageView = view.findViewById(R.id.iv_fuelPercentage)
        fun bind(position: Int) {
            val vehicleStatus: VehicleStatus = data.get(position)
            elemnt_name.setText(vehicleStatus.element_name)
            elemnt_status.setText(vehicleStatus.element_status)
            elemnt_image.setImageResource(vehicleStatus.element_ico)
        }
    }

    private inner class ElementStatusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val elemnt_name: TextView = view.findViewById(R.id.tv_element_name)
        val elemnt_status: TextView = view.findViewById(R.id.tv_element_status)
        val elemnt_image: ImageView = view.findViewById(R.id.iv_elementico)
        fun bind(position: Int) {
            val vehicleStatus: VehicleStatus = data.get(position)
            elemnt_name.setText(vehicleStatus.element_name)
            elemnt_status.setText(vehicleStatus.element_status)
            elemnt_image.setImageResource(vehicleStatus.element_ico)
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // A viewType other than the three constants falls back to the row_vehiclestatus layout
        // with ElementStatusViewHolder.
        when (viewType) {
            VIEW_TYPE_ONE -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_vehiclelastsyncstatus, parent, false)
                return LastSyncViewHolder(view)
            }

            VIEW_TYPE_TWO -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_vehiclefuelstatus, parent, false)
                return FuelStatusViewHolder(view)
            }

            VIEW_TYPE_THREE -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_vehiclestatus, parent, false)
                return ElementStatusViewHolder(view)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_vehiclestatus, parent, false)
                return ElementStatusViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Each cast holds because RecyclerView created this holder from getItemViewType for the
        // same position. An entry whose viewType is not 1, 2 or 3 gets an ElementStatusViewHolder
        // but is not bound here.
        if (data[position].viewType == VIEW_TYPE_ONE) {
            (holder as LastSyncViewHolder).bind(position)
        } else if (data[position].viewType == VIEW_TYPE_TWO) {
            (holder as FuelStatusViewHolder).bind(position)
        } else if (data[position].viewType == VIEW_TYPE_THREE) {
            (holder as ElementStatusViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: an entry with viewType 2 leads to the row_vehiclefuelstatus layout and a
        // FuelStatusViewHolder.
        return data[position].viewType
    }

    /**
     * Implemented by the owner to react to taps on the last-sync icon.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    companion object {
        /**
         * The values VehicleStatus.viewType is compared against; they also serve directly as
         * RecyclerView view types.
         */
        const val VIEW_TYPE_ONE: Int = 1
        const val VIEW_TYPE_TWO: Int = 2
        const val VIEW_TYPE_THREE: Int = 3
    }
}
