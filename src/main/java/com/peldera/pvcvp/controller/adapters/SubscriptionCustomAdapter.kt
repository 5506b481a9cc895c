/*
 * Builds one row per subscription, pairing each entry with the matching vehicle from the user
 * profile kept in shared preferences. The vehicle's model name and colour pick an image folder
 * under the master URL, and a density-specific stored image is loaded from it; when none is
 * stored, a bundled drawable chosen by the normalized model name is shown. The subscription status
 * sets the status icon and which of the expiry and in-process texts are visible. Taps on a row go
 * to the listener given at construction.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Locale

/**
 * The context is nullable, but binding asserts it with !!, so it must be set before any row is
 * bound. Each entry of cars becomes one row, and getItemCount returns its size.
 */
class SubscriptionCustomAdapter(
    val context: Context?,
    val cars: ArrayList<SubscriptionDetails>,
    val listener: CustomItemClickListener
) :
    RecyclerView.Adapter<SubscriptionCustomAdapter.ViewHolder>() {

    /**
     * Called with the row's item view and the adapter position captured when that row was bound.
     */
    interface CustomItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    /**
     * Looks up every child view once, when the holder is created; the casts require the layout to
     * contain each id with the matching widget type.
     */
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val image: ImageView
        val tvRegNumber: TextView?
        val tvvehiclenameinfo: TextView?
        val iv_status: ImageView
        val relItem: LinearLayout
        val tvPackageName: TextView
        val tvExpireDays: TextView
        val tvPackageExpired: TextView
        val tvSubInProcessInfo: TextView

        init {
            image = view.findViewById<View>(R.id.image) as ImageView
            tvRegNumber = view.findViewById<View>(R.id.tvRegNumber) as TextView
            tvvehiclenameinfo = view.findViewById<View>(R.id.tvvehiclenameinfo) as TextView
            tvPackageExpired = view.findViewById<View>(R.id.tvPackageExpired) as TextView
            iv_status = view.findViewById<View>(R.id.iv_status) as ImageView
            tvPackageName = view.findViewById<View>(R.id.tvPackageName) as TextView
            tvExpireDays = view.findViewById<View>(R.id.tvExpireDays) as TextView
            relItem = view.findViewById<View>(R.id.relItem) as LinearLayout
            tvSubInProcessInfo = view.findViewById<View>(R.id.tvSubInProcessInfo) as TextView
        }
        /**
         * Captures the text the inflated layout gives tvPackageExpired before any bind changes it.
         * The in-process branch overwrites that text, and recycled holders keep it, so the expired
         * branch restores this saved value instead of leaving the old in-process text in place.
         */
        val packageExpiredText: CharSequence = tvPackageExpired.text
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.subscription_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The user profile is read and parsed from shared preferences on every bind, so the
        // vehicle details always match what is stored when the row is shown.
        val gson: Gson = Gson()
        val userInfo = gson.fromJson<UserDetailsResponse>(
            SPUtil.getString(context!!, context.getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        var productLine = ""
        var colour = ""
        var registrationNumber = ""
        var productName = ""
        // Takes the first vehicle whose chassis number equals the subscription's vehicleId. If
        // none matches, all four fields stay empty strings, and the registration fallback below
        // then uses the vehicleId.
        for (vehicle in userInfo.vehicles) {
            if (vehicle.chassisNumber == cars[position].vehicleId) {
                productName = vehicle.parentProductLine!!
                productLine = vehicle.productLine?:""
                colour = vehicle.colour!!
                registrationNumber = vehicle.registrationNumber ?:vehicle.chassisNumber
                break
            }
        }
        // Spaces become underscores before matching, so a two-word model name still passes the
        // contains checks below.
        productName = productName.replace(" ", "_")
        // Branches are tried in order and only the first match applies, so the exact-name check
        // runs before the substring checks. A name matching none of them keeps its underscored
        // form, which is then also used in the image path.
        when {
            productName.lowercase(Locale.getDefault()) == "gravitas" -> {
                productName = "safari"
            }

            productName.lowercase(Locale.getDefault()).contains("safari") -> {
                productName = ("safari")
            }

            productName.lowercase(Locale.getDefault()).contains("hbx") -> {
                productName = ("punch")
            }

            productName.lowercase(Locale.getDefault()).contains("punch") -> {
                productName = ("punch")
            }

            productName.lowercase(Locale.getDefault()).contains("altroz") -> {
                productName = ("Altroz")
            }
        }
        // The colour gets the same underscore form as the model name, because both are passed to
        // the colour-code lookup.
        colour = colour.replace(" ", "_")


        // The colour code becomes the last folder of the image path, so it must be resolved before
        // the path is built.
        val carCode = AppUtil.getCarColorCode(
            colour,
            productName.lowercase(Locale.getDefault()),
            context!!,
            productLine
        )


        // Gives "<master url>/<model>/<colour code>/", with the model and the code both
        // lowercased; the density bucket below appends its own image file name.
        val path = (AppUtil.getMasterUrl(context) +
                "/" + productName.lowercase(Locale.getDefault()) +
                "/" + carCode.lowercase(Locale.getDefault()) +
                "/")

        var drawable: BitmapDrawable? = null

        // Use the downloaded image for the screen density, else a bundled picture of the model
        when (AppUtil.getDeviceResolution(context)) {

            "DENSITY_260",
            "DENSITY_280",
            "DENSITY_MEDIUM",
            "DENSITY_HIGH",
            "DENSITY_LOW",
            -> {
                // Low, medium and high densities, plus 260 and 280, read the HDPI image file from
                // the path.
                val storedImage = AppUtil.getStoredImage( path+
                        AppConstants.HDPI_MYCARIMAGENAME)
                if (storedImage != null
                ) {
                    drawable = BitmapDrawable(context.resources, storedImage)
                    holder.image.setImageDrawable(drawable)
                } else {
                    // The fallback matches the lowercased normalized name, so the capitalized name
                    // set above still matches "altroz". Any model not listed gets the default
                    // drawable.
                    when (productName.lowercase(Locale.getDefault())) {
                        "safari" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        "harrier" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "punch" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.hbx_side_view))
                        }

                        "altroz" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.altroz_my_space))
                        }
                        else -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }
                }

            }

            "DENSITY_300",
            "DENSITY_340",
            "DENSITY_360",
            "DENSITY_400",
            "DENSITY_XHIGH",

            -> {
                // Densities 300 to 400 and XHIGH read the XHDPI image file.
                val storedImage = AppUtil.getStoredImage( path+
                        AppConstants.XHDPI_MYCARIMAGENAME)
                if (storedImage != null
                ) {
                    drawable = BitmapDrawable(context.resources, storedImage)
                    holder.image.setImageDrawable(drawable)
                } else {
                    when (productName.lowercase(Locale.getDefault())) {
                        "safari" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        "harrier" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "punch" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.hbx_side_view))
                        }
                        "altroz" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.altroz_my_space))
                        }
                        else -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }

                }
            }

            "DENSITY_420",
            "DENSITY_440",
            "DENSITY_560",
            "DENSITY_600",
            "DENSITY_XXXHIGH",
            "DENSITY_DEVICE_STABLE",
            "DENSITY_XXHIGH",
            -> {
                // Densities 420 and above, including XXHIGH, XXXHIGH and DEVICE_STABLE, read the
                // XXHDPI image file.
                val storedImage = AppUtil.getStoredImage( path+
                        AppConstants.XXHDPI_MYCARIMAGENAME)
                if (storedImage != null
                ) {
                    drawable = BitmapDrawable(context.resources, storedImage)
                    holder.image.setImageDrawable(drawable)
                } else {
                    when (productName.lowercase(Locale.getDefault())) {
                        "safari" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        "harrier" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "punch" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.hbx_side_view))
                        }

                        "altroz" -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.altroz_my_space))
                        }

                        else -> {
                            holder.image.setImageDrawable(context.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }

                }
            }
        }
        // The registration number is empty only when no vehicle matched. A matched vehicle without
        // one already fell back to its chassis number in the loop.
        var vehicleNumber= registrationNumber
        if(registrationNumber==""){
            vehicleNumber=cars[position].vehicleId
        }
        holder.tvRegNumber?.text = vehicleNumber
        holder.tvvehiclenameinfo?.text = productLine
        holder.tvPackageName.text = cars[position].name
        // Any status other than the two in-progress values counts as active, and whether it has
        // expired is decided by its end date.
        if (cars[position].status!="IN_PROGRESS" && cars[position].status!="SIM_SUBSCRIPTION_IN_PROGRESS") {
            holder.tvExpireDays.visibility = View.GONE
            holder.tvSubInProcessInfo.visibility = View.GONE
            // The end date is read with the UTC format and shown as day, short month and year.
            val isexpired = AppUtil.isExpired(cars[position].validityEndDateTime)
            val expireDate = AppUtil.convertDate(
                cars[position].validityEndDateTime,
                AppConstants.UTC_FORMAT,
                "dd MMM, yyy"
            )
            // Expired rows show the red warning icon and the restored package-expired text in red.
            if (isexpired) {
                holder.iv_status.setImageResource(R.drawable.ic_red_worning)
                holder.tvExpireDays.text = "Current plan expired on $expireDate"
                holder.tvExpireDays.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.subscriptionRed
                    )
                )
                holder.tvPackageExpired.visibility = View.VISIBLE
                holder.tvPackageExpired.text = holder.packageExpiredText
                holder.tvExpireDays.visibility = View.GONE
                holder.tvPackageExpired.setTextColor(context.resources.getColor(R.color.subscriptionRed))
            } else {
                // Rows that have not expired show the green icon, and both expiry texts are
                // hidden.
                holder.iv_status.setImageResource(R.drawable.ic_status_green)
                holder.tvExpireDays.text = "Current plan expiring on $expireDate"
                holder.tvPackageExpired.visibility = View.GONE
                holder.tvExpireDays.visibility = View.GONE
            }
        } else {
            // In-progress rows show the orange icon and the in-process info view, and
            // tvPackageExpired is set to black text. This overwrites the layout's text, which is
            // why packageExpiredText is kept.
            holder.iv_status.setImageResource(R.drawable.ic_status_orange_circle)
            holder.tvPackageExpired.visibility = View.VISIBLE
            holder.tvPackageExpired.text = "(Subscription in process)"
            holder.tvPackageExpired.setTextColor(context.resources.getColor(R.color.black))
            holder.tvExpireDays.visibility = View.GONE
            holder.tvSubInProcessInfo.visibility = View.VISIBLE
        }

        // The listener is attached to the row container, not the whole item view, but it reports
        // the item view.
        holder.relItem.setOnClickListener {
            listener.onItemClick(holder.itemView, position)
        }

    }

    override fun getItemCount(): Int {
        return cars.size
    }
}
