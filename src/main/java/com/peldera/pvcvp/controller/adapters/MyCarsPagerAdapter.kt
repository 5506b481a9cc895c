/*
 * Binds each vehicle into one pager page that shows a text label and a car image, plus an add-car
 * icon. The label comes from the bound vehicle. The car image comes only from values stored in
 * shared preferences (parent product line, product line and colour), so every position gets the
 * same image. A locally stored image is tried first, then a bundled drawable. Taps on the image
 * and on the add-car icon go to two separate listeners, each given the page view and its position.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

/**
 * listener receives car-image taps and addCarListener receives add-car taps.
 * isWarriorProfileCarPager hides the add-car icon whatever the user role is.
 */
class MyCarsPagerAdapter(
    val context: Context?, var vehicles: ArrayList<Vehicle>,
    val listener: CustomItemClickListener,
    val addCarListener: CustomItemClickListener,
    val isWarriorProfileCarPager: Boolean
) : RecyclerView.Adapter<MyCarsPagerAdapter.ViewHolder>() {


    /**
     * This class is open so that onCreateViewHolder can return an anonymous subclass. Each view is
     * looked up once per inflated page.
     */
    open class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val tvCarInfo = view.findViewById<TextView>(R.id.tvCarRegisteredNumber)
        val ivAddCarCar = view.findViewById<ImageView>(R.id.ivAddCarCar)
        val ivMyCar = view.findViewById<ImageView>(R.id.ivMyCar)
    }

    private var mClickListener: View.OnClickListener? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The label uses a non-empty vehicleName first, then a non-empty registrationNumber, then
        // the registered_number string. For example, a null name with a set registration shows the
        // registration.
        val vehicleName = vehicles[position].vehicleName
        if(vehicleName != null && vehicleName != ""){
            holder.tvCarInfo.text = vehicleName
        }else{
            val registeredNumber = vehicles[position].registrationNumber
            if (registeredNumber != null && registeredNumber != "") {
                holder.tvCarInfo.text = registeredNumber
            } else {
                holder.tvCarInfo.text = context!!.resources.getString(R.string.registered_number)
            }
        }

        // If any of these three preference reads returns null, the !! throws a
        // NullPointerException.
        val parentProductLine = SPUtil.getString(context!!, context.getString(R.string.spVehicleParentProductLine))!!
        val productLine = SPUtil.getString(context, context.getString(R.string.spVehicleProductLine))!!
        val colour = SPUtil.getString(context, context.getString(R.string.spVehicleColour))!!
        // Spaces become underscores before the colour-code lookup, so "Tectonic Blue" becomes
        // "Tectonic_Blue".
        val carColourName = colour.replace(" ", "_")
        val carColourCode = AppUtil.getCarColorCode(carColourName, parentProductLine.toLowerCase(), context, productLine)
        // The path is masterUrl/parentProductLine/colourCode/, with both segments lowercased. The
        // density-specific file name is appended below.
        val localPath = AppUtil.getMasterUrl(context)+"/"+parentProductLine.toLowerCase()+"/"+
                            carColourCode.toLowerCase()+"/"
        val imageName: String?
        imageName = when (AppUtil.getDeviceResolution(context)) {
            "DENSITY_LOW", "DENSITY_HIGH", "DENSITY_260", "DENSITY_280", "DENSITY_MEDIUM" ->
                AppConstants.HDPI_MYCARIMAGENAME
            "DENSITY_XHIGH", "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400" ->
                AppConstants.XHDPI_MYCARIMAGENAME
            "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_XXXHIGH", "DENSITY_DEVICE_STABLE", "DENSITY_600" ->
                AppConstants.XXHDPI_MYCARIMAGENAME
            else -> null
            }

        if(imageName != null){
            val imageFullPath = localPath + imageName
            val myCarImage = AppUtil.getStoredImage(imageFullPath)
            // A stored image wins. Otherwise a bundled drawable is picked by the lowercased parent
            // product line, and the else branch covers any unmatched line.
            if (myCarImage != null) {
                holder.ivMyCar.setImageDrawable(BitmapDrawable(context.resources, myCarImage))
            } else {
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> {
                        holder.ivMyCar.setImageDrawable(
                            context.resources.getDrawable(
                                R.drawable.altroz_my_space
                            )
                        )
                    }
                    "safari" -> {
                        holder.ivMyCar.setImageDrawable(
                            context.resources.getDrawable(
                                R.drawable.gravitas_my_space
                            )
                        )
                    }
                    "punch" -> {
                        holder.ivMyCar.setImageDrawable(
                            context.resources.getDrawable(
                                R.drawable.hbx_side_view
                            )
                        )
                    }
                    "harrier" -> {
                        holder.ivMyCar.setImageDrawable(
                            context.resources.getDrawable(
                                R.drawable.harrier_my_space
                            )
                        )
                    }
                    else -> {
                        holder.ivMyCar.setImageDrawable(
                            context.resources.getDrawable(
                                R.drawable.nexon_my_space_tectonic_blue
                            )
                        )
                    }
                }
            }
        }


        val userRole = SPUtil.getString(context, context.getString(R.string.spUserRole))!!
        // Visibility is set in both branches because holders are recycled and could otherwise keep
        // an earlier page's state.
        if(userRole == AppConstants.CHILD_ROLE){
            holder.ivAddCarCar.visibility = View.GONE
        }else{
            holder.ivAddCarCar.visibility = View.VISIBLE
        }


        // This runs after the role check, so the flag overrides a visible icon.
        if (this.isWarriorProfileCarPager) {
            holder.ivAddCarCar.visibility = View.GONE
        }

        // Both click lambdas report the position captured when this bind ran.
        holder.ivMyCar.setOnClickListener {
            listener.onItemClick(holder.itemView, position)
        }

        holder.ivAddCarCar.setOnClickListener {
            addCarListener.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.my_car_page_item, parent, false)

        // The anonymous subclass adds no members, so it behaves exactly like ViewHolder.
        return object : MyCarsPagerAdapter.ViewHolder(view) {

        }
    }

    /**
     * vehicles is a var, so the count follows whichever list is currently assigned.
     */
    override fun getItemCount(): Int = vehicles.size

    fun setClickListener(callback: View.OnClickListener) {
        mClickListener = callback
    }

    /**
     * Both listeners use this callback type, and each receives the page's root view.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
