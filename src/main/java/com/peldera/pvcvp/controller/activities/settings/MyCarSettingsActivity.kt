/*
 * Shows a settings menu built from the settings_list string array and runs an action for the row
 * that is tapped, picked by matching the row's label text. Most actions first check
 * AppUtil.isConnected(). When offline they only reveal the connectivity banner, and only if it is
 * hidden. Network results come back as event-bus objects handled by the getMessage overloads. Each
 * handler dismisses the progress dialog that was shown before the request, then shows a toast or
 * finishes logout or profile deletion by clearing preferences and restarting at LoginActivity. The
 * isDeleteProfile flag decides whether a confirmed PIN or an AuthResponse leads to the
 * delete-profile dialog or to ImmobiliseActivity.
 */
package com.peldera.pvcvp.controller.activities.settings

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.feedback.FeedbackBody
import com.peldera.pvcvp.api.body.onboarding.DeleteProfile
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.ImmobiliseActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.controller.adapters.MySpaceListAdapter
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.DeleteProfileResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.feedback.FeedbackResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.FeedbackService
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.DeleteProfileCustomDialog
import com.peldera.pvcvp.utils.dialog.FeedbackCustomDialog
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.dialog.PinCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_car_settings2.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe

class MyCarSettingsActivity : BusBaseActivity() {
    /**
     * One Intent field reused by every navigation branch; it is always assigned right before
     * startActivity, so it is never read uninitialised.
     */
    lateinit var i: Intent
    /**
     * Holds the row labels given to the adapter; settingsListData fills it as a copy of
     * function_list.
     */
    private val space_list = ArrayList<String>()
    /**
     * Loaded in onCreate before settingsListData runs; click handlers index it with the adapter
     * position, so it must keep the same order as space_list.
     */
    private lateinit var function_list: Array<String>
    /**
     * Created only when space_list is non-empty, so it stays uninitialised for an empty settings
     * array.
     */
    private lateinit var space_list_adapter: MySpaceListAdapter
    private val TAG = "CarSettingsActivity"
    /**
     * Read and reset by both deleteProfileWithoutPin and the AuthResponse handler: true shows the
     * delete-profile dialog, false opens ImmobiliseActivity. It starts false.
     */
    var isDeleteProfile = false
    var mobile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_settings2)
        val progressBar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, progressBar)
        // Must come before settingsListData, because that copies this array and reading the
        // lateinit field earlier would throw.
        function_list = resources.getStringArray(R.array.settings_list)
        settingsListData()
        // With an empty array the RecyclerView gets no layout manager or adapter, but the back
        // button below is still wired.
        if (space_list.size != 0) {
            rvSettingsList.layoutManager = LinearLayoutManager(this)
            space_list_adapter = MySpaceListAdapter(
                this,
                space_list,
                object : MySpaceListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        // Dispatch is by label text, not by index, so a row's array entry must
                        // equal one of these strings exactly; an entry that matches no branch does
                        // nothing when tapped. For example, an entry "Feedback" at index 4 makes a
                        // tap on row 4 open the feedback dialog.
                        when (function_list[position]) {
                            "Change app pin" -> {
                                // Analytics is sent before the connectivity check, so the tap is
                                // counted even when offline.
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "security_setting",
                                    "Settings"
                                )


                                if (AppUtil.isConnected()) {
                                    i = Intent(
                                        this@MyCarSettingsActivity,
                                        ControlActivity::class.java
                                    )
                                    startActivity(i)

                                } else {
                                    // The banner is shown only while it is GONE, so repeated
                                    // offline taps do not show it again on top of itself;
                                    // isConnected() is checked a second time for the state passed
                                    // in.
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }

                                }


                            }
                            "Alert settings" -> {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "alerts_setting",
                                    "Settings"
                                )

                                if (AppUtil.isConnected()) {
                                    i = Intent(
                                        this@MyCarSettingsActivity,
                                        AlertSettingActivity::class.java
                                    )
                                    startActivity(i)

                                } else {
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }

                                }


                            }
                            "Immobilize my car" -> {
                                // This click is also logged before the connectivity check.
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "immobilize",
                                    "Settings"
                                )



                                if (AppUtil.isConnected()) {
                                    // The first callback dismisses the PIN dialog and continues to
                                    // deleteProfileWithoutPin; the second only dismisses it.
                                    PinCustomDialog(this@MyCarSettingsActivity,
                                        { dialog ->
                                            dialog.dismiss()

                                            // With isDeleteProfile false, its starting value, this
                                            // opens ImmobiliseActivity; if the flag were true it
                                            // would show the delete-profile dialog instead and
                                            // clear the flag.
                                            deleteProfileWithoutPin()

                                        }) { dialog: Dialog ->
                                        dialog.dismiss()
                                    }

                                } else {
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }

                                }
                            }
                            "Contact us" -> {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "info_updates",
                                    "Settings"
                                )

                                // Unlike most rows, this and Terms and conditions open without a
                                // connectivity check.
                                i = Intent(
                                    this@MyCarSettingsActivity,
                                    InfoAndUpdateActivity::class.java
                                )
                                startActivity(i)
                            }

                            "Feedback" -> {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "feedback",
                                    "Settings"
                                )

                                // The feedback dialog opens without a connectivity check; a failed
                                // request surfaces through the error event handlers.
                                FeedbackCustomDialog(this@MyCarSettingsActivity,
                                    { dialog, selectFeedbackType, typeFeedback ->
                                        dialog!!.dismiss()
                                        val gson = Gson()
                                        val userJson = SPUtil.getString(
                                            this@MyCarSettingsActivity,
                                            getString(R.string.spUserInfo)
                                        )
                                        // The user profile is parsed again from the stored JSON on
                                        // each submit. If that gives null, userInfo!! below throws
                                        // before any request is made.
                                        val userInfo = gson.fromJson(
                                            userJson,
                                            UserDetailsResponse::class.java
                                        )
                                        // Shown before the request and dismissed by the
                                        // FeedbackResponse, ErrorResponse, KeyCloakErrorResponse
                                        // or AuthenticationResponse handler.
                                        AppUtil.showDialog(this@MyCarSettingsActivity)
                                        val feedbackBody = FeedbackBody()
                                        feedbackBody.appName = AppConstants.APPNAME
                                        feedbackBody.appVersion = App.versionCode
                                        // Both dialog values are forced non-null, so a null
                                        // feedback text or type from the dialog throws
                                        // NullPointerException here.
                                        feedbackBody.feedback = typeFeedback!!
                                        feedbackBody.feedbackType = selectFeedbackType!!
                                        feedbackBody.firstName = userInfo!!.firstName
                                        feedbackBody.lastName = userInfo.lastName
                                        feedbackBody.platform = AppConstants.OS
                                        // Mobile and vehicle id are read from preferences with !!,
                                        // so a null from SPUtil aborts the submit after the
                                        // progress dialog is already showing.
                                        feedbackBody.mobile =
                                            SPUtil.getString(
                                                this@MyCarSettingsActivity,
                                                getString(R.string.spMobile)
                                            )!!
                                        feedbackBody.vehicleId =
                                            SPUtil.getString(
                                                this@MyCarSettingsActivity,
                                                getString(R.string.spVid)
                                            )!!


                                        // The success result is handled by
                                        // getMessage(FeedbackResponse), which dismisses the dialog
                                        // and shows a confirmation toast.
                                        FeedbackService().callSubmitFeedback(
                                            this@MyCarSettingsActivity,
                                            feedbackBody
                                        )

                                    }) { dialog ->

                                    dialog!!.dismiss()


                                }
                            }

                            "Logout" -> {
                                // Nothing happens until the user confirms; the logout analytics
                                // event is sent only on the positive button, and the negative one
                                // just dismisses.
                                MultipleCustomDialog(
                                    this@MyCarSettingsActivity,
                                    "Logout",
                                    "Do you want to logout ?",
                                    "Yes",
                                    "No",
                                    { dialog ->
                                        dialog.dismiss()
                                        AnalyticsConstants.trackAnalyticsClickEvent(
                                            "Settings_Screen",
                                            "logout",
                                            "Settings"
                                        )

                                        val vid =
                                            SPUtil.getString(
                                                this@MyCarSettingsActivity,
                                                getString(R.string.spVid)
                                            )!!
                                        // Offline, nothing is cleared and the user stays logged
                                        // in; only the banner is shown.
                                        if (AppUtil.isConnected()) {
                                            AppUtil.showDialog(
                                                this@MyCarSettingsActivity,
                                                "Logging out.."
                                            )
                                            // Stops the shared dashboard countdown and clears the
                                            // static reference, so a later session starts without
                                            // a leftover timer.
                                            if (DashboardActivity.remainingTimeCounter != null) {
                                                //remote command counter ongoing
                                                DashboardActivity.remainingTimeCounter?.cancel()
                                                DashboardActivity.remainingTimeCounter = null
                                            }
                                            // Clears the cached connected-status response held by
                                            // the shared view model so it is not reused after
                                            // logout.
                                            RemoteCommandViewModel.getInstance()
                                                .clearConnectedStatusResponse()
                                            //setting FirstTimeCallCounter for executing again First time counter
                                            SPUtil.setString(
                                                this@MyCarSettingsActivity,
                                                getString(R.string.spThirtySecCounter),
                                                "FirstTimeCallCounter"
                                            )

                                            // wakeup api call for logout
                                            SPUtil.setString(
                                                this@MyCarSettingsActivity,
                                                getString(R.string.spWakeUpAPI),
                                                "WAKE_UP_NOT_CALL"
                                            )
                                            // All local remote-command state is reset before the
                                            // logout request, so it is already clear whatever the
                                            // response turns out to be.
                                            RemoteCommandViewModel.clearThirtySecCounterValue()
                                            // The reply is handled by getMessage(ResponseBody),
                                            // which clears the session and returns to login.
                                            NotificationService().callLogOutUserAPI(
                                                this@MyCarSettingsActivity
                                            )
                                        } else {
                                            if (connectivity_status.visibility == View.GONE) {
                                                AppUtil.showinternetConnectionStatus(
                                                    AppUtil.isConnected(),
                                                    R.id.connectivity_status,
                                                    connectivity_status,
                                                    container,
                                                    600
                                                )
                                            }

                                        }


                                    })
                                    { dialog ->
                                        dialog.dismiss()
                                    }

                            }
                            "Terms and conditions" -> {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "terms_condition",
                                    "Settings"
                                )
                                i = Intent(
                                    this@MyCarSettingsActivity,
                                    TermsConditionActivity::class.java
                                )
                                startActivity(i)
                            }
                            "Connected Subscription" -> {

                                // Here the analytics event is sent only when online, unlike the
                                // other connectivity-gated rows.
                                if (AppUtil.isConnected()) {
                                    AnalyticsConstants.trackAnalyticsClickEvent(
                                        "Settings_Screen",
                                        "subscription_list",
                                        "Settings"
                                    )
                                    i = Intent(
                                        this@MyCarSettingsActivity,
                                        SubscriptionListActivity::class.java
                                    )
                                    // Two string extras go to SubscriptionListActivity: source
                                    // "dashboard" and analytics_flag "connected_sub".
                                    i.putExtra("source", "dashboard")
                                    i.putExtra("analytics_flag", "connected_sub")
                                    startActivity(i)
                                } else {
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }

                                }
                            }
                            "Child account" -> {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Settings_Screen",
                                    "child_account",
                                    "Settings"
                                )

                                if (AppUtil.isConnected()) {
                                    // The first callback logs, dismisses and opens the Play Store
                                    // URL with ACTION_VIEW. If no installed app handles that URI,
                                    // startActivity throws ActivityNotFoundException. The second
                                    // callback only logs and dismisses.
                                    val childAccountDialog = NewAppRedirectionForRegistrationDialog(
                                        getString(R.string.child_account_msg),
                                        this@MyCarSettingsActivity,
                                        { dialogSwitchToNewApp ->
                                            AnalyticsConstants.trackAnalyticsClickEvent(
                                                "Settings_Screen",
                                                "switch_to_new_app",
                                                "Switch New App"
                                            )
                                            dialogSwitchToNewApp.dismiss()
                                            startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse(
                                                        AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL
                                                    )
                                                )
                                            )
                                        }, { dialogCancel ->
                                            AnalyticsConstants.trackAnalyticsClickEvent(
                                                "Settings_Screen",
                                                "cancel_switch_to_new_app",
                                                "Switch New App"
                                            )
                                            dialogCancel.dismiss()
                                        })
                                    // This dialog is built first and then shown with an explicit
                                    // show() call.
                                    childAccountDialog.show()
                                } else {
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }

                                }
                            }

                        }
                    }
                })
            // Attached after the layout manager is set, inside the non-empty branch.
            rvSettingsList.adapter = space_list_adapter


        }

        // The toolbar back button logs a click and finishes; the hardware back in onBackPressed
        // finishes without logging.
        toolbar_iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Settings_Screen",
                "settings_back",
                "Settings"
            )

            finish()
        } // toolbar_iv_back
    } // onCreate

    /**
     * Clears first so repeated calls do not duplicate rows, then copies in index order so row n
     * always maps to function_list[n]; for example, an 8-entry array gives 8 rows.
     */
    private fun settingsListData() {
        space_list.clear()
        for (i in function_list.indices) {
            space_list.add(function_list[i])
        }
    }

    /**
     * Records the end time and asks AppUtil to log time for "Settings_Screen"; the start time is
     * set in onStart.
     */
    override fun onPause() {
        super.onPause()
        // time spent on this activity
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Settings_Screen")
    }

    /**
     * Refreshes the banner with the current state each time the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        AppUtil.showinternetConnectionStatus(
            AppUtil.isConnected(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600
        )
    }

    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        // Fires on every connectivity broadcast; it also dismisses any progress dialog, so a
        // pending request's spinner is removed when the connection changes.
        Log.e("--- ", "Received response from Broadcast : $internetConnectionStatus")

        AppUtil.dismissDialog()
        // Uses the state carried by the event rather than checking connectivity again.
        AppUtil.showinternetConnectionStatus(
            internetConnectionStatus.get(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600
        )

    }

    @Subscribe
    fun getMessage(errormessage: ErrorResponse) {
        // Error handlers: each closes the progress dialog first, then shows the server's message
        // as a toast.
        AppUtil.dismissDialog()

        showToast(this,errormessage.msg)

    }

    @Subscribe
    fun getMessage(errorMessage: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this@MyCarSettingsActivity,errorMessage.errorMessage)

    }

    @Subscribe
    fun getMessage(errorMessage: AuthenticationResponse) {
        AppUtil.dismissDialog()
        showToast(this@MyCarSettingsActivity, errorMessage.errorDescription)

    }

    @Subscribe
    fun getMessage(authResponse: AuthResponse) {
        // Handles a received access token. The branch below is the same as in
        // deleteProfileWithoutPin and likewise clears isDeleteProfile before showing the dialog.
        AppUtil.dismissDialog()

        Log.e(
            "====",
            " access token received"
        )
        // The flag is reset at once, so the next AuthResponse or PIN confirmation opens
        // ImmobiliseActivity unless the flag is set again.
        if (isDeleteProfile) {
            //delete profile
            isDeleteProfile = false
            DeleteProfileCustomDialog(this@MyCarSettingsActivity,
                { dialogDeleteProfile, selectedReason ->
                    dialogDeleteProfile.dismiss()
                    val gson = Gson()
                    // The stored user JSON is parsed on confirmation; if the parse gives null,
                    // reading userId throws.
                    val userJson = SPUtil.getString(
                        this@MyCarSettingsActivity,
                        getString(R.string.spUserInfo)
                    )
                    val userInfo =
                        gson.fromJson(userJson, UserDetailsResponse::class.java)
                    AppUtil.showDialog(this@MyCarSettingsActivity)
                    val deleteProfile = DeleteProfile()
                    // userId is forced non-null; a stored profile without it throws
                    // NullPointerException after the progress dialog is shown.
                    deleteProfile.userId = userInfo.userId!!
                    deleteProfile.reason = selectedReason
                    // Built by string concatenation: firstName "Ana" and lastName "Lee" give "Ana
                    // Lee", and a null part is written as the text "null".
                    deleteProfile.requestedBy = userInfo.firstName + " " + userInfo.lastName
                    // The result is handled by getMessage(DeleteProfileResponse).
                    OnBoardingService().callDeleteProfileAPI(this, deleteProfile)
                }) { dialog ->
                dialog!!.dismiss()
            }
        } else {
            //Immoblise Car
            i = Intent(this@MyCarSettingsActivity, ImmobiliseActivity::class.java)
            startActivity(i)

        }
    }

    @Subscribe
    fun getMessage(responseBody: ResponseBody) {
        // Any ResponseBody event is taken as a finished logout, whatever its contents.
        AppUtil.dismissDialog()
        Log.e("==== ", "Logout Response : $responseBody")

        // Session keys are blanked one by one first, and then clearALLPreference wipes the whole
        // store.
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spVid),
            ""
        )
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spisLogin),
            "False"
        )
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spIsFCM),
            "False"
        )

        SPUtil.setString(this@MyCarSettingsActivity, getString(R.string.spVid), "")
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spSycned),
            "false"
        )
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spRegistrationNumber),
            ""
        )
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spTokenCreationTime),
            ""
        )
        SPUtil.setString(this@MyCarSettingsActivity, getString(R.string.spMobile), "")
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spAppPin),
            ""
        )
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spUserInfo),
            ""
        )
        // Runs after the individual resets, so afterwards the store holds only what is written
        // below it.
        SPUtil.clearALLPreference(this@MyCarSettingsActivity)
        // Removes this app's posted notifications so none from the old session stay visible.
        NotificationManagerCompat.from(this@MyCarSettingsActivity).cancelAll()
        //remote command popup should be show on boarding again
        SPUtil.setString(
            this@MyCarSettingsActivity,
            getString(R.string.spSHOWONBORADING),
            "true"
        )
        // CLEAR_TOP with NEW_TASK starts login, and finishAffinity then finishes this activity and
        // those below it in the task with the same affinity.
        val intent = Intent(this@MyCarSettingsActivity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finishAffinity()

    }

    /**
     * delete profile without pin
     */
    fun deleteProfileWithoutPin() {
        // Same logic as the AuthResponse handler, reached from the PIN dialog's first callback;
        // the flag decides between the deletion dialog and immobilisation.
        if (isDeleteProfile) {
            //delete profile
            isDeleteProfile = false
            DeleteProfileCustomDialog(
                this@MyCarSettingsActivity,
                { dialogDeleteProfile, selectedReason ->
                    dialogDeleteProfile.dismiss()
                    val gson = Gson()
                    val userJson = SPUtil.getString(
                        this@MyCarSettingsActivity,
                        getString(R.string.spUserInfo)
                    )
                    val userInfo =
                        gson.fromJson(userJson, UserDetailsResponse::class.java)
                    // Shown after the reason is chosen; dismissed by the DeleteProfileResponse or
                    // error handlers.
                    AppUtil.showDialog(this@MyCarSettingsActivity)

                    val deleteProfile = DeleteProfile()
                    // As in the AuthResponse path, a missing userId throws here after the progress
                    // dialog is showing.
                    deleteProfile.userId = userInfo.userId!!
                    deleteProfile.reason = selectedReason
                    deleteProfile.requestedBy = userInfo.firstName + " " + userInfo.lastName
                    OnBoardingService().callDeleteProfileAPI(this, deleteProfile)
                }
            ) { dialog ->
                dialog!!.dismiss()
            }
        } else {
            //Immoblise Car
            i = Intent(this@MyCarSettingsActivity, ImmobiliseActivity::class.java)
            // Reached whenever isDeleteProfile is false, which includes the Immobilize row's PIN
            // confirmation with the flag at its starting value.
            startActivity(i)
        }
    }

    @Subscribe
    fun getMessage(deleteProfileResponse: DeleteProfileResponse) {
        // Handles a completed deletion: after the dialog is closed, the whole preference store is
        // wiped at once, unlike logout, which also blanks keys one by one first.
        AppUtil.dismissDialog()
        Log.e("==== ", "DeleteProfileResponse Response : $deleteProfileResponse")
        SPUtil.clearALLPreference(this@MyCarSettingsActivity)
        NotificationManagerCompat.from(this@MyCarSettingsActivity).cancelAll()
        //remote command popup should be show on boarding again
        SPUtil.setString(
            this@MyCarSettingsActivity, getString(R.string.spSHOWONBORADING),
            "true"
        )
        val intent = Intent(this@MyCarSettingsActivity, LoginActivity::class.java)
        // Same flags as logout, so deletion also ends at a fresh LoginActivity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Preferences are already cleared above, so this screen cannot continue. It and the
        // screens below it in the task are finished after the login screen is started with CLEAR_TOP.
        finishAffinity()
    }


    @Subscribe
    fun getMessage(feedbackResponse: FeedbackResponse) {
        // Only dismisses the dialog and shows a fixed success text; the response content is not
        // read.
        AppUtil.dismissDialog()

        showToast(this@MyCarSettingsActivity,"Feedback Submitted Successfully")
    }

    override fun onStart() {
        super.onStart()
        // used for time spent on this activity
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onBackPressed() {
        // Finishes directly and skips the settings_back analytics event that the toolbar button
        // sends.
        finish()
    }
} // Main class
