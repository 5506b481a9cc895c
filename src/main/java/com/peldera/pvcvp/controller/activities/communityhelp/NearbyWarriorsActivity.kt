/*
 * Shows the warriors who accepted a help request and lets the requester act on each of them.
 * onCreate reads the request id and the two location strings from the intent. onResume asks
 * CommunityHelpServices for the accepted-warrior list, and the reply arrives on the event bus at
 * the RequestAcceptedWarriorListResponse subscriber, which builds a new adapter around that list.
 * Tapping Accept sends an AcceptHelpRequestBody; its AcceptWarriorHelpResponse reply opens the
 * navigation screen and closes this one. An ErrorResponse for either call closes the loading
 * dialog and shows its message.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.AcceptHelpRequestBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.NearByWarriorListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.RequestAcceptedWarriorListResponse
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.Warrior
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast

import org.greenrobot.eventbus.Subscribe

/*
    Lists the warriors who accepted the user's help request. Accepting one of them confirms the
    warrior and opens ShowWarriorNavigationActivity; declining removes the row from the list.
    Locations arrive from SearchingNearbyWarriorsActivity as "lat,lng" strings.
 */
class NearbyWarriorsActivity : BusBaseActivity() {

    /**
     * Empty when the intent has no request id; it is sent unchanged with both the list call and
     * the accept call.
     */
    var requestId: String = ""
    /**
     * Kept as raw text, handed to the adapter, and split into latitude and longitude only once a
     * warrior is confirmed.
     */
    var fromLocation: String = ""
    var toLocation: String = ""
    /**
     * Replaced by each list reply; the adapter is built with this same list object, and the click
     * handler reads warriors from it by adapter position.
     */
    var warriorList: ArrayList<Warrior> = ArrayList()
    var nearByWarriorListAdapter: NearByWarriorListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nearby_warriors)
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
        requestId = intent.getStringExtra(AppConstants.INTENT_REQUEST_ID) ?: ""
        fromLocation = intent.getStringExtra(AppConstants.INTENT_FROM_LOCATION) ?: ""
        toLocation = intent.getStringExtra(AppConstants.INTENT_TO_LOCATION) ?: ""
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rvNearbyWarriorList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The list is fetched here rather than in onCreate, so it is loaded again each time the screen
     * resumes, for example on return from WarriorProfileActivity, and each reply builds a fresh
     * adapter. Offline, only the toast is shown and the rows already on screen stay.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            AppUtil.showDialog(this, "Loading...")
            CommunityHelpServices().callWarriorListOfRequestAccepted(this, requestId)
        } else {
            showToast(this, resources.getString(R.string.no_internet_connection))
        }
    }

    @Subscribe
    fun getMessage(event: RequestAcceptedWarriorListResponse) {
        AppUtil.dismissDialog()
        warriorList = event.warriors
        // An empty reply shows the label but still installs an adapter, which has no rows.
        findViewById<TextView>(R.id.tvNoWarriors).visibility =
            if (warriorList.isEmpty()) View.VISIBLE else View.GONE
        nearByWarriorListAdapter = NearByWarriorListAdapter(
            fromLocation, warriorList, this,
            object : NearByWarriorListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // One listener serves all three buttons of a row: the view id picks the action
                    // and the position picks the warrior.
                    when (v.id) {
                        R.id.btnAcceptHelp -> {
                            AppUtil.showDialog(this@NearbyWarriorsActivity, "Confirming warrior...")
                            // The dialog stays up until an AcceptWarriorHelpResponse or an
                            // ErrorResponse reaches this activity and dismisses it.
                            CommunityHelpServices().callAcceptHelpFromWarrior(
                                this@NearbyWarriorsActivity,
                                AcceptHelpRequestBody(
                                    requestId,
                                    warriorList[position].userId,
                                    warriorList[position].vehicleId
                                )
                            )
                        }
                        R.id.btnDeclineHelp -> {
                            // Nothing is sent to the service here; the row is removed only from
                            // the list on screen.
                            nearByWarriorListAdapter!!.removeAt(position)
                            // This reads warriorList, the list object the adapter was built with,
                            // after the removal.
                            if (warriorList.isEmpty()) {
                                findViewById<TextView>(R.id.tvNoWarriors).visibility = View.VISIBLE
                            }
                        }
                        R.id.tvWarriorViewProfile -> {
                            val intent = Intent(this@NearbyWarriorsActivity, WarriorProfileActivity::class.java)
                            // The profile screen gets the warrior flag as the string "true", and
                            // the warrior's userId under the mobile number key.
                            intent.putExtra(resources.getString(R.string.spIsWarrior), "true")
                            intent.putExtra(
                                resources.getString(R.string.spWarriorMobileNumber),
                                warriorList[position].userId
                            )
                            intent.putExtra(
                                resources.getString(R.string.spWarriorVehicleId),
                                warriorList[position].vehicleId
                            )
                            startActivity(intent)
                        }
                    }
                }
            })
        findViewById<RecyclerView>(R.id.rvNearbyWarriorList).adapter = nearByWarriorListAdapter
    }

    @Subscribe
    fun getMessage(event: AcceptWarriorHelpResponse) {
        AppUtil.dismissDialog()
        // Splitting "12.97,77.59" gives two parts, so both extras are set. An empty or malformed
        // string gives a different count, so those extras are left out instead of failing.
        val from = fromLocation.split(",")
        val to = toLocation.split(",")
        val intent = Intent(this, ShowWarriorNavigationActivity::class.java)
        if (from.size == 2) {
            intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT, from[0])
            intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG, from[1])
        }
        if (to.size == 2) {
            intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, to[0])
            intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, to[1])
        }
        // The warrior's position comes from the accept reply, not from the list row, and is sent
        // as text like the requester's coordinates.
        intent.putExtra(AppConstants.INTENT_WARRIOR_LAT, event.vehicleLocation.latitude.toString())
        intent.putExtra(AppConstants.INTENT_WARRIOR_LONG, event.vehicleLocation.longitude.toString())
        // As in CommunityHelpActivity, the requester side passes the warrior's ids under the
        // INTENT_REQUESTER_* keys.
        intent.putExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID, event.vehicleId)
        intent.putExtra(AppConstants.INTENT_REQUESTER_ID, event.userId)
        intent.putExtra(AppConstants.INTENT_REQUEST_ID, requestId)
        startActivity(intent)
        // Finishing removes this list from the back stack, so going back from the navigation
        // screen does not return here.
        finish()
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        // Errors from any other call only close the dialog and show no message.
        when (error.apiName) {
            "callWarriorListOfRequestAccepted", "callAcceptHelpFromWarrior" -> showToast(this, error.msg)
        }
    }
}
