/*
 * Collects contact details as the last screen of the service booking flow and confirms the
 * booking. onCreate fills the four fields from the user info JSON in shared preferences. On
 * confirm, the entered values are compared with the stored ones. A difference shows a notice and
 * keeps the user on the screen, while a full match shows a success dialog that opens
 * ServiceBookingDashboardActivity and closes this screen. The event bus is registered in onResume
 * and unregistered in onPause, so connectivity events update the banner only while the screen is
 * in the foreground.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ContactInformationActivity : AppCompatActivity() {

    val gson: Gson = Gson()
    /**
     * Parsed once in onCreate and used both to fill the fields and as the baseline for the
     * comparison on confirm.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Worked out again on every confirm press, so an earlier mismatch does not carry over.
     */
    var isDifferentInfo: Boolean = false

    var mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.btnConfirmBooking -> {
                // Fields are checked in order (first name, last name, mobile, email) and the chain
                // stops at the first mismatch. Both sides are trimmed and compared ignoring case,
                // so stored "ABC" and typed " abc " count as equal.
                if(!userDetailsResponse.firstName.trim().toString().equals(findViewById<EditText>(R.id.etFirstName).myText().trim().toString(),true)){
                    isDifferentInfo = true
                }else if(!userDetailsResponse.lastName.trim().toString().equals(findViewById<EditText>(R.id.etLastName).myText().trim().toString(),true)){
                    isDifferentInfo = true
                }else if(!userDetailsResponse.mobile.trim().toString().equals(findViewById<EditText>(R.id.etContactNumber).myText().trim().toString(),true)){
                    isDifferentInfo = true
                }else if(!userDetailsResponse.emailId.orEmpty().trim().toString().equals(findViewById<EditText>(R.id.etEmailID).myText().trim().toString(),true)){
                    isDifferentInfo = true
                }else{
                    isDifferentInfo = false
                }

                // The notice cannot be cancelled and its button only closes it, so the user stays
                // here and can edit or confirm again.
                if(isDifferentInfo){
                    SingleCustomDialog(this,
                        "",
                        "It seems you have entered new contact information, we recommend you to update the same in My Profile.",
                        "OKAY",
                        {
                            it.dismiss()
                        }, false).setCancelable(false)
                }else{
                    // On a full match the button closes the dialog, opens the dashboard and
                    // finishes this screen, which removes it from the back stack.
                    SingleCustomDialog(
                        this,
                        "Booking successful!",
                        "Your service booking number is SR-CcdMum/WP2-1819-018291",
                        "OKAY",
                        {
                            it.dismiss()
                            startActivity(
                                Intent(
                                    this,
                                    ServiceBookingDashboardActivity::class.java
                                )
                            )
                            finish()
                        }, false).setCancelable(false)
                }
            }

        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Service Booking Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(
            event.get(), R.id.contact_information_connectivity_status,
            findViewById<LinearLayout>(R.id.contact_information_connectivity_status)
            , findViewById<ConstraintLayout>(R.id.contact_information_container)
            , 600)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_information)

        //Fetching User Details From SP
        userDetailsResponse = gson
            .fromJson(
                SPUtil.getString(
                    this,
                    getString(R.string.spUserInfo)
                ), UserDetailsResponse::class.java
            )


        findViewById<EditText>(R.id.etFirstName).setText(userDetailsResponse.firstName)
        findViewById<EditText>(R.id.etLastName).setText(userDetailsResponse.lastName)
        findViewById<EditText>(R.id.etContactNumber).setText(userDetailsResponse.mobile)
        // The text boxes start with the stored values, so pressing confirm without editing takes
        // the success path.
        findViewById<EditText>(R.id.etEmailID).setText(userDetailsResponse.emailId)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
        findViewById<Button>(R.id.btnConfirmBooking).setOnClickListener(mClick)

        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with the unregister call in onPause, so getMessage is only called
        // between onResume and onPause.
        EventBus.getDefault().register(this)
        // The banner shows the current state on every resume, since events sent while paused are
        // not delivered here.
        AppUtil.showinternetConnectionStatus(
            AppUtil.isConnected(), R.id.contact_information_connectivity_status,
            findViewById<LinearLayout>(R.id.contact_information_connectivity_status)
            , findViewById<ConstraintLayout>(R.id.contact_information_container)
            , 600)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

}
