/*
 * Shows an add-vehicle screen that reads role, pin, mobile and user ID from the launching intent
 * and, when its button is pressed while online, offers through a dialog to open the Play Store URL
 * held in AppConstants. Connectivity reaches the same status banner along three paths: the
 * onResume check, the button handler and bus events delivered to getMessage. Lifecycle hooks write
 * the shared start and end stamps so that onPause can log the time spent on this screen. Back
 * navigation always goes to LoginActivity.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import kotlinx.android.synthetic.main.activity_add_vehicle.*
import org.greenrobot.eventbus.Subscribe

class AddVehicleActivity : BusBaseActivity() {

    var role: String = ""
    var isAddLogin = false
    var pin: String = ""
    var mobile: String = ""
    var userID: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_vehicle)
        isAddLogin = intent.getBooleanExtra(AppConstants.INTENT_ADD_VEHICLE_LOGIN, false)
        // Each of these four string extras is force-unwrapped, so creation throws if the launching
        // intent lacks any of them; callers must supply all four.
        role = intent.getStringExtra(AppConstants.INTENT_ROLE)!!
        pin = intent.getStringExtra(AppConstants.INTENT_PIN)!!
        mobile = intent.getStringExtra(AppConstants.INTENT_MOBILE)!!
        userID = intent.getStringExtra(AppConstants.INTENT_USERID)!!
        setViews()
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back key always opens LoginActivity, whatever lies beneath in the stack; the
        // transition override after finish sets the animation for that switch.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)

    }

    override fun onStart() {
        super.onStart()
        // The start and end stamps are shared static fields, so the time logged on pause covers
        // only the span since this screen last started or resumed.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        // endTime is stored before getTimeSpentOnScreen runs, so the shared stamps hold this
        // visit's bounds when it is called.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Add_Car_Screen")
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // The banner is only refreshed when its visibility disagrees with the current state:
        // online with the banner visible, or offline with it gone. When the two already match, no
        // call is made.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.layout_progress,
                    connectivity_status,
                    relUP, 600L
                )
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.layout_progress,
                    connectivity_status,
                    relUP, 600L
                )
            }
        }
    }

    /**
     * Receives connectivity changes from the event bus.
     *
     * @param event Current internet connection status
     */

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        // Unlike onResume, a bus event refreshes the banner unconditionally, whatever its current
        // visibility.
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.layout_progress,
            connectivity_status,
            relUP, 600L
        )
    }

    /*Initialize view*/
    private fun setViews() {
        btn_add_vehicle.setOnClickListener {
            if (AppUtil.isConnected()) {
                // The dialog takes the message, this activity, a confirm lambda and then a
                // trailing cancel lambda. Both lambdas log a click under "Login_Screen" and
                // dismiss the dialog.
                NewAppRedirectionForRegistrationDialog(
                    getString(R.string.add_vehicle_msg), this,
                    {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Login_Screen",
                            "switch_to_new_app", "Switch New App"
                        )
                        it.dismiss()
                        // Only the confirm path leaves the app, by handing the store URL to
                        // whatever handles ACTION_VIEW.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)))
                    })
                    {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Login_Screen",
                            "cancel_switch_to_new_app", "Switch New App"
                        )
                        it.dismiss()
                    }.show()
            } else {
                // When offline, no dialog is shown; the click only reveals the banner if it is
                // hidden.
                if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.layout_progress,
                        connectivity_status,
                        relUP, 600L
                    )
                }
            }
        }
    }
}
