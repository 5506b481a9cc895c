package com.peldera.pvcvp.controller.activities.geofence

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * This is passed as the request code to startActivityForResult, not as a result code.
     */
    private val RESULT_CODE = 0
    private var tickbar: TickSeekBar? = null
    private var kms = 0.0
    private var carLat = 0.0
    private var carLong = 0.0
    private var userLat = 0.0
    private var userLong = 0.0
    private var carAdd = ""
    private var userAdd = ""
    /**
     * Only the inside and outside row clicks assign this. Reading it before either row has been
     * tapped throws UninitializedPropertyAccessException.
     */
    private lateinit var inOutValue: String
    private fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "geofence_back_button", "Geofence")

            // CLEAR_TOP reuses an existing DashboardActivity in the task and drops the activities
            // above it. Finishing this screen keeps it from staying behind the dashboard.
            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.et_source).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "route_select_source", "Geofence")

            // The car and user positions and addresses go to the picker, so it can offer them as
            // starting points. Its result comes back under request code RESULT_CODE.
            startActivityForResult(
                Intent(this, AdvanceSelectGeofenceLocationActivity::class.java).putExtra(
                    "LOCATIONFOR",
                    AppConstants.SOURCE_LOCATION_INTENT
                ).putExtra("CARLAT", carLat).putExtra("CARLONG", carLong).putExtra("CARADD", carAdd)
                    .putExtra("USERLAT", userLat).putExtra("USERLONG", userLong)
                    .putExtra("USERADD", userAdd),
                RESULT_CODE
            )
        }
        findViewById<TextView>(R.id.et_destination).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rbInSide).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rbOutSide).setOnClickListener {

        }
        findViewById<RadioGroup>(R.id.rgInOut).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbInSide -> {
                }
                R.id.rbOutSide -> {
                }
                else -> {
                }
            }
        }
        findViewById<RadioButton>(R.id.rb1kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb10kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb30kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb50kms).setOnClickListener {

        }
        findViewById<RadioGroup>(R.id.rgRangeSelection).setOnCheckedChangeListener { _, i ->
            when (i) {
                // Preset radii are in kilometres. Each one redraws the circle and re-checks the
                // form, just as a slider move does.
                R.id.rb1kms -> {
                    kms = 1.0
                    showCircle()
                    validate()
                }
                R.id.rb10kms -> {
                    kms = 10.0
                    showCircle()
                    validate()
                }
                R.id.rb30kms -> {
                    kms = 30.0
                    showCircle()
                    validate()
                }
                R.id.rb50kms -> {
                    kms = 50.0
                    showCircle()
                    validate()
                }
                else -> {
                }
            }
        }
        // This box and cbGeoFenceRadiusEditKms mirror each other. Setting a CheckBox to the state
        // it already has does not call its listener again, so the cross-updates stop after one
        // round.
        findViewById<CheckBox>(R.id.cbEditkms).setOnCheckedChangeListener { compoundButton, isCheked ->

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            if (isCheked) {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
                Log.e("---- "," Radius selected  : "+kms)
                // The slider opens at the current radius, so switching to custom editing keeps a
                // preset choice instead of resetting it.
                tickbar!!.setProgress(kms.toFloat())
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            } else {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = false
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = false
            }
        }
        findViewById<RadioButton>(R.id.rbCustomRadius).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
            findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            Log.e("---- "," Radius Edited 111 : "+kms)
            tickbar!!.setProgress(kms.toFloat())
        }
        findViewById<CheckBox>(R.id.cbCustomRadius).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
            findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            Log.e("---- "," Radius Edited 222 : "+kms)
            tickbar!!.setProgress(kms.toFloat())
        }
        // Besides toggling the custom panel, this listener always clears the preset buttons and
        // shows the whole-kilometre radius on rbCustomRadius.
        findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).setOnCheckedChangeListener { compoundButton, isChecked ->
            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "geofence_custom_radius_select", "Geofence")

            if (isChecked) {
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            } else {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = false
            }
            Log.e("---- "," Radius Edited 333 : "+kms)
            if (kms.toString().isNotEmpty()) {
                // The four presets are unchecked and whitened so none of them looks selected while
                // a custom radius is in effect.
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                // This keeps only the part before the decimal point. For example, kms = 30.0
                // becomes "30.0", which splits into ["30", "0"], so the label and slider get 30.
                val radius = kms.toString()
                val radiuss = radius.split(".")
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.GONE
                findViewById<RadioButton>(R.id.rbCustomRadius).text = radiuss[0]
                tickbar!!.setProgress(radiuss[0].toFloat())
            }
        }
        // tickbar must be assigned before setListener runs. The `!!` here and in the click
        // handlers throws otherwise.
        tickbar!!.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {

                //Analytics Click Event
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                    "slider_option_select", "Geofence")

                // The slider value becomes the radius in kilometres. The circle and validation
                // update on every seek event while dragging, not only on release, and analytics
                // also fires once per event.
                kms = seekParams!!.progress.toDouble()
                showCircle()
                validate()
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }
        }


        /* Inside Geo Fence Outside Geo Fence Radio Button selection */
        findViewById<LinearLayout>(R.id.llInsideGeoFence).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "leaving_set_area", "Geofence")

            // The paired radio buttons are set by hand because tapping the surrounding row does
            // not go through rgInOut. Text colours mark which side is active.
            findViewById<RadioButton>(R.id.rbInSide).isChecked = true
            findViewById<RadioButton>(R.id.rbOutSide).isChecked = false
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color));
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity));
            // "IN" and "OUT" are the only values assigned here.
            inOutValue = "IN"
            // Changing direction re-runs enableDestination, which clears an already chosen
            // destination when a source is also set.
            enableDestination()
            validate()
        }

        findViewById<LinearLayout>(R.id.llOutsideGeoFence).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "entering_set_area", "Geofence")

            findViewById<RadioButton>(R.id.rbOutSide).isChecked = true
            findViewById<RadioButton>(R.id.rbInSide).isChecked = false
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color));
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity));
            inOutValue = "OUT"
            enableDestination()
            validate()
        }

        findViewById<Button>(R.id.tvSetGeoFence).setOnClickListener {

        }

        findViewById<Button>(R.id.tvCancel).setOnClickListener {

        }

        findViewById<LinearLayout>(R.id.closeSettings).setOnClickListener {

        }

        findViewById<LinearLayout>(R.id.showView).setOnClickListener {

        }


        // Route Code Start

        findViewById<RadioGroup>(R.id.rgGeoType).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rbDistance -> {
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
                    showCircle()
                    // Going back to distance mode clears both route fields, so enableDestination
                    // then finds them empty and leaves them as they are.
                    findViewById<TextView>(R.id.et_source).setText("")
                    findViewById<TextView>(R.id.et_destination).setText("")
                    enableDestination()
                    validate()
                }
                R.id.rbRoute -> {
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.VISIBLE
                    enableDestination()
                    validate()
                }
                else -> {
                    // This covers any other checked id, including -1 from a cleared group, by
                    // falling back to the distance layout.
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
                    enableDestination()
                    validate()
                }
            }
        }

        findViewById<TextView>(R.id.btnRouteSetGeoFenceOn).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_on_button", "AdvancedGeofence")


        }

        // Cancel button click
        findViewById<TextView>(R.id.btnRouteCancel).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_cancel_button", "AdvancedGeofence")


        }

        // Close All Settings
        findViewById<LinearLayout>(R.id.routeCloseSettings).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_close_button", "AdvancedGeofence")


        }

        // Show Settings
        findViewById<LinearLayout>(R.id.showRouteView).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "show_settings_button", "AdvancedGeofence")


        }

        // Route code End

    }
   /**
    * The destination field is always re-enabled. When both source and destination hold text, the
    * destination is blanked so it has to be picked again after the geofence type or direction
    * changes.
    */
   private fun enableDestination() {
        findViewById<TextView>(R.id.et_destination).isEnabled = true
        if (findViewById<TextView>(R.id.et_source).text.toString().isNotEmpty() && findViewById<TextView>(R.id.et_destination).text.toString().isNotEmpty()) {
            findViewById<TextView>(R.id.et_destination).text = ""
        }
    }
}
