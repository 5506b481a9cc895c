/*
 * Manages the owner's child accounts on one screen that switches among three panels: an
 * empty-state add page, a create form with a two-step OTP flow, and a list of existing child
 * accounts. Button handlers call ChildAccountService or OnBoardingService after showing a progress
 * dialog, and results come back as EventBus events handled by the getMessage overloads, which
 * dismiss the dialog and move the panels. The list load started in onCreate, or again after a
 * create, ends in ChildListResponse, which refills childAccountList and calls init to pick the
 * panel and wire listeners. Submit can only follow a sent OTP, which locks the mobile field, and a
 * delete removes the index recorded when its row was clicked.
 */
package com.peldera.pvcvp.controller.activities.childaccount

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.childaccount.CreateChildAccountBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.ChildAccountListAdapter
import com.peldera.pvcvp.model.EmptyErrorResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.childaccount.ChildListResponse
import com.peldera.pvcvp.model.childaccount.ChildModel
import com.peldera.pvcvp.model.childaccount.DeleteChildAccountResponse
import com.peldera.pvcvp.model.onboarding.MobileNoOTPSendResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.ChildAccountService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_child_account.*

import org.greenrobot.eventbus.Subscribe

class ChildAccountActivity : BusBaseActivity() {

      /**
       * Local copy of the owner's child accounts, refilled on every ChildListResponse and passed
       * to the adapter in setRecycler; its size decides which panel init, cancel and back show.
       */
      var childAccountList: ArrayList<ChildModel> = ArrayList()
      /**
       * Number the last OTP was requested for, with "+91" added when the typed text has no "+"; it
       * is appended to the OTP-sent toast.
       */
      var mobile: String = ""
      var editaccount: Boolean = false
      var ownerMobileNo: String = ""
      /**
       * Eye toggle state; it is passed to each new adapter in setRecycler, so the choice carries
       * over when the list is rebuilt.
       */
      private var isPasswordVisible: Boolean = false
      private var adapter: ChildAccountListAdapter? = null
      /**
       * Index of the row whose delete is in progress; the DeleteChildAccountResponse handler
       * removes this index, so it must still point at that row when the response arrives.
       */
      var childAccountPosition: Int = 0

      /**
       * Empties all four form fields; called after every server response and on cancel and back,
       * so a returning user always starts with a blank form.
       */
      fun clearInputFildes() {
            etFirstName.text.clear()
            etLastName.text.clear()
            etMobileNumber.text.clear()
            etOTP.text.clear()
      }

      override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_child_account)
            AppUtil.setEditTextMaxLength(etFirstName, 15)
            AppUtil.setEditTextMaxLength(etLastName, 15)

            // Requires stored user info with a non-null userId; the two !! operators throw
            // otherwise, so this screen cannot open without a signed-in owner.
            val userInfo = Gson().fromJson(SPUtil.getString(this, getString(R.string.spUserInfo)), UserDetailsResponse::class.java)
            ownerMobileNo = userInfo!!.userId!!

            // The shimmer stays on until a list, error or empty response arrives and init or the
            // error handlers hide it.
            shimmer_layout.visibility = View.VISIBLE
            shimmer_layout.startShimmer()
            if (AppUtil.isConnected()) {
                  ChildAccountService().callGetOwnerChildAccountListAPI(this, ownerMobileNo)
            } else
            showToast(this,resources.getString(R.string.no_internet_connection))

            AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)

            /* ---- Eye Button Open/Close For Child Account---- */
            ivDPDP.setOnClickListener {
                  // Flips the flag before choosing the icon, so the icon shows the new state; the
                  // adapter is told only if setRecycler has already built it.
                  isPasswordVisible = !isPasswordVisible
                  if (isPasswordVisible) {
                        ivDPDP.setImageResource(R.drawable.ic_eye_view) //set eye image
                  } else {
                        ivDPDP.setImageResource(R.drawable.ic_eye_hide) //set eye image
                  }
                  adapter?.updatePasswordVisibility(isPasswordVisible)
            }
      }

      /**
       * Called after each list response and after error responses; chooses the list panel when
       * childAccountList has entries and the add page otherwise, then resets the form to its
       * generate-OTP stage and attaches the click and text listeners.
       */
      fun init() {
            // This color is replaced at the check on isEnabled below, which sets the final color
            // from the button's enabled state.
            btn_generate_otp.setTextColor(ContextCompat.getColor(this, R.color.battery_drain_alert_message_color))
            setListener()
            // With entries, all panels are hidden here and setRecycler then shows the list and
            // stops the shimmer; e.g. three children lead to the list panel with the eye icon
            // shown.
            if (childAccountList.size > 0) {
                  rl_add_child_account.visibility = RelativeLayout.GONE
                  rlCreateChildAccount.visibility = RelativeLayout.GONE
                  rl_child_account_list_layout.visibility = RelativeLayout.GONE
                  etMobileNumber.isEnabled = true
                  ivDPDP.visibility = View.VISIBLE
                  setRecycler()
            } else {
                  ivDPDP.visibility = View.GONE
                  rl_add_child_account.visibility = RelativeLayout.VISIBLE  //Add Account Page
                  rlCreateChildAccount.visibility = RelativeLayout.GONE    //Create Account Page
                  shimmer_layout.visibility = View.GONE
                  shimmer_layout.stopShimmer()
                  rl_child_account_list_layout.visibility = RelativeLayout.GONE
            }
            // Both branches leave the form in the first stage: generate-OTP row visible,
            // submit/cancel row and OTP field hidden.
            lin_generate_otp.visibility = LinearLayout.VISIBLE
            lin_btn_layout.visibility = LinearLayout.GONE
            llOTP.visibility = LinearLayout.GONE

            if (btn_generate_otp.isEnabled) {
                  btn_generate_otp.setTextColor(resources.getColor(R.color.btn_primary_color))
            } else {
                  btn_generate_otp.setTextColor(resources.getColor(R.color.disabled_text_color))
            }

            // Runs only for non-empty text, so deleting the last character leaves the button state
            // from the previous check.
            etFirstName.onChange {
                  if (it.isNotEmpty()) {
                        validate()
                        validateSubmit()
                  }
            }

            etLastName.onChange {
                  if (it.isNotEmpty()) {
                        validate()
                        validateSubmit()
                  }
            }

            // A non-empty number starting with 0–5 shows mobile_10_error; any other first digit
            // shows mobile_error only when isMobileNumberValidNew rejects it. Both paths re-run
            // validate, while validateSubmit is not called from here.
            etMobileNumber.onChange {
                  if (it.isNotEmpty()) {
                        // Numbers starting with 0 to 5 get the dedicated error message
                        if (!(it[0].toString() == "0" || it[0].toString() == "1" || it[0].toString() == "2" || it[0].toString() == "3" || it[0].toString() == "4" || it[0].toString() == "5")) {
                              mobile_10_error.visibility = TextView.GONE
                              if (AppUtil.isMobileNumberValidNew(it)) {
                                    mobile_error.visibility = TextView.GONE
                              } else {
                                    mobile_error.visibility = TextView.VISIBLE
                              }
                              validate()
                        } else {
                              mobile_10_error.visibility = TextView.VISIBLE
                              mobile_error.visibility = TextView.GONE
                              validate()
                        }
                  }
            }
            // The OTP field only affects the submit button; validateSubmit enables it at exactly
            // six characters.
            etOTP.onChange {
                  if (it.isNotEmpty()) {
                        validateSubmit()
                  }
            }
      }

      /**
       * With children, back closes the create form to the list, or leaves when the list is
       * showing; with no children it always leaves. If children exist but neither panel is
       * visible, the press changes nothing.
       */
      override fun onBackPressed() {
            if (childAccountList.size > 0) {
                  clearInputFildes()
                  if (rlCreateChildAccount.visibility == RelativeLayout.VISIBLE) {
                        rlCreateChildAccount.visibility = RelativeLayout.GONE //Create Account Page
                        rl_child_account_list_layout.visibility = RelativeLayout.VISIBLE //Account List Page
                        ivDPDP.visibility = View.VISIBLE
                  } else if (rl_child_account_list_layout.visibility == RelativeLayout.VISIBLE) {
                        finish()
                  }
            } else
                  finish()
      }

      /**
       * Attaches click handlers for both entry points to the create form, OTP generate and resend,
       * submit, cancel and back; init calls it each time the list is reloaded.
       */
      fun setListener() {
            // Entry from the empty add page; it opens the create form and hides the eye toggle,
            // which only applies to the list.
            ll_create_child_account.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_create_account", "Child Account")
                  rl_add_child_account.visibility = RelativeLayout.GONE //Add Account Page
                  rlCreateChildAccount.visibility = RelativeLayout.VISIBLE //Create Account Page
                  ivDPDP.visibility = View.GONE
                  editaccount = false
            }
            // Checks run in order: connectivity, all three fields non-empty, number valid, then
            // "+91" is added when no "+" is present, e.g. "9876543210" becomes "+919876543210".
            btn_generate_otp.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_get_otp", "Child Account")
                  if (AppUtil.isConnected()) {
                        var errorMessage = ""
                        if (etFirstName.text.toString().isNotEmpty() && etLastName.text.toString().isNotEmpty() && etMobileNumber.text.toString().isNotEmpty()) {
                              AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "resend_otp", "Child Account")
                              if (AppUtil.isMobileNumberValidNew(etMobileNumber.text.toString())) {
                                    if (etMobileNumber.text.contains("+")) {
                                          errorMessage = ""
                                          mobile = etMobileNumber.text.toString()
                                    } else if (etMobileNumber.text.isNotEmpty()) {
                                          errorMessage = ""
                                          mobile = "+91" + etMobileNumber.text
                                    } else {
                                          errorMessage = "Please enter mobile number"
                                    }
                                    if (errorMessage.isEmpty()) {
                                          // Both branches make the same send-OTP call; the button
                                          // text only decides whether the dialog says sending or
                                          // resending.
                                          if (btn_generate_otp.text == resources.getString(R.string.get_otp)) {
                                                AppUtil.showDialog(this, "Sending otp...")
                                                OnBoardingService().callSendOTPAPI(this,mobile,true)
                                          }
                                          else {
                                                AppUtil.showDialog(this, "Resending otp...")
                                                OnBoardingService().callSendOTPAPI(this,mobile,true)
                                          }
                                    } else
                                          showToast(this, errorMessage)
                              } else {
                                    errorMessage = "Please enter valid mobile number"
                                    showToast(this, errorMessage)
                              }
                        } else {
                              // Only the first empty field in order first name, last name, mobile
                              // is reported.
                              when {
                                    etFirstName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter first name"
                                    }
                                    etLastName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter last name"
                                    }
                                    etMobileNumber.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter mobile number"
                                    }
                              }
                              showToast(this, errorMessage)
                        }
                  } else
                  showToast(this,resources.getString(R.string.no_internet_connection))
            }
            // Builds CreateChildAccountBody from the form and posts it; success arrives as a
            // CreateChildAccountBody event, failure as ErrorResponse.
            btn_submit.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_submit", "Child Account")
                  if (AppUtil.isConnected()) {
                        var errorMessage = ""
                        // The OTP is only checked for being non-empty here; the six-character rule
                        // lives in validateSubmit, which controls whether the button is enabled.
                        if (etFirstName.text.toString().isNotEmpty() && etLastName.text.toString().isNotEmpty() && etMobileNumber.text.toString().isNotEmpty() && etOTP.text.toString().isNotEmpty()) {
                              AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "submit", "Child Account")
                              if (AppUtil.isMobileNumberValidNew(etMobileNumber.text.toString())) {
                                    errorMessage = ""
                                    val body = CreateChildAccountBody()
                                    body.firstName = etFirstName.text.toString()
                                    body.lastName = etLastName.text.toString()
                                    body.otp = etOTP.text.toString()
                                    if (etMobileNumber.text.toString().isNotEmpty()) {
                                          val phn = etMobileNumber.text.toString()
                                          if (phn.contains("+"))
                                                body.mobileNumber = etMobileNumber.text.toString()
                                          else
                                                body.mobileNumber = "+91" + etMobileNumber.text
                                    }
                                    AppUtil.showDialog(this, "Verifying otp...")
                                    ChildAccountService().callCreateChildAccountAPI(this,body)
                              } else {
                                    errorMessage = "Please enter valid mobile number"
                              }
                        } else {
                              // Reports the first empty field in order first name, last name,
                              // mobile, OTP.
                              when {
                                    etFirstName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter first name"
                                    }
                                    etLastName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter last name"
                                    }
                                    etMobileNumber.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter mobile number"
                                    }
                                    etOTP.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter OTP received"
                                    }
                              }
                        }
                        if (errorMessage.isNotEmpty())
                              showToast(this, errorMessage)
                  } else
                        showToast(this,resources.getString(R.string.no_internet_connection))
                  // Runs for every path, including offline and validation failures.
                  AppUtil.hideKeyboard(this)
            }
            // Abandons the create form: with children it returns to the list through setRecycler,
            // which turns off the shimmer started here; otherwise to the add page. The form then
            // goes back to its generate-OTP stage with the mobile field editable and all fields
            // cleared.
            btn_cancel.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_cancel", "Child Account")
                  if (childAccountList.size > 0) {
                        rl_add_child_account.visibility = RelativeLayout.GONE //Add Account Page
                        rlCreateChildAccount.visibility = RelativeLayout.GONE //Create Account Page
                        shimmer_layout.visibility = View.VISIBLE
                        shimmer_layout.startShimmer()
                        rl_child_account_list_layout.visibility = RelativeLayout.GONE //Account List Page
                        ivDPDP.visibility = View.VISIBLE
                        setRecycler()
                  } else {
                        rl_add_child_account.visibility = RelativeLayout.VISIBLE  //Add Account Page
                        rlCreateChildAccount.visibility = RelativeLayout.GONE    //Create Account Page
                        shimmer_layout.visibility = View.GONE
                        shimmer_layout.stopShimmer()
                        rl_child_account_list_layout.visibility = RelativeLayout.GONE
                        ivDPDP.visibility = View.GONE
                  }
                  // The keyboard is only dismissed when one of the form's inputs has focus.
                  if (etFirstName.hasFocus() || etLastName.hasFocus() ||
                      etMobileNumber.hasFocus() || etOTP.hasFocus()) {
                        AppUtil.hideKeyboard(this)
                  }
                  lin_generate_otp.visibility = LinearLayout.VISIBLE
                  lin_btn_layout.visibility = LinearLayout.GONE
                  llOTP.visibility = LinearLayout.GONE
                  etMobileNumber.isEnabled = true
                  clearInputFildes()
            }
            // Same panel logic as onBackPressed, plus an analytics event.
            iv_back.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_back", "Child Account")
                  if (childAccountList.size > 0) {
                        clearInputFildes()
                        if (rlCreateChildAccount.visibility == RelativeLayout.VISIBLE) {
                              rlCreateChildAccount.visibility = RelativeLayout.GONE //Create Account Page
                              rl_child_account_list_layout.visibility = RelativeLayout.VISIBLE //Account List Page
                              ivDPDP.visibility = View.VISIBLE
                        }
                        else if (rl_child_account_list_layout.visibility == RelativeLayout.VISIBLE) {
                              finish()
                        }
                  }
                  else
                        finish()
            }
            // Entry from the list panel; it hides the list and opens the create form.
            ll_add_child_account_to_list.setOnClickListener {
                  AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_add_account", "Child Account")
                  editaccount = false
                  rl_add_child_account.visibility = RelativeLayout.GONE
                  rlCreateChildAccount.visibility = RelativeLayout.VISIBLE
                  ivDPDP.visibility = View.GONE
                  rl_child_account_list_layout.visibility = RelativeLayout.GONE
            }
            // Unlike generate, resend does not run isMobileNumberValidNew; by this stage the
            // OTP-sent handler has disabled the mobile field, so the number is the one already
            // checked.
            otp_tv_resend.setOnClickListener {
                  if (AppUtil.isConnected()) {
                        var errorMessage = ""
                        if (etFirstName.text.toString().isNotEmpty() && etLastName.text.toString().isNotEmpty() && etMobileNumber.text.toString().isNotEmpty()) {
                              AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "resend_otp", "Child Account")
                              if (etMobileNumber.text.contains("+")) {
                                    mobile = etMobileNumber.text.toString()
                                    errorMessage = ""
                              } else if (etMobileNumber.text.isNotEmpty()) {
                                    mobile = "+91" + etMobileNumber.text
                                    errorMessage = ""
                              } else
                                    errorMessage = "Please enter mobile number"
                              if (errorMessage.isEmpty()) {
                                    AppUtil.showDialog(this, "Resending otp...")
                                    OnBoardingService().callSendOTPAPI(this,mobile,true)
                              }
                              else
                                    showToast(this, errorMessage)
                        } else {
                              when {
                                    etFirstName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter first name"
                                    }
                                    etLastName.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter last name"
                                    }
                                    etMobileNumber.text.toString().isEmpty() -> {
                                          errorMessage = "Please enter mobile number"
                                    }
                              }
                        }
                        if (errorMessage.isNotEmpty())
                              showToast(this, errorMessage)
                  } else
                  showToast(this,resources.getString(R.string.no_internet_connection))
            }
      }

      /**
       * Builds a fresh adapter on each call with the current eye state, so visibility and list
       * contents match what the activity holds now, then shows the list panel and stops the
       * shimmer.
       */
      fun setRecycler() {
            rv_created_child_account_list.layoutManager = LinearLayoutManager(this)
            adapter = ChildAccountListAdapter(
                this, isPasswordVisible, childAccountList,
                object : ChildAccountListAdapter.CustomItemClickListener {
                      // A row click deletes that child: the position is stored first because the
                      // delete response only brings a DeleteChildAccountResponse and is matched to
                      // a row through childAccountPosition.
                      override fun onItemClick(v: View, position: Int) {
                            AnalyticsConstants.trackAnalyticsClickEvent("Child_Account_Screen", "child_account_delete", "Child Account")
                            childAccountPosition = position
                            AppUtil.showDialog(this@ChildAccountActivity, "Deleting child account... ")
                            ChildAccountService().callDeleteChildAccountAPI(this@ChildAccountActivity, childAccountList[childAccountPosition].mobile)
                      }
                }
            )
            rv_created_child_account_list.adapter = adapter
            shimmer_layout.visibility = View.GONE
            shimmer_layout.stopShimmer()
            rl_child_account_list_layout.visibility = RelativeLayout.VISIBLE
            rl_add_child_account.visibility = RelativeLayout.GONE
            rlCreateChildAccount.visibility = RelativeLayout.GONE
      }

      override fun onResume() {
            super.onResume()
            // Start time is stamped in both onStart and onResume, so a pause-resume cycle restarts
            // the timer.
            AppConstants.startTime = System.currentTimeMillis()
            // The banner is updated only when its visibility disagrees with the connection: online
            // with the banner showing, or offline with it gone.
            if (AppUtil.isConnected()) {
                  if (connectivity_status.visibility == LinearLayout.VISIBLE) {
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,root_container,600)
                  }
            } else {
                  if (connectivity_status.visibility == LinearLayout.GONE) {
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,root_container,600)
                  }
                  showToast(this,resources.getString(R.string.no_internet_connection))
                  // Offline resume always falls back to the add page, even when children were
                  // loaded earlier.
                  rl_add_child_account.visibility = RelativeLayout.VISIBLE  //Add Account Page
                  rlCreateChildAccount.visibility = RelativeLayout.GONE    //Create Account Page
                  shimmer_layout.visibility = View.GONE
                  rl_child_account_list_layout.visibility = RelativeLayout.GONE
            }
      }

      override fun onStart() {
            super.onStart()
            AppConstants.startTime = System.currentTimeMillis()
            Log.e("My Space startTime", "${AppConstants.startTime}")
      }

      override fun onPause() {
            super.onPause()
            // End time is stamped before getTimeSpentOnScreen is called with this screen's name.
            AppConstants.endTime = System.currentTimeMillis()
            AppUtil.getTimeSpentOnScreen("Child_Account_Screen")
      }

      @Subscribe
      fun getMessage(event: InternetConnectionStatus) {
            Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
            AppUtil.showinternetConnectionStatus(event.get(),R.id.connectivity_status,connectivity_status,root_container,600)
      }

      @Subscribe
      fun getMessage(event: ChildListResponse) {
            AppUtil.dismissDialog()
            clearInputFildes()
            Log.e("===== ", " Child Account List size : " + event.childList.size)
            childAccountList.clear()
            if (event.childList.size > 0) {
                  childAccountList.addAll(event.childList)
                  Log.e("===== ", " Child Account List size ----- : " + event.childList.size)
            }
            init()
      }

      @Subscribe
      fun getMessage(event: ErrorResponse) {
            AppUtil.dismissDialog()
            if (shimmer_layout.visibility == View.VISIBLE) {
                  shimmer_layout.visibility = View.GONE
                  shimmer_layout.stopShimmer()
            }
            showToast(this, event.msg.split("~")[0])
            Log.e("===== ", " Child Account ErrorResponse : " + event)
            lin_generate_otp.visibility = LinearLayout.VISIBLE
            lin_btn_layout.visibility = LinearLayout.GONE
            llOTP.visibility = LinearLayout.GONE
            // Re-enables the mobile field that the OTP-sent handler disabled, so the user can
            // enter a different number after a failure.
            etMobileNumber.isEnabled = true
            clearInputFildes()
            if (!event.msg.split("~")[1].equals("400")) {
                  init()
                  clearInputFildes()
            }
      }

      @Subscribe
      fun getMessage(event: EmptyErrorResponse) {
            AppUtil.dismissDialog()
            if (shimmer_layout.visibility == View.VISIBLE) {
                  shimmer_layout.visibility = View.GONE
                  shimmer_layout.stopShimmer()
            }
            init()
            clearInputFildes()
      }

      @Subscribe
      fun getMessage(event: CreateChildAccountBody) {
            AppUtil.dismissDialog()
            showToast(this, "Child account created successfully.")
            clearInputFildes()
            Log.e("===== ", " Child Account Created ResponseBody : " + event)
            ChildAccountService().callGetOwnerChildAccountListAPI(this, ownerMobileNo)
      }

      @Subscribe
      fun getMessage(event: MobileNoOTPSendResponse) {
            AppUtil.dismissDialog()
            showToast(this, resources.getString(R.string.otp_message) + mobile)
            lin_generate_otp.visibility = LinearLayout.GONE
            lin_btn_layout.visibility = LinearLayout.VISIBLE
            llOTP.visibility = LinearLayout.VISIBLE
            etMobileNumber.isEnabled = false
            // Clears any earlier OTP so a resend starts with an empty code.
            etOTP.text.clear()
      }

      @Subscribe
      fun getMessage(event: DeleteChildAccountResponse) {
            AppUtil.dismissDialog()
            clearInputFildes()
            childAccountList.removeAt(childAccountPosition)
            adapter!!.notifyDataSetChanged()
            showToast(this, "Child account deleted successfully")
            if (childAccountList.size == 0) {
                  rl_add_child_account.visibility = RelativeLayout.VISIBLE  //Add Account Page
                  rlCreateChildAccount.visibility = RelativeLayout.GONE    //Create Account Page
                  shimmer_layout.visibility = View.GONE
                  shimmer_layout.stopShimmer()
                  rl_child_account_list_layout.visibility = RelativeLayout.GONE
                  ivDPDP.visibility = View.GONE
            }
      }

      /**
       * Enables Get OTP only when the number passes isMobileNumberValidNew and both names have at
       * least one character; the text color follows the enabled state.
       */
      fun validate() {
            val mobileNumberValid =  AppUtil.isMobileNumberValidNew(etMobileNumber.myText())
            val firstName = etFirstName.myText().length > 0
            val lastName = etLastName.myText().length > 0
            val submitEnable = mobileNumberValid && firstName && lastName
            if (submitEnable) {
                  btn_generate_otp.setTextColor(ContextCompat.getColor(this, R.color.btn_primary_color))
            } else {
                  btn_generate_otp.setTextColor(ContextCompat.getColor(this, R.color.disabled_text_color))
            }
            btn_generate_otp.isEnabled = submitEnable
      }

      /**
       * Same checks as validate plus an OTP of exactly six characters; e.g. "12345" leaves submit
       * disabled and gray, "123456" enables it with white text.
       */
      fun validateSubmit() {
            val mobileNumberValid =  AppUtil.isMobileNumberValidNew(etMobileNumber.myText())
            val firstName = etFirstName.myText().length > 0
            val lastName = etLastName.myText().length > 0
            val otpValid = etOTP.myText().length == 6
            val submitEnable = mobileNumberValid && firstName && lastName && otpValid
            if (submitEnable) {
                  btn_submit.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            } else {
                  btn_submit.setTextColor(ContextCompat.getColor(this, R.color.disabled_text_color))
            }
            btn_submit.isEnabled = submitEnable
      }

}
