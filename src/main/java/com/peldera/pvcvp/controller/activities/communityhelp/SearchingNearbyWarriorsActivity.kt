/*
 * Shows a waiting screen while a community-help request looks for nearby warriors. A progress bar
 * animates toward its maximum over 90 seconds while a handler runnable polls the accepted-warrior
 * list through CommunityHelpServices, and the answers arrive on EventBus subscriber methods. A
 * non-empty list cancels the animator, and its end listener then opens NearbyWarriorsActivity with
 * the request id and both locations; if the time runs out instead, a dialog leads to a
 * request-details fetch that either returns to RequestCommunityHelpActivity or cancels the
 * request. The map side builds a GoogleApiClient once location permission is granted, checks
 * location settings and takes one location fix to place a marker. The cancel button, the animation
 * end and the API answers coordinate through the cancel and isWarriorFound flags, and the progress
 * value is kept in shared preferences so a new instance resumes the bar where the last one
 * stopped.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.CancelRequestBody
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_FROM_LOCATION
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_REQUEST_ID
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_TO_LOCATION
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.RequestAcceptedWarriorListResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlin.jvm.Synchronized

import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own map, location and Play services connection callback, so the map fragment, the
 * fused location API and the settings check all call back into this instance.
 */
class SearchingNearbyWarriorsActivity :
    BusBaseActivity(),
    OnMapReadyCallback,
    LocationListener,
    ConnectionCallbacks,
    OnConnectionFailedListener {
    private lateinit var mMap: GoogleMap
    /**
     * Built in buildGoogleApiClient only once location permission is granted; it stays null
     * otherwise, which onRequestPermissionsResult and onLocationChanged check for.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution started in onConnected; onActivityResult
     * matches it.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Assigned in onConnected and reused by onActivityResult when the settings resolution returns.
     */
    lateinit var mLocationRequest: LocationRequest
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Read from the launching intent in onResume as a LatLng parcelable; when set, the marker is
     * placed here instead of at the device fix, and it is passed on as "latitude,longitude" text.
     */
    var userSourceLocation: LatLng? = null
    var userDestinationLocation: LatLng? = null
    /**
     * Filled from the intent in onResume; the polling runnable, the dialog and the cancel calls
     * read the field when they run, not when they are built, so they see the value onResume set.
     */
    var requestId = ""
    /**
     * Set by the warrior-list subscriber; the animator's end listener reads it to choose between
     * opening NearbyWarriorsActivity and the no-warrior dialog.
     */
    var isWarriorFound = false

    lateinit var requestAcceptedWarriorListResponse: RequestAcceptedWarriorListResponse

    private lateinit var animator: ValueAnimator
    /**
     * Saves each animated value to shared preferences under PROGRESS_VALUE and mirrors it on the
     * bar, so a later animateProgress can start from the last shown value. onPause detaches it and
     * onResume attaches it again.
     */
    private val progressUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator ->
        SPUtil.setString(
            this@SearchingNearbyWarriorsActivity,
            "PROGRESS_VALUE",
            "${valueAnimator.animatedValue}"
        );
        findViewById<ProgressBar>(R.id.progressBar).progress = valueAnimator.animatedValue as Int
    }
    /**
     * Starts the timed search: restores the saved progress, animates from there to the bar's max
     * and starts the polling chain. Both stop when a warrior is found, when the request is
     * cancelled or when the activity is destroyed.
     */
    private fun animateProgress() {
        findViewById<TextView>(R.id.btnCancelRequest).text = "Cancel Request"
        val oldProgress = SPUtil.getString(this, "PROGRESS_VALUE")!!.toString();
        Log.e("====", " oldProgress : $oldProgress")
        // An empty saved value leaves the bar at its layout value; a number such as "40" is shown
        // at once.
        if (oldProgress.isNotEmpty()) {
            findViewById<ProgressBar>(R.id.progressBar).progress = oldProgress.toInt()
        }
        // The start falls back to 0 when the stored text is not a number. Example: a stored "40"
        // and a max of 100 animate 40 to 100, and because the duration below stays 90 seconds
        // whatever the start, a resumed run moves more slowly per step.
        animator = ValueAnimator.ofInt(oldProgress.toIntOrNull() ?: 0, findViewById<ProgressBar>(R.id.progressBar).max)
        animator.duration = 90000L
        animator.addUpdateListener(progressUpdateListener)

        // onAnimationEnd runs both when the bar reaches max and when cancel() is called on a
        // running animator, so this listener decides the outcome of every search that ends while
        // listeners are attached.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Stops polling; the runnable reposts itself, so removeCallbacks is what ends the
                // chain.
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                }
                Log.e("====", "Request Id : $requestId")
                if (isWarriorFound)  {
                    cancel = true
                    val intent =
                        Intent(this@SearchingNearbyWarriorsActivity, NearbyWarriorsActivity::class.java)
                    // Both locations are sent as "latitude,longitude" text, for example
                    // "12.9,77.6"; they are asserted non-null, so this path needs both extras in
                    // the launching intent.
                    intent.putExtra(
                        INTENT_FROM_LOCATION,
                        "${userSourceLocation!!.latitude},${userSourceLocation!!.longitude}"
                    )
                    intent.putExtra(
                        INTENT_TO_LOCATION,
                        "${userDestinationLocation!!.latitude},${userDestinationLocation!!.longitude}"
                    )
                    intent.putExtra(INTENT_REQUEST_ID, "$requestId")
                    startActivity(intent)
                    finish()
                } else {
                    Log.e("====", "No warriors found for : $requestId")
                    // cancel is true when the cancel button stopped the run; the dialog is then
                    // skipped and the flag is reset so a later end is judged afresh.
                    if (!cancel){
                          SingleCustomDialog(
                              this@SearchingNearbyWarriorsActivity,
                              "",
                              "No warrior found. Please try to create a new request.",
                              "OK",
                              { dialog ->
                                  dialog.dismiss()
                                  if (animator.isRunning) {
                                      animator.cancel()
                                  }
                                  if (runnable != null) {
                                      handler.removeCallbacks(runnable!!)
                                  }
                                  // The details answer is handled by the
                                  // CommunityRequestDetailsResponse subscriber, which either
                                  // leaves the screen or cancels the request.
                                  AppUtil.showDialog(this@SearchingNearbyWarriorsActivity, "Loading...")
                                  val communityHelpServices = CommunityHelpServices()
                                  communityHelpServices
                                      .callGetCommunityRequestDetails(
                                          this@SearchingNearbyWarriorsActivity,
                                          userDetailsResponse.userId!!,
                                          requestId
                                      )
                              },
                              false
                        )
                    } else {
                        cancel = false
                    }
                }
            }
        })
        // Polls the accepted-warrior list every `delay` ms while the progress runs
        runnable = Runnable {
            // Reposts itself before calling the service, so an ignored error answer does not stop
            // the cadence; with delay at 2000 a request goes out about every 2 seconds.
            handler.postDelayed(runnable!!, delay.toLong())
            Log.e("====", "This method will run every 2 seconds")
            val communityHelpServices = CommunityHelpServices()
            communityHelpServices.callWarriorListOfRequestAccepted(this@SearchingNearbyWarriorsActivity,requestId)
        }
        // The first poll goes out one delay after start, not immediately.
        handler.postDelayed(runnable!!, delay.toLong())
        animator.start()
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts the permission
     * request, first showing a rationale dialog when the system says one is due, and returns
     * false; the user's answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    ACCESS_FINE_LOCATION
                )
            ) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                // Prompt the user once explanation has been shown;
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { _: DialogInterface?, _: Int ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
            return false
        } else {
            return true
        }
    }

    /**
     * Replaces whatever the map shows with a single destination-icon marker at latLng and centres
     * on it at zoom 14; mMap must already be set by onMapReady.
     */
    private fun drawMarker(latLng: LatLng, name: String) {
        if (this.supportFragmentManager.findFragmentById(R.id.map) != null) {
            // clear() removes earlier markers, so repeated calls never stack markers.
            mMap.clear()
            val locMarkerOption: MarkerOptions = MarkerOptions()
            locMarkerOption.position(latLng)
            locMarkerOption.title(name)
            locMarkerOption.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_destination)
            )
            mMap.addMarker(locMarkerOption)
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            // moveCamera centres at once, then the zoom animates from the current level to 14.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14f))
        }
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        // The client connects asynchronously; onConnected continues the location setup.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Receives network-status events from the bus and shows or hides the connectivity banner over
     * the container.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e(
            "--- ",
            "Request Community Help Screen Received response from Broadcast : " + event.get()
        );
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.search_nearby_warriors_connectivity_status,
            findViewById<LinearLayout>(R.id.search_nearby_warriors_connectivity_status),
            findViewById<ConstraintLayout>(R.id.search_nearby_warriors_container),
            600
        )
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on a grant of this activity's location request; a denial leaves the map
        // without the my-location layer and builds no client.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // Prevents a second client when onMapReady already built one.
            if (mGoogleApiClient == null) {
                buildGoogleApiClient()
            }
            // The permission request is started from onMapReady or later, so mMap is already set
            // here.
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles the return from the location-settings resolution started in onConnected.
        if (requestCode == REQUEST_LOCATION) {
            when (resultCode) {
                // RESULT_CANCELED: the user declined the location settings dialog started from
                // onConnected.
                RESULT_CANCELED -> {
                    AppUtil.dismissDialog()
                    MultipleCustomDialog(
                        this,
                        "Permission denied",
                        "Without this permission the app is unable to get location for track your vehicle. Are you sure want to deny this permission?",
                        "Retry",
                        "No,Thanks",
                        { dialog ->
                            dialog.dismiss()
                            ActivityCompat.requestPermissions(
                                this, arrayOf(ACCESS_FINE_LOCATION),
                                MY_PERMISSIONS_REQUEST_LOCATION
                            )
                        },
                        { dialog ->
                            dialog.dismiss()
                            val intent =
                                Intent(
                                    this,
                                    CommunityHelpActivity::class.java
                                )
                            // NEW_TASK with CLEAR_TASK drops the current task, so Back does not
                            // return to the search.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            // Stops the bar and the saved progress from updating before the screen
                            // closes.
                            animator.removeAllUpdateListeners()
                            finish()
                        })
                }
                else -> {
                    // Any other result, such as the user turning location on, starts updates,
                    // re-checking the permission first because requestLocationUpdates needs it.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!,
                            mLocationRequest,
                            this
                        )
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        Log.e("====", "in onConnected")
        // One-second interval with balanced accuracy; onLocationChanged removes updates after the
        // first fix, so the interval matters only until then.
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // SUCCESS starts updates at once; RESOLUTION_REQUIRED shows the system dialog,
                // whose outcome returns to onActivityResult under REQUEST_LOCATION; any other code
                // starts no updates, so no marker is drawn.
                when (result.status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest,
                        this@SearchingNearbyWarriorsActivity
                    )
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        status.startResolutionForResult(
                            this@SearchingNearbyWarriorsActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        // Ignore the error.
                    }
                }
            }
        })
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        TODO("Not yet implemented")
    }

    override fun onConnectionSuspended(p0: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Set when the cancel button stops the search, so the end listener, which also fires on
     * cancel(), skips the no-warrior dialog; the listener resets it.
     */
    var cancel = false
    var mClick = OnClickListener { v ->
        when (v.id) {
            R.id.btnCancelRequest -> {
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!);
                }
                // Must be set before the cancel answer arrives, because both subscriber paths
                // cancel the animator and so trigger the end listener.
                cancel = true
                AppUtil.showDialog(
                    this@SearchingNearbyWarriorsActivity,
                    "Retrying your request"
                )
                // The success and the error answer are both handled by leaving for
                // RequestCommunityHelpActivity.
                CommunityHelpServices().callCancelHelpRequest(
                    this@SearchingNearbyWarriorsActivity,
                    CancelRequestBody(requestId)
                )
            }
        }
    }

    /**
     * Map, progress and polling start here, while the request id, locations and user details are
     * read in onResume; the runnable and listeners read those fields only when they fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searching_nearby_warriors)
        findViewById<TextView>(R.id.btnCancelRequest).setOnClickListener(mClick)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        animateProgress()
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * the polling runnable runs on the UI thread.
     */
    var handler = Handler()
    /**
     * Takes one fix only: the marker goes on the request's source location when the intent gave
     * one, otherwise on the device position, and updates are then removed.
     */
    override fun onLocationChanged(location: Location) {
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        if (userSourceLocation != null) {
            drawMarker(userSourceLocation!!, "")
        } else {
            drawMarker(LatLng(location!!.latitude, location.longitude), "")
        }
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }
    }

    /**
     * Stores the map, then either starts Play services at once when permission exists or asks for
     * it; the client is built here or in onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        //Initialize Google Play Services
        if (ContextCompat.checkSelfPermission(
                this,
                ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            checkLocationPermission()
        }
        // The camera-idle listener only logs the map centre.
        mMap.setOnCameraIdleListener {
            val cameraPosition = mMap.cameraPosition
            val midLatLng = cameraPosition.target
            Log.e("midLatLng", "${midLatLng.latitude},${midLatLng.longitude}")
        }
    }

    override fun onPause() {
        super.onPause()
        // The animator keeps running while paused, but the bar and the saved progress are no
        // longer updated. onResume adds the listener back.
        animator.removeAllUpdateListeners()
    }

    /**
     * Stops polling, then detaches the animator listeners before cancel(), so the end listener
     * cannot navigate or show a dialog from a closing screen, and finally releases the location
     * client.
     */
    override fun onDestroy() {
        if (runnable != null) {
            handler.removeCallbacks(runnable!!)
        }
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
        animator.cancel()
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Removing first keeps the listener from being attached twice, since after onCreate it is
        // already attached when onResume first runs.
        animator.removeUpdateListener(progressUpdateListener)
        animator.addUpdateListener(progressUpdateListener)
        // Reloaded on every resume. The "no warrior" dialog path
        // relies on userDetailsResponse having been set here.
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        // Extras are read on every resume; a missing extra keeps the previous value.
        if (intent.hasExtra(INTENT_REQUEST_ID)) {
            requestId = "${intent.getStringExtra(INTENT_REQUEST_ID)}"
        }
        if (intent.hasExtra(INTENT_FROM_LOCATION)) {
            userSourceLocation = intent.getParcelableExtra(INTENT_FROM_LOCATION)
        }
        if (intent.hasExtra(INTENT_TO_LOCATION)) {
            userDestinationLocation = intent.getParcelableExtra(INTENT_TO_LOCATION)
        }
        // When online, the banner is updated only if it is showing, which hides it; when offline,
        // it is shown on every resume.
        if (AppUtil.isConnected()){
            if (findViewById<LinearLayout>(R.id.search_nearby_warriors_connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.search_nearby_warriors_connectivity_status,
                    findViewById<LinearLayout>(R.id.search_nearby_warriors_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.search_nearby_warriors_container),
                    600
                )
            }
        } else {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.search_nearby_warriors_connectivity_status,
                findViewById<LinearLayout>(R.id.search_nearby_warriors_connectivity_status),
                findViewById<ConstraintLayout>(R.id.search_nearby_warriors_container),
                600
            )
        }
    }

    /**
     * Error answers from the bus: a failed warrior-list poll is ignored and polling carries on,
     * while a failed cancel is handled the same as a successful one.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        when (error.apiName) {
            "callWarriorListOfRequestAccepted" -> {
            }
            "callCancelHelpRequest" -> {
                // On the button path cancel is already true, so the end listener triggered here
                // shows no dialog before the screen leaves.
                if (animator.isRunning) {
                    animator.cancel()
                }
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                }
                animator.removeAllUpdateListeners()
                startActivity(
                    Intent(
                        this@SearchingNearbyWarriorsActivity,
                        RequestCommunityHelpActivity::class.java
                    )
                )
                finish()
            }
        }
    }

    /**
     * Each poll answer replaces the stored list; a non-empty list marks success and cancels the
     * animator, whose end listener then opens NearbyWarriorsActivity.
     */
    @Subscribe
    fun getMessage(event: RequestAcceptedWarriorListResponse) {
        AppUtil.dismissDialog()
        Log.e("===", "Warrior list resp : $event")
        this@SearchingNearbyWarriorsActivity.requestAcceptedWarriorListResponse =
            event
        if (this@SearchingNearbyWarriorsActivity.requestAcceptedWarriorListResponse.warriors.isNotEmpty()) {
            isWarriorFound = true
            if (animator.isRunning) {
                animator.cancel()
            }
            if (runnable != null) {
                handler.removeCallbacks(runnable!!);
            }
        } else {
            Log.e("====", "No warriors found for : $requestId")
            // An empty list keeps polling going until the 90 seconds run out.
            isWarriorFound = false
        }
    }

    @Subscribe
    fun getMessage(event: SuccessResponse) {
        AppUtil.dismissDialog()
        Log.e(
            "====",
            "SuccessResponse : " + event.apiName + "," + event.msg + "," + event.statusCode + " "
        )
        // Only the cancel API's success is acted on; answers from other API names do nothing here.
        when (event.apiName) {
            "callCancelHelpRequest" -> {
                if (animator.isRunning) {
                    animator.cancel()
                }
                if (runnable != null) {
                    handler.removeCallbacks(runnable!!)
                }
                animator.removeAllUpdateListeners()
                startActivity(
                    Intent(
                        this@SearchingNearbyWarriorsActivity,
                        RequestCommunityHelpActivity::class.java
                    )
                )
                finish()
            }
            else -> {

            }
        }
    }

    /**
     * Answer to the status fetch made from the no-warrior dialog.
     */
    @Subscribe
    fun getMessage(event: CommunityRequestDetailsResponse) {
        AppUtil.dismissDialog()
        // COMPLETED, CANCELLED and TIMED_OUT all return to RequestCommunityHelpActivity; any other
        // status cancels the request first, and the cancel answer then leaves the screen.
        when (event.status) {
            "COMPLETED" -> {
                val intent = Intent(
                    this@SearchingNearbyWarriorsActivity, RequestCommunityHelpActivity::class.java
                )
                animator.removeAllUpdateListeners()
                startActivity(intent);
                finish()
            }
            "CANCELLED" -> {
                val intent = Intent(
                    this@SearchingNearbyWarriorsActivity, RequestCommunityHelpActivity::class.java
                )
                animator.removeAllUpdateListeners()
                startActivity(intent);
                finish()
            }
            "TIMED_OUT" -> {
                val intent = Intent(
                    this@SearchingNearbyWarriorsActivity, RequestCommunityHelpActivity::class.java
                )
                animator.removeAllUpdateListeners()
                startActivity(intent);
                finish()
            }
            else -> {
                val cancelRequestBody = CancelRequestBody(requestId)
                CommunityHelpServices()
                    .callCancelHelpRequest(
                        this@SearchingNearbyWarriorsActivity,
                        cancelRequestBody
                    )
            }
        }
    }

    /**
     * Polling period in milliseconds; the runnable reads it on every repost, so a change affects
     * later polls.
     */
    var delay: Int = 2000

    /**
     * Created in animateProgress and null until then, which is why each removeCallbacks call
     * checks it first.
     */
    var runnable: Runnable? = null
}
