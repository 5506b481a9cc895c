/*
 * Shows a requester where the helper's vehicle is, the route it follows, the helper's profile and
 * the weather at both ends of the trip, and lets the requester call, decline, block, cancel or end
 * the help. onResume reads the intent and preferences, asks for the request details and the
 * profile, starts a 20-second location poll and loads the map, whose callbacks connect the
 * location client for one device fix. Results arrive as EventBus events in the getMessage
 * overloads, which update shared fields and redraw through updateMap and drawRoute. Weather takes
 * two calls per side: a location-key lookup, then current conditions matched by key.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.CancelRequestBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.api.body.communityhelp.endhelp.ActualDestination
import com.peldera.pvcvp.api.body.communityhelp.endhelp.EndHelpBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.controller.fragments.WeatherBottomSheet
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.cityData.FromCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.cityData.ToCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.communityhelp.CommunityHelpNotification
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.warriorLocation.WarriorLocationResponse
import com.peldera.pvcvp.model.communityhelp.warriorprofile.WarriorProfileResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.weather.WeatherModel
import com.peldera.pvcvp.model.weather.WeatherResponse
import com.peldera.pvcvp.services.AccuWeatherServices
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.DateCalculatorUtil
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.math.atan

import kotlinx.android.synthetic.main.activity_show_warrior_navigation.*

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe

class ShowWarriorNavigationActivity : BusBaseActivity(),
    GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the runtime permission dialog; onRequestPermissionsResult only acts on
     * answers that carry this code.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    lateinit var mMap: GoogleMap
    /**
     * Request code for the location-settings resolution started in onConnected; onActivityResult
     * matches it before it starts location updates.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Reverse-geocoded text of the trip's destination, filled asynchronously in getDetails. It
     * goes to WeatherBottomSheet and to tvDestination once the help trip starts, so it can still
     * be empty if read before the geocode callback has run.
     */
    private var destAdderss = ""
    private var destName = ""
    /**
     * Copied from toLat and toLong in getDetails.
     */
    private var destlat = ""
    private var destlong = ""
    private var warriorLocationAddress = ""

    /**
     * Created in onConnected. onActivityResult reuses it, so it only holds a value after the
     * client has connected once.
     */
    lateinit var mLocationRequest: LocationRequest

    private var requesterLocationAddress = ""
    /**
     * Reverse-geocoded pickup address from the intent's from coordinates. It is shown in
     * tvDestination and used as the from side of the weather sheet.
     */
    var address = ""
    var addressName = ""

    /* Weather Variables*/
    var fromCityName = ""
    /**
     * Filled with the same getPlaceInfo result as fromCityName.
     */
    var fromCityDetailedAddress = ""

    /**
     * City text for the destination, used only in logging here.
     */
    var toCityName = ""

    /**
     * Stays empty until the current-weather response for weatherFromCityKey arrives. The weather
     * click counts empty or NO_DATA_FOUND as not loaded and restarts that side's lookup.
     */
    var weatherFromCityText = ""
    /**
     * Metric temperature value as text, set together with weatherFromCityText.
     */
    var fromCityTemperatureValue=""

    var weatherToCityText = ""
    /**
     * Metric temperature value as text, set together with weatherToCityText.
     */
    var toCityTemperatureValue=""

    // The location key each side's current-weather lookup waits for, "" when none is pending.
    var weatherToCityKey = ""
    var weatherFromCityKey = ""

    /* End Weather Variables */

    var city_Codes = ArrayList<String>()

    /**
     * Set in onResume from the intent and sent with the location poll, the detail requests, block,
     * decline, cancel and end. It stays empty when the intent has no request id.
     */
    var requestId = ""

    var latIntent = ""
    var longIntent = ""

    /**
     * Destination coordinates as strings from the intent. getDetails parses them, and they are
     * forwarded to the feedback screen.
     */
    var toLat = ""
    var toLong = ""

    /**
     * Helper vehicle position from the intent. It only builds warriorLatLong for the first map
     * drawing; later positions come from the polled WarriorLocationResponse.
     */
    var warriorVehicleLat = ""
    var warriorVehicleLong = ""
    var warriorVehicleId = ""

    /* Polyline Variables*/
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Set from the intent in getDetails, then overwritten by each CommunityRequestDetailsResponse
     * with the server's initial destination. The weather click reads it without a check, which
     * relies on getDetails having run in onResume.
     */
    lateinit var destinationLatLong: LatLng
    /**
     * Requester's source location from the latest request details. It is null until that response
     * arrives, which is why the location handler checks it before routing to it.
     */
    private var carcurrent: LatLng? = null
    /**
     * Device position from the fix in onLocationChanged. The share click and the from-side weather
     * retry both wait for it to be non-null.
     */
    private var current: LatLng? = null

    /**
     * Device coordinates, 0.0 until the first fix arrives. They are sent as the actual destination
     * when the help is ended.
     */
    var curr_latitude = 0.0
    var curr_longitude = 0.0

    /**
     * Destination markers added by updateMap. The list is only appended to, while mMap.clear
     * removes the markers from the map itself.
     */
    lateinit var listMarker: ArrayList<Marker>
    /**
     * Route polylines added by drawRoute. The location handler removes them before it redraws the
     * arrived or other-status route.
     */
    lateinit var polyLineList: ArrayList<Polyline>
    /**
     * Helper marker from the latest updateMap call. animateMarkerNew moves it, and the status
     * handlers only draw the first map while it is still null.
     */
    private var mMarker: Marker? = null

    var list: ArrayList<VehicleStateResponse>? = null
    lateinit var userDetailsResponse: UserDetailsResponse

    // Animation
    private var slideUpAnimation: Animation? = null
    private var slideDownAnimation: Animation? = null

    lateinit var warrior_details: AcceptWarriorHelpResponse
    /**
     * Set by the WarriorProfileResponse event. The call click checks isInitialized, but view
     * profile, block, decline and the feedback intent read it directly, so they need that event to
     * have arrived.
     */
    private lateinit var profileResponse: WarriorProfileResponse
    /**
     * Latest request details. Its status picks the route target each time a new helper location
     * comes in.
     */
    private var requestDetails: CommunityRequestDetailsResponse? = null
    /**
     * Restored from the IS_WARRIOR_ARRIVED preference in onResume and set by the arrival
     * notification. For statuses other than the two trip-started ones it picks between the
     * destination and the pickup point as the route target.
     */
    var isWarriorArrived = false
    /**
     * Status from the latest request details, passed on to the profile screen.
     */
    private var requestStatus = ""

    /**
     * Runs the 5-second request-details poll (runnable, with delay in milliseconds) that the
     * arrival notification starts.
     */
    var handler: Handler = Handler()
    /**
     * Runs the helper-location poll (warriorLocationRunnable). warriorLocationdelay gives its
     * period in milliseconds.
     */
    var warriorLocationHandler: Handler = Handler()
    var warriorLocationdelay = 20000
    var warriorLocationRunnable: Runnable? = null
    var runnable: Runnable? = null
    var delay = 5000

    lateinit var warriorLatLong: LatLng

    /**
     * Last polled helper position. It is null before the first WarriorLocationResponse, so the
     * first response always redraws the map.
     */
    private var lastUpdatedLocation: LatLng? = null

    val gson = Gson()


    /* This is the listener for translation animation for detail container */
    private inner class SlideUpListener(var view: View) : AnimationListener {
        // Once the slide-up has finished, the animation is detached from the view and the view is
        // left VISIBLE.
        override fun onAnimationEnd(animation: Animation) {
            view.clearAnimation()
            view.visibility = View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationStart(animation: Animation) {}
    }


    /* This is the listener for translation animation for detail container */
    private inner class SlideDownListener(var view: View) : AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        /**
         * The view is set to GONE, which also frees its layout space, only after the slide-down
         * has finished, so the slide stays visible until the end.
         */
        override fun onAnimationEnd(animation: Animation) {
            view.clearAnimation()
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * One listener, dispatched on the view id, serves every button wired in onCreate. Ids without
     * a branch, such as lin_map, fall into the empty else and do nothing.
     */
    private val mClick = View.OnClickListener { v ->

        when (v.id) {
            R.id.iv_share -> {
                Log.e("====", "Clicked on share ")
                if (AppUtil.isConnected()) {
                    // current is null until the first location fix, so sharing waits for a fix
                    // instead of sending empty coordinates.
                    if(current != null) {
                        val dialogFragment =
                            BottomSheetFragment(current!!.latitude, current!!.longitude)
                        dialogFragment.show(
                            supportFragmentManager, dialogFragment.tag
                        )
                    }else{
                        Toast.makeText(this, "Please wait while fetching your cars location", Toast.LENGTH_LONG).show()
                    }
                } else if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    // Offline, the connectivity banner is only shown when it is hidden at the
                    // moment, so repeated taps do not show it again.
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status),
                        findViewById<RelativeLayout>(R.id.warrior_navigation_container), 600
                    )
                }
            }
            R.id.iv_back -> {
                val intent = Intent(this@ShowWarriorNavigationActivity, DashboardActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.lin_weather -> {
                if (AppUtil.isConnected()) {
                    // The sheet opens only when both sides hold real text; NO_DATA_FOUND counts as
                    // missing. Otherwise each missing side restarts its own two-step lookup, and
                    // the user has to tap again once the responses have filled the fields.
                    if (weatherToCityText.isNotEmpty() &&
                        weatherFromCityText.isNotEmpty() &&
                        weatherToCityText != "NO_DATA_FOUND" &&
                        weatherFromCityText != "NO_DATA_FOUND"
                    ) {
                        WeatherBottomSheet(
                            address,
                            destAdderss,
                            weatherFromCityText,
                            fromCityTemperatureValue,
                            weatherToCityText,
                            toCityTemperatureValue
                        ).show(supportFragmentManager, "BottomSheet")
                    } else {
                        if (weatherFromCityText.isEmpty() ||
                            weatherFromCityText == "NO_DATA_FOUND"
                        ) {
                            // Needs a location fix; skipped while current is null, before
                            // onLocationChanged has run.
                            current?.let { getWeatherDataOfCity("${it.latitude},${it.longitude}", true) }
                        }
                        if (weatherToCityText.isEmpty() ||
                            weatherToCityText == "NO_DATA_FOUND"
                        ) {
                            // destinationLatLong is set in getDetails during onResume, so unlike
                            // current it gets no null check here.
                            getWeatherDataOfCity(
                                "${destinationLatLong.latitude},${destinationLatLong.longitude}", false
                            )
                        }
                    }
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(), R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                            600
                        )
                    }
                }
            }
            R.id.tvWarriorViewProfile -> {
                val intent = Intent(this@ShowWarriorNavigationActivity, WarriorProfileActivity::class.java)
                // The profile screen receives the flag as the string "true", the current status,
                // and the helper's user id and chassis number, all read from profileResponse.
                intent.putExtra(resources.getString(R.string.spIsWarrior), "true")
                intent.putExtra(AppConstants.INTENT_REQUEST_STATUS, requestStatus)
                intent.putExtra(
                    resources.getString(R.string.spWarriorMobileNumber),
                    profileResponse.userId
                )
                intent.putExtra(
                    resources.getString(R.string.spWarriorVehicleId),
                    profileResponse.vehicle.chassisNumber
                )
                startActivity(intent)
            }


            R.id.btn_decline -> {
                // Decline, end, block and cancel all use one confirmation panel. The message set
                // here is later read back by btnYes to choose the API call. The details panel is
                // hidden first, and the confirmation appears 200 ms later.
                tvEndHelpMessage.text = "Are you sure you want to decline the help?"
                lin_warrior_details.visibility = View.GONE

                Handler().postDelayed({ lin_decline_help.visibility = View.VISIBLE }, 200)
            }

            R.id.btnEndHelp, R.id.btn_end_help -> {
                tvEndHelpMessage.text = "Are you sure you want to end this request?"
                lin_warrior_details.visibility = View.GONE
                Handler().postDelayed({ lin_decline_help.visibility = View.VISIBLE }, 200)
            }

            R.id.btnDeclineHelp -> {
                Log.e("====", "clicked on block help")
                tvEndHelpMessage.text = "Are you sure you want to block the help?"
                lin_warrior_details.visibility = View.GONE
                Handler().postDelayed({ lin_decline_help.visibility = View.VISIBLE }, 200)
            }


            R.id.btnCallNow, R.id.btn_call_now -> {
                // Dialing needs the profile's mobile number, so the tap does nothing until the
                // profile event has arrived.
                if (!::profileResponse.isInitialized) return@OnClickListener
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + profileResponse.mobile)
                startActivity(intent)
            }

            R.id.btnCancel -> {
                tvEndHelpMessage.text = "Are you sure you want to cancel the help?"
                lin_warrior_details.visibility = View.GONE
                Handler().postDelayed({ lin_decline_help.visibility = View.VISIBLE }, 200)

            }

            R.id.btnYes -> {
                // The message text is the only record of which action was asked for. These strings
                // must match exactly the ones set by the four buttons; any other text falls
                // through and nothing happens.
                val mBottomText = tvEndHelpMessage.text
                // Block and decline send the same WarriorHelpBody to the same decline call; only
                // the progress text differs.
                if (mBottomText == "Are you sure you want to block the help?") {
                    if (AppUtil.isDialogRunning()) {
                        // A progress dialog that is already showing is dismissed before the new
                        // one, so at most one is up.
                        AppUtil.dismissDialog()
                    }

                    AppUtil.showDialog(this@ShowWarriorNavigationActivity, "Blocking help...")
                    val communityHelpServices = CommunityHelpServices()
                    val mWarriorHelpBody = WarriorHelpBody(
                        profileResponse.userId,
                        requestId, profileResponse.vehicle.chassisNumber
                    )
                    communityHelpServices.callDeclineWarriorHelp(
                        this@ShowWarriorNavigationActivity, mWarriorHelpBody
                    )
                } else if (mBottomText == "Are you sure you want to decline the help?") {
                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                    AppUtil.showDialog(this@ShowWarriorNavigationActivity, "Declining help...")
                    val communityHelpServices = CommunityHelpServices()
                    val mWarriorHelpBody = WarriorHelpBody(
                        profileResponse.userId,
                        requestId, profileResponse.vehicle.chassisNumber
                    )
                    communityHelpServices.callDeclineWarriorHelp(
                        this@ShowWarriorNavigationActivity, mWarriorHelpBody
                    )
                } else if (mBottomText == "Are you sure you want to cancel the help?") {
                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                    AppUtil.showDialog(this@ShowWarriorNavigationActivity, "Declining help...")
                    val communityHelpServices = CommunityHelpServices()
                    // Cancelling sends only the request id.
                    val mCancelRequestBody = CancelRequestBody(requestId)
                    communityHelpServices.callCancelHelpRequest(
                        this@ShowWarriorNavigationActivity, mCancelRequestBody
                    )
                } else if (mBottomText == "Are you sure you want to end this request?") {
                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                    AppUtil.showDialog(this@ShowWarriorNavigationActivity, "Ending help...")
                    val communityHelpServices = CommunityHelpServices()

                    // The device's last fix is sent as the place where the help actually ended.
                    // The values are 0.0 if no fix has arrived.
                    val mActualDestination = ActualDestination(curr_latitude, curr_longitude)
                    val endHelpBody = EndHelpBody(mActualDestination)
                    communityHelpServices.callEndHelpFromWarrior(
                        this@ShowWarriorNavigationActivity, endHelpBody,
                        requestId
                    )
                }
            }

            R.id.btnNo -> {
                Log.e("====", "clicked on decline help")
                // Backs out of the confirmation: hides it and brings the details panel back after
                // 200 ms, the reverse of the show path.
                lin_decline_help.visibility = View.GONE
                Handler().postDelayed({ lin_warrior_details.visibility = View.VISIBLE }, 200)
            }
            else -> {
            }
        }
    }

    /**
     * animate marker position and rotation
     * @param destination
     * @param marker
     */
    private fun animateMarkerNew(destination: Location, marker: Marker?) {
        // Moves the marker from where it is to the new fix over 2 s. LinearFixed interpolates the
        // position on each frame, while the rotation stays at the bearing from start to end for
        // the whole move. A null marker, before updateMap has drawn one, is skipped.
        Log.e("====", "animateMarkerNew : " + destination.latitude + ", " + destination.longitude + " ")
        if (marker != null) {
            val startPosition = marker.position
            val endPosition = LatLng(destination.latitude, destination.longitude)
            val startRotation = marker.rotation

            val latLngInterpolator: LatLngInterpolatorNew = LatLngInterpolatorNew.LinearFixed()
            // The animator only produces a fraction from 0 to 1; the update listener maps it onto
            // coordinates.
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 2000 // duration 2 seconds
            valueAnimator.interpolator = LinearInterpolator()
            // Exceptions while updating the marker are swallowed, so a failing frame leaves the
            // marker where it was and the animation goes on.
            valueAnimator.addUpdateListener { animation ->
                try {
                    val v = animation.animatedFraction
                    val newPosition = latLngInterpolator.interpolate(v, startPosition, endPosition)
                    marker.position = newPosition
                    marker.rotation = getBearing(
                        startPosition, LatLng(
                            destination.latitude, destination.longitude
                        )
                    )
                } catch (ex: Exception) {
                }
            }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            valueAnimator.start()
        }
    }


    /* This interface for Marker LatLng Information */
    private interface LatLngInterpolatorNew {
        fun interpolate(
            fraction: Float,
            a: LatLng,
            b: LatLng
        ): LatLng

        class LinearFixed : LatLngInterpolatorNew {
            override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
                val lat = (b.latitude - a.latitude) * fraction + a.latitude
                // Linear interpolation in degrees. Example across the meridian: a.lng 179 and
                // b.lng -179 give a delta of -358, corrected to 2, so at fraction 0.5 the
                // longitude is 180, not 0. Latitude is never wrapped.
                var lngDelta = b.longitude - a.longitude
                // Take the shortest path across the 180th meridian.
                if (Math.abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360
                }
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }


    private fun checkLocationPermission() {
        // Asks for fine location only when it is not yet granted. When the system says a rationale
        // is due, the request is made from the dialog's OK button instead. Either way, the answer
        // comes back in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { dialog, which -> //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /*To get bearing by comparing the rotation of Marker */
    private fun getBearing(begin: LatLng, end: LatLng): Float {
        // Treats degree differences as flat. atan(lng/lat) gives the angle off north, and the
        // quadrant of end relative to begin adds an offset. For begin (0,0) and end (1,1), atan(1)
        // is 45°, the first branch applies, and the result is 45. For begin (1,0) and end (0,1),
        // it is 90 − 45 + 90 = 135. A pure eastward move has lat 0, so atan of an infinite ratio
        // gives 90.
        val lat = Math.abs(begin.latitude - end.latitude)
        val lng = Math.abs(begin.longitude - end.longitude)
        return if (begin.latitude < end.latitude && begin.longitude < end.longitude) Math.toDegrees(Math.atan(lng / lat))
            .toFloat() else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) (90 - Math.toDegrees(
            atan(lng / lat)
        ) + 90).toFloat() else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) (Math.toDegrees(
            atan(lng / lat)
        ) + 180).toFloat() else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) (90 - Math.toDegrees(
            atan(lng / lat)
        ) + 270).toFloat() else -1f
    }


    private fun getDetails() {
        Log.e("===", "in getDetails")


        /*From*/
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LAT)) {
            this.latIntent = intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LAT).toString()
        }
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LONG)) {
            this.longIntent = intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LONG).toString()
        }

        Log.e("===", "before toLatLong : $toLat,$toLong")
        /*To*/
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LAT)) {
            this.toLat = intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LAT).toString()
        }
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LONG)) {
            this.toLong = intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LONG).toString()
        }
        Log.e("===", "after toLatLong : $toLat,$toLong")

        /*Warrior*/
        if (intent.hasExtra(AppConstants.INTENT_WARRIOR_LAT)) {
            this.warriorVehicleLat = intent.getStringExtra(AppConstants.INTENT_WARRIOR_LAT).toString()
        }
        if (intent.hasExtra(AppConstants.INTENT_WARRIOR_LONG)) {
            this.warriorVehicleLong = intent.getStringExtra(AppConstants.INTENT_WARRIOR_LONG).toString()
        }
        // warriorLatLong is only used for the first map that the request-details handler draws.
        warriorLatLong = LatLng(warriorVehicleLat.toDouble(), warriorVehicleLong.toDouble())
        Log.e("===", "Warrior LatLong : $warriorVehicleLat,$warriorVehicleLong")

        /* End code For Get Warrior Vehicle Latitude and Longitude */

        destlat = toLat
        destlong = toLong
        val lat = latIntent.toDouble()
        val long = longIntent.toDouble()

        // Geocoding results come back through CustomCallback, so address, destName and the labels
        // can still be empty when the code just below reads them.
        AppUtil.getCompleteAddressString(this, lat, long,
            object : CustomCallback{
                override fun onSuccess(value: String) {
                    address = value
                    addressName = value
                    tvDestination.text = address

                }
            })


        AppUtil.getCompleteAddressString(this, toLat.toDouble(), toLong.toDouble(),
            object : CustomCallback{
                override fun onSuccess(value: String) {
                    destName = value
                    destAdderss = value
                }
            })
        // The request-details event later overwrites this with the server's destination.
        destinationLatLong = LatLng(toLat.toDouble(), toLong.toDouble())

        AppUtil.getCompleteAddressString(this, warriorVehicleLat.toDouble(), warriorVehicleLong.toDouble(),
            object : CustomCallback{
                override fun onSuccess(value: String) {
                    tvSource.text = value
                }

            })

        llProgressIndicator.visibility = View.GONE


        // The details panel is shown 200 ms later, and only if the confirmation panel is not open,
        // so resuming the screen does not cover a pending confirmation.
        Handler().postDelayed({
            /*To show Detail Container */
            if (lin_decline_help.visibility == View.GONE) {
                lin_warrior_details.visibility = View.VISIBLE

            }
        }, 200)

        fromCityDetailedAddress = AppUtil.getPlaceInfo(
            latIntent.toDouble(),
            longIntent.toDouble(), this@ShowWarriorNavigationActivity
        )
        // fromCityName is the value the WeatherResponse handler compares against.
        fromCityName = AppUtil.getPlaceInfo(
            latIntent.toDouble(),
            longIntent.toDouble(), this@ShowWarriorNavigationActivity
        )

        // Only the from side is requested here; the to side is first requested by the weather
        // click.
        getWeatherDataOfCity("$latIntent,$longIntent", true)

        toCityName = AppUtil.getPlaceInfo(
            destinationLatLong.latitude,
            destinationLatLong.longitude, this@ShowWarriorNavigationActivity
        )
        Log.e("--- ", " From City : " +fromCityDetailedAddress +" , To City : " +toCityName)


    }

    private fun getWeatherDataOfCity(latLongText: String, isFromCity: Boolean) {
        // Step one of the weather flow: a location-key lookup for "lat,long". The result comes
        // back as FromCityDetailsListResponse or ToCityDetailsListResponse, depending on
        // isFromCity, and that handler then asks for current conditions. Offline, only the banner
        // is shown and nothing is retried later.
        Log.e("--- ", " Get weather data for : $latLongText")
        if (AppUtil.isConnected()) {
            if(isFromCity) {
                Log.e("---- ", "From City : City Name : $latLongText")
                AccuWeatherServices().callGetFromCityCode(
                    this, AppConstants.ACCUWEATHER_API_PV,
                    latLongText, 0, false
                )
            }else{
                Log.e("---- ", "To City : City Name : $latLongText")
                AccuWeatherServices().callGetToCityCode(
                    this, AppConstants.ACCUWEATHER_API_PV,
                    latLongText, 0, false
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                    600
                )
            }
        }
    }

    private fun loadMap() {
        // Brings the connectivity banner in line with the current state: hides it when online and
        // showing, shows it when offline and hidden. It then asks for the map, and onMapReady
        // follows asynchronously. Runs from onResume and again on OnGoingErrorResponse.
        Log.e("====", "loadMap")
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container), 600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container), 600
                )
            }
        }
        // The layout's map_warrior_navigation fragment must be a SupportMapFragment for the cast
        // to succeed.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_warrior_navigation) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }


    /**
     * This method animates any view visibility.
     *
     * @param view           view can be any UI component
     * @param isSlideDownAnim parameter to check for animation and visibility type.
     */
    fun animateView(view: View, isSlideDownAnim: Boolean) {
        // The listener is attached right after startAnimation, and its onAnimationEnd sets the
        // final visibility. Both animations are loaded in onCreate, which has to run before this.
        if (isSlideDownAnim) {
            view.startAnimation(slideDownAnimation)
            slideDownAnimation!!.setAnimationListener(SlideDownListener(view))
        } else {
            view.startAnimation(slideUpAnimation)
            slideUpAnimation!!.setAnimationListener(SlideUpListener(view))
        }
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        Log.e("====", "buildGoogleApiClient")
        // connect() returns at once; success continues in onConnected and failure in
        // onConnectionFailed. Each call, from onMapLoaded or onRequestPermissionsResult, builds
        // and connects a new client.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }


    fun getCurrentWeatherData(city_code: String) {
        // Step two of the weather flow: current conditions for a location key, answered by
        // CurrentWeatherListResponse. The caller sets weatherFromCityKey or weatherToCityKey to
        // the same key first; otherwise the response fills neither side.
        Log.e("--- ", "get current weather for : $city_code")
        if (AppUtil.isConnected()) {
            AccuWeatherServices()
                .callGetCityCurrentForecasts(this, AppConstants.ACCUWEATHER_API_PV, city_code)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                    600
                )
            }
        }
    }


    /*To get the marker information on the map for warrior or vehicle location change*/
    @Subscribe
    fun getMessage(mWarriorLocationResponse: WarriorLocationResponse) {
        // Handles each result of the helper-location poll, which onResume starts and the
        // request-details handler starts again.
        if (AppUtil.isDialogRunning()) {
            AppUtil.dismissDialog()
        }
        Log.e("====", "WarriorLocationResponse: $mWarriorLocationResponse")

        // The marker and route are drawn for the first location, and redrawn when both latitude
        // and longitude differ from the previous one. A move along a single axis counts as the same location.
        if (lastUpdatedLocation == null || (lastUpdatedLocation!!.latitude != mWarriorLocationResponse.latitude
                    && lastUpdatedLocation!!.longitude != mWarriorLocationResponse.longitude)
        ) {

            lastUpdatedLocation = LatLng(mWarriorLocationResponse.latitude, mWarriorLocationResponse.longitude)

            AppUtil.getCompleteAddressString(
                this,
                lastUpdatedLocation!!.latitude,
                lastUpdatedLocation!!.longitude,
                object : CustomCallback{
                    override fun onSuccess(value: String) {
                        tvSource.text = value
                    }
                }
            )

            Log.e("addressName", address)
            tvDestination.text = address

            mMap.uiSettings.isZoomGesturesEnabled = true
            mMap.uiSettings.isScrollGesturesEnabled = true

            // Clears every marker and polyline from the map. Only the branches below that call
            // updateMap draw a marker and route again.
            mMap.clear()
            val productLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))
            // Spaces become underscores before updateMap's lowercase match. The preference must
            // hold a value, because !! is applied.
            val vehicleProductLine = productLine!!.replace(" ", "_")

            // The route target depends on the last fetched status: the requester's pickup point
            // during PICKUP_TRIP_STARTED, the destination during HELP_TRIP_STARTED. Other statuses
            // are drawn below, by the arrived flag.
            if(requestDetails != null) {
                if (requestDetails!!.status == "PICKUP_TRIP_STARTED"){
                    // The last argument only goes to updateMap's log line.
                    updateMap(
                        lastUpdatedLocation!!, carcurrent!!,
                        vehicleProductLine, "from HELP_TRIP_STARTED"
                    )
                }else if(requestDetails!!.status == "HELP_TRIP_STARTED"){
                    updateMap(
                        lastUpdatedLocation!!, destinationLatLong,
                        vehicleProductLine, "from HELP_TRIP_STARTED"
                    )
                }
            }


            Log.e("---- ", "carcurrent ---- location : $carcurrent " +
                    "\n warrior location $lastUpdatedLocation")
            // For statuses other than the two trip-started ones, the old polylines are removed
            // first. The route then runs to the destination once the helper has arrived, and to
            // the requester's source location before that.
            if (carcurrent != null && lastUpdatedLocation != null &&
                requestDetails?.status != "PICKUP_TRIP_STARTED" && requestDetails?.status != "HELP_TRIP_STARTED") {
                for (line in polyLineList) {
                    line.remove()
                }
                if (isWarriorArrived) {
                    updateMap(lastUpdatedLocation!!, destinationLatLong, vehicleProductLine, "from warrior location")
                } else {
                    updateMap(lastUpdatedLocation!!, carcurrent!!, vehicleProductLine, "from warrior location")
                }
            }

            // The polled coordinates are wrapped in a Location because animateMarkerNew takes one.
            val location = Location("gps")
            location.latitude = mWarriorLocationResponse.latitude
            location.longitude = mWarriorLocationResponse.longitude

            animateMarkerNew(location, mMarker)
        } else if (lastUpdatedLocation != null) {
            Log.e("===", "getMessage: car location are same ")
        } else {
            Log.e("===", "getMessage: car location are same -----------")
        }


    }

    protected fun drawRoute(fromLocation: LatLng, toLocation: LatLng, color: Int, mode: String) {
        // Asks GMapV2DirectionAsyncTask for the route from fromLocation to toLocation in the given
        // mode, and draws it when the task posts its points to the handler below. Handler() binds
        // to the looper of the thread that calls drawRoute.
        Log.e("===", "in draw route function")
        if (AppUtil.isConnected()) {
            // Receives the route points and draws them on the map in the given color
            val routeHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    // A message whose obj is not a list is ignored, and elements that are not
                    // LatLng are skipped, so a malformed reply adds no line or a shorter one.
                    val points = msg.obj as? List<*> ?: return
                    val lineOptions = PolylineOptions().color(color)
                    for (point in points) {
                        if (point is LatLng) {
                            lineOptions.add(point)
                        }
                    }
                    // Each polyline is kept so the location handler can remove it before it
                    // redraws.
                    polyLineList.add(mMap.addPolyline(lineOptions))
                }
            }
            val mapDirectionAsynTask = GMapV2DirectionAsyncTask(
                routeHandler, fromLocation, toLocation, mode,
                ArrayList()
            )
            mapDirectionAsynTask.getDistanceFromGoogle()
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                    600
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_LOCATION answers the settings dialog from onConnected. Any result other than
        // cancel starts updates, after checking the permission again because
        // requestLocationUpdates needs it. mLocationRequest was set in onConnected before the
        // dialog started.
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.dismissDialog()
                showToast(this, resources.getString(R.string.location_permission_denied))
            } else {
                AppUtil.dismissDialog()
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest, this
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back always starts the dashboard and finishes this screen instead of using the default
        // back behaviour.
        val intent = Intent(this@ShowWarriorNavigationActivity, DashboardActivity::class.java)
        startActivity(intent)
        finish()
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // Asks for updates every 1000 ms at balanced accuracy, but onLocationChanged removes them
        // after the first fix, so in effect one fix is taken per request. The settings check
        // decides whether updates start now or need the resolution dialog. Other status codes, and
        // a dialog that fails to start, leave location off.
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!,
            builder.build()
        )
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!,
                            mLocationRequest, this@ShowWarriorNavigationActivity
                        )
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(
                            this@ShowWarriorNavigationActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // Ignore the error.
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // A failed connection only dismisses a progress dialog. No location is obtained and
        // nothing is retried.
        AppUtil.dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only wiring happens here: layout, click listeners and animations. Data loading and
        // polling start in onResume, so they run again each time the screen comes back to the
        // foreground.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_warrior_navigation)

        val mProgressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, mProgressbar)


        // Created here, before any event can add to them; drawRoute and updateMap append to them
        // without checks.
        listMarker = ArrayList()
        polyLineList = ArrayList()
        list = ArrayList()

        iv_share.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        lin_weather.setOnClickListener(mClick)
        lin_map.setOnClickListener(mClick)

        btnDeclineHelp.setOnClickListener(mClick)
        btnCallNow.setOnClickListener(mClick)
        btnEndHelp.setOnClickListener(mClick)
        btnCancel.setOnClickListener(mClick)
        btnNo.setOnClickListener(mClick)
        btnYes.setOnClickListener(mClick)

        btn_decline.setOnClickListener(mClick)
        btn_call_now.setOnClickListener(mClick)
        btn_end_help.setOnClickListener(mClick)

        tvWarriorViewProfile.setOnClickListener(mClick)

        /* For animation */
        slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)

        // The rating bar is display-only; the profile event fills it.
        findViewById<MaterialRatingBar>(R.id.ratingBar).setIsIndicator(true)

    }

    override fun onLocationChanged(location: Location) {
        // Stores the fix in current and in curr_latitude and curr_longitude, and redraws nothing.
        // Updates are removed at the end, so only the first fix after each request is kept.
        current = LatLng(location!!.latitude, location.longitude)

        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false

        val lat: Double = location.latitude
        val lng: Double = location.longitude
        // This local current hides the field; the field is set on the line above and again inside
        // run.
        val current = LatLng(lat, lng)
        curr_latitude = current.latitude
        curr_longitude = current.longitude

        Log.e("===", "On Location Changed called  : $curr_latitude , $curr_longitude")
        Log.e("===", "lastUpdatedLocation  : $lastUpdatedLocation")



        run {
            this.current = LatLng(curr_latitude, curr_longitude)
            if (mMarker == null) {
                val productLine = SPUtil.getString(
                    this@ShowWarriorNavigationActivity,
                    getString(R.string.spVehicleParentProductLine)
                )
                val vehicleProductLine = productLine!!.replace(" ", "_")
            }
        }

        Log.e("===", "mGoogleApiClient : $mGoogleApiClient")
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }

    }

    override fun onMapLoaded() {
        // Frames a fixed bounds with 16 px padding. With permission, it then connects the location
        // client and turns on the my-location layer. Without it, it asks for permission and goes
        // on in onRequestPermissionsResult.
        val mapBoundary = LatLngBounds(
            LatLng(23.63936, 68.14712),  /* south west*/
            LatLng(28.20453, 97.34466)   /* north east*/
        )
        val cu = CameraUpdateFactory.newLatLngBounds(mapBoundary, 16)
        mMap.animateCamera(cu)
        when {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        }
            else -> checkLocationPermission()
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        Log.e("====", "onMapReady")
        // The lateinit mMap is only assigned here, so drawing code that runs before this callback
        // has no map to use.
        mMap = googleMap
        mMap.setOnMapLoadedCallback(this)
    }

    override fun onPause() {
        // Stops both polls while the screen is in the background. onResume starts the location
        // poll again; the 5-second details poll only restarts on a new arrival notification.
        super.onPause()
        runnable?.let { handler.removeCallbacks(it) }
        warriorLocationRunnable?.let { warriorLocationHandler.removeCallbacks(it) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    // permission denied
                    showToast(this, resources.getString(R.string.location_permission_denied))
                    AppUtil.dismissDialog()
                }
                return
            }
        }
    }

    override fun onResume() {
        // Requests the details and the profile, starts the location poll at once, and runs
        // getDetails and loadMap last; loadMap leads on to the map callbacks and the location fix.
        // Offline, the network calls are skipped, but getDetails and loadMap still run.
        super.onResume()
        Log.e("=====", "ShowWarriorNavigationActivity onResume")

        AppUtil.dismissDialog()
        if (AppUtil.isConnected()) {


            val gson = Gson()
            // The stored user info is parsed again on every resume and must contain a user id for
            // the detail requests.
            userDetailsResponse = gson.fromJson<UserDetailsResponse>(
                SPUtil.getString(this@ShowWarriorNavigationActivity, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )

            /* For getting request id */
            if (intent.hasExtra(AppConstants.INTENT_REQUEST_ID)) {
                requestId = intent.getStringExtra(AppConstants.INTENT_REQUEST_ID).toString()
                val communityHelpServices = CommunityHelpServices()
                communityHelpServices.callGetCommunityRequestDetails(this, userDetailsResponse.userId!!, requestId)
            }
            // IS_WARRIOR_ARRIVED outlasts restarts. The arrival notification sets it to "true",
            // and declining, cancelling or ending the help resets it to "false". toBoolean gives
            // false for any text other than "true", ignoring case.
            val warriorArrived = SPUtil.getString(
                this@ShowWarriorNavigationActivity,
                "IS_WARRIOR_ARRIVED"
            )
            isWarriorArrived = warriorArrived!!.toBoolean()


            /* WARRIOR Details*/
            if (intent.hasExtra(AppConstants.INTENT_REQUESTER_ID)
                && intent.hasExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID)
            ) {
                val communityHelpServices = CommunityHelpServices()
                communityHelpServices.callGetWarriorProfile(
                    this, intent.getStringExtra(AppConstants.INTENT_REQUESTER_ID)!!,
                    intent.getStringExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID)!!
                )
            }

            Log.e("onResume: ", "Request Id : $requestId")

            // Each run schedules itself 20 s ahead before calling the API, so the poll keeps going
            // whatever the call does. The first run is posted with no delay.
            warriorLocationRunnable = Runnable {
                warriorLocationHandler.postDelayed(warriorLocationRunnable!!, 20000.toLong())
                Log.e("====", "calling callWarriorLocationAPI this method will run every 20 seconds")
                val communityHelpServices = CommunityHelpServices()
                communityHelpServices.callWarriorLocationAPI(this, requestId)
            }
            warriorLocationHandler.postDelayed(warriorLocationRunnable!!, 0)

            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.warrior_navigation_container),
                    600
                )
            }
        }
        getDetails()
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID)) {
            this.warriorVehicleId = intent.getStringExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID).toString()
        }
        loadMap()
    }


    fun updateMap(source: LatLng, destination: LatLng, productLine: String, from: String) {
        // Redraws the map from scratch. It clears the map, draws the helper marker at source and a
        // destination marker, asks drawRoute for the route, and centres the camera on source at
        // zoom 18 without animation. mMarker is replaced each time, so animateMarkerNew moves the
        // newest marker.
        Log.e("updateMap: ", "source :" + source + " : destination : " + destination + ", from :" + from)
        mMap.clear()

        // Warrior vehicle marker by product line
        when (productLine.lowercase()) {
            "safari" -> {
                // productLine is matched in lowercase against fixed product-line names, with spaces
                // already turned into underscores by the caller. Any unmatched value gets the
                // generic car icon.
                mMarker = mMap.addMarker(
                    MarkerOptions().position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        .flat(true).rotation(30.0f).title("WARRIOR")
                )
            }
            "harrier" -> {
                mMarker = mMap.addMarker(
                    MarkerOptions().position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        .flat(true).rotation(30.0f).title("WARRIOR")
                )
            }
            "altroz", "hornbill" -> {
                mMarker = mMap.addMarker(
                    MarkerOptions().position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        .flat(true).rotation(30.0f).title("WARRIOR")
                )
            }
            else -> {
                mMarker = mMap.addMarker(
                    MarkerOptions().position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        .flat(true).rotation(30.0f).title("WARRIOR")
                )
            }
        }

        /* Destination Marker*/
        val destMarker = mMap.addMarker(
            MarkerOptions().position(destination)
                .icon(
                    AppUtil.bitmapDescriptorFromVector(
                        this@ShowWarriorNavigationActivity,
                        R.drawable.ic_destination_trip
                    )
                ).title(destName)
        )
        // The !! assumes addMarker returned a marker.
        listMarker.add(destMarker!!)

        // The route line appears later, once the directions task posts its points.
        drawRoute(source, destination, Color.BLACK, "driving")

        mMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(source).zoom(18f).build()
            )
        )
    }


    @Subscribe
    fun getMessage(mWarrior: WarriorProfileResponse) {
        // Fills the helper card and sets profileResponse, which the call, view-profile, block,
        // decline and feedback paths read. The rating is shown both as "(value)" text and as the
        // bar value.
        AppUtil.dismissDialog()
        profileResponse = mWarrior
        AppUtil.setUserImage(
            mWarrior.firstName,
            mWarrior.lastName,
            mWarrior.profilePicUrl,
            findViewById(R.id.ivWarriorImage), this
        )
        findViewById<TextView>(R.id.tvWarriorName).setText("${profileResponse.firstName} ${profileResponse.lastName}")
        findViewById<TextView>(R.id.tvWarriorVehicleNumber).setText(profileResponse.vehicle.registrationNumber)
        findViewById<TextView>(R.id.tvWarriorRating) .setText("(${profileResponse.warriorRatings})")
        findViewById<MaterialRatingBar>(R.id.ratingBar).setRating(profileResponse.warriorRatings.toFloat())
    }

    @Subscribe
    fun getMessage(mRequestDetails: CommunityRequestDetailsResponse) {
        // Arrives after onResume and, once the helper has arrived, every 5 s. It replaces
        // carcurrent and destinationLatLong with the server's locations, so later routes use these
        // instead of the intent's values.
        AppUtil.dismissDialog()
        Log.e("===", "CommunityRequestDetailsResponse : $mRequestDetails")
        Log.e("===", "CommunityRequestDetailsResponse status : " + mRequestDetails.status)
        requestDetails = mRequestDetails
        carcurrent = LatLng(
            mRequestDetails.requestorSourceLocation.latitude,
            mRequestDetails.requestorSourceLocation.longitude
        )

        destinationLatLong = LatLng(
            mRequestDetails.requestorInitialDestinationLocation.latitude,
            mRequestDetails.requestorInitialDestinationLocation.longitude
        )

        requestStatus = mRequestDetails.status
        // WARRIOR_ASSIGNED and PICKUP_TRIP_STARTED both start the location poll after 100 ms. If
        // no marker exists yet, they draw the helper at warriorLatLong with a route to the
        // requester's source. Any other status except HELP_TRIP_STARTED changes only the fields
        // set above.
        when (mRequestDetails.status) {
            "WARRIOR_ASSIGNED" -> {

                warriorLocationRunnable = Runnable {
                    warriorLocationHandler.postDelayed(warriorLocationRunnable!!, warriorLocationdelay.toLong())
                    Log.e("====", "calling callWarriorLocationAPI this method will run every 20 seconds")
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callWarriorLocationAPI(this, requestId)
                }
                warriorLocationHandler.postDelayed(warriorLocationRunnable!!, 100)
                if (mMarker == null) {
                    val productLine = SPUtil.getString(
                        this@ShowWarriorNavigationActivity,
                        getString(R.string.spVehicleParentProductLine)
                    )
                    val vehicleProductLine = productLine!!.replace(" ", "_")

                    updateMap(
                        warriorLatLong, LatLng(
                            mRequestDetails.requestorSourceLocation.latitude,
                            mRequestDetails.requestorSourceLocation.longitude
                        ), vehicleProductLine,
                        "from WARRIOR_ASSIGNED PICKUP_TRIP_STARTED"
                    )
                }

            }
            "PICKUP_TRIP_STARTED" -> {

                warriorLocationRunnable = Runnable {
                    warriorLocationHandler.postDelayed(warriorLocationRunnable!!, warriorLocationdelay.toLong())
                    Log.e("====", "calling callWarriorLocationAPI this method will run every 20 seconds")
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callWarriorLocationAPI(this, requestId)
                }
                warriorLocationHandler.postDelayed(warriorLocationRunnable!!, 100)
                if (mMarker == null) {
                    val productLine = SPUtil.getString(
                        this@ShowWarriorNavigationActivity,
                        getString(R.string.spVehicleParentProductLine)
                    )
                    val vehicleProductLine = productLine!!.replace(" ", "_")

                    updateMap(
                        warriorLatLong, LatLng(
                            mRequestDetails.requestorSourceLocation.latitude,
                            mRequestDetails.requestorSourceLocation.longitude
                        ), vehicleProductLine,
                        "from WARRIOR_ASSIGNED PICKUP_TRIP_STARTED"
                    )
                }
            }
            "HELP_TRIP_STARTED" -> {
                // When the help trip starts, the pickup views and button containers are hidden,
                // the end-help button is shown and both polls are stopped. The map is drawn
                // towards the destination only if no marker exists yet.
                findViewById<RelativeLayout>(R.id.relTop).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_map_back).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvDistanceFromWarrior).visibility = View.GONE
                findViewById<TextView>(R.id.tvWarriorOnTheWayLabel).visibility = View.GONE
                line1.visibility = View.GONE
                if (clButtonContainer.visibility == View.VISIBLE) {
                    clButtonContainer.visibility = View.GONE
                }

                if (clButtonContainer2.visibility == View.VISIBLE) {
                    clButtonContainer2.visibility = View.GONE
                }

                tvYouAreTravelingWithWarrior.visibility = View.VISIBLE
                btnEndHelp.visibility = View.VISIBLE
                runnable?.let { handler.removeCallbacks(it) }
                warriorLocationRunnable?.let { warriorLocationHandler.removeCallbacks(it) }
                if (mMarker == null) {
                    val productLine = SPUtil.getString(
                        this@ShowWarriorNavigationActivity,
                        getString(R.string.spVehicleParentProductLine)
                    )
                    val vehicleProductLine = productLine!!.replace(" ", "_")
                    //from HELP_TRIP_STARTED
                    updateMap(
                        warriorLatLong, destinationLatLong, vehicleProductLine,
                        "from HELP_TRIP_STARTED"
                    )
                }
                Log.e("===", "==== Setting requester source and destination address")
                // The labels switch to the trip view: the destination's geocoded text goes to
                // tvDestination and the pickup address to tvSource.
                findViewById<TextView>(R.id.tvDestination).text = destAdderss
                findViewById<TextView>(R.id.tvSource).text = address
            }
        }

    }

    @Subscribe
    fun getMessage(mInternetConnectionStatus: InternetConnectionStatus) {
        // The banner follows each connectivity status that is broadcast. No request is retried
        // here when the connection comes back.
        Log.e("--- ", "Received response from Broadcast : $mInternetConnectionStatus")
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            mInternetConnectionStatus.get(), R.id.connectivity_status,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.warrior_navigation_container), 600
        )

    }

    @Subscribe
    fun getMessage(onGoingErrorResponse: OnGoingErrorResponse) {
        // An ongoing-trip error reloads the map, which also brings the connectivity banner up to
        // date.
        AppUtil.dismissDialog()
        loadMap()
    }


    @Subscribe
    fun getMessage(currentWeatherListResponse: CurrentWeatherListResponse) {
        // A response for a key that neither side is waiting for is only logged.
        for (currentWeatherResponse in currentWeatherListResponse.currentWeatherListResponse) {
            Log.e("---- ", " CurrentWeatherOfCity API Called : ${currentWeatherResponse.localObservationDateTime}")
            Log.e(
                "------ ", "=================================================== " +
                        "Current Weather Data ==================================================="
            )
            Log.e("------ ", "Weather : ${currentWeatherResponse.weatherText}")
            Log.e(
                "------ ", "Temperature : ${currentWeatherResponse.temperature.metric.value}" +
                        currentWeatherResponse.temperature.metric.unit
            )

            Log.e("--- ", " weatherFromCityKey : " + weatherFromCityKey +" &  weatherToCityKey : " + weatherToCityKey)
            // Each response fills the side whose lookup asked for its location key, and that side's
            // key is cleared once written, so the other side still waits for its own response.
            if(currentWeatherListResponse.cityCode == weatherFromCityKey) {
                weatherFromCityText = currentWeatherResponse.weatherText
                fromCityTemperatureValue = currentWeatherResponse.temperature.metric.value.toString()
                weatherFromCityKey = ""
            } else if(currentWeatherListResponse.cityCode == weatherToCityKey) {
                weatherToCityText = currentWeatherResponse.weatherText
                toCityTemperatureValue = currentWeatherResponse.temperature.metric.value.toString()
                weatherToCityKey = ""
            }

        }
    }

    @Subscribe
    fun getMessage(fromCityDetailsListResponse: FromCityDetailsListResponse) {
        // Uses the first entry with a non-empty key. It records the key as weatherFromCityKey,
        // asks for current conditions and returns. Each entry with an empty key shows a toast. An
        // empty list shows one toast and leaves the from side unfilled, so the next weather click
        // retries it.
        AppUtil.dismissDialog()
        Log.e("---- ", "From AccuWeatherCityData API Called : " +
                "${fromCityDetailsListResponse.fromCityDetailsResponseList.size}")

        Log.e("----- ", "From Call AccuWeather Forecasts API")
        if (fromCityDetailsListResponse.fromCityDetailsResponseList.size > 0) {
            for (cityDetailsResponse in fromCityDetailsListResponse.fromCityDetailsResponseList) {
                if (cityDetailsResponse.key.isNotEmpty()) {
                    Log.e("------ ", "From City KEY  : ${cityDetailsResponse.key}")
                    city_Codes.add(cityDetailsResponse.key)
                    for (area in cityDetailsResponse.supplementalAdminAreas) {
                        Log.e("------ ", "From City Name : ${area.englishName}")
                    }
                    weatherFromCityKey = cityDetailsResponse.key
                    getCurrentWeatherData(cityDetailsResponse.key)
                    return
                } else {
                    showToast(this, "Weather data not found for selected city.")
                }
            }
        } else {
            showToast(this, "Weather data not found for selected city.")
        }

    }


    @Subscribe
    fun getMessage(toCityDetailsListResponse: ToCityDetailsListResponse) {
        // Works like the from-side handler, except that an empty list opens the weather sheet with
        // whatever from and to values are stored, which may be empty.
        AppUtil.dismissDialog()
        Log.e("---- ", "To AccuWeatherCityData API Called : ${toCityDetailsListResponse.toCityDetailsListResponse.size}")

        Log.e("----- ", "To Call AccuWeather Forecasts API")
        if (toCityDetailsListResponse.toCityDetailsListResponse.size > 0) {
            for (toCityDetailsResponse in toCityDetailsListResponse.toCityDetailsListResponse) {
                if (toCityDetailsResponse.key.isNotEmpty()) {
                    Log.e("------ ", "To City KEY  : ${toCityDetailsResponse.key}")
                    city_Codes.add(toCityDetailsResponse.key)
                    for (area in toCityDetailsResponse.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${area.englishName}")
                    }
                    weatherToCityKey = toCityDetailsResponse.key
                    getCurrentWeatherData(toCityDetailsResponse.key)
                    return
                } else {
                    showToast(this, "Weather data not found for selected city.")
                }
            }
        } else {
            WeatherBottomSheet(
                address,
                destAdderss,
                weatherFromCityText,
                fromCityTemperatureValue,
                weatherToCityText,
                toCityTemperatureValue
            ).show(supportFragmentManager, "BottomSheet")
        }

    }

    @Subscribe
    fun getMessage(mToCityDetailsResponse: ArrayList<AccuWeatherCityDetails>) {

        // EventBus matches on the event's class, so this receives any posted ArrayList, whatever
        // its elements. For the first entry with a non-empty key, it requests a multi-day forecast
        // and the current conditions, which then fill the to side.
        Log.e("---- ", " AccuWeatherCityData API Called : ${mToCityDetailsResponse.size}")

        Log.e("----- ", "Call AccuWeather Forecasts API")
        if (mToCityDetailsResponse.size > 0) {
            for (cityDetailsResponse in mToCityDetailsResponse) {
                if (cityDetailsResponse.key.toString().isNotEmpty()) {
                    Log.e("------ ", "To City KEY  : ${cityDetailsResponse.key}")
                    city_Codes.add(cityDetailsResponse.key)
                    for (area in cityDetailsResponse.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${area.englishName}")
                    }

                    /* Call forecast api*/
                    AccuWeatherServices().callGetCity5DaysForecasts(
                        this, AppConstants.ACCUWEATHER_API_PV, true,
                        cityDetailsResponse.key
                    )
                    weatherToCityKey = cityDetailsResponse.key
                    getCurrentWeatherData(cityDetailsResponse.key)
                    return
                } else {
                    showToast(this, "To City Not Found")
                }
            }
        } else {
            showToast(this, "To City Not Found")
        }
    }

    @Subscribe
    fun getMessage(accuWeatherForecasts: AccuWeatherForecasts) {
        // Forecast results are only written to the log; no field or view changes.
        Log.e(
            "---- ",
            " AccuWeatherCityData API Called : " +
                    "${accuWeatherForecasts.headline.effectiveDate}"
        )

        Log.e(
            "------ ", "=================================================== " +
                    "Weather Data ==================================================="
        )

        for (forecasts in accuWeatherForecasts.dailyForecasts) {
            Log.e("------ ", "Date : ${forecasts.date}")
            Log.e("------ ", "Temperature Data =======================")
            Log.e(
                "------ ", "Minimum : ${forecasts.temperature.minimum.value}" +
                        "${forecasts.temperature.minimum.unit}"
            )
            Log.e(
                "------ ", "Maximum : ${forecasts.temperature.maximum.value}" +
                        "${forecasts.temperature.maximum.unit}"
            )
            Log.e("------ ", "Day Weather : ${forecasts.day.iconPhrase}")
            Log.e("------ ", "Night Weather : ${forecasts.night.iconPhrase}")
            Log.e(
                "------ ", "=======================================" +
                        "===============================================================" +
                        " \n \n \n \n \n"
            )
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Subscribe
    fun getMessage(mWeatherResponse: WeatherResponse) {
        // Only a response whose city name equals fromCityName is processed. It builds up to four
        // WeatherModel entries in listWeather, which is local to this call, one per nextDaysList
        // entry. Any other response is only logged. The progress dialog is dismissed either way.
        val nextDaysList = DateCalculatorUtil.nextDays
        val listWeather = ArrayList<WeatherModel>()
        Log.e("---- ", "Weather response : " + mWeatherResponse.toString())
        if (mWeatherResponse.city.name.equals(fromCityName)) {

            Log.e(
                "--- ", " " + mWeatherResponse.city.name +
                        " & from city name : " + fromCityName
            );

            val calendar = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val strCDateTime = dateFormat.format(calendar.time)
            Log.e("-------- ", " C Date Time is  $strCDateTime")

            var mDayCounter = 0
            for (results in mWeatherResponse.list) {
                // The counter also indexes nextDaysList, so stopping at 4 keeps those lookups
                // within its first four entries.
                if (mDayCounter == 4) {
                    break
                }

                // With the pattern yyyy-MM-dd HH:mm:ss, the text before the first colon is the
                // date plus the hour. substring(10) keeps the space at index 10 and the two hour
                // digits. dtTxt is cut the same way.
                val realTime: String = strCDateTime.split(":")[0]
                val realTimeHour: String = realTime.substring(10, realTime.length)
                Log.e("-- ", "Hours : $realTimeHour")

                val weatherTime: String = results.dtTxt.split(":")[0]
                val weatherTimeHour: String = weatherTime.substring(10, weatherTime.length)
                Log.e("-- ", "weatherHours Hours : $weatherTimeHour")

                val Current_TIME: Int = realTimeHour.compareTo("00")
                val Check_TAG_TIME_1: Int = realTimeHour.compareTo("03")
                val Check_TAG_TIME_2: Int = realTimeHour.compareTo("06")
                val Check_TAG_TIME_3: Int = realTimeHour.compareTo("09")
                val Check_TAG_TIME_4: Int = realTimeHour.compareTo("12")
                val Check_TAG_TIME_5: Int = realTimeHour.compareTo("15")
                val Check_TAG_TIME_6: Int = realTimeHour.compareTo("18")
                val Check_TAG_TIME_7: Int = realTimeHour.compareTo("21")


                listWeather.add(
                    WeatherModel(
                        results.main.temp,
                        results.main.tempMin,
                        results.main.tempMax, results.weather[0].main,
                        mWeatherResponse.city.name,
                        results.weather[0].description, nextDaysList[mDayCounter].date, nextDaysList[mDayCounter].day,
                        nextDaysList[mDayCounter].month, nextDaysList[mDayCounter].year,
                        results.weather[0].main, results.weather[0].description, false
                    )
                )
                mDayCounter++
            }

        } else {
            Log.e(
                "--- ", " " + mWeatherResponse.city.name +
                        " & to city name : " + toCityName
            );
        }

        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // API errors only close the progress dialog and get logged; the screen stays as it is and
        // nothing is retried.
        AppUtil.dismissDialog()
        Log.e("---- ", "Error : ${error.msg}")
    }

    @Subscribe
    fun getMessage(success: SuccessResponse) {
        // Chosen by the name of the API that succeeded. Decline and cancel reset the arrived flag
        // and open CommunityHelpActivity. End also stops both polls and opens
        // SubmitFeedbackActivity with the request id, the four trip coordinate strings and the
        // helper profile.
        AppUtil.dismissDialog()
        when (success.apiName) {
            "callDeclineWarriorHelp" -> {
                SPUtil.setString(this@ShowWarriorNavigationActivity, "IS_WARRIOR_ARRIVED", "false")
                val intent = Intent(this@ShowWarriorNavigationActivity, CommunityHelpActivity::class.java)
                startActivity(intent)
                finish()
            }
            "callCancelHelpRequest" -> {
                SPUtil.setString(this@ShowWarriorNavigationActivity, "IS_WARRIOR_ARRIVED", "false")
                val intent = Intent(this@ShowWarriorNavigationActivity, CommunityHelpActivity::class.java)
                startActivity(intent)
                finish()
            }
            "callEndHelpFromWarrior" -> {
                SPUtil.setString(this@ShowWarriorNavigationActivity, "IS_WARRIOR_ARRIVED", "false")
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                }
                if (warriorLocationRunnable != null) {
                    warriorLocationHandler.removeCallbacks(warriorLocationRunnable!!)
                }
                val intent = Intent(this@ShowWarriorNavigationActivity, SubmitFeedbackActivity::class.java)
                intent.putExtra("FROM_ACTIVITY", "REQUESTER_ACTIVITY")
                intent.putExtra(AppConstants.INTENT_REQUEST_ID, requestId)
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT, latIntent)
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG, longIntent)
                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, toLat)
                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, toLong)
                intent.putExtra(
                    AppConstants.INTENT_REQUESTER_PROFILE,
                    profileResponse
                )
                startActivity(intent)
                finish()
            }
        }

    }

    @Subscribe
    fun getMessage(communityHelpNotification: CommunityHelpNotification) {
        // Only the arrival notification is acted on; any other is only logged. runOnUiThread makes
        // sure the view changes happen on the main thread, whichever thread delivered the event.
        Log.e("====", "Notification Received ")
        Log.e("====", "Notification Name : " + communityHelpNotification.notificationName + " ")
        Log.e("====", "Notification metadata : " + communityHelpNotification.metadata + " ")
        if (communityHelpNotification.notificationName == AppConstants.WARRIOR_ARRIVED_NOTIFICATION) {
            runOnUiThread {
                isWarriorArrived = true
                SPUtil.setString(
                    this@ShowWarriorNavigationActivity, "IS_WARRIOR_ARRIVED",
                    "true"
                )
                clButtonContainer.visibility = View.GONE
                clButtonContainer2.visibility = View.VISIBLE
                tvWarriorOnTheWayLabel.text = "Warrior arrived"
                tvDistanceFromWarrior.visibility = View.GONE
                iv_share.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_map_back).visibility = View.VISIBLE

                // Polls the request details every 5 s, starting after the first 5 s. Each response
                // goes through the request-details handler, which stops both polls once it sees
                // HELP_TRIP_STARTED.
                runnable = Runnable {
                    handler.postDelayed(runnable!!, delay.toLong())
                    Log.e("====", "This method will run every 5 seconds")
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callGetCommunityRequestDetails(this, userDetailsResponse.userId!!, requestId)
                }
                handler.postDelayed(runnable!!, delay.toLong())
            }

        }

    }

}
