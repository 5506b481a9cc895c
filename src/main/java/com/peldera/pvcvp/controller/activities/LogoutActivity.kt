/*
 * Runs the sign-in or logout choice after a five-second delay that starts when the user taps the
 * button while online. If the launching intent carries "AutoSignin", the stored token is sent for
 * validation. The ValidateTokenResponse event then triggers a lookup by the stored mobile number,
 * and a UserDetailsResponse with vehicles opens HomeActivity. Without that extra, stored vid and
 * isLogin values choose between HomeActivity, NetworkErrorActivity and SynchWithMobileActivity.
 * One Handler carries the delayed action and is cleared on create, before each post and on
 * destroy.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.api.body.auth.ValidateTokenBody
import com.peldera.pvcvp.api.body.auth.ValidateTokenResponse
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.databinding.ActivityLogoutBinding
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.WearOnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe

class LogoutActivity : BusBaseActivity() {
    private lateinit var binding: ActivityLogoutBinding
    var TAG : String? = LogoutActivity::class.qualifiedName
    /**
     * Handler() binds to the creating thread's Looper, so the delayed action runs on the main
     * thread.
     */
    val handler = Handler()

    /**
     * The response's contents are not inspected; any validation reply leads to the user-details
     * lookup by mobile number.
     */
    @Subscribe
    fun getMessage(event: ValidateTokenResponse) {
        // Api call providing mobile no of user
        val mobileNumber: String = SPUtil.getString(this, getString(R.string.spMobile))!!
        val body = UserProfileBody()
        body.mobileNumber = mobileNumber
        WearOnBoardingService().callGetUserDetailsWithMobile(this,body)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This clears only this handler's queue. The click delay is posted on this same handler.
        handler.removeCallbacksAndMessages(null)

        // The analytics event is logged on every tap, even when offline and nothing else happens.
        binding.btnLogookSelected.setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "SmartWatch_UserLogout_Screen",
                "smartwatch_userlogout",
                "smartwatch_userlogout"
            )

            if (AppUtil.isConnected()) {
                // Clearing before posting restarts the timer on repeated taps: a tap at 0 s and
                // another at 3 s give a single run at 8 s.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({// This method will be executed once the timer is over
                    // Only whether the extra is present matters; its value is not read.
                    val data: String? = intent.getStringExtra("AutoSignin")

                    if (data != null) {
                        val body = ValidateTokenBody()
                        body.client_id = AppConstants.CLIENT_ID
                        body.client_secret = AppConstants.CLIENT_SECRET
                        body.grant_type = AppConstants.GRANT_TYPE
                        // send token
                        body.token = SPUtil.getString(this, getString(R.string.spToken))!!
                        WearOnBoardingService().callGetValidateToken(this, body, true)
                    } else {
                        // vid checker for selected user
                        val vid = SPUtil.getString(this, getString(R.string.spVid))

                        val isLogin = SPUtil.getString(this, getString(R.string.isLogin))
                        val mobno = SPUtil.getString(this, getString(R.string.spMobile))
                        val pin = SPUtil.getString(this, getString(R.string.spAppPin))
                        // vid check for selected user
                        if (vid != "" && isLogin != "") {
                            // Connectivity is checked again because five seconds have passed since
                            // the click-time check.
                            if (AppUtil.isConnected()) {
                                // Direct FlowTo Dashborad
                                startActivity(Intent(this, HomeActivity::class.java))
                                finish()

                            } else {

                                val intent = Intent(
                                    this,
                                    NetworkErrorActivity::class.java
                                )
                                intent.putExtra(
                                    "ErrorType",
                                    "NoInternetConnectionFromStart"
                                )
                                // This screen is not finished here, so it stays under the error
                                // screen.
                                startActivity(intent)
                            }


                        } else {
                            // Reached when no vehicle or login state is stored; the message and a
                            // duration of 10000 go to the sync screen.
                            val intent = Intent(
                                this,
                                SynchWithMobileActivity::class.java

                            )
                            intent.putExtra("message", getString(R.string.msg_sent))
                            intent.putExtra("duration", 10000)
                            startActivity(intent)
                            finish()
                        }
                    }
                }, 5000)

            }
        })


    }
    override fun onPause() {
        super.onPause()
        // for calculating total time spent launch to destroy for each screen
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_UserLogout_Screen")

    }
    /**
     * Drops a pending delayed action so it cannot start activities after this screen is destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())
    }

    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()
        // HomeActivity opens only when the account has at least one vehicle; with none, the dialog
        // closes and this screen stays.
        if (loginResponse.vehicles.size > 0) {
            val dashBoard = Intent(this, HomeActivity::class.java)
            startActivity(dashBoard)
            finish()

        }
    }
}
