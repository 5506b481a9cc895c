/*
 * Collects a help request's type, message and contact number, attaches the phone's last known
 * location and raises the request through CommunityHelpServices. The location is read in onCreate,
 * read again after the permission prompt is granted, and read again when the user submits before a
 * location has arrived. raiseRequest sends nothing until userSourceLocation is set. The reply
 * arrives on the event bus: a RequestCommunityHelpResponse passes the new request id on to
 * SearchingNearbyWarriorsActivity, and an ErrorResponse from the raise call shows its message.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest.RaiseCommunityHelpRequestBody
import com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest.RequestorLocation
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.requestcommunityhelp.RequestCommunityHelpResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import org.greenrobot.eventbus.Subscribe

/*
    Raises a community help request for the user's vehicle at the phone's last known location and
    hands the new request over to SearchingNearbyWarriorsActivity.
    There is no place picker here, so the request's destination is its source location.
 */
class RequestCommunityHelpActivity : BusBaseActivity() {

    /**
     * Stays null until the fused provider returns a location; a null last location leaves it null.
     */
    var userSourceLocation: LatLng? = null
    /**
     * Parsed from the JSON saved under spUserInfo; it supplies the prefilled contact number and
     * the requestor id.
     */
    lateinit var userDetailsResponse: UserDetailsResponse

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_community_help)
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        // The stored mobile number is only a default, and the user may edit it before sending.
        findViewById<EditText>(R.id.etContactNumber).setText(userDetailsResponse.mobile)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<Button>(R.id.btnRaiseRequest).setOnClickListener { raiseRequest() }
        readLastLocation()
    }

    @SuppressLint("MissingPermission")
    private fun readLastLocation() {
        // Without fine location permission, the prompt is shown and the read resumes in
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION), 99)
            return
        }
        // lastLocation returns a cached fix without asking for new updates, and it can be null
        // when no fix is available, in which case the field keeps its value.
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    userSourceLocation = LatLng(location.latitude, location.longitude)
                }
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which matches the single permission requested, and the
        // request code is not compared. A cancelled prompt gives an empty array and so shows the
        // denied toast.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readLastLocation()
        } else {
            showToast(this, resources.getString(R.string.location_permission_denied))
        }
    }

    private fun raiseRequest() {
        val requestType = findViewById<EditText>(R.id.etRequestType).text.toString().trim()
        val requestMessage = findViewById<EditText>(R.id.etRequestMessage).text.toString().trim()
        val contactNumber = findViewById<EditText>(R.id.etContactNumber).text.toString().trim()
        val source = userSourceLocation
        // Request type and contact number are required, while the message may be empty.
        if (requestType.isEmpty() || contactNumber.isEmpty()) {
            findViewById<View>(R.id.tvError).visibility = View.VISIBLE
            return
        }
        findViewById<View>(R.id.tvError).visibility = View.GONE
        // Submitting before a fix only starts another read, so the user has to tap again after the
        // location arrives.
        if (source == null) {
            showToast(this, "Your location is not known yet, please try again")
            readLastLocation()
            return
        }
        if (!AppUtil.isConnected()) {
            showToast(this, resources.getString(R.string.no_internet_connection))
            return
        }
        AppUtil.showDialog(this, "Raising your request...")
        // A missing user id or vehicle id is sent as an empty string.
        CommunityHelpServices().callRaiseHelpRequest(
            this,
            RaiseCommunityHelpRequestBody(
                requestorId = userDetailsResponse.userId ?: "",
                requestorVehicleId = SPUtil.getString(this, getString(R.string.spVid)) ?: "",
                requestorSourceLocation = RequestorLocation(source.latitude, source.longitude),
                requestorDestinationLocation = RequestorLocation(source.latitude, source.longitude),
                requestType = requestType,
                contactNumber = contactNumber,
                requestMessage = requestMessage
            )
        )
    }

    @Subscribe
    fun getMessage(event: RequestCommunityHelpResponse) {
        AppUtil.dismissDialog()
        val intent = Intent(this, SearchingNearbyWarriorsActivity::class.java)
        intent.putExtra(AppConstants.INTENT_REQUEST_ID, event.requestId.toString())
        // The LatLng object itself is put as a Parcelable extra, the same one for both keys.
        intent.putExtra(AppConstants.INTENT_FROM_LOCATION, userSourceLocation)
        intent.putExtra(AppConstants.INTENT_TO_LOCATION, userSourceLocation)
        startActivity(intent)
        // Finishing means back from the search screen skips this form.
        finish()
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        // Errors from other calls only close the dialog.
        if (error.apiName == "callRaiseHelpRequest") {
            showToast(this, error.msg)
        }
    }
}
