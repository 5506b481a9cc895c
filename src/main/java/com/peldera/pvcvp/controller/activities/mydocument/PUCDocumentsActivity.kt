/*
 * Edits the dates and expiry reminder of one vehicle document, either a PUC or an insurance
 * record, and sends them to PUCReminderService or InsuranceReminderService. onCreate loads the
 * layout and calls init. init reads the intent extras, builds the two TickSeekBar sliders,
 * preselects the reminder controls from the saved interval, parses the saved dates into
 * startDateCalendar and expiryDateCalendar, and only then wires the listeners. User actions write
 * shared state: the date pickers update the two calendars and their labels, while radio buttons,
 * checkboxes and sliders write pucExpiredLimit or insuranceExpiredLimit as strings. The submit
 * branch of mClick reads that state into a request, and the two @Subscribe handlers at the end set
 * a result code and close the screen when a response event arrives.
 */
package com.peldera.pvcvp.controller.activities.mydocument

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import com.google.gson.Gson
import com.peldera.evcvp.api.body.PUCReminder.CreatePucReminder
import com.peldera.evcvp.api.body.PUCReminder.UpdateInsuranceReminderRequest
import com.peldera.evcvp.model.pucandinsurance.ResponseSubmitPucData
import com.peldera.evcvp.model.pucandinsurance.ResponseUpdateInsurance
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.InsuranceReminderService
import com.peldera.pvcvp.services.PUCReminderService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_pucdocuments.*

import org.greenrobot.eventbus.Subscribe

/**
 * Screen built on BusBaseActivity. The PUC and insurance reminder sections mirror each other
 * control for control, so a change to one group's listeners or preselection usually needs the same
 * change in the other group.
 */
class PUCDocumentsActivity : BusBaseActivity() {
    /**
     * Filled in init by parsing the JSON stored under spUserInfo. Its vehicles list supplies the
     * "parentProductLine - registrationNumber" entries of vehicleNameList.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Created with the current time in init, then given the year, month and day of the "startDate"
     * extra and later of the start picker. Only those three fields ever change, so its time of day
     * stays at creation time. Submit formats it as yyyy-MM-dd, and the expiry picker uses it as a
     * bound.
     */
    lateinit var startDateCalendar: Calendar
    var filename: String? = ""
    var url: String = ""
    var selectedTime: String = ""
    /**
     * Shared Gson instance, used once in init to turn the stored user JSON into
     * userDetailsResponse.
     */
    val gson = Gson()
    lateinit var documentNamesList: ArrayList<String>
    lateinit var vehicleNameList: ArrayList<String>
    var strSelectedVehicle: String = ""
    var strSelectedDocument: String = ""
    /**
     * Taken from the "documentType" extra. "PUC" selects the PUC layout, picker bounds and
     * request, and "Car insurance" selects the insurance layout. At submit, every value other than
     * "PUC", including an empty one, takes the insurance branch.
     */
    var documentType: String = ""
    /**
     * Raw "startDate" extra in yyyy-MM-dd form. Besides seeding startDateCalendar, it decides the
     * submit call. A non-empty value means an existing record, so submit calls the update method.
     * An empty value calls submitPUCData or createInsuranceReminder.
     */
    var startDate: String = ""
    /**
     * Raw "expiryDate" extra in yyyy-MM-dd form, parsed once in init into expiryDateCalendar and
     * its label.
     */
    var expiryDate: String = ""
    /**
     * "vehicleId" extra. It is sent unchanged in both request types and shown as the text of
     * tvVehicleName.
     */
    var vehicleID: String = ""
    /**
     * "reminderInterval" extra. In init the values "1", "2", "3" and "5" select one preset radio
     * button. Any other non-empty value is loaded as the custom slider position, so it must parse
     * with toFloat.
     */
    private lateinit var reminderInterval: String
    /**
     * "expiryAlert" extra, false when absent. It sets the alert switch and decides whether the
     * reminder options are visible when the screen opens.
     */
    private var expiryAlert = false
    /**
     * Last value built by getFormatedStartDate; each call overwrites it before returning it.
     */
    private lateinit var formatedStartDate: String
    /**
     * Last value built by getFormatedEndDate; each call overwrites it before returning it.
     */
    private lateinit var formatedEndDate: String
    private var mSpinnerVehicleInitialized = false
    private var mSpinnerDocumentInitialized = false
    /**
     * Assigned near the end of init and handed to the start DatePickerDialog by mClick. Being
     * lateinit, it must be set before the first tap on clStartDate. Assigning it inside init,
     * which runs in onCreate, ensures this.
     */
    lateinit var start_date: DatePickerDialog.OnDateSetListener
    /**
     * Counterpart of start_date for the expiry picker, assigned in init just before start_date and
     * under the same rule.
     */
    lateinit var end_date: DatePickerDialog.OnDateSetListener
    /**
     * Created with the current time in init, then given the date of the "expiryDate" extra and
     * later of the expiry picker. Submit formats it as yyyy-MM-dd, and the expiry picker opens on
     * it.
     */
    lateinit var expiryDateCalendar: Calendar
    private lateinit var bitmap: Bitmap
    private lateinit var strVehicleId: String
    var insuranceProvider: String = ""
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult reacts only when this
     * same code comes back.
     */
    val PERMISSION_CODE = 1001
    /**
     * Request code given to startActivityForResult when the gallery picker is launched, so the
     * returned image can be told apart from other activity results.
     */
    private val IMAGE_PICK_CODE: Int = 1000
    var hour = 0
    var minute = 0

    /**
     * Reminder value for the PUC document, kept as a string because it goes straight into
     * CreatePucReminder. The preset radio buttons write "1", "2", "3" or "5", and the slider
     * writes its progress. The default "0.0" still parses with toFloat, giving slider position 0.
     */
    var pucExpiredLimit = "0.0"
    /**
     * Insurance counterpart of pucExpiredLimit. It is written by the insurance radio buttons,
     * checkboxes and slider, and sent in UpdateInsuranceReminderRequest.
     */
    var insuranceExpiredLimit = "0.0"

    private fun checkPermissionForImage() {
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            //permission denied
            val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            //show popup to request runtime permission
            requestPermissions(permissions, PERMISSION_CODE)
        } else {
            //permission already granted
            pickImageFromGallery()
        }
    }

    /**
     * Formats expiryDateCalendar as yyyy-MM-dd for the request and caches the text in
     * formatedEndDate. Calendar months are zero-based while the MM pattern is one-based, so MONTH
     * 2 with DAY_OF_MONTH 5 comes out ending in "-03-05". Locale.US keeps the digits ASCII
     * whatever the device locale.
     */
    private fun getFormatedEndDate(): String {
        val dateformatEndDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        formatedEndDate = (dateformatEndDate.format(expiryDateCalendar.time))
        return formatedEndDate
    }

    /**
     * Same yyyy-MM-dd formatting for startDateCalendar. Submit calls it right after
     * getFormatedEndDate; the two calls are independent because each reads its own calendar.
     */
    private fun getFormatedStartDate(): String {
        val dateformatStartDate: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        formatedStartDate = (dateformatStartDate.format(startDateCalendar.time))
        return formatedStartDate
    }

    /**
     * Opens the system picker for image content. The chosen image comes back to the activity's
     * result callback under IMAGE_PICK_CODE. onRequestPermissionsResult calls this once storage
     * read permission has been granted.
     */
    private fun pickImageFromGallery() {
        //intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)

    }

    private fun saveDocFileToLocal(): String {
        val wrapper = ContextWrapper(applicationContext)
        val directory: File = wrapper.getDir("PucDocs", Context.MODE_PRIVATE)
        val file = File(directory, "$strSelectedVehicle.jpg")
        var stream: FileOutputStream? = null
        try {
            stream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        } catch (e: Exception) {
        } finally {
            try {
                stream!!.close()
            } catch (e: IOException) {
            }
        }
        return directory.absolutePath
    }

    private fun setDocumentSpinnerData(spinnerDocumentType: Spinner?) {
        val adapter = SimpleSpinnerAdapter(this, documentNamesList)
        spinnerDocumentType?.adapter = adapter
        spinnerDocumentType?.setSelection(0)
        spinnerDocumentType?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val item = parent!!.getItemAtPosition(position).toString()
                val item_id = parent.getItemIdAtPosition(position)
                if (item_id.toInt() == 0) findViewById<TextView>(R.id.tvDocumentType).setTextColor(
                    resources.getColor(R.color.light_gray_color)
                )
                else findViewById<TextView>(R.id.tvDocumentType).setTextColor(resources.getColor(R.color.colorWhite))
                strSelectedDocument = item
                findViewById<TextView>(R.id.tvDocumentType).setText(item)
                if (item == "PUC") {
                    findViewById<LinearLayout>(R.id.llinsurername).setVisibility(View.GONE)
                } else {
                    findViewById<LinearLayout>(R.id.llinsurername).setVisibility(View.VISIBLE)
                }
                if (!mSpinnerDocumentInitialized) {
                    mSpinnerDocumentInitialized = true
                    return
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * One listener shared by the start date row, the expiry date row and the submit button,
     * dispatched on the clicked view id. init also attaches it to tvVehicleName and
     * tvDocumentType. Their ids have no branch here, so those taps fall through the when without
     * effect.
     */
    var mClick = View.OnClickListener {
        when (it.id) {
            R.id.clStartDate -> {
                // The dialog opens on the date held in startDateCalendar. That is today unless a
                // start date came in the extras or was picked earlier, and the selection is
                // delivered to start_date.
                val pickerDialog = DatePickerDialog(
                    this, start_date,
                    startDateCalendar.get(Calendar.YEAR),
                    startDateCalendar.get(Calendar.MONTH),
                    startDateCalendar.get(Calendar.DAY_OF_MONTH)
                )
                val minDate = Calendar.getInstance()
                minDate[Calendar.YEAR] = minDate[Calendar.YEAR]
                minDate[Calendar.MONTH] = minDate[Calendar.MONTH]
                minDate[Calendar.DAY_OF_MONTH] = minDate[Calendar.DAY_OF_MONTH]
                // Moves the lower bound back six months. Calendar.add carries across the year
                // boundary, so from month index 2 it lands on month index 8 of the previous year,
                // same day.
                minDate.add(Calendar.MONTH, -6)
                val maxDate = Calendar.getInstance()
                maxDate[Calendar.YEAR] = maxDate[Calendar.YEAR]
                maxDate[Calendar.MONTH] = maxDate[Calendar.MONTH]
                maxDate[Calendar.DAY_OF_MONTH] = maxDate[Calendar.DAY_OF_MONTH]
                // Only PUC start dates are limited, to the range from six months ago up to today.
                // Insurance start dates can be any day the picker offers.
                if (documentType == "PUC") {
                    pickerDialog.datePicker.maxDate = maxDate.timeInMillis
                    pickerDialog.datePicker.minDate = minDate.timeInMillis
                }
                pickerDialog.show()


            }
            // Expiry picker. For PUC, the allowed range runs from today to six months after the
            // chosen start date. For every other type, it is any day from the start date on.
            R.id.clExpiryDate -> {
                val maxDate = Calendar.getInstance()
                // Copies only the start date's year, month and day, so the bound keeps the current
                // time of day from Calendar.getInstance.
                maxDate[Calendar.YEAR] = startDateCalendar.get(Calendar.YEAR)
                maxDate[Calendar.MONTH] = startDateCalendar.get(Calendar.MONTH)
                maxDate[Calendar.DAY_OF_MONTH] = startDateCalendar.get(Calendar.DAY_OF_MONTH)
                // Six months after the start date. Calendar.add clamps the day when the target
                // month is shorter, so day 31 of month index 7 becomes the last day of month index
                // 1 in the next year.
                maxDate.add(Calendar.MONTH, 6)
                val minDate = Calendar.getInstance()
                minDate[Calendar.YEAR] = minDate[Calendar.YEAR]
                minDate[Calendar.MONTH] = minDate[Calendar.MONTH]
                minDate[Calendar.DAY_OF_MONTH] = minDate[Calendar.DAY_OF_MONTH]
                // Opens on expiryDateCalendar's date and reports the choice to end_date.
                val pickerDialog = DatePickerDialog(
                    this, end_date,
                    expiryDateCalendar.get(Calendar.YEAR),
                    expiryDateCalendar.get(Calendar.MONTH),
                    expiryDateCalendar.get(Calendar.DAY_OF_MONTH)
                )
                if (documentType == "PUC") {
                    pickerDialog.datePicker.maxDate = maxDate.timeInMillis
                    pickerDialog.datePicker.minDate = minDate.timeInMillis
                } else {
                    // For non-PUC types, days before the start date are blocked. Picking the start
                    // day itself is caught later by the equal-dates check on submit.
                    pickerDialog.datePicker.minDate = startDateCalendar.timeInMillis
                }
                pickerDialog.show()

            }
            R.id.btn_submit -> {
                // Both checks read the displayed labels rather than the calendars. An empty label
                // means no date was chosen, which also covers the expiry label that start_date
                // clears after a new start date is picked.
                if (findViewById<TextView>(R.id.tvStartDate).text.toString().length == 0 || findViewById<TextView>(
                        R.id.tvExpiryDate
                    ).text.toString().length == 0
                ) {
                    showToast(this, "Date should not be empty")
                    return@OnClickListener
                }
                // Both labels use the "dd MMM yyyy" pattern, so equal text means the same calendar
                // day, whatever time fields the two calendars hold.
                if (findViewById<TextView>(R.id.tvStartDate).text.toString() == findViewById<TextView>(
                        R.id.tvExpiryDate
                    ).text.toString()
                ) {
                    showToast(this, "Start Date and Expiry Date cannot be same")
                    return@OnClickListener
                }
                // The request constructors take their arguments by position, with the expiry date
                // before the start date. Any call here must follow that parameter order.
                if (documentType.isNotEmpty() && documentType == "PUC") {
                    // The PUC request carries the sw_puv switch state and pucExpiredLimit. The
                    // limit is sent whether the switch is on or off.
                    val pucParam = CreatePucReminder(
                        getFormatedEndDate(),
                        getFormatedStartDate(),
                        vehicleID,
                        findViewById<Switch>(R.id.sw_puv).isChecked,
                        pucExpiredLimit
                    )
                    // A non-empty startDate extra marks an existing reminder being edited, so
                    // update is called. Otherwise a new one is submitted.
                    if (startDate.isNotEmpty()) {
                        PUCReminderService().updatePUCData(this, pucParam)
                    } else {
                        PUCReminderService().submitPUCData(this, pucParam)
                    }
                } else {
                    // Insurance request. The second argument is the text typed into
                    // etInsurerNumber, which init prefilled from the "provider" extra when that
                    // extra was non-empty.
                    val insuranceParam = UpdateInsuranceReminderRequest(
                        getFormatedEndDate(),
                        findViewById<EditText>(R.id.etInsurerNumber).text.toString(),
                        getFormatedStartDate(),
                        vehicleID,
                        findViewById<Switch>(R.id.swInsurance).isChecked,
                        insuranceExpiredLimit
                    )
                    // Same create-or-update rule as the PUC branch, keyed on the startDate extra.
                    if (startDate.isNotEmpty()) {
                        InsuranceReminderService().updateInsuranceReminder(this, insuranceParam)
                    } else {
                        InsuranceReminderService().createInsuranceReminder(this, insuranceParam)
                    }
                }
            }

        }
    }

    /**
     * Wires every reminder control: the back arrow, then for PUC and again for insurance the two
     * custom checkboxes, the custom row, four preset radio buttons and the alert switch. init
     * calls it after the saved state has been loaded, so the preselection done there fires none of
     * these listeners.
     */
    private fun setListener() {
        // Leaves without calling setResult, so the opener gets the activity's default cancelled
        // result.
        iv_arrow_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Time_Fence_Screen",
                "timefence_back",
                "Timefence"
            )
            finish()
        }

        // Enters or leaves custom mode for PUC. Checking cbPucEditMin inside this listener fires
        // that box's own listener, which copies the slider's current progress into pucExpiredLimit
        // before the setProgress call below uses it. CompoundButton notifies only on a real state
        // change, so re-setting cbPucCustom here does not recurse.
        cbPucCustom.setOnCheckedChangeListener { buttonView, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom",
                "Alert Settings"
            )
            if (isChecked) {
                this.cbPucEditMin.isChecked = true
                this.cbPucCustom.isChecked = true
                Log.e("---- ", " Speeds selected 111 : $pucExpiredLimit")
                tickSeekBarPuc!!.setProgress(pucExpiredLimit.toFloat())
                rgPucSelection.visibility = View.GONE
                linPuvCustom.visibility = View.VISIBLE
            } else {
                rgPucSelection.visibility = View.VISIBLE
                linPuvCustom.visibility = View.GONE
                this.cbPucCustom.isChecked = false
                this.cbPucEditMin.isChecked = false
            }

            Log.e("---- ", " highSpeedLimit : $pucExpiredLimit")
            // Runs after both checking and unchecking. It clears and un-bolds all four preset
            // buttons, hides cbPucCustom, shows rlCustomPucLayout and labels rbCustomPuc with the
            // limit above "Days", so a limit of "7" shows as "7\nDays".
            if (pucExpiredLimit.isNotEmpty()) {
                findViewById<RadioButton>(R.id.rb05min).isChecked = false
                findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb10min).isChecked = false
                findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb15min).isChecked = false
                findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb30min).isChecked = false
                findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )

                cbPucCustom.visibility = View.GONE
                rlCustomPucLayout.visibility = View.VISIBLE

                rbCustomPuc.setText("$pucExpiredLimit\nDays")
                tickSeekBarPuc!!.setProgress(pucExpiredLimit.toFloat())
            }

        }
        // Second PUC custom toggle. Setting cbPucCustom here fires that box's listener only if it
        // was still unchecked. Both listeners set the two boxes to the same value, so the nested
        // calls settle in one consistent state.
        cbPucEditMin.setOnCheckedChangeListener { buttonView, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom_selected",
                "Alert Settings",
            )
            if (isChecked) {
                this.cbPucEditMin.isChecked = true
                this.cbPucCustom.isChecked = true
                Log.e("---- ", " Speeds selected 555 : $pucExpiredLimit")
                // Reads the slider, so checking this box is what pulls a dragged slider value into
                // pucExpiredLimit.
                pucExpiredLimit = tickSeekBarPuc!!.progress.toString()
                rgPucSelection.visibility = View.GONE
                linPuvCustom.visibility = View.VISIBLE
            } else {
                rgPucSelection.visibility = View.VISIBLE
                linPuvCustom.visibility = View.GONE
                this.cbPucEditMin.isChecked = false
                this.cbPucCustom.isChecked = false
            }

            Log.e("---- ", " highSpeedLimit : $pucExpiredLimit")
            if (pucExpiredLimit.isNotEmpty()) {
                findViewById<RadioButton>(R.id.rb05min).isChecked = false
                findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb10min).isChecked = false
                findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb15min).isChecked = false
                findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rb30min).isChecked = false
                findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )

                cbPucCustom.visibility = View.GONE
                rlCustomPucLayout.visibility = View.VISIBLE

                rbCustomPuc.setText("$pucExpiredLimit\nDays")
                tickSeekBarPuc!!.setProgress(pucExpiredLimit.toFloat())
            }

        }
        // Tapping the custom summary row reopens the slider. Checking both boxes runs their
        // listeners, which copy the slider progress into pucExpiredLimit. The row then swaps the
        // preset group for the slider panel.
        rlCustomPucLayout.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom",
                "Alert Settings"
            )

            this.cbPucEditMin.isChecked = true
            this.cbPucCustom.isChecked = true
            rgPucSelection.visibility = View.GONE
            linPuvCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds selected 222 : $pucExpiredLimit")
            // setProgress needs the limit string to parse as a number; toFloat throws
            // NumberFormatException otherwise.
            tickSeekBarPuc!!.setProgress(pucExpiredLimit.toFloat())

        }
        // Same mode switch as the row tap above, without an analytics event.
        cbCustomPuc.setOnClickListener {

            this.cbPucEditMin.isChecked = true
            this.cbPucCustom.isChecked = true
            rgPucSelection.visibility = View.GONE
            linPuvCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 333 : $pucExpiredLimit")
            tickSeekBarPuc!!.setProgress(pucExpiredLimit.toFloat())
        }
        // Same mode switch as the row tap, without analytics and without moving the slider.
        rbCustomPuc.setOnClickListener {

            this.cbPucEditMin.isChecked = true
            this.cbPucCustom.isChecked = true
            rgPucSelection.visibility = View.GONE
            linPuvCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 444 : $pucExpiredLimit")
        }

        // The four preset buttons enforce single selection by hand. Each one checks itself in
        // bold, unchecks the other three in regular style, shows cbPucCustom again, hides the
        // custom row and stores its fixed value. rb05min stores "1", rb10min "2", rb15min "3" and
        // rb30min "5". init maps those same strings back to these buttons.
        rb05min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rb05min).isChecked = true
            findViewById<RadioButton>(R.id.rb05min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb10min).isChecked = false
            findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb15min).isChecked = false
            findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb30min).isChecked = false
            findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbPucCustom.visibility = View.VISIBLE
            rlCustomPucLayout.visibility = View.GONE
            pucExpiredLimit = "1"
            Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
        }
        // Stores "2". The other three buttons are reset exactly as in the rb05min handler.
        rb10min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rb10min).isChecked = true
            findViewById<RadioButton>(R.id.rb10min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb05min).isChecked = false
            findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb15min).isChecked = false
            findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb30min).isChecked = false
            findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbPucCustom.visibility = View.VISIBLE
            rlCustomPucLayout.visibility = View.GONE
            pucExpiredLimit = "2"
            Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
        }
        // Stores "3", with the same reset of the other three buttons.
        rb15min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rb15min).isChecked = true
            findViewById<RadioButton>(R.id.rb15min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb05min).isChecked = false
            findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb10min).isChecked = false
            findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb30min).isChecked = false
            findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbPucCustom.visibility = View.VISIBLE
            rlCustomPucLayout.visibility = View.GONE
            pucExpiredLimit = "3"
            Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
        }
        // Stores "5", the largest of the preset values, with the same reset of the other buttons.
        rb30min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rb30min).isChecked = true
            findViewById<RadioButton>(R.id.rb30min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb05min).isChecked = false
            findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb10min).isChecked = false
            findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rb15min).isChecked = false
            findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbPucCustom.visibility = View.VISIBLE
            rlCustomPucLayout.visibility = View.GONE
            pucExpiredLimit = "5"
            Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
        }
        // A click listener rather than a checked-change listener, so it reacts only to user taps.
        // init sets the switch programmatically and sets the options' visibility itself.
        sw_puv.setOnClickListener {
            if (findViewById<Switch>(R.id.sw_puv).isChecked) {
                llPucReminderAllCustom.visibility = View.VISIBLE
            } else {
                llPucReminderAllCustom.visibility = View.GONE
            }
        }
        // Insurance copy of the cbPucCustom listener, working on cbInsuranceEditMin,
        // tickSeekBarInsurance and insuranceExpiredLimit. The nested listener call copies the
        // insurance slider progress into insuranceExpiredLimit before setProgress runs.
        cbInsuranceCustom.setOnCheckedChangeListener { buttonView, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom",
                "Alert Settings"
            )
            if (isChecked) {
                this.cbInsuranceEditMin.isChecked = true
                this.cbInsuranceCustom.isChecked = true
                Log.e("---- ", " Speeds selected 111 : $insuranceExpiredLimit")
                tickSeekBarInsurance!!.setProgress(insuranceExpiredLimit.toFloat())
                rgInsuranceSelection.visibility = View.GONE
                linInsuranceCustom.visibility = View.VISIBLE
            } else {
                rgInsuranceSelection.visibility = View.VISIBLE
                linInsuranceCustom.visibility = View.GONE
                this.cbInsuranceCustom.isChecked = false
                this.cbInsuranceEditMin.isChecked = false
            }

            Log.e("---- ", " highSpeedLimit : $insuranceExpiredLimit")
            // As in the PUC block, this runs for check and uncheck alike. It resets the four
            // insurance presets and shows the limit on rbCustomInsurance as the value above
            // "Days".
            if (insuranceExpiredLimit.isNotEmpty()) {
                findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )

                cbInsuranceCustom.visibility = View.GONE
                rlCustomInsuranceLayout.visibility = View.VISIBLE

                rbCustomInsurance.setText("$insuranceExpiredLimit\nDays")
                tickSeekBarInsurance!!.setProgress(insuranceExpiredLimit.toFloat())
            }

        }
        // Insurance copy of the cbPucEditMin listener. When checked, insuranceExpiredLimit takes
        // the insurance slider's progress.
        cbInsuranceEditMin.setOnCheckedChangeListener { buttonView, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom_selected",
                "Alert Settings"
            )
            if (isChecked) {
                this.cbInsuranceEditMin.isChecked = true
                this.cbInsuranceCustom.isChecked = true
                Log.e("---- ", " Speeds selected 555 : $insuranceExpiredLimit")
                insuranceExpiredLimit = tickSeekBarInsurance!!.progress.toString()
                rgInsuranceSelection.visibility = View.GONE
                linInsuranceCustom.visibility = View.VISIBLE
            } else {
                rgInsuranceSelection.visibility = View.VISIBLE
                linInsuranceCustom.visibility = View.GONE
                this.cbInsuranceEditMin.isChecked = false
                this.cbInsuranceCustom.isChecked = false
            }

            Log.e("---- ", " highSpeedLimit : $insuranceExpiredLimit")
            if (insuranceExpiredLimit.isNotEmpty()) {
                findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )
                findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                    this,
                    R.style.Font14spRegularWhite
                )

                cbInsuranceCustom.visibility = View.GONE
                rlCustomInsuranceLayout.visibility = View.VISIBLE

                rbCustomInsurance.setText("$insuranceExpiredLimit\nDays")
                tickSeekBarInsurance!!.setProgress(insuranceExpiredLimit.toFloat())
            }

        }
        // Insurance copy of the custom row tap. The limit string must parse with toFloat for the
        // setProgress call.
        rlCustomInsuranceLayout.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_custom",
                "Alert Settings"
            )

            this.cbInsuranceEditMin.isChecked = true
            this.cbInsuranceCustom.isChecked = true
            rgInsuranceSelection.visibility = View.GONE
            linInsuranceCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds selected 222 : $insuranceExpiredLimit")
            tickSeekBarInsurance!!.setProgress(insuranceExpiredLimit.toFloat())

        }
        // Same mode switch as the insurance row tap, without an analytics event.
        cbCustomInsurance.setOnClickListener {

            this.cbInsuranceEditMin.isChecked = true
            this.cbInsuranceCustom.isChecked = true
            rgInsuranceSelection.visibility = View.GONE
            linInsuranceCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 333 : $insuranceExpiredLimit")
            tickSeekBarInsurance!!.setProgress(insuranceExpiredLimit.toFloat())
        }
        // Same mode switch, without analytics and without moving the insurance slider.
        rbCustomInsurance.setOnClickListener {

            this.cbInsuranceEditMin.isChecked = true
            this.cbInsuranceCustom.isChecked = true
            rgInsuranceSelection.visibility = View.GONE
            linInsuranceCustom.visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 444 : $insuranceExpiredLimit")
        }

        // Insurance presets follow the PUC scheme: rbInsurance05min stores "1", rbInsurance10min
        // "2", rbInsurance15min "3" and rbInsurance30min "5". Each one unchecks the other three
        // and restores the cbInsuranceCustom checkbox.
        rbInsurance05min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbInsuranceCustom.visibility = View.VISIBLE
            rlCustomInsuranceLayout.visibility = View.GONE
            insuranceExpiredLimit = "1"
            Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
        }
        // Stores "2" in insuranceExpiredLimit, resetting the other three insurance buttons.
        rbInsurance10min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbInsuranceCustom.visibility = View.VISIBLE
            rlCustomInsuranceLayout.visibility = View.GONE
            insuranceExpiredLimit = "2"
            Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
        }
        // Stores "3" in insuranceExpiredLimit, resetting the other three insurance buttons.
        rbInsurance15min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbInsuranceCustom.visibility = View.VISIBLE
            rlCustomInsuranceLayout.visibility = View.GONE
            insuranceExpiredLimit = "3"
            Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
        }
        // Stores "5" in insuranceExpiredLimit, resetting the other three insurance buttons.
        rbInsurance30min.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_thirty",
                "Alert Settings"
            )
            findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )
            findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                this,
                R.style.Font14spRegularWhite
            )

            cbInsuranceCustom.visibility = View.VISIBLE
            rlCustomInsuranceLayout.visibility = View.GONE
            insuranceExpiredLimit = "5"
            Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
        }
        // Like sw_puv, this reacts only to taps; the initial visibility comes from init.
        swInsurance.setOnClickListener {
            if (findViewById<Switch>(R.id.swInsurance).isChecked) {
                llInsuranceReminderAllCustom.visibility = View.VISIBLE
            } else {
                llInsuranceReminderAllCustom.visibility = View.GONE
            }
        }
    }

    /**
     * Built by setSeekBarSettings at the start of init. The listeners and init's preselection
     * dereference it with !!, so it must exist before any of them run.
     */
    private var tickSeekBarPuc: TickSeekBar? = null
    /**
     * Built by setSeekBarSettingsInsurance just after the PUC slider, under the same rule.
     */
    private var tickSeekBarInsurance: TickSeekBar? = null
    /**
     * Builds the PUC slider in code rather than in the layout, starting at progress 0, and appends
     * it to the given container. init passes AppConstants.PUC_LIMIT_MIN and PUC_LIMIT_MAX as the
     * bounds.
     */
    private fun setSeekBarSettings(minValue: Float, maxValue: Float, v: LinearLayout) {
        tickSeekBarPuc = TickSeekBar.with(this).max(maxValue).min(minValue)
            .min(0.0f).progress(0f)
            .thumbColorStateList(resources.getColorStateList(R.color.colorWhite))
            .thumbSize(20).trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.colorWhite))
            .trackBackgroundSize(10).thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.colorWhite)).build()
        tickSeekBarPuc!!.customTickTexts(arrayOf("Text"))

        // The slider takes the container's full width and the height of its own content.
        tickSeekBarPuc!!.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // Dragging writes the progress into pucExpiredLimit continuously and again on release, so
        // submit sends wherever the thumb stopped. rbCustomPuc's label is not changed here; the
        // checkbox listeners rewrite it.
        tickSeekBarPuc?.let {
            it.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    pucExpiredLimit = seekParams!!.progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: TickSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                    pucExpiredLimit = seekBar!!.progress.toString()
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Alerts_Settings_Screen",
                        "high_speed_limit_slider",
                        "Alert Settings"
                    )
                }
            })
        }
        // The container is linPucSeekbar from the layout; the slider becomes its added child.
        v.addView(tickSeekBarPuc!!)
    }
    /**
     * Insurance copy of setSeekBarSettings. Its listener writes insuranceExpiredLimit, and the
     * slider goes into linInsuranceSeekbar.
     */
    private fun setSeekBarSettingsInsurance(minValue: Float, maxValue: Float, v: LinearLayout) {
        tickSeekBarInsurance = TickSeekBar.with(this).max(maxValue).min(minValue)
            .min(0.0f).progress(0f)
            .thumbColorStateList(resources.getColorStateList(R.color.colorWhite))
            .thumbSize(20).trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.colorWhite))
            .trackBackgroundSize(10).thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.colorWhite)).build()
        tickSeekBarInsurance!!.customTickTexts(arrayOf("Text"))

        tickSeekBarInsurance!!.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        tickSeekBarInsurance?.let {
            it.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    insuranceExpiredLimit = seekParams!!.progress.toString()
                }

                override fun onStartTrackingTouch(seekBar: TickSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                    insuranceExpiredLimit = seekBar!!.progress.toString()
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Alerts_Settings_Screen",
                        "high_speed_limit_slider",
                        "Alert Settings"
                    )
                }
            })
        }
        v.addView(tickSeekBarInsurance!!)
    }

    private fun setVehiclesSpinnerData(spinner_view: Spinner) {
        val adapter = SimpleSpinnerAdapter(this, vehicleNameList)
        spinner_view.adapter = adapter
        spinner_view.setSelection(0)
        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val item = parent!!.getItemAtPosition(position).toString()
                val item_id = parent.getItemIdAtPosition(position)

                if (item_id.toInt() == 0) findViewById<TextView>(R.id.tvVehicleName).setTextColor(
                    resources.getColor(R.color.light_gray_color)
                )
                else findViewById<TextView>(R.id.tvVehicleName).setTextColor(
                    resources.getColor(R.color.colorWhite)
                )

                strSelectedVehicle = item
                findViewById<TextView>(R.id.tvVehicleName).setText(item)

                for (vehicle in userDetailsResponse.vehicles) {
                    if (strSelectedVehicle == vehicle.parentProductLine + " - " + vehicle.registrationNumber) {

                    }
                }
                if (!mSpinnerVehicleInitialized) {
                    mSpinnerVehicleInitialized = true
                    return
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before init, because init looks up views and uses the layout's
        // synthetic view properties.
        setContentView(R.layout.activity_pucdocuments)
        init()
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
    }

    /**
     * Receives the answer to the storage read request. grantResults is empty when the request was
     * interrupted, which is why isNotEmpty is checked before index 0 is read.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only PERMISSION_CODE is handled; any other code does nothing beyond the superclass call.
        when (requestCode) {
            PERMISSION_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    pickImageFromGallery()
                } else {
                    //permission from popup denied
                    showToast(this, "Permission denied")
                }
            }
        }
    }

    /**
     * Sets up the screen in a fixed order. The sliders come first because the preselection below
     * calls setProgress on them. The calendars exist before the date parsing. Saved values are
     * applied before setListener, so loading them triggers no listener. Then come the date
     * callbacks and the stored user data.
     */
    fun init() {
        // Read up front and parsed near the end of this method into userDetailsResponse.
        val spUserInfo = SPUtil.getString(this, getString(R.string.spUserInfo))
        val minValue =
            AppConstants.PUC_LIMIT_MIN
        val maxValue =
            AppConstants.PUC_LIMIT_MAX
        setSeekBarSettings(minValue, maxValue, findViewById(R.id.linPucSeekbar))

        // The insurance slider reuses the PUC_LIMIT_MIN and PUC_LIMIT_MAX bounds.
        val minValueInsurance =
            AppConstants.PUC_LIMIT_MIN
        val maxValueInsurance =
            AppConstants.PUC_LIMIT_MAX
        setSeekBarSettingsInsurance(minValueInsurance, maxValueInsurance, findViewById<LinearLayout>(R.id.linInsuranceSeekbar))
        // Both calendars start at the current date and time. Without date extras, the pickers open
        // on today and the labels stay empty until a date is picked.
        startDateCalendar = Calendar.getInstance()
        expiryDateCalendar = Calendar.getInstance()
        // Each !! throws when its extra is missing, and the catch stops reading at that point, so
        // later extras keep their defaults. "provider" is read last, so a record without it still
        // loads every other value and leaves insuranceProvider empty.
        try {
            documentType = intent.getStringExtra("documentType")!!
            startDate = intent.getStringExtra("startDate")!!
            expiryDate = intent.getStringExtra("expiryDate")!!
            vehicleID = intent.getStringExtra("vehicleId")!!
            reminderInterval = intent.getStringExtra("reminderInterval")!!
            expiryAlert = intent.getBooleanExtra("expiryAlert", false)
            insuranceProvider =  intent.getStringExtra("provider")!!
        } catch (e: Exception) {

        }

        // PUC layout: the insurer name and insurance reminder sections are hidden and the PUC
        // reminder section is shown.
        if (documentType.isNotEmpty() && documentType == "PUC") {
            findViewById<LinearLayout>(R.id.llinsurername).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llInsuranceReminder).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPucReminder).visibility = View.VISIBLE
            // With the alert on, the switch is checked, the options are shown and the saved
            // interval selects the matching control.
            if (expiryAlert) {
                findViewById<Switch>(R.id.sw_puv).isChecked = expiryAlert
                findViewById<LinearLayout>(R.id.llPucReminderAllCustom).visibility = View.VISIBLE
                // The keys mirror the preset handlers in setListener. "1" selects rb05min, "2"
                // rb10min, "3" rb15min and "5" rb30min, and each case stores the same string in
                // pucExpiredLimit.
                when (reminderInterval) {
                    "1" -> {
                        findViewById<RadioButton>(R.id.rb05min).isChecked = true
                        findViewById<RadioButton>(R.id.rb05min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rb10min).isChecked = false
                        findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb15min).isChecked = false
                        findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb30min).isChecked = false
                        findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbPucCustom.visibility = View.VISIBLE
                        rlCustomPucLayout.visibility = View.GONE
                        pucExpiredLimit = "1"
                        Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
                    }

                    "2" -> {
                        findViewById<RadioButton>(R.id.rb10min).isChecked = true
                        findViewById<RadioButton>(R.id.rb10min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rb05min).isChecked = false
                        findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb15min).isChecked = false
                        findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb30min).isChecked = false
                        findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbPucCustom.visibility = View.VISIBLE
                        rlCustomPucLayout.visibility = View.GONE
                        pucExpiredLimit = "2"
                        Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
                    }

                    "3" -> {
                        findViewById<RadioButton>(R.id.rb15min).isChecked = true
                        findViewById<RadioButton>(R.id.rb15min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rb05min).isChecked = false
                        findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb10min).isChecked = false
                        findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb30min).isChecked = false
                        findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbPucCustom.visibility = View.VISIBLE
                        rlCustomPucLayout.visibility = View.GONE
                        pucExpiredLimit = "3"
                        Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
                    }

                    "5" -> {
                        findViewById<RadioButton>(R.id.rb30min).isChecked = true
                        findViewById<RadioButton>(R.id.rb30min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rb05min).isChecked = false
                        findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb10min).isChecked = false
                        findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb15min).isChecked = false
                        findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbPucCustom.visibility = View.VISIBLE
                        rlCustomPucLayout.visibility = View.GONE
                        pucExpiredLimit = "5"
                        Log.e("---- ", " pucExpiredLimit  : $pucExpiredLimit")
                    }

                    else -> {
                        // Any other interval is treated as a custom value. No preset is checked,
                        // the custom row shows the raw interval text and the slider is moved to
                        // it.
                        findViewById<RadioButton>(R.id.rb30min).isChecked = false
                        findViewById<RadioButton>(R.id.rb30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb05min).isChecked = false
                        findViewById<RadioButton>(R.id.rb05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb10min).isChecked = false
                        findViewById<RadioButton>(R.id.rb10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rb15min).isChecked = false
                        findViewById<RadioButton>(R.id.rb15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )


                        findViewById<CheckBox>(R.id.cbPucCustom).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlCustomPucLayout).visibility = View.VISIBLE

                        findViewById<RadioButton>(R.id.rbCustomPuc).setText(reminderInterval)
                        // A non-empty interval must parse with toFloat, which throws
                        // NumberFormatException otherwise. An empty one restores the checkbox and
                        // hides the custom row.
                        if (!reminderInterval.isNullOrEmpty()) tickSeekBarPuc!!.setProgress(
                            reminderInterval.toFloat()
                        )
                        else {
                            cbPucCustom.visibility = View.VISIBLE
                            rlCustomPucLayout.visibility = View.GONE
                        }
                    }
                }
            } else {
                // Alert off: the switch is unchecked, the reminder options are hidden and the
                // saved interval is not applied to any control.
                findViewById<Switch>(R.id.sw_puv).isChecked = expiryAlert
                findViewById<LinearLayout>(R.id.llPucReminderAllCustom).visibility = View.GONE
            }
        } else if (documentType.isNotEmpty() && documentType == "Car insurance") {
            // Reached only when the type equals "Car insurance" exactly. Any other non-PUC value
            // leaves all three sections as the layout defines them.
            findViewById<LinearLayout>(R.id.llinsurername).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llInsuranceReminder).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPucReminder).visibility = View.GONE
            // An empty provider leaves etInsurerNumber with whatever text the layout gives it.
            if (insuranceProvider != ""){
                findViewById<EditText>(R.id.etInsurerNumber).setText(insuranceProvider)
            }
            if (expiryAlert) {
                findViewById<Switch>(R.id.swInsurance).isChecked = expiryAlert
                findViewById<LinearLayout>(R.id.llInsuranceReminderAllCustom).visibility =
                    View.VISIBLE
                // Same mapping as the PUC branch, applied to the rbInsurance buttons and
                // insuranceExpiredLimit.
                when (reminderInterval) {
                    "1" -> {
                        findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = true
                        findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbInsuranceCustom.visibility = View.VISIBLE
                        rlCustomInsuranceLayout.visibility = View.GONE
                        insuranceExpiredLimit = "1"
                        Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
                    }

                    "2" -> {
                        findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = true
                        findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbInsuranceCustom.visibility = View.VISIBLE
                        rlCustomInsuranceLayout.visibility = View.GONE
                        insuranceExpiredLimit = "2"
                        Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
                    }

                    "3" -> {
                        findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = true
                        findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )

                        cbInsuranceCustom.visibility = View.VISIBLE
                        rlCustomInsuranceLayout.visibility = View.GONE
                        insuranceExpiredLimit = "3"
                        Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
                    }

                    "5" -> {
                        findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = true
                        findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(this, R.style.Font14spBoldWhite)
                        findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite)

                        cbInsuranceCustom.visibility = View.VISIBLE
                        rlCustomInsuranceLayout.visibility = View.GONE
                        insuranceExpiredLimit = "5"
                        Log.e("---- ", " insuranceExpiredLimit  : $insuranceExpiredLimit")
                    }

                    else -> {
                        // Custom interval for insurance, handled like the PUC fallback: presets
                        // cleared, custom row shown and the insurance slider moved to the value.
                        findViewById<RadioButton>(R.id.rbInsurance30min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance30min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance05min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance05min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance10min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance10min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )
                        findViewById<RadioButton>(R.id.rbInsurance15min).isChecked = false
                        findViewById<RadioButton>(R.id.rbInsurance15min).setTextAppearance(
                            this,
                            R.style.Font14spRegularWhite
                        )


                        findViewById<CheckBox>(R.id.cbInsuranceCustom).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayout).visibility = View.VISIBLE

                        findViewById<RadioButton>(R.id.rbCustomInsurance).setText(reminderInterval)
                        // Same parse rule as in the PUC branch: a non-empty interval must be
                        // numeric, and an empty one falls back to showing cbInsuranceCustom.
                        if (!reminderInterval.isNullOrEmpty()) tickSeekBarInsurance!!.setProgress(
                            reminderInterval.toFloat()
                        )
                        else {
                            cbInsuranceCustom.visibility = View.VISIBLE
                            rlCustomInsuranceLayout.visibility = View.GONE
                        }
                    }
                }
            } else {
                // Insurance alert off: switch unchecked and reminder options hidden.
                findViewById<Switch>(R.id.swInsurance).isChecked = expiryAlert
                findViewById<LinearLayout>(R.id.llInsuranceReminderAllCustom).visibility = View.GONE
            }
        }
        // The document type and the vehicle id are shown as plain text.
        findViewById<TextView>(R.id.tvDocumentType).setText(documentType)
        findViewById<TextView>(R.id.tvVehicleName).setText(vehicleID)
        // A non-empty startDate must be in yyyy-MM-dd form; parse throws ParseException for other
        // text, and nothing here catches it. Only year, month and day are copied, so
        // startDateCalendar keeps its current time of day.
        if (this@PUCDocumentsActivity.startDate ?: "" != "") {

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val d = sdf.parse(this@PUCDocumentsActivity.startDate ?: "")
            val cal: Calendar = Calendar.getInstance()
            cal.time = d
            startDateCalendar.set(Calendar.YEAR, cal[Calendar.YEAR])
            startDateCalendar.set(Calendar.MONTH, cal[Calendar.MONTH])
            startDateCalendar.set(Calendar.DAY_OF_MONTH, cal[Calendar.DAY_OF_MONTH])
            // The display uses "dd MMM yyyy" with US month names, so MONTH 2 with day 5 shows as
            // "05 Mar" followed by the year. The submit checks compare these labels.
            val sdfStartDate = SimpleDateFormat("dd MMM yyyy", Locale.US)
            findViewById<TextView>(R.id.tvStartDate).setText(sdfStartDate.format(startDateCalendar.time))
        }
        // Same parsing rule for the expiry extra, filling expiryDateCalendar and tvExpiryDate.
        if (this@PUCDocumentsActivity.expiryDate ?: "" != "") {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val d = sdf.parse(this@PUCDocumentsActivity.expiryDate ?: "")
            val cal: Calendar = Calendar.getInstance()
            cal.time = d
            expiryDateCalendar.set(Calendar.YEAR, cal[Calendar.YEAR])
            expiryDateCalendar.set(Calendar.MONTH, cal[Calendar.MONTH])
            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, cal[Calendar.DAY_OF_MONTH])

            val sdfStartDate = SimpleDateFormat("dd MMM yyyy", Locale.US)
            findViewById<TextView>(R.id.tvExpiryDate).setText(
                sdfStartDate.format(expiryDateCalendar.time)
            )
        }
        // Wired only after the saved state has been applied above.
        setListener()
        // These three rows share mClick. start_date and end_date are assigned just below, still
        // before any tap can open a dialog.
        clStartDate.setOnClickListener(mClick)
        clExpiryDate.setOnClickListener(mClick)
        btn_submit.setOnClickListener(mClick)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Stores the chosen expiry day in expiryDateCalendar, leaving its time of day unchanged,
        // and shows it in "dd MMM yyyy" form. DatePicker months are zero-based like
        // Calendar.MONTH, so they copy across as they are.
        end_date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            expiryDateCalendar.set(Calendar.YEAR, year)
            expiryDateCalendar.set(Calendar.MONTH, monthOfYear)
            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)
            findViewById<TextView>(R.id.tvExpiryDate).setText(
                sdf.format(
                    expiryDateCalendar.time
                )
            )

            findViewById<TextView>(R.id.tvExpiryDate).setTextColor(
                resources.getColor(
                    R.color.colorWhite
                )
            )
        }
        // Stores the chosen start day in startDateCalendar and shows it. Clearing the expiry label
        // at the end of the callback makes submit refuse the form until an expiry is picked again.
        // expiryDateCalendar keeps its old value, so the expiry picker reopens on that day.
        start_date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            startDateCalendar.set(Calendar.YEAR, year)
            startDateCalendar.set(Calendar.MONTH, monthOfYear)
            startDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val formatedDate = dateFormat.format(startDateCalendar.time)
            findViewById<TextView>(R.id.tvStartDate).setTextColor(
                resources.getColor(
                    R.color.colorWhite
                )
            )
            val sdfStartDate = SimpleDateFormat("dd MMM yyyy", Locale.US)
            findViewById<TextView>(R.id.tvStartDate).setText(
                sdfStartDate.format(
                    startDateCalendar.time
                )
            )
            // a new start date invalidates the chosen expiry date
            findViewById<TextView>(R.id.tvExpiryDate).setText("")
        }


        // The stored JSON is expected to describe a UserDetailsResponse; its vehicles list is
        // iterated just below.
        userDetailsResponse = gson.fromJson(spUserInfo, UserDetailsResponse::class.java)
        vehicleNameList = ArrayList()
        documentNamesList = ArrayList()

        // Position 0 of each list holds a prompt string rather than a real entry.
        vehicleNameList.add("Select your vehicle")
        documentNamesList.add("Select document type")
        documentNamesList.add("Insurance")
        documentNamesList.add("PUC")
        // One entry per vehicle, joined as "parentProductLine - registrationNumber".
        for (vehicle in userDetailsResponse.vehicles) {
            vehicleNameList.add(vehicle.parentProductLine + " - " + vehicle.registrationNumber)
        }

        findViewById<TextView>(R.id.tvVehicleName).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvDocumentType).setOnClickListener(mClick)
        vehicleNameList = ArrayList()


    }

    /**
     * Result for a saved PUC record: code 10 with the extra pucUpdate set to true. The Intent's
     * target class is only carried back to the opener as result data; nothing is started from
     * here.
     */
    @Subscribe
    fun getMessage(event: ResponseSubmitPucData) {
        AppUtil.dismissDialog()
        Log.e("", "pucDataSubmit response")
        showToast(this, "Data Uploaded Successfully")
        val intent = Intent(this, MyDocumentListActivity::class.java)
        intent.putExtra("pucUpdate", true)
        setResult(10, intent)
        finish()
    }
    /**
     * Insurance counterpart: code 11 with the extra InsuranceUpdate set to true, so the opener can
     * tell the two kinds of save apart by result code.
     */
    @Subscribe
    fun getMessage(event: ResponseUpdateInsurance) {
        AppUtil.dismissDialog()
        Log.e("", "updateInsuranceReminder response")
        showToast(this, "Data Uploaded Successfully")
        val intent = Intent(this, MyDocumentListActivity::class.java)
        intent.putExtra("InsuranceUpdate", true)
        setResult(11, intent)
        finish()
    }


}
