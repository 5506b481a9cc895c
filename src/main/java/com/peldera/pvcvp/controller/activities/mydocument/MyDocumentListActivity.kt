/*
 * Shows the PUC and insurance documents of one of the user's vehicles and opens an editor for
 * either. Vehicle labels come from the user details JSON kept in shared preferences. Picking a
 * vehicle in the spinner starts two VehicleService calls, and their results come back as event bus
 * messages to the getMessage overloads. Those handlers fill the views and keep the raw server
 * values in fields, which the edit icons then pass as extras to PUCDocumentsActivity. When the
 * editor returns a matching result code, only that document is fetched again.
 */
package com.peldera.pvcvp.controller.activities.mydocument

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.peldera.evcvp.api.body.PUCReminder.PUCDetailsRequest
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.pucandinsurance.InsuranceResponse
import com.peldera.pvcvp.model.pucandinsurance.PUCResponse
import com.peldera.pvcvp.model.servicebooking.StateAndDistrictResponse
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe

class MyDocumentListActivity : BusBaseActivity() {

	/**
	 * Used only in onCreate to parse the stored user info.
	 */
	val gson: Gson = Gson()

	lateinit var i : Intent
	lateinit var userDetailsResponse: UserDetailsResponse
	/**
	 * One label per entry of userDetailsResponse.vehicles, in the same order, and used as the
	 * spinner's data.
	 */
	lateinit var vehicleNameList : ArrayList<String>

	var strSelectedVehicle = ""
	var strSelectedServiceType = ""
	var strSelectedState = ""
	/**
	 * Holds the chosen vehicle's chassis number, even when its label is the registration number,
	 * and is sent as vehicleId and in refetch requests.
	 */
	private lateinit var selectedVehicleID: String
	var strSelectedCity = ""
	var strServiceType = ""

	lateinit var stateAndCityData : StateAndDistrictResponse
	private var mSpinnerServiceCenterCityInitialized = false
	private var mSpinnerVehicleInitialized = false

	lateinit var pUCResponse : PUCResponse
	lateinit var insuranceResponse: InsuranceResponse

	/**
	 * PUC values cached from the last PUCResponse and sent as extras when the PUC edit icon is
	 * tapped.
	 */
	var strPucStartDate = ""
	var strPucEndDate = ""
	private var reminderInterval:String=""
	private var expiryAlert:Boolean=false
	private var reminderIntervalInsurance:String=""
	private var expiryAlertInsurance:Boolean=false

	var strInsuranceStartDate = ""
	var strInsuranceEndDate = ""
	var strInsuranceProvider = ""
	var tabPosition = "0"
	/**
	 * Original heading text from the layout, so a successful response can restore it after the
	 * error handler has replaced it with no-data text.
	 */
	private var strPucTitle: CharSequence = ""
	private var strInsuranceTitle: CharSequence = ""


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_my_document_list)
		// Read before any response handler can change these views.
		strPucTitle = findViewById<TextView>(R.id.tv_puc_title).text
		strInsuranceTitle = findViewById<TextView>(R.id.tv_insurance_title).text

		val spUserDetails = SPUtil.getString(this, getString(R.string.spUserInfo))
		userDetailsResponse =
			gson.fromJson(spUserDetails, UserDetailsResponse::class.java)

		vehicleNameList = ArrayList<String>()
		// The label is the registration number unless it is null or empty, in which case the
		// chassis number is used.
		for (vehicle in userDetailsResponse.vehicles) {
			if(vehicle.registrationNumber =="" || vehicle.registrationNumber == null) {
				vehicleNameList.add(vehicle.chassisNumber.toString())
			}
			else{
				vehicleNameList.add(vehicle.registrationNumber.toString())
			}
		}

		val spVehicle = findViewById<Spinner>(R.id.spinner_vehicle_name)
		// A Spinner normally reports its first item as selected once it is laid out, so the first
		// vehicle's documents load without user input.
		setVehiclesSpinnerData(spVehicle)

		setListener()

		val connection_progressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
		AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
	}

	private fun setListener() {
		val iv_toolbar_back = findViewById<ImageView>(R.id.iv_toolbar_back)
		iv_toolbar_back.setOnClickListener {
			AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_back", "Timefence")
			finish()
		}

		val iv_puc_edit_icon = findViewById<ImageView>(R.id.iv_puc_edit_icon)
		iv_puc_edit_icon.setOnClickListener {
			if (!::selectedVehicleID.isInitialized) return@setOnClickListener
			val i = Intent(this, PUCDocumentsActivity::class.java)
			i.putExtra("documentType", "PUC")
			// selectedVehicleID is set only by a spinner selection, so a tap before one has
			// happened does nothing.
			i.putExtra("vehicleId",selectedVehicleID)
			i.putExtra("startDate", strPucStartDate)
			i.putExtra("expiryDate", strPucEndDate)
			i.putExtra("reminderInterval", reminderInterval)
			i.putExtra("expiryAlert",expiryAlert)
			i.putExtra("provider","")
			// Request code 10 marks a PUC edit, and onActivityResult checks for it.
			startActivityForResult(i, 10)
		}

		val iv_insurance_edit_icon = findViewById<ImageView>(R.id.iv_insurance_edit_icon)
		iv_insurance_edit_icon.setOnClickListener {
			if (!::selectedVehicleID.isInitialized) return@setOnClickListener
			val i = Intent(this, PUCDocumentsActivity::class.java)
			i.putExtra("documentType", "Car insurance")
			i.putExtra("vehicleId",selectedVehicleID)
			i.putExtra("startDate", strInsuranceStartDate)
			i.putExtra("expiryDate", strInsuranceEndDate)
			i.putExtra("provider", strInsuranceProvider)
			i.putExtra("reminderInterval", reminderIntervalInsurance)
			i.putExtra("expiryAlert",expiryAlertInsurance)
			// Request code 11 marks an insurance edit.
			startActivityForResult(i, 11)
		}

	}

	private fun setVehiclesSpinnerData(spinner_view: Spinner) {
		val vehicleAdapter = ArrayAdapter(applicationContext, R.layout.item_spinner, vehicleNameList)
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		spinner_view.adapter = vehicleAdapter
		spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				strSelectedVehicle = parent!!.getItemAtPosition(position).toString()

				// The spinner shows either the registration number or the chassis number
				var currentVehicle: Vehicle? = null
				// The loop has no break, so if several vehicles match the label, the last match
				// sets the ID.
				for (vehicle in userDetailsResponse.vehicles)
					if (strSelectedVehicle == vehicle.registrationNumber.toString() || strSelectedVehicle == vehicle.chassisNumber.toString()) {
						selectedVehicleID=vehicle.chassisNumber
						currentVehicle = vehicle
					}
				(parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)



				// One dialog covers both calls, and the first handler that runs dismisses it.
				AppUtil.showDialog(this@MyDocumentListActivity, "Loading...")
				val request = PUCDetailsRequest(currentVehicle!!.chassisNumber)
				VehicleService().callGetPUCAPI(this@MyDocumentListActivity, request)
				VehicleService().callGetInsuranceAPI(this@MyDocumentListActivity, request)

				if (!mSpinnerVehicleInitialized) {
					mSpinnerVehicleInitialized = true
				}
			}

			override fun onNothingSelected(p0: AdapterView<*>?) {

			}
		}
	}

	override fun onStart() {
		super.onStart()
		Log.e("MyDocumentListActivity","onStart")
		// Start time is reset here and in onResume, and onPause records the end time to compute
		// time on screen.
		AppConstants.startTime = System.currentTimeMillis()
		Log.e("startTime",AppConstants.startTime.toString())
	}

	override fun onPause() {
		super.onPause()
		Log.e("MyDocumentListActivity","onPause")
		AppConstants.endTime = System.currentTimeMillis()
		AppUtil.getTimeSpentOnScreen("Login_Screen")
	}

	override fun onResume() {
		super.onResume()
		AppConstants.startTime = System.currentTimeMillis()
	}

	/**
	 * Restores the heading and shows the dates after converting them from server format to display
	 * format; a null date blanks its line.
	 */
	@Subscribe
	fun getMessage(response: PUCResponse) {
		AppUtil.dismissDialog()
		var strPuc = ""
		findViewById<TextView>(R.id.tv_puc_title).text = strPucTitle

		try {
			val parser = SimpleDateFormat(AppConstants.EXPIRE_SERVER_DATE_FORMAT, Locale.getDefault())
			// Server timestamps are read as UTC, but the formatter uses the device's default zone,
			// so the date shown follows local time.
			parser.timeZone = TimeZone.getTimeZone("UTC")
			val formatter = SimpleDateFormat(AppConstants.DISPLAY_EXPIRE_DATE_FORMAT, Locale.getDefault())


			if (response.startDate != null){
				strPuc = formatter.format(parser.parse(response.startDate)).toString()
				findViewById<TextView>(R.id.tv_puc_start_date).text = "Start Date : " + strPuc

			}
			else
				findViewById<TextView>(R.id.tv_puc_start_date).text = ""

			if (response.endDate != null) {
				strPuc = formatter.format(parser.parse(response.endDate)).toString()
				findViewById<TextView>(R.id.tv_puc_end_date).text = "Expires on : " + strPuc
			}
			else
				findViewById<TextView>(R.id.tv_puc_end_date).text = ""


		} catch (ex: ParseException) {

		}

		// The raw server strings are cached, not the formatted text, so the editor gets the server
		// format.
		strPucStartDate = response.startDate
		strPucEndDate = response.endDate
		reminderInterval = response.reminderInterval
		expiryAlert = response.expiryAlert
	}

	/**
	 * Same steps as the PUC handler, plus caching the provider for the insurance editor.
	 */
	@Subscribe
	fun getMessage(response: InsuranceResponse) {
		AppUtil.dismissDialog()
		var strInsurance = ""
		findViewById<TextView>(R.id.tv_insurance_title).text = strInsuranceTitle
		try {
			val parser = SimpleDateFormat(AppConstants.EXPIRE_SERVER_DATE_FORMAT, Locale.getDefault())
			parser.timeZone = TimeZone.getTimeZone("UTC")
			val formatter = SimpleDateFormat(AppConstants.DISPLAY_EXPIRE_DATE_FORMAT, Locale.getDefault())

			if (response.startDate != null)
			{
				strInsurance = formatter.format(parser.parse(response.startDate)).toString()
				findViewById<TextView>(R.id.tv_insurance_start_date).text = "Start Date : " + strInsurance
			}
			else
				findViewById<TextView>(R.id.tv_insurance_start_date).text = ""

			if(response.endDate != null)
			{
				strInsurance = formatter.format(parser.parse(response.endDate)).toString()
				findViewById<TextView>(R.id.tv_insurance_end_date).text = "Expires on : " + strInsurance
			}
			else
				findViewById<TextView>(R.id.tv_insurance_end_date).text = ""

		} catch (ex: ParseException) {

		}

		strInsuranceStartDate = response.startDate
		strInsuranceEndDate = response.endDate
		strInsuranceProvider = response.provider
		reminderIntervalInsurance = response.reminderInterval
		expiryAlertInsurance = response.expiryAlert

	}

	@Subscribe
	fun getMessage(error: ErrorResponse) {
		// Which section is cleared depends on apiName; any other name only dismisses the dialog.
		AppUtil.dismissDialog()
		if (error.apiName == "getInsuranceDetails") {
			findViewById<TextView>(R.id.tv_insurance_title).text = getString(R.string.no_data_available_insurance)
			findViewById<TextView>(R.id.tv_insurance_start_date).text = ""
			findViewById<TextView>(R.id.tv_insurance_end_date).text = ""

			// Cleared so a later edit tap sends empty values instead of those from an earlier
			// vehicle.
			strInsuranceStartDate = ""
			strInsuranceEndDate = ""
			strInsuranceProvider = ""
		}
		  else if (error.apiName == "getPUCDetails") {
			findViewById<TextView>(R.id.tv_puc_title).text = getString(R.string.no_data_available_puc)
			findViewById<TextView>(R.id.tv_puc_start_date).text = ""
			findViewById<TextView>(R.id.tv_puc_end_date).text = ""
			strPucStartDate = ""
			strPucEndDate = ""
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// The document editor returns its request code as result code when it saved changes
		if (requestCode == 10 && resultCode == 10) {
			AppUtil.showDialog(this, "Loading...")
			// Only the edited document is fetched again, using the chassis number of the current
			// selection.
			VehicleService().callGetPUCAPI(this, PUCDetailsRequest(selectedVehicleID))

		}

		if (requestCode == 11 && resultCode == 11) {
			AppUtil.showDialog(this, "Loading...")
			VehicleService().callGetInsuranceAPI(this, PUCDetailsRequest(selectedVehicleID))

		}
	}
}
