package com.peldera.pvcvp.controller.activities.geofence

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.warkiz.tickseekbar.TickSeekBar
import org.greenrobot.eventbus.Subscribe

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    var mGoogleApiClient: GoogleApiClient? = null
    lateinit var mMap: GoogleMap
    lateinit var mLocationRequest: LocationRequest
    private var selectedLat = 0.0
    private var selectedLong = 0.0
    private var destLat = 0.0
    private var destLong = 0.0
    var sourceLat = 0.0
    var sourceLong = 0.0
    var createGeoFenceResponse: CreateGeoFenceResponse? = null
    private var kms = 0.0
    var polygonOptions: PolygonOptions? = null
    var polygon: Polygon? = null
    private var tickbar: TickSeekBar? = null

    private var locationAddress = ""

    lateinit var polygonDataList: ArrayList<MapPolygonData>
    var arrayListLatLngs: ArrayList<LatLng>? = null
    /**
     * Set to "IN" or "OUT" from the saved geofence type.
     */
    private var inOutValue = ""
    /**
     * Chooses between the "updated" and "added" toast after saving.
     */
    var isEdit = false

    lateinit var parentProductLine: String
    private lateinit var sourceAdd: String
    private lateinit var destAdd: String
    private lateinit var selectedAdd: String

    /**
     * Fills the location form from createGeoFenceResponse. The response and its radius must be
     * non-null, or the `!!` throws before any view changes.
     */
    fun showLocationGeofence() {

        // Radius is stored in metres; the preset buttons are in kilometres
        when (createGeoFenceResponse!!.radius!!.div(1000).toInt()) {

            // The metres-to-km division truncates, so any radius from 1000 to 1999 m selects this
            // 1 km preset. For example, 1500 m shows as 1 km.
            1 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = true
                findViewById<RadioButton>(R.id.rb1kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            10 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = true
                findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            30 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = true
                findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            50 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = true
                findViewById<RadioButton>(R.id.rb50kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            else -> {
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ic_custom_speed))
                // Keeps only the part of kms before the decimal point, so 12.7 becomes "12". It
                // reads the kms field, not the response radius.
                val value = kms.toString().split(".")[0]
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.GONE
                findViewById<RadioButton>(R.id.rbCustomRadius).text = value
                // Custom mode is marked checked even though the checkbox is hidden, so its state
                // stays consistent with the custom layout shown above.
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                // Whole kilometres from the stored radius. For example, 12700 m sets progress to
                // 12. tickbar must already be assigned, or this throws.
                tickbar!!.progress = createGeoFenceResponse!!.radius!!.div(1000).toInt()

            }
        }

        // The centre is loaded from the response only when no address has been picked on this
        // screen. Otherwise the picked location is kept.
        if (locationAddress == "") {
            selectedLat = createGeoFenceResponse!!.center!!.latitude!!
            selectedLong = createGeoFenceResponse!!.center!!.longitude!!
            // The empty fallback guarantees the lateinit selectedAdd is assigned before it is read
            // below.
            if (createGeoFenceResponse!!.centerAddress != null) {
                selectedAdd = createGeoFenceResponse!!.centerAddress!!
            } else {
                selectedAdd = ""
            }
        }

        // Any other geofenceType, including null, is treated as OUT.
        if (createGeoFenceResponse!!.geofenceType == "IN") {
            inOutValue = "IN"
            findViewById<RadioButton>(R.id.rbInSide).isChecked = true
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        } else {
            inOutValue = "OUT"
            findViewById<RadioButton>(R.id.rbOutSide).isChecked = true
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        }

        // Mirrors the check above. A picked address takes priority over the saved centre.
        if (locationAddress != "") {
            findViewById<TextView>(R.id.et_destination).text = locationAddress
            showCircleForUseLocation()
        } else {
            findViewById<TextView>(R.id.et_destination).text = selectedAdd
            showCircle()
        }
    }

    private fun enableDestination() {
        findViewById<TextView>(R.id.et_destination).isEnabled = true
    }

    /**
     * Fills the route form from createGeoFenceResponse. Both addresses and both coordinate pairs
     * must be non-null. mMap must already be set, or the clear call throws.
     */
    fun showRouteGeofence() {
        findViewById<TextView>(R.id.et_source).text = createGeoFenceResponse!!.sourceAddress
        findViewById<TextView>(R.id.et_destination).text = createGeoFenceResponse!!.destinationAddress
        // Assigns the lateinit address fields so later reads do not throw.
        destAdd = createGeoFenceResponse!!.destinationAddress!!
        sourceAdd = createGeoFenceResponse!!.sourceAddress!!
        destLat = createGeoFenceResponse!!.destination!!.latitude!!
        destLong = createGeoFenceResponse!!.destination!!.longitude!!
        sourceLat = createGeoFenceResponse!!.source!!.latitude!!
        sourceLong = createGeoFenceResponse!!.source!!.longitude!!
        // Removes earlier markers and shapes before the route is drawn again.
        mMap.clear()
        findViewById<LinearLayout>(R.id.lin_location_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lin_route_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linRoute).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lin_route_set_geofence).visibility = View.VISIBLE

        viewRouteGeoFence(false)
    }

    /**
     * EventBus picks between the two getMessage overloads by event type. Receiving a
     * CreateGeoFenceResponse means the save finished.
     */
    @Subscribe
    fun getMessage(event: CreateGeoFenceResponse) {
        AppUtil.dismissDialog()
        // isEdit only changes the toast wording. Both paths return to the dashboard.
        if (isEdit) {
            showToast(this, "Geofencing updated successfully")
        } else {
            showToast(this, "Geofencing added successfully")
        }
        val intent = Intent(this, DashboardActivity::class.java)
        // CLEAR_TOP drops activities above an existing DashboardActivity, so Back does not return
        // to this form.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Finishes this screen as well, in case it is not above the dashboard in the stack.
        finish()
    }



    /**
     * Shows or hides the connectivity banner inside this screen's root layout.
     */
    @Subscribe fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(event.get(), R.layout.no_internet_layout, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.root_container), 600)
    }

    /**
     * Connection failures are ignored, and the screen stays as it is.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    /**
     * Suspensions are ignored, and no reconnect is attempted here.
     */
    override fun onConnectionSuspended(p0: Int) {

    }

}
