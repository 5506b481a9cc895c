/*
 * Lets the user pick a new date and time for a service booking through date and time dialogs and
 * shows the picked values in two labels. init sets the calendar to now, fills the date label and
 * selectedDate, then calls getTime to build selectedTime. The date listener rewrites selectedDate
 * and swaps only the date part inside selectedTime. The time dialog goes through getTime, which
 * rebuilds selectedTime from selectedDate's date part. selectedDate must therefore be set before
 * getTime runs.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.mybooking

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import java.sql.Time
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class EditBookingActivity : AppCompatActivity() {
    /**
     * Holds the most recently built time dialog; it is replaced on each tap of the time container.
     */
    var time: TimePickerDialog? = null

    /**
     * Assigned at the end of init. mClick reads it only on a tap, which can come only after
     * onCreate has returned.
     */
    lateinit var date: DatePickerDialog.OnDateSetListener
    lateinit var myCalendar: Calendar
    var hour: Int = 0
    var minute: Int = 0
    /**
     * Picked date as "yyyy-MM-dd'T'HH:mm:ss"; only the part before "T" feeds selectedTime.
     */
    var selectedDate = ""
    /**
     * Date part of selectedDate, then "T", then the 24-hour time, e.g. "...T14:30:00".
     */
    var selectedTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_booking)

        init()

        val view = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, view)
    }

    fun init() {
        myCalendar = Calendar.getInstance()
        findViewById<ConstraintLayout>(R.id.clTimePickerContainer).setOnClickListener(mClick)
        findViewById<ConstraintLayout>(R.id.clDatePickerContainer).setOnClickListener(mClick)
        findViewById<Button>(R.id.btnUpdateBooking).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
        // The label text and selectedDate come from separate formatters; only selectedDate is
        // stored.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        simpleDateFormat.timeZone = TimeZone.getDefault()
        val utcDate: String = simpleDateFormat.format(myCalendar.time)
        findViewById<TextView>(R.id.tvDate).text = AppUtil.convertForScheduleDate(utcDate)
        selectedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(myCalendar.time)

        val currentHour: Int = myCalendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute: Int = myCalendar.get(Calendar.MINUTE)
        // Runs before any date is picked, so selectedDate holds today here and selectedTime
        // becomes today's date, "T" and the time, e.g. "...T14:30:00" for 14:30.
        getTime(currentHour, currentMinute, findViewById<TextView>(R.id.tvTime))


        // Applies the date picked in the date dialog
        date =
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar[Calendar.YEAR] = year
                // DatePickerDialog and Calendar both count months from zero, so the value is
                // assigned unchanged.
                myCalendar[Calendar.MONTH] = monthOfYear
                myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth

                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
                simpleDateFormat.timeZone = TimeZone.getDefault()
                val utcDate: String = simpleDateFormat.format(myCalendar.time)
                selectedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(myCalendar.time)
                selectedTime = "${selectedDate.substringBefore("T")}T${selectedTime.substringAfter("T")}"
                findViewById<TextView>(R.id.tvDate).text = AppUtil.convertForScheduleDate(utcDate)
            }
    }

    var mClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.clDatePickerContainer -> {
                // Opens on the calendar's current year, month and day, so a second open starts
                // from the last pick.
                DatePickerDialog(
                    this, date,
                    myCalendar[Calendar.YEAR],
                    myCalendar[Calendar.MONTH],
                    myCalendar[Calendar.DAY_OF_MONTH]
                ).show()
            }
            R.id.clTimePickerContainer -> {
                // Time picks never write back to myCalendar, so this dialog always opens on the
                // hour and minute from when init ran.
                val currentHour = myCalendar.get(Calendar.HOUR_OF_DAY)
                val currentMinute = myCalendar.get(Calendar.MINUTE)
                time = TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { view, selectedhour, selectedminute ->
                        val tvTime = findViewById<TextView>(R.id.tvTime)
                        getTime(selectedhour, selectedminute, tvTime)
                    },
                    currentHour,
                    currentMinute,
                    true
                )
                time!!.show()
            }

            R.id.btnUpdateBooking -> {
                showToast(this, "update service booking date and time")
                finish()
            }
            R.id.iv_back -> {
                finish()
            }
        }
    }

    private fun getTime(hr: Int, min: Int, textView: TextView) {
        // The Time value only feeds the two formatters below.
        val tme = Time(hr, min, 0) //seconds by default set to zero

        val formatter: DateFormat
        // Uses the default locale, so 14:30 is shown as "02:30 PM".
        formatter = SimpleDateFormat("hh:mm a")
        //Keep 24hrs format for selectedTime; formatter shows 12hours format
        val time24hrs: String =
            SimpleDateFormat("HH:mm:ss").format(tme)
        // With selectedDate "DT09:00:00" and a pick of 14:30, spl[0] is "D" and selectedTime
        // becomes "DT14:30:00".
        if (selectedDate.contains("T")) {
            val spl = selectedDate.split("T").toTypedArray()
            selectedTime = ""
            selectedTime = "${spl[0]}T$time24hrs"
        } else {
            // If selectedDate has no "T", for example when it is empty, the whole string becomes
            // the date part, giving "T14:30:00".
            selectedTime = "${selectedDate}T$time24hrs"
        }

        textView.text = formatter.format(tme) ///hr:min
    }
}
