/*
 * Shows a watch error screen whose message and analytics event are chosen from the "ErrorType"
 * string extra of the launching Intent, with an OK button to leave it. onCreate picks a round or
 * square layout from the screen shape and wires the OK button. It then runs one if/else chain per
 * layout that logs a "SmartWatch_CommandResult_Screen" event and sets tvErrordesc, and a few error
 * types leave the screen at once. The lifecycle methods share AppConstants.startTime and endTime
 * with AppUtil.getTimeSpentOnScreen to report how long the screen was visible.
 */
package com.peldera.pvcvp.controller.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.databinding.ActivityNetworkErrorBinding
import com.peldera.pvcvp.databinding.ActivityNetworkErrorSquareBinding
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Calendar

class NetworkErrorActivity : Activity() {
    /**
     * Holds the round layout. onCreate assigns only one of binding and squarebinding, so reading
     * the other throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityNetworkErrorBinding
     private val TAG: String? = "NetworkError"
    private lateinit var  squarebinding: ActivityNetworkErrorSquareBinding

    /**
     * Opens HomeActivity on view pager page 1 in a new task and closes this screen. Only the
     * square branch calls it, directly from onCreate, so those error types leave without waiting
     * for the OK button.
     */
    fun goToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("viewpager_position", 1)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetworkErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Configuration.isScreenRound picks the layout. Both branches handle mostly the same error
        // types but differ in places; for example, only the square branch lists
        // "Commandinprocess".
        if (this.resources.configuration.isScreenRound) {
            binding = ActivityNetworkErrorBinding.inflate(layoutInflater)
            setContentView(binding.root)
            binding.btnOkNetworkSelected.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_ok_button",
                    "smartwatch_command_result"
                )

                // The round listener reads the extras again at click time, while the square
                // listener reuses the errortype captured during onCreate.
                val intent: Intent? = getIntent()
                val extras: Bundle? = intent?.getExtras()
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so a lost connection exits the task instead of returning home.
                if (extras?.getString("ErrorType") == "NoInternetConnection") {
                    finishAffinity()
                } else {
                    // Unlike goToHome and the square listener, this start sets no
                    // FLAG_ACTIVITY_NEW_TASK, so HomeActivity is launched into the current task.
                    val intent = Intent(this, HomeActivity::class.java)
                    intent.putExtra("viewpager_position", 1)
                    startActivity(intent)
                    finish()

                }

            }
            val intent: Intent? = intent
            val extras: Bundle? = intent?.getExtras()
            // A null Intent, missing extras or a missing key all give a null errortype, which
            // matches no case and falls through to the final else.
            val errortype = extras?.getString("ErrorType")
            if (errortype == "Failuretoexecute") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_failure_to_execute",
                    "smartwatch_command_result")

                binding.tvErrordesc.text = getString(R.string.failure)
            } else if (errortype == "NoInternetConnection") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_no_internet_connection",
                    "smartwatch_command_result")
                binding.tvErrordesc.text = getString(R.string.failureNoInternetConnection)
            } else if (errortype == "NoInternetConnectionFromStart") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_no_internet_connection_from_start",
                    "smartwatch_command_result")
                binding.tvErrordesc.text = getString(R.string.failureNoInternetConnection)
                // Calling finish here ends the screen right after onCreate without waiting for OK,
                // whereas the square branch sends the same type to HomeActivity.
                finish()

            } else if (errortype == "mainpollingcompleted") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_polling_timeout",
                    "smartwatch_command_result")
                binding.tvErrordesc.text = getString(R.string.failure)
            } else if (errortype == "code400"
            ) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_400",
                    "smartwatch_command_result")


                // The resource string is used only as the key passed to SPUtil.getString. The
                // message shown is the value returned for that key, not the resource text itself.
                val errdsc = getString(R.string.statuscode400)
                val errmsg: String? = SPUtil.getString(this, errdsc)
                binding.tvErrordesc.text =errmsg.toString()
            } else if (errortype == "code500"
            ) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_500",
                    "smartwatch_command_result")
                // For example, ErrorType "code500" logs smartwatch_commandresult_500 and shows the
                // generic failure string, the same text as "Failuretoexecute".
                binding.tvErrordesc.text = getString(R.string.failure)
            } else if (errortype == "timeout"
            ) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_timeout",
                    "smartwatch_command_result")
                binding.tvErrordesc.text = getString(R.string.timeout)
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_failure_to_execute",
                    "smartwatch_command_result")
                binding.tvErrordesc.text = getString(R.string.failure)
            }
        } else {
            squarebinding = ActivityNetworkErrorSquareBinding.inflate(layoutInflater)
            setContentView(squarebinding.root)
            val intent: Intent? =intent
            val extras: Bundle? = intent?.getExtras()
            // errortype is read once here and captured by the click listener below as well as the
            // chain that follows.
            val errortype = extras?.getString("ErrorType")
            // On square screens a lost connection closes the whole task; any other error goes to
            // HomeActivity.
            squarebinding.btnOkNetworkSelected.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_ok_button",
                    "smartwatch_command_result")
                if (errortype == "NoInternetConnection") {
                    finishAffinity()
                    return@setOnClickListener
                }
                val intent = Intent(this, HomeActivity::class.java)
                intent.putExtra("viewpager_position", 1)
                // With NEW_TASK set, this exit starts HomeActivity the same way goToHome does, so
                // both ways out of the square screen behave alike.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            if (errortype == "Failuretoexecute") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_failure_to_execute",
                    "smartwatch_command_result")
                squarebinding.tvErrordesc.text = getString(R.string.failure)
            } else if (errortype == "NoInternetConnection") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_no_internet_connection",
                    "smartwatch_command_result")
                squarebinding.tvErrordesc.text = getString(R.string.failureNoInternetConnection)
            } else if (errortype == "NoInternetConnectionFromStart") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_no_internet_connection_from_start",
                    "smartwatch_command_result")
                squarebinding.tvErrordesc.text = getString(R.string.failureNoInternetConnection)
                // goToHome runs inside onCreate, so the screen hands over to HomeActivity
                // immediately instead of waiting for OK.
                goToHome()
            } else if (errortype == "Commandinprocess"
            ) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_earlier_command_in_progress",
                    "smartwatch_command_result")
                squarebinding.tvErrordesc.text = getString(R.string.earliercommand)
                // As with the case above, the "earlier command" text is set and the screen then
                // leaves for HomeActivity at once.
                goToHome()
            } else if (errortype == "mainpollingcompleted") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_polling_timeout",
                    "smartwatch_command_result")
                // For a polling timeout and for "timeout", the square layout shows eror_desc,
                // whereas the round layout shows failure and timeout respectively.
                squarebinding.tvErrordesc.text = getString(R.string.eror_desc)
            } else if (errortype == "code400"
            ) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_400",
                    "smartwatch_command_result")

                val errdsc = getString(R.string.statuscode400)
                val errmsg: String? = SPUtil.getString(this, errdsc)
                // Same lookup as in the round branch: the text comes from SPUtil under the
                // statuscode400 resource string used as a key.
                squarebinding.tvErrordesc.text =errmsg.toString()
            } else if (errortype == "code500"
            ) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_500",
                    "smartwatch_command_result")
                squarebinding.tvErrordesc.text = getString(R.string.failure)
            } else if (errortype == "timeout"
            ) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_CommandResult_Screen",
                    "smartwatch_commandresult_timeout",
                    "smartwatch_command_result")
                    squarebinding.tvErrordesc.text = getString(R.string.eror_desc)
                } else {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "SmartWatch_CommandResult_Screen",
                        "smartwatch_commandresult_failure_to_execute",
                        "smartwatch_command_result")
                    squarebinding.tvErrordesc.text = getString(R.string.failure)
                }
            }



        }

    override fun onPause() {
        super.onPause()
        // Stamps the end of this visit before reporting time spent on the screen. The matching
        // start is stamped in onStart and onResume.
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_CommandResult_Screen")
    }
    override fun onResume() {
        super.onResume()
        // A pause without a stop returns only through onResume, so stamping here restarts the
        // interval after each pause and the next onPause measures just that visit.
        AppConstants.startTime = Calendar.getInstance().timeInMillis
    }
    override fun onStart() {
        super.onStart()
        // onResume always follows onStart and overwrites this stamp. Log.e writes the value at
        // error level under the tag "startTime".
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())

    }
  }
