/*
 * Shows a read-only summary of one community help task passed in through the launching intent, and
 * keeps a connectivity banner in step with the network state. onCreate inflates the layout, then
 * init reads the serialized task and fills the name, ratings, request text, addresses, feedback
 * and picture views. The banner is driven from two places, EventBus connectivity events and
 * onResume. Both hand the same banner, container and 600 ms value to showinternetConnectionStatus.
 * Views are looked up by id on each use rather than cached, so every method here needs the layout
 * set first.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.communityhelp.taskdetails.TaskDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.AppUtil.Companion.isConnected
import com.peldera.pvcvp.utils.AppUtil.Companion.remoteCommandStatusWithProgress
import com.peldera.pvcvp.utils.AppUtil.Companion.showinternetConnectionStatus

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import org.greenrobot.eventbus.Subscribe

class WarriorTaskDetailsActivity : BusBaseActivity() {

    /**
     * Filled only in init; reading it before onCreate has run init throws, because it is lateinit.
     */
    lateinit var taskDetails: TaskDetailsResponse
    /**
     * Shared click handler; only the back arrow reacts, closing this screen, and other view ids
     * are ignored.
     */
    var mClick = View.OnClickListener { v ->
        if (v.id == R.id.iv_back) {
            finish()
        }
    }

    /**
     * Called for each InternetConnectionStatus event. It acts only while the banner is hidden, so
     * repeated events do not re-show a visible banner, and it passes the current isConnected
     * result rather than the event's value.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {

        Log.e("--- ", "Warrior Task Details Screen Received response from Broadcast : " + event.get())
        if (findViewById<LinearLayout>(R.id.task_details_connectivity_status).visibility == View.GONE) {
            showinternetConnectionStatus(
                isConnected(),
                findViewById<LinearLayout>(R.id.task_details_connectivity_status).id,
                findViewById<LinearLayout>(R.id.task_details_connectivity_status),
                findViewById<ConstraintLayout>(R.id.task_details_container),
                600L
            )
        }
    }

    fun init() {
        // The launching intent must carry a TaskDetailsResponse under this key; a missing extra
        // makes the non-null cast fail here.
        taskDetails = intent.getSerializableExtra("TASK_DETAILS") as TaskDetailsResponse
        findViewById<TextView>(R.id.tvWarriorName).text = taskDetails.firstName + " " + taskDetails.lastName
        findViewById<TextView>(R.id.tvWarriorVehicleNumber).text = ""
        // Wraps the requestor's aggregated rating in brackets, for example 4 shows as "(4)", while
        // the bar below shows the same value as stars.
        findViewById<TextView>(R.id.tvWarriorRating).text = "(" + taskDetails.requestorAggregatedRating + ")"
        findViewById<MaterialRatingBar>(R.id.ratingBar).rating = taskDetails.requestorAggregatedRating.toFloat()
        findViewById<TextView>(R.id.tvRequestType).text = taskDetails.requestType
        findViewById<TextView>(R.id.tvRequestMessage).text = taskDetails.message
        findViewById<TextView>(R.id.tvTripSource).text = taskDetails.requestStartAddress
        findViewById<TextView>(R.id.tvTripDestination).text = taskDetails.requestEndAddress
        // This second bar shows the rating given for the task itself, not the requestor's
        // aggregate.
        findViewById<MaterialRatingBar>(R.id.warriorRatingBar).rating = taskDetails.taskRating.toFloat()

        Log.e("====", "taskDetails.taskFeedback : " + taskDetails.taskFeedback)
        // Feedback is shown only when it is non-null and non-empty; null and "" both hide the
        // view, so no blank row remains.
        if (taskDetails.taskFeedback != null) {
            if (taskDetails.taskFeedback.isNotEmpty()) {
                findViewById<TextView>(R.id.tvWarriorFeedback).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvWarriorFeedback).text =
                    taskDetails.taskFeedback
            } else {
                findViewById<TextView>(R.id.tvWarriorFeedback).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tvWarriorFeedback).visibility = View.GONE
        }
        AppUtil.setUserImage(taskDetails.firstName, taskDetails.lastName, taskDetails.profilePicUrl, findViewById<ImageView>(R.id.ivWarriorImage), this)
        // Indicator mode makes both rating bars display-only, so the user cannot change the stars.
        findViewById<MaterialRatingBar>(R.id.ratingBar).setIsIndicator(true)
        findViewById<MaterialRatingBar>(R.id.warriorRatingBar).setIsIndicator(true)
        findViewById<android.widget.ImageView>(R.id.iv_back).setOnClickListener(mClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, which looks up views in this layout.
        setContentView(R.layout.activity_warrior_task_details)

        init()
        remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))

    }

    override fun onResume() {
        super.onResume()
        // On resume the banner is re-synced with the current state. It is passed to
        // showinternetConnectionStatus only when its visibility disagrees with connectivity, that
        // is, visible while online or hidden while offline.
        if (isConnected()) {

            if (findViewById<LinearLayout>(R.id.task_details_connectivity_status).visibility == View.VISIBLE) {
                showinternetConnectionStatus(
                    isConnected(),
                    findViewById<LinearLayout>(R.id.task_details_connectivity_status).id,
                    findViewById<LinearLayout>(R.id.task_details_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.task_details_container),
                    600L
                )
            }
        } else {

            if (findViewById<LinearLayout>(R.id.task_details_connectivity_status).visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    findViewById<LinearLayout>(R.id.task_details_connectivity_status).id,
                    findViewById<LinearLayout>(R.id.task_details_connectivity_status),
                    findViewById<ConstraintLayout>(R.id.task_details_container),
                    600L
                )
            }
        }
    }
}
