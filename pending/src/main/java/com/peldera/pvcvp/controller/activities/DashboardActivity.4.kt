package com.peldera.pvcvp.controller.activities

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.ToggleButton

import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.feedback.RateActionBody
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.services.FeedbackService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null

    private var isGeoFenceSet = false
    private var isValet = false
    private var isValetModeSet = false
    private var show: Animation? = null
    private var valetResponse: NewValetModeResponse? = null
    private var commandName = ""

    private var appPackageName = ""

    companion object {
        /**
         * These live in the companion object, so the timer and its flag are shared by every
         * instance and survive the activity being recreated.
         */
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = false
    }

    /**
     * This method will hide AC controls.
     */
    private fun hideAcControls(hidingView: View) {
        // Toggling only a visible panel keeps this a no-op for a panel that is already hidden.
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            setACIcon()
        }
    }

    /**
     * This method will hide all visible car sub controls.
     */
    private fun hideCarSubControls() {
        val carLightSubControlsLayout = findViewById<LinearLayout>(R.id.car_light_sub_controls_layout)
        if (carLightSubControlsLayout.visibility == View.VISIBLE) {
            AppUtil.toggleView(carLightSubControlsLayout)
        }

        val carGeoFenceControlsLayout = findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout)
        if (carGeoFenceControlsLayout.visibility == View.VISIBLE) {
            AppUtil.toggleView(carGeoFenceControlsLayout)
        }

        val updatedCarGeoFenceControlsLayout = findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout)
        // A visibility of 0 is View.VISIBLE, so this matches the other two checks.
        if (updatedCarGeoFenceControlsLayout.visibility == 0) {
            AppUtil.toggleView(updatedCarGeoFenceControlsLayout)

        }
    }

    /**
     * This method will hide geofence controls.
     */
    private fun hideGeofenceControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            val toggleButton = findViewById<ToggleButton>(R.id.sw_geo_fence_on_off)
            // The geofence flag is resynced from the toggle each time the panel closes; the icon
            // is set without the second option either way.
            isGeoFenceSet = toggleButton.isChecked
            if (toggleButton.isChecked) {
                setGeoFenceIcon(toggleButton.isChecked,false)
            } else {
                setGeoFenceIcon(toggleButton.isChecked,false)
            }
        }
    }

    /**
     * This method will hide light controls.
     */
    private fun hideLightControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            setLightIcon()
        }
    }


    /**
     * This method will hide valet mode controls.
     */
    private fun hideValetModeControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            val valetModeToggle = findViewById<ToggleButton>(R.id.tg_valet_onoff)
            // The valet flag and icon are taken from the toggle when the panel closes, so they
            // match whatever the user left it at.
            isValetModeSet = valetModeToggle.isChecked
            if (valetModeToggle.isChecked) {
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
            } else {
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_parking_new)
            }
        }
    }



    /**
     * This method will report the rate now action to the server and open the app's store page.
     */
    private fun onRateNow(alertDialog: Dialog) {
        alertDialog.dismiss()
        try {
            val mobile = SPUtil.getString(this, getString(R.string.spMobile))
            // Both stored values must be present: the `!!` assertions throw otherwise, and only
            // ActivityNotFoundException is caught here.
            val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            val rateActionBody = RateActionBody()
            rateActionBody.action = AppConstants.RATENOW
            rateActionBody.mobile = mobile!!
            rateActionBody.notificationType = AppConstants.APPRATING
            rateActionBody.vehicleId = vehicleId
            rateActionBody.let { FeedbackService().callRateAction(this, it) }
            // The rate action is reported before the store is opened, so the web fallback below
            // does not report it a second time.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: android.content.ActivityNotFoundException) {
            // Used when no app can handle the market scheme, for example on a device without a
            // store app.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * This method will report the rate later or no thanks action to the server.
     */
    private fun onRateLater(alertDialog: Dialog, nowLater: Boolean) {
        alertDialog.dismiss()
        val mobile = SPUtil.getString(this, getString(R.string.spMobile))
        // The vehicle id and mobile number must be stored, or the `!!` assertions throw.
        val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
        val rateActionBody = RateActionBody()
        // True reports LATER and false reports NOTHANKS; both close the dialog first.
        if (nowLater) {
            rateActionBody.action = AppConstants.LATER
        } else {
            rateActionBody.action = AppConstants.NOTHANKS
        }
        rateActionBody.mobile = mobile!!
        rateActionBody.notificationType = AppConstants.APPRATING
        rateActionBody.vehicleId = vehicleId
        rateActionBody.let { FeedbackService().callRateAction(this, it) }
    }

    /**
     * This method will reset the connection progress views and prepare the connection not established dialog with its learn more view
     */
    private fun showConnectionNotEstablished() {
        // Both progress bars are reset to a maximum of 100 before the discharge view replaces the
        // connection progress.
        findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
        findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
        // The dialog is only built here, not shown; its callback opens the FAQ sheet for "learn
        // more".
        couldNotEstablishDialog = ConnectionNotEstablishDialog(this, 1, findViewById(R.id.connection_progressBar_dash)
        ) {
            val learnMoreSheet = FAQsBottomSheet()
            learnMoreSheet.show(supportFragmentManager, learnMoreSheet.tag)
        }
    }

    /**
     * Starts the AC for the selected duration, or shows the connectivity status when offline.
     */
    private fun onAcLevelChanged(radioGroup: RadioGroup, checkedId: Int) {
        var currentRadioAmount = "24"
        when (checkedId) {
            // Each duration starts the AC only when connected; offline taps leave the AC untouched
            // and only surface the connectivity banner.
            R.id.rb5 -> {
                currentRadioAmount = "5"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    // The status banner is shown only when it is hidden, so repeated taps while
                    // offline do not show it again.
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb10 -> {
                currentRadioAmount = "10"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb15 -> {
                currentRadioAmount = "15"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb30 -> {
                currentRadioAmount = "30"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * Every gesture callback returns false or does nothing, so this listener consumes no touch
     * events.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {

        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {

        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        return false
    }


    /**
     * This method will stop the lock animation once it is nearly done.
     */
    private fun onLockAnimationUpdate(mValueAnimator: ValueAnimator) {

        // animatedValue is a 0..1 fraction scaled to a whole percent; for example, 0.86 becomes
        // 86, which passes the check and stops the animation before its last frames.
        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).cancelAnimation()

        }
    }

    /**
     * This method will called on opening frunk
     */
    private fun onFrontTrunkAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            val front:LottieAnimationView = findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock)
            front.cancelAnimation()
            // The trunk view becomes clickable again only once the animation passes 85%, so
            // repeated taps during the animation are ignored until then.
            front.isClickable = true
        }
    }

    /**
     * This method will called on opening back trunk
     */
    private fun onBackTrunkAnimationUpdate(mValueAnimator: ValueAnimator) {
        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            val back = findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock)
            back.cancelAnimation()
            back.isClickable = true
        }
    }

    /**
     * This method will hide the cooling animation at its start when the AC stop command is active
     */
    private fun onCoolingAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        // This only acts in the first 2% of a cycle (a fraction below 0.02) and only while the
        // last command is the AC stop command, so cooling hides at the start of a loop rather than
        // mid-animation.
        if (lottieProgress < 2 && commandName == resources.getString(R.string.commandstopaccommand)) {
            val cooling = findViewById<LottieAnimationView>(R.id.cooling)
            cooling.visibility = View.GONE
        }
    }

    /**
     * This method will stop the horn animation and restore the horn icon.
     */
    private fun onHornAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        // The horn uses a 90% cutoff rather than 85%, so it plays a little longer before the icon
        // is restored.
        if (lottieProgress > 90) {
            findViewById<LottieAnimationView>(R.id.la_horn).cancelAnimation()
            findViewById<ImageView>(R.id.ivHorn).setImageResource(R.drawable.ic_horn_new)
        }
    }

    /**
     * This method will alter valet mode for a user..
     */
    private fun onValetToggleClick(view: View) {
        if (AppUtil.isConnected()) {
            // The toggle's checked state already reflects this tap, so checked means the user is
            // switching valet mode on.
            if (findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked) {
                // Analytics event
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen",
                    "valet_toggle_on", "Valet")

                // isValet is set before the asynchronous call, so it records the requested state,
                // not a confirmed one.
                isValet = true
                AppUtil.showDialogForValetMode(this, "Valet mode is enabling..")
                val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                // Enabling starts with a vehicle state request, whereas disabling below updates
                // the valet record directly.
                vehicleId.let { VehicleService().callVehicleStateAPI(this, it) }
            } else {
                // Analytics event
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen",
                    "valet_toggle_off", "Valet")

                isValet = false
                AppUtil.showDialogForValetMode(this, "Valet mode is disabling..")
                val valetBody = NewValetBody()
                val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                valetBody.vehicleId = vehicleId
                valetBody.geofenceType = AppConstants.VALETMODETYPE
                valetBody.feature = AppConstants.VALET_TYPE
                valetBody.active = false
                val center = Center()
                // A missing response or center falls back to 0.0 coordinates, a 0.0 radius and an
                // empty address rather than failing.
                center.latitude = valetResponse?.center?.latitude ?: 0.0
                center.longitude = valetResponse?.center?.longitude ?: 0.0
                valetBody.center = center
                valetBody.radius = valetResponse?.radius ?: 0.0
                valetBody.centerAddress = valetResponse?.centerAddress ?: ""
                // valetResponse must already be set here, because the `!!` throws otherwise. Its
                // id selects the valet record, and the stored center, radius and address are sent
                // back unchanged with active set to false.
                ValetService().callUpdateValetMode(this, valetResponse!!.id, valetBody, true)
            }
        } else {
            val connectivityStatus = findViewById<LinearLayout>(R.id.connectivity_status)
            if (connectivityStatus.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), 2131362152,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container), 600
                )
            }
            val toggleButton = findViewById<ToggleButton>(R.id.tg_valet_onoff)
            // The click has already flipped the toggle, so flipping it back while offline restores
            // the state shown before the tap; no command is sent.
            toggleButton.isChecked = !toggleButton.isChecked
        }
    }

}
