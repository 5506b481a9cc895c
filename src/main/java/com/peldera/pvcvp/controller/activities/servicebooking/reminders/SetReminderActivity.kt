/*
 * Builds a reminder form that lets the user pick a vehicle, a reminder type, a date and a time.
 * init reads the stored user-info JSON and fills the two spinners, one with vehicle labels and one
 * with the reminder types from a string array. It also shows the current date and time. The date
 * listener and getTime both write the shared strings selectedDate and selectedTime. selectedTime
 * keeps the form "<yyyy-MM-dd>T<HH:mm:ss>". init has to run after setContentView, because every
 * view lookup and the date listener are set up there.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.reminders

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.sql.Time
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class SetReminderActivity : AppCompatActivity() {
    /**
     * Created once in init with the current moment. Only the date listener changes it, and it only
     * sets the year, month and day. The time picker therefore opens at the hour and minute from
     * when init ran.
     */
    lateinit var myCalendar: Calendar
    /**
     * Assigned at the end of init. The date container's click handler is registered in that same
     * init call, so it is not reached before the listener exists.
     */
    lateinit var date: DatePickerDialog.OnDateSetListener
    /**
     * Stays empty until the user first picks a date. After that it holds the
     * "yyyy-MM-dd'T'hh:mm:ss" string built by the date listener.
     */
    var selectedDate = ""
    /**
     * Holds the date part, then "T", then the 24-hour time. getTime and the date listener both
     * rebuild it.
     */
    var selectedTime = ""
    var strSelectedVehicle = ""
    var strSelectedReminderType = ""
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Each label is "<parentProductLine> - <registrationNumber>". It is built in the same order as
     * userDetailsResponse.vehicles.
     */
    lateinit var vehicleNameList: java.util.ArrayList<String>
    lateinit var reminderTypeList: java.util.ArrayList<String>
    val gson = Gson()
    private var mSpinnerVehicleInitialized: Boolean = false
    private var mSpinnerReminderTypeInitialized: Boolean = false
    var time: TimePickerDialog? = null
    var hour = 0
    var minute = 0

    /**
     * One listener is shared by six views and dispatches on the clicked view's id. Clicks from ids
     * not listed here do nothing.
     */
    var mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v!!.id) {
            R.id.clDatePickerContainer -> {
                DatePickerDialog(
                    this,
                    date,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            }

            R.id.btnSaveReminder -> {
                showToast(this, "Save reminder")
                finish()
            }

            R.id.clTimePickerContainer -> {
                // The dialog's start values come from myCalendar, not from the last picked time.
                val currentHour = myCalendar.get(Calendar.HOUR_OF_DAY)
                val currentMinute = myCalendar.get(Calendar.MINUTE)

                // The final true selects the 24-hour picker. The callback looks up tvTime on each
                // pick and hands the result to getTime.
                val timePickerDialog = TimePickerDialog(
                    this,
                    { view, hourOfDay, minute ->
                        val time_textview = findViewById<TextView>(R.id.tvTime)
                        getTime(hourOfDay, minute, time_textview)
                    },
                    currentHour,
                    currentMinute,
                    true
                )
                time = timePickerDialog

                timePickerDialog.show()
            }

            R.id.tvVehicleNumber -> {
                // Clicking the label opens the spinner's dropdown. The spinner's selection
                // listener then writes the chosen item back into this label.
                findViewById<Spinner>(R.id.spinner_vehicle_name).performClick()
            }

            R.id.tvReminderType -> {
                findViewById<Spinner>(R.id.spinner_reminder_type).performClick()
            }

            R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_reminder)
        init()
        // This runs after init, so the layout, including connection_progressbar, is already
        // inflated.
        AppUtil.remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))
    }

    /**
     * Once laid out, a Spinner reports its initial position through onItemSelected. So
     * tvReminderType shows the first reminder type without any user action.
     */
    private fun setReminderTypeSpinnerData(spinnerView: Spinner) {
        spinnerView.adapter =
            com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter(
                this,
                reminderTypeList
            )
        spinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedReminderTypeVehicle = adapterView!!.getItemAtPosition(position).toString()
                // The chosen reminder type is kept in strSelectedReminderType and mirrored into
                // the label.
                strSelectedReminderType = selectedReminderTypeVehicle
                findViewById<TextView>(R.id.tvReminderType).text = strSelectedReminderType

                if (!mSpinnerReminderTypeInitialized) {
                    mSpinnerReminderTypeInitialized = true
                    return
                }
            }
        }
    }

    /**
     * Works the same way as the reminder-type spinner. The first vehicle label lands in
     * tvVehicleNumber as soon as the spinner lays out.
     */
    private fun setVehiclesSpinnerData(spinnerView: Spinner) {
        spinnerView.adapter =
            com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter(this, vehicleNameList)
        spinnerView.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedModel = adapterView!!.getItemAtPosition(position).toString()
                strSelectedVehicle = selectedModel
                findViewById<TextView>(R.id.tvVehicleNumber).text = strSelectedVehicle
                for (vehicle in userDetailsResponse.vehicles) {
                    "${vehicle.parentProductLine} - ${vehicle.registrationNumber}".let {
                        if (strSelectedVehicle == it) {

                        }
                    }
                }
                if (!mSpinnerVehicleInitialized) {
                    mSpinnerVehicleInitialized = true
                    return
                }
            }
        }
    }

    /**
     * Builds selectedTime as the date part of selectedDate, then "T", then the picked time. For
     * example, 14:05 gives strTime "14:05:00", and tvTime shows "02:05 PM"
     * in an English locale. When selectedDate is still empty, as during init, selectedTime is just
     * "T14:05:00".
     */
    private fun getTime(hr: Int, min: Int, time_textview: TextView) {
        // This builds a java.sql.Time from the hour and minute with zero seconds. Both formatters
        // below read only its time-of-day fields.
        val time = Time(hr, min, 0)
        val formatter: DateFormat = SimpleDateFormat("hh:mm a")
        val strTime = SimpleDateFormat("HH:mm:ss").format(time)
        // Combine the date part of the selected date with the picked time
        if (selectedDate.contains("T")) {
            // Index 0 of the split is the "yyyy-MM-dd" part of the picked date.
            val splitSelectedDate = selectedDate.split("T")
            selectedTime = ""
            selectedTime = splitSelectedDate[0] + "T" + strTime
        } else {
            // selectedDate has no "T" here, for example while it is still empty.
            selectedTime = selectedDate + "T" + strTime
        }

        time_textview.text = formatter.format(time)
    }

    fun init() {
        myCalendar = Calendar.getInstance()
        findViewById<ConstraintLayout>(R.id.clTimePickerContainer).setOnClickListener(mClick)
        findViewById<ConstraintLayout>(R.id.clDatePickerContainer).setOnClickListener(mClick)
        findViewById<Button>(R.id.btnSaveReminder).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvVehicleNumber).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvReminderType).setOnClickListener(mClick)
        val userInfo =
            SPUtil.getString(this, getString(R.string.spUserInfo))
        userDetailsResponse = gson.fromJson(userInfo, UserDetailsResponse::class.java)
        vehicleNameList = java.util.ArrayList()
        for (vehicle in userDetailsResponse.vehicles) {
            vehicleNameList.add("${vehicle.parentProductLine} - ${vehicle.registrationNumber}")
        }
        setVehiclesSpinnerData(findViewById<Spinner>(R.id.spinner_vehicle_name))

        // The reminder types come from a resource array. They are copied into a mutable list for
        // the adapter.
        val reminderTypeArr = resources.getStringArray(R.array.reminder_type_spinner)
        reminderTypeList = ArrayList(listOf(*reminderTypeArr))
        setReminderTypeSpinnerData(findViewById<Spinner>(R.id.spinner_reminder_type))

        // The literal 'T' separates the date from the time. The date listener and getTime both
        // split on it.
        val sdf = java.text.SimpleDateFormat(
            "yyyy-MM-dd'T'hh:mm:ss",
            Locale.US
        )
        // Formatted in the default zone, so the date part is the device's local date.
        sdf.timeZone = TimeZone.getDefault()
        val iso8601Certain = sdf.format(myCalendar.time)

        // tvDate starts at today's date. selectedDate stays empty until a date is picked.
        findViewById<TextView>(R.id.tvDate).text = AppUtil.convertForScheduleDate(iso8601Certain)

        val now = myCalendar.get(Calendar.HOUR_OF_DAY)
        val nowMinute = myCalendar.get(Calendar.MINUTE)
        // Seeds tvTime and selectedTime from the current clock. For example, at 09:30 selectedTime
        // becomes "T09:30:00".
        getTime(now, nowMinute, findViewById<TextView>(R.id.tvTime))

        // DatePicker's Month is 0-based, the same as Calendar.MONTH, so it is stored without
        // adjustment.
        date = DatePickerDialog.OnDateSetListener { datePicker, Year, Month, Day ->
            myCalendar[Calendar.YEAR] = Year
            myCalendar[Calendar.MONTH] = Month
            myCalendar[Calendar.DAY_OF_MONTH] = Day

            val sdf = java.text.SimpleDateFormat(
                "yyyy-MM-dd'T'hh:mm:ss",
                Locale.US
            )
            sdf.timeZone = TimeZone.getDefault()
            val iso8601Certain = sdf.format(myCalendar.time)

            // Only this listener sets selectedDate. A later date pick rebuilds selectedTime with
            // the new date part and the last picked time.
            selectedDate = iso8601Certain
            // For example, if selectedTime is "T09:30:00" from init, picking a date yields
            // "<yyyy-MM-dd>T09:30:00". If a time was picked later, its HH:mm:ss is kept instead.
            selectedTime = selectedDate.split("T")[0] + "T" + selectedTime.substringAfter("T")

            // The label is updated from the same string that was stored in selectedDate.
            findViewById<TextView>(R.id.tvDate).text = AppUtil.convertForScheduleDate(iso8601Certain)
        }
    }
}
