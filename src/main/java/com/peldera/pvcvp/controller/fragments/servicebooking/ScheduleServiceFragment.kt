/*
 * Lets the user choose a service date, a time and a pickup/drop mode, and keeps the chosen moment
 * in the strings selectedDate and selectedTime. onCreateView inflates the layout into mView and
 * then calls init, which seeds both strings from the current moment and sends every click to the
 * one listener mClick. The date picker changes only the day in myCalendar, and each time picker
 * goes through setPickedTime, which joins the date part of selectedDate with the picked 24-hour
 * time. The host activity must implement ServiceBookingInterface, because init casts it and the
 * pickup/drop containers report to it through stepEvent.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.ServiceBookingInterface

import java.sql.Time
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.greenrobot.eventbus.Subscribe

class ScheduleServiceFragment : BusBaseFragment() {
    lateinit var mView: View
    lateinit var myCalendar: Calendar
    lateinit var dateSetListener: OnDateSetListener
    /**
     * Holds the most recently built time picker; every time click replaces it with a new dialog.
     */
    var timePickerDialog: TimePickerDialog? = null
    var hour = 0
    var minute = 0
    /**
     * Holds a "yyyy-MM-dd'T'hh:mm:ss" string from init or the date picker; only the part before
     * "T" is read later.
     */
    var selectedDate: String = ""
    /**
     * Date part plus "T" plus a 24-hour "HH:mm:ss" time, such as the date followed by "T14:05:00".
     * All three time pickers write this one field, so the last pick wins.
     */
    var selectedTime: String = ""
    lateinit var serviceBookingEvent: ServiceBookingInterface

    /**
     * Receives ErrorResponse events posted on the greenrobot event bus and closes the dialog
     * through AppUtil.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg == "Error") {
        }
    }

    /**
     * Needs mView to be inflated first, since every lookup below goes through it.
     */
    fun init() {
        // Throws if the host activity is absent or does not implement ServiceBookingInterface.
        serviceBookingEvent = activity as ServiceBookingInterface
        // Starts at the current moment in the default zone; both pickers open at its fields.
        myCalendar = Calendar.getInstance()

        // All seven views share mClick, which branches on the clicked view's id.
        mView.findViewById<ConstraintLayout>(R.id.clTimePickerContainer).setOnClickListener(mClick)
        mView.findViewById<ConstraintLayout>(R.id.clDatePickerContainer).setOnClickListener(mClick)

        mView.findViewById<RadioButton>(R.id.rbPickAndDrop).setOnClickListener(mClick)
        mView.findViewById<RadioButton>(R.id.rbOnlyPickUp).setOnClickListener(mClick)
        mView.findViewById<RadioButton>(R.id.rbOnlyDrop).setOnClickListener(mClick)

        mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer1)
            .setOnClickListener(mClick)
        mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer2)
            .setOnClickListener(mClick)

        // The pattern uses "hh", a 12-hour field with no AM/PM marker, so 15:30 is written as
        // "03:30:00". In the default zone, the date part is the local day of the current instant.
        val format = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        format.timeZone = TimeZone.getDefault()
        var currentTimeAndDate = format.format(myCalendar.time)
        selectedDate = currentTimeAndDate
        mView.findViewById<TextView>(R.id.tvDate).text =
            AppUtil.convertForScheduleDate(currentTimeAndDate)

        // HOUR_OF_DAY gives 0 to 23, so the stored time is 24-hour even though the seeded date
        // string uses "hh".
        val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
        val minute = myCalendar.get(Calendar.MINUTE)
        // This must run after selectedDate is set, because setPickedTime takes its date part from
        // selectedDate.
        setPickedTime(hour, minute, mView.findViewById(R.id.tvTime))

        // Only the day changes here. The time of day in myCalendar is kept, and selectedTime is
        // rebuilt with the new day and the last picked time.
        dateSetListener = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            val format1 = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
            format1.timeZone = TimeZone.getDefault()
            currentTimeAndDate = format1.format(myCalendar.time)
            selectedDate = currentTimeAndDate
            // substringAfter keeps everything after the first "T". If selectedTime was the old
            // date followed by "T09:15:00", the result is the new date followed by "T09:15:00".
            selectedTime = selectedDate.split("T")[0] + "T" + selectedTime.substringAfter("T")
            mView.findViewById<TextView>(R.id.tvDate).text =
                AppUtil.convertForScheduleDate(currentTimeAndDate)
        }
    }

    // Shows the picked time and stores it with the date part of selectedDate
    private fun setPickedTime(hr: Int, min: Int, textView: TextView) {
        // The deprecated Time constructor sets a local hour, minute and second; only those fields
        // are read by the two formatters.
        val time = Time(hr, min, 0)
        // Gives a 12-hour display, so 14:05 shows as "02:05 PM". No locale is passed, so the AM/PM
        // text follows the device locale.
        val formatter: DateFormat = SimpleDateFormat("hh:mm a")
        val format24 = SimpleDateFormat("HH:mm:ss")
        val time24 = format24.format(time)
        // Only the "yyyy-MM-dd" part before the "T" is kept and joined with the new time. With
        // 14:05 picked, selectedTime becomes that date + "T14:05:00".
        if (selectedDate.contains("T")) {
            selectedTime = ""
            selectedTime = selectedDate.split("T")[0] +"T" + time24
        } else {
            // When selectedDate has no "T", the whole string is used as the date part.
            selectedTime = selectedDate + "T" + time24
        }
        textView.text = formatter.format(time)
    }

    var mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.clTimePickerContainer -> {
                // Pickers open at myCalendar's hour and minute. setPickedTime never writes back to
                // myCalendar, so this stays the time from init or the last picked day.
                val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
                val minute = myCalendar.get(Calendar.MINUTE)
                // The final true asks for a 24-hour picker; the pick only updates tvTime and
                // selectedTime.
                timePickerDialog = TimePickerDialog(
                    context,
                    OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                        setPickedTime(selectedHour, selectedMinute, mView.findViewById(R.id.tvTime))
                    },
                    hour,
                    minute,
                    true
                )

                timePickerDialog!!.show()
            }

            R.id.clDatePickerContainer -> {
                // Skips the dialog when the fragment has no context.
                context?.let {
                    DatePickerDialog(
                        it,
                        dateSetListener,
                        myCalendar[Calendar.YEAR],
                        myCalendar[Calendar.MONTH],
                        myCalendar[Calendar.DAY_OF_MONTH]
                    ).show()
                }
            }

            // Each radio branch sets all three buttons, so exactly one is left checked.
            R.id.rbPickAndDrop -> {
                mView.findViewById<RadioButton>(R.id.rbPickAndDrop).isChecked = true
                mView.findViewById<RadioButton>(R.id.rbOnlyPickUp).isChecked = false
                mView.findViewById<RadioButton>(R.id.rbOnlyDrop).isChecked = false
                mView.findViewById<TextView>(R.id.tvPickUpDropTimeLabel1).text = "Pickup time"
                mView.findViewById<TextView>(R.id.tvPickUpDropTimeLabel2).text = "Drop time"
                // Pick-and-drop shows both time rows with their own labels.
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer1).visibility = View.VISIBLE
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer2).visibility = View.VISIBLE
            }

            R.id.rbOnlyPickUp -> {
                mView.findViewById<RadioButton>(R.id.rbPickAndDrop).isChecked = false
                mView.findViewById<RadioButton>(R.id.rbOnlyPickUp).isChecked = true
                mView.findViewById<RadioButton>(R.id.rbOnlyDrop).isChecked = false
                mView.findViewById<TextView>(R.id.tvPickUpDropTimeLabel1).text = "Pickup time"
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer1).visibility = View.VISIBLE
                // INVISIBLE hides the second row but keeps its space in the layout, unlike GONE.
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer2).visibility = View.INVISIBLE
            }

            R.id.rbOnlyDrop -> {
                mView.findViewById<RadioButton>(R.id.rbPickAndDrop).isChecked = false
                mView.findViewById<RadioButton>(R.id.rbOnlyPickUp).isChecked = false
                mView.findViewById<RadioButton>(R.id.rbOnlyDrop).isChecked = true
                // Only-drop reuses the first row and relabels it.
                mView.findViewById<TextView>(R.id.tvPickUpDropTimeLabel1).text = "Drop time"
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer1).visibility = View.VISIBLE
                mView.findViewById<LinearLayoutCompat>(R.id.llPickUpDropTimeContainer2).visibility = View.INVISIBLE
            }

            // The picker's result goes to tvPickUpDropTime. stepEvent runs right after show(),
            // before the user picks anything.
            R.id.llPickUpDropTimeContainer1 -> {
                val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
                val minute = myCalendar.get(Calendar.MINUTE)
                timePickerDialog = TimePickerDialog(
                    context,
                    OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                        setPickedTime(selectedHour, selectedMinute, mView.findViewById(R.id.tvPickUpDropTime))
                    },
                    hour,
                    minute,
                    true
                )
                timePickerDialog!!.show()
                serviceBookingEvent.stepEvent(true, "schedule")
            }

            // Same as the first row but writes to tvPickUpDropTime2. It still overwrites the
            // shared selectedTime.
            R.id.llPickUpDropTimeContainer2 -> {
                val hour = myCalendar.get(Calendar.HOUR_OF_DAY)
                val minute = myCalendar.get(Calendar.MINUTE)

                timePickerDialog = TimePickerDialog(
                    context,
                    OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                        setPickedTime(selectedHour, selectedMinute, mView.findViewById(R.id.tvPickUpDropTime2))

                    },
                    hour,
                    minute,
                    true
                )

                timePickerDialog!!.show()
                serviceBookingEvent.stepEvent(true, "schedule")
            }
        }
    }

    private fun setUpComingServiceList() {

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view. mView is
        // assigned before init reads it.
        mView = inflater.inflate(R.layout.fragment_schedule_service_center, container, false)
        init()
        return mView
    }

    companion object {
        /**
         * Static cache shared by every caller of newInstance.
         */
        var instance: ScheduleServiceFragment? = null

        // A call while instance is empty hands out the cached instance until it is destroyed;
        // later calls get a fresh fragment
        fun newInstance(): ScheduleServiceFragment {
            return if (instance == null) {
                instance = ScheduleServiceFragment()
                instance as ScheduleServiceFragment
            } else {
                ScheduleServiceFragment()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cache only when this fragment is the cached one, so destroying a fresh
        // fragment leaves the cache set.
        if (instance === this) instance = null
    }
}
