package com.peldera.pvcvp.controller.activities

import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.utils.AppUtil.Companion.getCarColorCode
import com.peldera.pvcvp.utils.AppUtil.Companion.getDeviceResolution
import com.peldera.pvcvp.utils.AppUtil.Companion.getMasterUrl
import com.peldera.pvcvp.utils.AppUtil.Companion.getStoredImage
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressImageView

/**
 * Dashboard screen that also listens for gestures and GPS status changes. The part here fills the
 * vehicle view and the status fields from values kept in SPUtil.
 */
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * Holds the last stored ignition state. setValues overwrites it on every call, so it is only
     * as fresh as the last SPUtil write.
     */
    private var ignitionOn = false

    /**
     * Redraws the dashboard from stored values only; it makes no network or vehicle call. It
     * touches views, so it must run on the main thread after the content view is set. Every id
     * looked up here must exist in that layout, or the call on the result throws. Running it again
     * repaints everything from the current stored values.
     */
    private fun setValues() {
        // This runs before any stored value is parsed. If a later parse throws, the remote command
        // visibility has already been applied.
        setRemoteCommandVisibility()
        // The !! means SPUtil must return a non-null string for this key. An empty string stands
        // for "no reading yet".
        val strBatteryPercentage = SPUtil.getString(
            this,
            getString(R.string.spFuelPercentage)
        )!!
        // A missing percentage shows as 0. Any non-empty text must be a plain integer: "57" gives
        // 57, but "57.5" or "57%" makes toInt throw NumberFormatException.
        val nBatteryPercentage = if (strBatteryPercentage.isNotEmpty()) {
            strBatteryPercentage.toInt()
        } else {
            0
        }
        // This is kept as text, not parsed here. It is parsed further down, where the displayed
        // distance is chosen.
        val distanceToEmpty = SPUtil.getString(
            this,
            getString(R.string.spDistanceToEmpty)
        )!!
        // This is shown exactly as stored in the sync field at the end. No parsing or formatting
        // is applied.
        val eventDateTime = SPUtil.getString(
            this,
            getString(R.string.spEventDateTime)
        )!!
        // The lock state is stored as text. Only a case-insensitive "true" counts as locked.
        var sLockState = SPUtil.getString(
            this,
            getString(R.string.spLockState)
        )!!
        // An empty value is read as unlocked. Any other text that is not "true", such as "1" or
        // "yes", is also read as unlocked by toBoolean.
        sLockState = if (sLockState.isEmpty())
            "false"
        else
            sLockState
        // The lock animation is placed at a fixed point on its timeline rather than played. Each
        // call jumps straight to the pose for the stored state.
        if (!sLockState.toBoolean())
            // Unlocked sits at the start of the timeline (0). Locked sits at 85% of it (0.85f).
            // Progress on a LottieAnimationView runs from 0 to 1.
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0f
        else
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.85f

        // As with the lock state, only a case-insensitive "true" turns ignitionOn on.
        var sIgnition = SPUtil.getString(
            this,
            getString(R.string.spIgnition)
        )!!
        // An empty value and any text other than "true" both leave ignitionOn false. The field
        // never keeps the value from a previous call.
        if (sIgnition.isNotEmpty()) {
            ignitionOn = sIgnition.toBoolean()
        } else ignitionOn = false

        // The parent product line chooses both the image folder and the set of bundled fallback
        // images below. It is lowercased wherever it is compared or used in a path, so "ABC" and
        // "abc" behave the same.
        val sParentProductLine = SPUtil.getString(
            this,
            getString(R.string.spVehicleParentProductLine)
        )!!
        val sProductLine = SPUtil.getString(
            this,
            getString(R.string.spVehicleProductLine)
        )!!
        // The stored colour name is the input for the image folder name. It is not used directly
        // in the path.
        val sImageUrlName = SPUtil.getString(
            this,
            getString(R.string.spVehicleColour)
        )!!
        // Spaces become underscores before the colour lookup. For example, "Dark Blue" becomes
        // "Dark_Blue". Other characters pass through unchanged.
        val sSearchPatternName = sImageUrlName.replace(" ", "_")


        // Both product line strings are lowercased before the lookup. The returned code is
        // lowercased again when the path is built, so its case does not matter.
        var imageUrlName =
            getCarColorCode(
                sSearchPatternName,
                sParentProductLine.lowercase(),
                this@DashboardActivity,
                sProductLine.lowercase()
            )

        // Builds the folder that holds this vehicle's images, always ending in "/". For example, a
        // master URL "base", parent line "Abc" and colour code "X1" give "base/abc/x1/". The image
        // name constants are appended with no separator, so the trailing slash is required.
        val directoryName = getMasterUrl( this ) +
                "/" +
                sParentProductLine.lowercase() +
                "/" +
                imageUrlName.lowercase() +
                "/"

        // Every stored image key below is this prefix followed by a density-specific name
        // constant.
        val imageBaseUrl = directoryName

        // Pick the stored image set that matches the screen density; unknown densities change nothing
        when (getDeviceResolution( this )) {
            "DENSITY_LOW","DENSITY_HIGH","DENSITY_MEDIUM","DENSITY_260","DENSITY_280" -> {

                // The first density group uses the HDPI image names. Besides low, medium and high,
                // it also covers the 260 and 280 densities. Each named product line loads its own
                // door and body images. Any other line shows a single full-car image with no
                // closed-door overlays.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                       // Only a front-right closed-door image is stored. The same bitmap is reused
                       // for the front-left view below.
                       var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        // getStoredImage returns null when no image is stored under this key. In
                        // that case the bundled drawable for this product line is used instead, so
                        // the view is never left empty here.
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            // The left view gets its own BitmapDrawable wrapping the same bitmap
                            // as the right view.
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        // Same pattern for the open front doors: one stored image, or one bundled
                        // drawable, fills both the right and left views.
                        var frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        // One rear closed-door image serves both rear views, right and left.
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {

                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        // One rear open-door image serves both rear views. The left view is set
                        // first here, but the order has no effect because the two views are
                        // independent.
                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        // The body without doors goes into the view's background. The door views
                        // use their image drawable instead.
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            // Assigning the background replaces any body image set by an earlier
                            // call, including the full-car image from the fallback branch.
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps as the branch above: front closed, front open, rear
                        // closed, rear open, body. Only the bundled fallback drawables differ.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)

                        }
                    }

                    "safari" -> {
                        // Same five steps. When nothing is stored, this branch falls back to the
                        // bundled closed-door drawables of one series and the open-door drawables
                        // of another, as named in the calls below.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                       if (frontRightDoorCloseImage != null) {
                           findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                               BitmapDrawable(
                                   resources,
                                   frontRightDoorCloseImage
                               )
                           )
                           findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                               BitmapDrawable(
                                   resources,
                                   frontRightDoorCloseImage
                               )
                           )
                       } else {
                           // The closed-door fallbacks here and the open-door fallbacks below come
                           // from different drawable families. Changing one set does not change
                           // the other.
                           findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                               resources.getDrawable(
                                   R.drawable.gravitas_front_door_blue
                               )
                           )
                           findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                               resources.getDrawable(
                                   R.drawable.gravitas_front_door_blue
                               )
                           )
                       }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var  backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps as the other named lines, with this line's own bundled
                        // closed-door and body drawables.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var    backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }

                        var     backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // Only the four closed-door views are cleared for an unlisted product
                        // line. The four open-door views keep whatever an earlier call put in
                        // them.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Unlisted lines use the full-car image, not the body-without-doors image.
                        // This matches clearing the closed-door overlays above.
                        var  carImage =  getStoredImage("$imageBaseUrl$HDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            // Every unlisted product line with no stored image falls back to the
                            // same single bundled car drawable.
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // This runs for every product line, after the product-line block. It uses the
                // negative car image for the same density group.
                var  vlImage =  getStoredImage("$imageBaseUrl$HDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    // A stored bitmap replaces whatever the progress view showed. The bundled
                    // fallbacks below are used only when nothing is stored.
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    // The fallback choice repeats the product-line match above, so a new product
                    // line needs an entry in both places.
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            // Any product line not listed above gets the generic negative car
                            // drawable.
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

            "DENSITY_300","DENSITY_340","DENSITY_360","DENSITY_400","DENSITY_XHIGH" -> {

                // The second density group uses the XHDPI image names, for the 300, 340, 360 and
                // 400 densities and extra-high. The product-line handling is identical to the
                // first group; only the image name constants change.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                        // Stored images are keyed by density. An image saved only under the HDPI
                        // name is not found here, and the bundled drawable is shown instead.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        var  backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps and bundled fallbacks as this product line's branch in
                        // the first density group, using XHDPI names.
                        var    frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var    backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)
                        }
                    }

                    "safari" -> {
                        // Same five steps and the same mixed closed/open fallback drawables as
                        // this product line in the first density group.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                        }
                        var frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps and fallbacks as this product line in the first density
                        // group, using XHDPI names.
                        var   frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }

                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // As in the first group, only the closed-door views are cleared, and the
                        // open-door views keep earlier content.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Full-car image under the XHDPI name, with the same bundled fallback as
                        // the other groups.
                        var carImage =  getStoredImage("$imageBaseUrl$XHDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // Negative image under the XHDPI name. If it is missing, the same per-line
                // fallbacks as the first group apply.
                var vlImage =  getStoredImage("$imageBaseUrl$XHDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

            "DENSITY_XXHIGH","DENSITY_420","DENSITY_440","DENSITY_560","DENSITY_600","DENSITY_DEVICE_STABLE","DENSITY_XXXHIGH" -> {

                // The third density group uses the XXHDPI image names. It covers extra-extra-high,
                // 420, 440, 560, 600, extra-extra-extra-high and the device-stable density label.
                // The structure is identical to the other two groups.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                        // One stored image, or one bundled drawable, fills both front closed-door
                        // views, as in the other groups.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        var    frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps and fallbacks as this product line in the other groups,
                        // using XXHDPI names.
                        var   frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)
                        }
                    }

                    "safari" -> {
                        // Same five steps and the same mixed fallback drawables as this product
                        // line in the other groups.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var    backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps and fallbacks as this product line in the other groups,
                        // using XXHDPI names.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }
                        var backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // Only the closed-door views are cleared, and the open-door views keep
                        // earlier content.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Full-car image under the XXHDPI name, with the shared bundled fallback.
                        var carImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // Negative image under the XXHDPI name, with the same per-line fallbacks.
                var vlImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

        }
        // This receives 0 when no percentage was stored. It runs after the images, whichever
        // density branch was taken or none.
        SetCarBatteryPercentage(nBatteryPercentage)
        // Empty text shows "- km". Otherwise the text must parse as an integer, or each toInt call
        // here throws NumberFormatException.
        if (distanceToEmpty.isNotEmpty()) {
            // Exactly zero is shown as stored. For example, "0" gives "0 km" and "00" gives "00
            // km".
            if (distanceToEmpty.toInt() == 0) {
                // The raw stored text is shown, not the parsed number, so any leading zeros stay
                // visible.
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "$distanceToEmpty km"
            } else if (distanceToEmpty.toInt() in 1..8) {
                // Small positive ranges are all shown as 8 km
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8 km"
            } else {
                // This point is reached only for values above 8 or below 0, because 0 and 1 to 8
                // were handled above.
                if(distanceToEmpty.toInt() >8){

                    // The raw text is shown. For example, "12" gives "12 km" and "012" gives "012
                    // km". By contrast, "007" parses to 7 and so shows "8 km" above.
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "$distanceToEmpty km"

                }
                else if(distanceToEmpty.toInt() <0){

                    // Negative values such as "-3" show the same "- km" placeholder as a missing
                    // value.
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"

                }

            }
        } else
            findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
        // Set last, from the stored text as is. An empty stored value leaves the sync field blank.
        findViewById<TextView>(R.id.tv_sync).text = eventDateTime
    }



}
