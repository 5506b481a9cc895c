/*
 * Runs a three-step service booking flow (service center, schedule, details) inside one screen,
 * swapping the step fragment in place and restyling the step header as each step is finished. Each
 * step is reported through the ServiceBookingInterface callback stepEvent, which stores the step
 * name in stepname and turns the Next button on or off. For the service center step it also merges
 * the stored selected station into the stored service center in shared preferences and records a
 * done flag. The Next click handler then reads stepname and that flag to mark the step done and
 * open the next fragment, or ContactInformationActivity after the last step. A connectivity banner
 * is refreshed in onResume and whenever an InternetConnectionStatus event arrives.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.fragments.servicebooking.ScheduleServiceFragment
import com.peldera.pvcvp.controller.fragments.servicebooking.ServiceCenterFragment
import com.peldera.pvcvp.controller.fragments.servicebooking.VehicleServiceDetailsFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.servicebooking.ServiceCenter
import com.peldera.pvcvp.model.servicebooking.ServiceStation
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.ServiceBookingInterface
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

/*
    Hosts the Service Booking steps: service center, schedule and details.
 */

class BookServiceActivity : BusStartedActivity(), ServiceBookingInterface {

    /**
     * Set in onCreate from the user info JSON in shared preferences; only its vehicles list is
     * used here, and it is passed to the first step fragment.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Written only by stepEvent and read by the Next branch of mClick, which compares it to the
     * exact lowercase literals. Until the first stepEvent call it is empty and Next has no
     * matching case.
     */
    var stepname: String = ""
    val gson: Gson = Gson()

    /**
     * One listener serves both Next and back. What Next does depends on whichever step last called
     * stepEvent.
     */
    var mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.btnNext -> {
                when (stepname) {
                    "service" -> {
                        // The flag is stored as the string "true" or "false" by stepEvent;
                        // toBoolean gives true only for "true" (any case). If the flag is not set,
                        // the header is left unstyled, but the schedule fragment is still opened
                        // below.
                        if (SPUtil.getString(
                                this,
                                resources.getString(R.string.spIsServiceCenterStepDone)
                            ).toBoolean()
                        ) {
                            // Done styling: the done background, the visible status indicator, and
                            // the label set again without the "1. " prefix added in onCreate.
                            findViewById<LinearLayoutCompat>(R.id.llServiceCenter).background =
                                ContextCompat.getDrawable(this, R.drawable.step_done_background)
                            findViewById<AppCompatImageView>(R.id.ivServiceCenterStatusIndicator).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvServiceCenter).text =
                                resources.getString(R.string.service_center)
                        }
                        val scheduleServiceFragment = ScheduleServiceFragment.newInstance()
                        AppUtil.replaceFragment(
                            supportFragmentManager,
                            scheduleServiceFragment
                        )
                    }

                    "schedule" -> {
                        // The schedule step has no stored flag; it is marked done on every Next
                        // press made while the step name is "schedule".
                        findViewById<LinearLayoutCompat>(R.id.llSchedule).background =
                            ContextCompat.getDrawable(this, R.drawable.step_done_background)
                        findViewById<AppCompatImageView>(R.id.ivScheduleStatusIndicator).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvSchedule).text = resources.getString(R.string.schedule)
                        val vechileServiceDetailsFragment =
                            VehicleServiceDetailsFragment.newInstance()
                        AppUtil.replaceFragment(
                            supportFragmentManager,
                            vechileServiceDetailsFragment
                        )
                    }

                    "details" -> {
                        findViewById<LinearLayoutCompat>(R.id.llDetails).background =
                            ContextCompat.getDrawable(this, R.drawable.step_done_background)
                        findViewById<AppCompatImageView>(R.id.ivDetailsStatusIndicator).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDetails).text = resources.getString(R.string.details)
                        // The last step opens the contact screen without calling finish, so
                        // pressing back there returns to this flow.
                        startActivity(
                            Intent(
                                this,
                                ContactInformationActivity::class.java
                            )
                        )
                    }
                }
            }

            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * Each call replaces stepname, so a step reporting after another changes what the next Next
     * press does.
     */
    override fun stepEvent(status: Boolean, stepName: String) {
        Log.e("====", "stepEvent occured : ".plus(status))
        stepname = stepName
        // Matching is done on the lowercased name, so "Service" or "SCHEDULE" still reach the
        // right branch here.
        when (stepname.toLowerCase()) {
            //Service-Station, Schedule, Details
            "service" -> {
                // A true status alone is not enough: both the stored center JSON and the stored
                // station JSON must parse to objects, or the branch below turns Next off again.
                if (status) {
                    findViewById<Button>(R.id.btnNext).isEnabled = true
                    //To fetch all the latest values of service center
                    var spServiceCenter: String? =
                        getSharedPreferences(SPUtil.SHARED_PREFERENCE, Activity.MODE_PRIVATE)
                            .getString(
                                resources.getString(R.string.spServiceCenter),
                                null
                            )
                    // Gson returns null for a null JSON string, so a missing preference ends up in
                    // the else branch rather than throwing.
                    val serviceCenterObj =
                        GsonBuilder().create().fromJson(spServiceCenter, ServiceCenter::class.java)

                    //To fetch all latest values of service-station
                    var spServiceStation: String? =
                        getSharedPreferences(SPUtil.SHARED_PREFERENCE, Activity.MODE_PRIVATE)
                            .getString(
                                resources.getString(R.string.spSelectedServiceStation),
                                null
                            )
                    val serviceStationObj = GsonBuilder().create()
                        .fromJson(spServiceStation, ServiceStation::class.java)
                    // The station is attached to the center and written back under the same center
                    // key, so later steps read one combined object.
                    if (serviceCenterObj != null && serviceStationObj != null) {
                        serviceCenterObj.serviceStation = serviceStationObj
                        SPUtil.put(
                            this,
                            serviceCenterObj,
                            resources.getString(R.string.spServiceCenter)
                        )
                        SPUtil.setString(
                            this,
                            resources.getString(R.string.spIsServiceCenterStepDone),
                            "true"
                        )
                    } else {
                        // Either object is missing: Next stays off and the done flag is cleared,
                        // so a later Next press will not mark this step done.
                        findViewById<Button>(R.id.btnNext).isEnabled = false
                        SPUtil.setString(
                            this,
                            resources.getString(R.string.spIsServiceCenterStepDone),
                            "false"
                        )
                    }
                } else {
                    findViewById<Button>(R.id.btnNext).isEnabled = false
                    SPUtil.setString(
                        this,
                        resources.getString(R.string.spIsServiceCenterStepDone),
                        "false"
                    )
                }
            }

            "schedule" -> {
                // The schedule and details steps only pass their status through to the Next button
                // and store nothing.
                findViewById<Button>(R.id.btnNext).isEnabled = status
            }

            "details" -> {
                findViewById<Button>(R.id.btnNext).isEnabled = status
            }
        }
    }

    /**
     * Event bus handler. It makes the same banner call as onResume, but with the state carried by
     * the event.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Service Booking Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(
            event.get(), R.id.service_booking_connectivity_status,
            findViewById<LinearLayout>(R.id.service_booking_connectivity_status)
            , findViewById<ConstraintLayout>(R.id.service_booking_container)
            , 600)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_service)

        // The same spUserInfo JSON is also read by ContactInformationActivity; here it only
        // supplies the vehicle list.
        userDetailsResponse =
            gson.fromJson(
                SPUtil.getString(
                    this,
                    getString(R.string.spUserInfo)
                ), UserDetailsResponse::class.java
            )
        // Initial header: step one is shown in progress with no indicator, and all three labels
        // get "1. ", "2. " or "3. " prefixes that are removed as each step is marked done.
        findViewById<LinearLayoutCompat>(R.id.llServiceCenter).background =
            ContextCompat.getDrawable(this, R.drawable.step_inprogress_background)
        findViewById<AppCompatImageView>(R.id.ivServiceCenterStatusIndicator).visibility = View.GONE
        findViewById<TextView>(R.id.tvServiceCenter).text = "1. ".plus(resources.getString(R.string.service_center))
        findViewById<TextView>(R.id.tvSchedule).text = "2. ".plus(resources.getString(R.string.schedule))
        findViewById<TextView>(R.id.tvDetails).text = "3. ".plus(resources.getString(R.string.details))

        // The flow always starts at the service center step, given the user's vehicles.
        val serviceCenterFragment =
            ServiceCenterFragment.newInstance(userDetailsResponse.vehicles)
        AppUtil.replaceFragment(supportFragmentManager, serviceCenterFragment)

        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )

        // Next starts off and is only turned on by a stepEvent call with a true status.
        findViewById<Button>(R.id.btnNext).isEnabled = false

        findViewById<Button>(R.id.btnNext).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(mClick)
    }

    /**
     * Shows the current connectivity each time the screen returns to the foreground, not only when
     * a change event arrives.
     */
    override fun onResume() {
        super.onResume()
        AppUtil.showinternetConnectionStatus(
            AppUtil.isConnected(), R.id.service_booking_connectivity_status,
            findViewById<LinearLayout>(R.id.service_booking_connectivity_status)
            , findViewById<ConstraintLayout>(R.id.service_booking_container)
            , 600)
    }
}
