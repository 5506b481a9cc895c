/*
 * Lets the signed-in user rate the other party of a community help request and send an
 * appreciation message. onCreate reads the stored user record and the intent extras, then either
 * fills the profile card from a profile passed in the intent or asks CommunityHelpServices for the
 * request details. Results come back as event-bus messages to the getMessage overloads: request
 * details can trigger a requester or warrior profile fetch, and each profile reply fills the same
 * card. A successful submit reply chooses the next screen from the FROM_ACTIVITY extra.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.SubmitFeedbackRequestBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.communityhelp.warriorprofile.WarriorProfileResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe

/**
 * Holds the request id, coordinate strings and the loaded profiles, which onCreate and the bus
 * handlers read and write.
 */
class SubmitFeedbackActivity : BusBaseActivity() {
    var notificationName = ""
    lateinit var userDetailsResponse: UserDetailsResponse
    var requestId = ""
    var latIntent = ""
    var longIntent = ""
    var toLat = ""
    var toLong = ""
    /**
     * Set once in onCreate from the destination coordinate strings; when true, the destination
     * rows stay hidden.
     */
    var isRequestRaisedFromHU = false
    /**
     * Assigned either from the intent in onCreate or by the bus handler when a fetched profile
     * arrives.
     */
    private lateinit var requesterProfileResponse: RequesterProfileResponse
    private lateinit var warriorProfileResponse: WarriorProfileResponse
    /**
     * Runs the default back handling first, then opens CommunityHelpActivity and closes this
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, CommunityHelpActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_submit_feedback)

        // The top bar only displays the other party's stored rating; the user's own score is read
        // from userRatingBar when submitting.
        findViewById<MaterialRatingBar>(R.id.ratingBar).setIsIndicator(true)
        AppUtil.remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))
        val gson = Gson()
        // The user record is stored as JSON in shared preferences, and its userId is
        // force-unwrapped with !! below, so it must be present before this screen opens.
        userDetailsResponse = gson.fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )


        if (intent.hasExtra(AppConstants.INTENT_REQUEST_ID)) {
            // The string template turns a null extra into the text "null" instead of leaving the
            // field empty.
            requestId = "${intent.getStringExtra(AppConstants.INTENT_REQUEST_ID)}"
        }

        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LAT)) {
            latIntent = "${intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LAT)}"
        }

        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LONG)) {
            longIntent = "${intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LONG)}"
        }
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LAT)) {
            toLat = "${intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LAT)}"
        }

        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LONG)) {
            toLong = "${intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LONG)}"
        }

        // This is an exact text match, so toLat "0.0" with toLong "77.5" gives true, while "0" or
        // "0.00" gives false and the destination stays visible.
        isRequestRaisedFromHU = toLat == "0.0" || toLong == "0.0"

        // A profile extra is used directly only when FROM_ACTIVITY is also present; in every other
        // case the request details are fetched and the profile arrives later over the bus.
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_PROFILE)) {
            if (intent.hasExtra("FROM_ACTIVITY")) {
                // Any FROM_ACTIVITY value other than "REQUESTER_ACTIVITY" takes the requester
                // branch, so the serialized extra must match the type cast in that branch.
                if (intent.getStringExtra("FROM_ACTIVITY") == "REQUESTER_ACTIVITY") {
                    /**
                     * Opened from the requester side, so the extra holds the warrior profile
                     * */
                    warriorProfileResponse =
                        intent.getSerializableExtra(AppConstants.INTENT_REQUESTER_PROFILE) as WarriorProfileResponse
                    findViewById<TextView>(R.id.tvWarriorName).text =
                        "${warriorProfileResponse.firstName} ${warriorProfileResponse.lastName}"
                    findViewById<TextView>(R.id.tvWarriorVehicleNumber).text =
                        warriorProfileResponse.vehicle.registrationNumber
                    val tvRatingPoint = findViewById<TextView>(R.id.tvWarriorRating)
                    tvRatingPoint.text = "${warriorProfileResponse.warriorRatings}"
                    findViewById<MaterialRatingBar>(R.id.ratingBar)
                        .rating = warriorProfileResponse.warriorRatings.toFloat()

                    AppUtil.setUserImage(
                        warriorProfileResponse.firstName,
                        warriorProfileResponse.lastName,
                        warriorProfileResponse.profilePicUrl, findViewById(R.id.ivWarriorImage), this
                    )
                } else {
                    /**
                     * Opened from the warrior side, so the extra holds the requester profile
                     * */
                    requesterProfileResponse =
                        intent.getSerializableExtra(AppConstants.INTENT_REQUESTER_PROFILE) as RequesterProfileResponse
                    findViewById<TextView>(R.id.tvWarriorName).text =
                        "${requesterProfileResponse.firstName} ${requesterProfileResponse.lastName}"
                    findViewById<TextView>(R.id.tvWarriorVehicleNumber).text =
                        requesterProfileResponse.vehicle.registrationNumber
                    val tvRatingPoint = findViewById<TextView>(R.id.tvWarriorRating)
                    tvRatingPoint.text = "${requesterProfileResponse.requestorRatings}"
                    findViewById<MaterialRatingBar>(R.id.ratingBar).rating =
                        requesterProfileResponse.requestorRatings.toFloat()

                    AppUtil.setUserImage(
                        requesterProfileResponse.firstName,
                        requesterProfileResponse.lastName,
                        requesterProfileResponse.profilePicUrl, findViewById(R.id.ivWarriorImage), this
                    )
                }

            } else {
                // The loading dialog stays up until one of the getMessage handlers calls
                // dismissDialog.
                AppUtil.showDialog(this, "Loading...")
                CommunityHelpServices().callGetCommunityRequestDetails(
                    this,
                    userDetailsResponse.userId!!,
                    requestId
                )
            }
        } else {
            AppUtil.showDialog(this, "Loading...")
            CommunityHelpServices().callGetCommunityRequestDetails(this, userDetailsResponse.userId!!, requestId)
        }

        /**Checks for Notification name*/
        if (intent.hasExtra(AppConstants.INTENT_NOTIFICATION_NAME)) {
            notificationName = "${intent.getStringExtra(AppConstants.INTENT_NOTIFICATION_NAME)}"
        }
        if (notificationName.isEmpty()) {
            AppUtil.getCompleteAddressString(
                this,
                latIntent.toDouble(),
                longIntent.toDouble(),
                object : CustomCallback {
                    override fun onSuccess(value: String) {
                        findViewById<TextView>(R.id.tvSource).text = value
                    }
                })
            // The destination and divider rows are made visible only for requests with a real
            // destination, and both are hidden together otherwise.
            if (!isRequestRaisedFromHU) {
                findViewById<LinearLayout>(R.id.llDestinationLayout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llLocationDivideLayout).visibility = View.VISIBLE
                AppUtil.getCompleteAddressString(
                    this,
                    toLat.toDouble(),
                    toLong.toDouble(),
                    object : CustomCallback {
                        override fun onSuccess(value: String) {
                            findViewById<TextView>(R.id.tvDestination).text = value
                        }
                    })
            } else {
                // The destination text is cleared so an earlier value is not left behind the
                // hidden row.
                findViewById<TextView>(R.id.tvDestination).text = ""
                findViewById<LinearLayout>(R.id.llDestinationLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llLocationDivideLayout).visibility = View.GONE
            }
        } else {
            // The request details reply drives getMessage(CommunityRequestDetailsResponse), which
            // then picks a profile to fetch based on notificationName.
            CommunityHelpServices().callGetCommunityRequestDetails(this, userDetailsResponse.userId!!, requestId)
        }

        // Submitting needs a non-empty appreciation message; the star value is not checked and is
        // sent as its float text, so 3.5 stars becomes "3.5".
        findViewById<Button>(R.id.btnSubmitFeedback).setOnClickListener {
            Log.e("=== ", "requestId : " + requestId)
            Log.e("=== ", "userDetailsResponse.userId!! : " + userDetailsResponse.userId!!)
            Log.e("=== ", "userRatingBar.rating : " + findViewById<MaterialRatingBar>(R.id.userRatingBar).rating)
            Log.e("=== ", "etAppreciationMessage.myText() : " + findViewById<AppCompatEditText>(R.id.etAppreciationMessage).myText())

            if (findViewById<AppCompatEditText>(R.id.etAppreciationMessage).myText().isEmpty()) {
                // The error stays visible until a later valid submit hides it.
                findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvError).text = "Please enter appreciation message"
            } else {
                findViewById<TextView>(R.id.tvError).visibility = View.GONE
                // The progress dialog is closed in getMessage(SuccessResponse) once the submit
                // reply arrives.
                AppUtil.showDialog(this, "Submitting your feedback...")
                CommunityHelpServices().callSubmitFeedback(
                    this,
                    SubmitFeedbackRequestBody(
                        requestId,
                        userDetailsResponse.userId!!,
                        "${findViewById<MaterialRatingBar>(R.id.userRatingBar).rating}",
                        findViewById<AppCompatEditText>(R.id.etAppreciationMessage).myText()
                    )
                )
            }
        }
    }

    /**
     * Each time the screen resumes, the connection banner is refreshed from the current state,
     * since changes while paused would not have been shown.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            AppUtil.showinternetConnectionStatus(
                true,
                R.id.feedback_connectivity_status,
                findViewById(R.id.feedback_connectivity_status),
                findViewById(R.id.feedback_container), 600
            )
        } else {
            AppUtil.showinternetConnectionStatus(
                false,
                R.id.feedback_connectivity_status,
                findViewById(R.id.feedback_connectivity_status),
                findViewById(R.id.feedback_container), 600
            )
        }
    }

    /**
     * Handles the request details requested in onCreate: it resolves the source and the initial
     * destination to addresses and then fetches the profile of the party named by the
     * notification.
     */
    @Subscribe
    fun getMessage(communityRequestDetailsResponse: CommunityRequestDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("===", "CommunityRequestDetailsResponse : " + communityRequestDetailsResponse)
        // Both geocoding calls run independently, and each callback fills its own text view when
        // its address is ready.
        AppUtil.getCompleteAddressString(
            this,
            communityRequestDetailsResponse.requestorSourceLocation.latitude,
            communityRequestDetailsResponse.requestorSourceLocation.longitude,
            object : CustomCallback {
                override fun onSuccess(value: String) {
                    findViewById<TextView>(R.id.tvSource).text = value
                }
            })
        AppUtil.getCompleteAddressString(
            this,
            communityRequestDetailsResponse.requestorInitialDestinationLocation.latitude,
            communityRequestDetailsResponse.requestorInitialDestinationLocation.longitude,
            object : CustomCallback {
                override fun onSuccess(value: String) {
                    findViewById<TextView>(R.id.tvDestination).text = value
                }
            })
        // The role is only logged here and does not affect which profile is fetched.
        val userRole = SPUtil.getString(this, resources.getString(R.string.spCommunityUserRole))
        Log.e("===", "userRole : " + userRole)
        Log.e("===", "notificationName : " + notificationName)

        // When the requester ended the help, the requester's profile is loaded; when the warrior
        // ended it, the warrior's profile is loaded. Any other notification name fetches nothing,
        // so the card keeps whatever onCreate put there.
        if (notificationName == AppConstants.REQUESTER_ENDED_HELP_NOTIFICATION)
            CommunityHelpServices().callGetRequesterProfile(
                this,
                communityRequestDetailsResponse.requestorId,
                communityRequestDetailsResponse.requestorVehicleId
            )
        else if (notificationName == AppConstants.WARRIOR_ENDED_HELP_NOTIFICATION) {
            CommunityHelpServices().callGetWarriorProfile(
                this,
                communityRequestDetailsResponse.warriorId,
                communityRequestDetailsResponse.warriorVehicleId
            )
        }
    }

   
    /**
     * Receives the requester profile requested above and fills the card the same way onCreate does
     * for a requester profile passed in the intent.
     */
    @Subscribe
    fun getMessage(requesterProfileResponse: RequesterProfileResponse) {
        AppUtil.dismissDialog()
        // Stored in the field so the activity keeps the profile it last displayed.
        this.requesterProfileResponse = requesterProfileResponse
        findViewById<TextView>(R.id.tvWarriorName).text =
            "${this.requesterProfileResponse.firstName} ${this.requesterProfileResponse.lastName}"
        findViewById<TextView>(R.id.tvWarriorVehicleNumber).text =
            this.requesterProfileResponse.vehicle.registrationNumber
        val tvRatingPoint = findViewById<TextView>(R.id.tvWarriorRating)
        tvRatingPoint.text = "${this.requesterProfileResponse.requestorRatings}"
        // The rating is converted to Float because the rating bar takes a float value.
        findViewById<MaterialRatingBar>(R.id.ratingBar)
            .rating = this.requesterProfileResponse.requestorRatings.toFloat()

        AppUtil.setUserImage(
            this.requesterProfileResponse.firstName,
            this.requesterProfileResponse.lastName,
            this.requesterProfileResponse.profilePicUrl, findViewById(R.id.ivWarriorImage), this
        )
    }

    
    /**
     * Receives the warrior profile and fills the same card views used for the requester, since
     * only one party is shown at a time.
     */
    @Subscribe
    fun getMessage(warriorProfileResponse: WarriorProfileResponse) {
        AppUtil.dismissDialog()
        this.warriorProfileResponse = warriorProfileResponse
        findViewById<TextView>(R.id.tvWarriorName).text =
            "${this.warriorProfileResponse.firstName} ${this.warriorProfileResponse.lastName}"
        findViewById<TextView>(R.id.tvWarriorVehicleNumber).text =
            this.warriorProfileResponse.vehicle.registrationNumber
        val tvRatingPoint = findViewById<TextView>(R.id.tvWarriorRating)
        // The number beside the stars shows the same rating value as the bar below it.
        tvRatingPoint.text = "${this.warriorProfileResponse.warriorRatings}"
        findViewById<MaterialRatingBar>(R.id.ratingBar)
            .rating = this.warriorProfileResponse.warriorRatings.toFloat()

        AppUtil.setUserImage(
            this.warriorProfileResponse.firstName,
            this.warriorProfileResponse.lastName,
            this.warriorProfileResponse.profilePicUrl, findViewById(R.id.ivWarriorImage), this
        )
    }

    /**
     * Handles connectivity change broadcasts; it also closes any open progress dialog so it is not
     * left spinning while the connection state changes.
     */
    @Subscribe
    fun getMessage(response: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + response)
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            response.get(),
            R.id.connection_status,
            findViewById(R.id.feedback_connectivity_status),
            findViewById(R.id.feedback_container), 600
        )
    }

    /**
     * Success replies are filtered by apiName, so replies from other calls only close the dialog.
     */
    @Subscribe
    fun getMessage(response: SuccessResponse) {
        AppUtil.dismissDialog()
        val fromActivity = intent.getStringExtra("FROM_ACTIVITY")
        Log.e("=====", "SuccessResponse : " + response)
        Log.e("=====", "from_activity : " + fromActivity)

        if (response.apiName == "callSubmitFeedback") {
            // A requester returns to CommunityHelpActivity and an acceptor goes to
            // FeedbackSuccessActivity; for any other or missing FROM_ACTIVITY value, the screen
            // stays open after the dialog closes.
            if (fromActivity == "REQUESTER_ACTIVITY") {
                startActivity(Intent(this, CommunityHelpActivity::class.java))
                finish()
            } else if (fromActivity == "ACCEPTOR_ACTIVITY") {

                startActivity(Intent(this, FeedbackSuccessActivity::class.java))
                finish()
            }
        }
    }
}
