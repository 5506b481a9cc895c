/*
 * Collects a four-digit pin twice and submits it either to create a new user during onboarding or
 * to reset a forgotten pin, with the mode chosen by the isForgotPin intent extra. setViews reads
 * the extras for that mode and hooks both pin fields to validate, which enables or disables the
 * submit button. A submit shows a progress dialog and starts a call on OnBoardingService. The
 * @Subscribe getMessage overloads each take one event type: an AuthResponse stores tokens and
 * fetches users, an AllUsersResponse sets the pin as the password, and a String "TRUE" ends the
 * flow at LoginActivity.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.CreateUserBody
import com.peldera.pvcvp.api.body.onboarding.ForgotResetPinBody
import com.peldera.pvcvp.api.body.onboarding.UpdateUserDetailsBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.auth.AllUsersResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.auth.Credential
import com.peldera.pvcvp.model.onboarding.ForgotPinVerifyOtpResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_set_pin.*

import org.greenrobot.eventbus.Subscribe

class SetPinActivity : BusBaseActivity() {

    //Activity form values
    lateinit var updateUserDetailsBody: UpdateUserDetailsBody
    var token = ""
    /**
     * Passed to callGetUserAPI and matched against each username in AllUsersResponse; it starts
     * empty and this class never assigns it.
     */
    var mobile = ""
    var onboardingToken = ""
    var chassisNumber = ""

    /**
     * Read once in setViews and checked again on submit and in the String handler, so both steps
     * follow the same mode.
     */
    var isForgotPin=false
    /**
     * Only assigned in forgot-pin mode, as updateUserDetailsBody is only assigned in onboarding
     * mode; reading the other mode's property throws UninitializedPropertyAccessException.
     */
    lateinit var forgotPinVerifyOtpResponse: ForgotPinVerifyOtpResponse


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)
        setViews()
    }

    override fun onPause() {
        super.onPause()

        // endTime has to be set before getTimeSpentOnScreen runs. startTime is set in onStart and
        // onResume, so the span covers one resume-to-pause visit.
        AppConstants.endTime=System.currentTimeMillis()


        AppUtil.getTimeSpentOnScreen("Set_a_Pin_Screen")
    }


    /**
     * The banner call is made only when the banner's visibility disagrees with the current
     * connection: connected with the banner VISIBLE hides it, offline with the banner GONE shows
     * it.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime=System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status, connectivity_status,relUP, 600L
                )
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status, connectivity_status,relUP, 600L
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Also set in onResume, so a fresh start followed by a resume keeps the later time.
        AppConstants.startTime=System.currentTimeMillis()

        Log.e("startTime", "${AppConstants.startTime}")
    }

    private fun setViews() {

        // Defaults to false, so an intent without the extra runs the onboarding flow.
        isForgotPin=intent.getBooleanExtra("isForgotPin",false)

        if(isForgotPin){   //forgot pin

            tvScreenTitle.text="Reset pin"

            // The !! throws if the extra is missing, so the caller must always send it in
            // forgot-pin mode.
            forgotPinVerifyOtpResponse=intent.getParcelableExtra("ForgotPinVerifyOtpResponse")!!


        }else{ //onboarding
            // In onboarding mode all three extras are required; any missing one throws here,
            // before the screen can be used.
            onboardingToken=intent.getStringExtra("onboardingToken")!!
            chassisNumber=intent.getStringExtra("chassisNumber")!!
            updateUserDetailsBody=intent.getParcelableExtra("updateUserDetailsBody")!!

        }

        // Both fields share one watcher type, so an edit to either field runs validate against
        // both values.
        et_pin.addTextChangedListener(object : GenericTextWatcher(et_pin) {})
        et_confirm_pin.addTextChangedListener(object : GenericTextWatcher(et_confirm_pin) {})
        btn_submit.setOnClickListener(mClick)
        tv_call_us.setOnClickListener(mClick)
    }

    private val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.btn_submit ->
                if (AppUtil.isConnected()) {

                    // Onboarding creates the user account; forgot-pin mode only replaces the pin
                    // for an existing userId.
                    if(!isForgotPin){  //onboarding

                        AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Pin_Screen", "submit", "OnBoarding")


                        // The dialog stays up until a getMessage handler dismisses it.
                        AppUtil.showDialog(this@SetPinActivity, "Creating your profile...")

                        // Each !! below throws if that field of updateUserDetailsBody is null; the
                        // dialog is already showing when that happens.
                        val createUserBody=CreateUserBody().apply {
                            chassisNumber=this@SetPinActivity.chassisNumber
                            dateOfBirth=updateUserDetailsBody.dateOfBirth
                            firstName=updateUserDetailsBody.firstName
                            lastName=updateUserDetailsBody.lastName
                            mobileNumber=updateUserDetailsBody.mobile!!
                            emailId=updateUserDetailsBody.emailId
                            profilePicUrl=updateUserDetailsBody.profilePicUrl
                            // Each submit builds a new body, so the role is added to a fresh list
                            // rather than duplicated.
                            roles.add("cvp_vehicle_owner")
                            vehicleName=updateUserDetailsBody.vehicleName
                            billingAddressLine1=updateUserDetailsBody.billingAddressLine1!!
                            billingAddressLine2=updateUserDetailsBody.billingAddressLine2!!
                            billingAddressLine3=updateUserDetailsBody.billingAddressLine3!!
                            billingCity= updateUserDetailsBody.billingCity!!
                            billingCountry=updateUserDetailsBody.billingCountry!!
                            billingState=updateUserDetailsBody.billingState!!
                            billingStateCode=updateUserDetailsBody.billingStateCode!!
                            billingDistrict=updateUserDetailsBody.billingDistrict!!
                            billingPostalCode=updateUserDetailsBody.billingPostalCode!!
                        }

                        OnBoardingService().callCreateUserAPI(
                            this@SetPinActivity,
                            createUserBody,onboardingToken,
                            ""
                        )


                    }else{



                        AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Pin_Screen", "submit", "Reset Pin")

                        AppUtil.showDialog(this@SetPinActivity, "Setting your pin...")


                        val forgotResetPinBody=ForgotResetPinBody().apply {
                            // The confirm field is used; validate only enables submit when both
                            // fields hold the same four characters.
                            pin= et_confirm_pin.myText()
                            userId=forgotPinVerifyOtpResponse.userId
                        }

                        OnBoardingService().callForgotResetPinAPI(
                            this@SetPinActivity,
                            forgotResetPinBody,
                            forgotPinVerifyOtpResponse.forgotPinToken
                        )

                    }


                } else {
                    // Offline taps send nothing and only reveal the banner if it is hidden.
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status, connectivity_status,relUP, 600L
                        )
                    }
                }


            R.id.tv_call_us -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Pin_Screen", "talk_to_our_helpdesk", "Reset Pin")

                AppUtil.callingIntent(this@SetPinActivity, AppConstants.CUSTOMERCARE)
            }
        }
    }


    /**
     * Example: "1234" and "1234" give true, white text and an enabled button; "1234" and "1243",
     * or "123" and "123", give false and the disabled colour.
     */
    private fun validate(): Boolean {

        var valid = false

        val password = et_pin.myText()
        val confirmPassword = et_confirm_pin.myText()



        if (password.length == 4 && confirmPassword.length == 4 && password  == confirmPassword) {

            valid = true
        }


        if(valid){
            btn_submit.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }else{
            btn_submit.setTextColor(ContextCompat.getColor(this, R.color.disabled_text_color))
        }

        btn_submit.isEnabled=valid
        return valid
    }

    /**
     * The view parameter is held but not read; each edit goes straight to validate.
     */
    open inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {

            // The error shows for any invalid state, not only a mismatch: typing "1" into the
            // first field with the second empty already shows "Pin not matching".
            if (validate()) {
                password_error.visibility = View.GONE
            } else {
                password_error.visibility = View.VISIBLE
                password_error.text="Pin not matching"
                btn_submit.isEnabled = false
            }
        }


    }

    /**
     * Stores the six token values through SPUtil, then fetches users. expires_in values are saved
     * as strings, and a null token_type is saved as an empty string.
     */
    @Subscribe
    fun getMessage(event: AuthResponse) {

        //call get user
        SPUtil.apply {
            setString(this@SetPinActivity,
                getString(R.string.spToken)
                ,event.access_token
            )
            setString(this@SetPinActivity,
                getString(R.string.spTokenCreationTime)
                ,AppUtil.getCurrentTimeString()
            )
            setString(this@SetPinActivity,
                getString(R.string.spRefreshToken)
                ,event.refresh_token
            )

            setString(this@SetPinActivity,
                getString(R.string.spExpireIn)
                ,event.expires_in.toString()
            )

            setString(this@SetPinActivity,
                getString(R.string.spRefreshExpireIn)
                ,event.refresh_expires_in.toString()
            )

            setString(this@SetPinActivity,
                getString(R.string.spTokenType)
                ,event.token_type?:""
            )
        }

        Log.e("====== ","====== access token received")

        // The user list fetched here is what the AllUsersResponse handler searches for the mobile
        // number.
        OnBoardingService().callGetUserAPI(this@SetPinActivity, mobile)

    }


    @Subscribe
    fun getMessage(event: AllUsersResponse) {

        // An empty list ends the flow with the pin error and no reset call.
        if(event.usersList.size>0){

            var userId=""

            // The first username equal to mobile wins; if none match, userId stays empty and the
            // reset call is still made with it.
            for (i in event.usersList){

                if(i.username==mobile){
                    userId=i.id
                    break
                }
            }

            // temporary=false sets the pin as a permanent password; its value is re-read from the
            // confirm field at the time the event arrives.
            val credential=Credential().apply {
                temporary=false
                type="password"
                value= et_confirm_pin.myText()
            }

            //call reset password
            OnBoardingService().callResetPasswordAPI(
                this@SetPinActivity,
               credential, userId
            )



        }else{
            AppUtil.dismissDialog()
            showToast(getString(R.string.pin_error))
        }


    }

    @Subscribe
    fun getMessage(event: KeyCloakErrorResponse) {
        // Both error handlers close the progress dialog so the user can submit again.
        AppUtil.dismissDialog()
        showToast(event.errorMessage)
    }


    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(event.msg)
    }


    @Subscribe
    fun getMessage(event: String) {

        // Only the exact string "TRUE" counts as success; any other String event shows the pin
        // error.
        if(event=="TRUE"){

            if(!isForgotPin){
                //go to login
                AppUtil.dismissDialog()


                // The dialog waits for OK before opening LoginActivity, and the false argument is
                // passed unchanged to SingleCustomDialog.
                SingleCustomDialog(
                    this@SetPinActivity,
                    "","User Created Successfully. Please login now","OK",{
                        it.dismiss()
                        startActivity(Intent(this@SetPinActivity, LoginActivity::class.java))
                        finish()
                    }, false
                )

            }else{



                AppUtil.dismissDialog()

                // The reset path skips the dialog and goes straight to LoginActivity after a
                // toast.
                showToast("Pin reset successfully.")

                // finish removes this screen so Back does not return to the pin form.
                startActivity(Intent(this@SetPinActivity, LoginActivity::class.java))
                finish()

            }


        }else{
            AppUtil.dismissDialog()
            showToast(getString(R.string.pin_error))
        }

    }


    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        // The banner follows the state carried in the event, whatever its current visibility,
        // unlike onResume, which only calls when the visibility disagrees.
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status, connectivity_status,relUP, 600L
        )
    }

}
