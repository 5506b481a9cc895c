/*
 * Drives a screen for setting up one time fence: a start and end date-time, a speed limit, and a
 * switch that turns the fence on or off. onCreate asks TimeFenceService for the existing fences,
 * and the @Subscribe getMessage handlers take the replies. The TimeFenceResponse handler fills the
 * pickers, the speed controls and timeFenceID from the entry with the largest id. The date and
 * time pickers, preset radio buttons, custom-speed checkboxes and seek bar all write shared fields
 * (startDate, startDateTime, endDate, endDateTime, timeFenceSpeedLimit) and clear noChangesMade.
 * Save checks those fields and sends a create or an update request, chosen by the save button's
 * label. If the switch is moved after other edits, toggleUpdated holds that change until the
 * update reply arrives.
 */
package com.peldera.pvcvp.controller.activities.timefence

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.TimePicker
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.timefence.TimeFenceBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.timefence.CreateTimeFenceResponse
import com.peldera.pvcvp.model.timefence.TimeFenceResponse
import com.peldera.pvcvp.model.timefence.UpdateTimeFenceResponse
import com.peldera.pvcvp.services.TimeFenceService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import java.sql.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe

class TimeFenceActivity : BusBaseActivity() {

    /**
     * Calendars that seed the date and time pickers and receive the picked dates. They are created
     * in onCreate before init and setListener, and the !! reads in the click handlers depend on
     * that order. The time pickers read HOUR_OF_DAY and MINUTE from them but never write back, so
     * their time part stays at whatever Calendar.getInstance gave.
     */
    var myCalendarFrom: Calendar? = null
    var myCalendarTo: Calendar? = null
    /**
     * Date listeners built in init. Each copies the picked year, month and day into its own
     * calendar and then calls the shared updateDate, which uses isFromDate to decide which side to
     * refresh.
     */
    var dateFrom: DatePickerDialog.OnDateSetListener? = null
    var dateTo: DatePickerDialog.OnDateSetListener? = null
    private var tickSeekBar: TickSeekBar? = null
    /**
     * Speed limit as decimal text. It stays empty until a preset, the seek bar or a loaded fence
     * sets it. Save turns it into an Int, and the empty checks in the save and switch handlers run
     * before that conversion.
     */
    var timeFenceSpeedLimit: String = ""
    /**
     * Id of the loaded fence as text, taken from the highest-id entry in the TimeFenceResponse
     * handler. It is passed as is to the activate, deactivate and update calls, and stays empty
     * when no fence was loaded.
     */
    var timeFenceID: String = ""

    /**
     * Combined values in the form date + "T" + HH:mm:ss. Save passes them through
     * AppUtil.getUTCDateString. They stay empty until a time is picked or a fence is loaded, and
     * an empty value blocks both saving and switching on.
     */
    var startDateTime: String = ""
    var endDateTime: String = ""
    /**
     * Date part written by updateDate as yyyy-MM-dd. After a fence is loaded it holds the full
     * converted server string, so the time pickers reuse only the text before "T".
     */
    var startDate: String = ""
    var endDate: String = ""

    var year: Int = 0
    var day: Int = 0
    /**
     * Starting hour and minute for the time dialog, copied from the relevant calendar just before
     * each dialog opens.
     */
    var hour: Int = 0
    var minute: Int = 0
    /**
     * Holds the dialog from the most recent time-field click; each click builds a new one.
     */
    var timePickerDialog: TimePickerDialog? = null
    /**
     * Set by the from-date click and cleared by the to-date click before the dialog opens, so
     * updateDate knows which calendar and label the pick belongs to.
     */
    var isFromDate: Boolean = false
    var isSpeedSet: Boolean = false
    /**
     * Start hour and minute, written by the from-time picker and by a loaded fence. The save and
     * switch handlers use them for the one-hour rule when the start date is today.
     */
    var hourOfDayFrom : Int = 0
    var minOfDayFrom : Int = 0
    var hourOfDayTo : Int = 0
    var minOfDayTo : Int = 0
    /**
     * Set when the switch is clicked after other edits. The update reply handlers then send
     * activate or deactivate instead of closing the screen.
     */
    var toggleUpdated: Boolean = false
    /**
     * Stays true until the user edits anything. While it is true, the switch calls the service at
     * once and save only shows a toast. Once it is false, a switch change waits for save.
     */
    var noChangesMade: Boolean = true


    /**
     * Builds the speed seek bar in its layout, then the two date listeners. It must run after the
     * calendars exist, because the listeners write into them.
     */
    private fun init() {
        val speedSeekbarLayout = findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitSeekbar)
        // 1 and 20 are passed as the seek bar's min and max for the custom speed.
        setSeekBarSettings(1f, 20f, speedSeekbarLayout)

        dateFrom = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendarFrom?.set(Calendar.YEAR, year)
            myCalendarFrom?.set(Calendar.MONTH, monthOfYear)
            myCalendarFrom?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // updateDate reads isFromDate, which the from-date click set to true just before this
            // dialog opened.
            updateDate()
        }
        dateTo = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendarTo?.set(Calendar.YEAR, year)
            myCalendarTo?.set(Calendar.MONTH, monthOfYear)
            myCalendarTo?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDate()
        }
    }

    /**
     * Wires every control on the screen. Each preset, picker and seek handler clears
     * noChangesMade, and that changes how the switch behaves: with no edits it calls the service
     * at once, otherwise it only records toggleUpdated for the save path.
     */
    private fun setListener() {

        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener() {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_back", "Timefence")
            finish()
        }

        // All four preset handlers follow one pattern. They check the chosen button with the bold
        // white style and uncheck the other three with the regular black style. Then they hide the
        // custom speed row, show the custom checkbox, and store the preset number as the speed
        // string.
        findViewById<RadioButton>(R.id.rb5kms).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "five_speed_limit_selection", "Timefence")
            findViewById<RadioButton>(R.id.rb5kms).setChecked(true)
            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            // Hiding rlCustomSpeedLimitLayout removes any custom value shown earlier, so the
            // chosen preset is the only speed on screen.
            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            // Stored as text, for example "5", and turned back with toInt when saving.
            timeFenceSpeedLimit = "5"
            noChangesMade = false
        }

        findViewById<RadioButton>(R.id.rb10kms).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "ten_speed_limit_selection", "Timefence")
            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb10kms).setChecked(true)
            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            timeFenceSpeedLimit = "10"
            noChangesMade = false
        }

        findViewById<RadioButton>(R.id.rb15kms).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "fifteen_speed_limit_selection", "Timefence")
            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb15kms).setChecked(true)
            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            timeFenceSpeedLimit = "15"
            noChangesMade = false
        }

        findViewById<RadioButton>(R.id.rb20kms).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "Twenty_speed_limit_selection", "Timefence")
            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb20kms).setChecked(true)
            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spBoldWhite)
            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            timeFenceSpeedLimit = "20"
            noChangesMade = false
        }

        // Opens the date dialog at the date already in myCalendarFrom. isFromDate must be set
        // first, because the shared updateDate reads it when the date is set.
        findViewById<TextView>(R.id.tvFromDate).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "from_date_selection", "Timefence")
            isFromDate = true
            val datePickerDialog = DatePickerDialog(this, dateFrom,
                myCalendarFrom!!.get(Calendar.YEAR), myCalendarFrom!!.get(Calendar.MONTH),
                myCalendarFrom!!.get(Calendar.DAY_OF_MONTH)
            )

            // A minDate of the current instant keeps the picker from offering any earlier day, so
            // only today or later can be chosen; the same holds for the end date.
            datePickerDialog.datePicker.minDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        findViewById<TextView>(R.id.tvToDate).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "to_date_selection", "Timefence")
            isFromDate = false
            val datePickerDialog = DatePickerDialog(this, dateTo,
                myCalendarTo!!.get(Calendar.YEAR), myCalendarTo!!.get(Calendar.MONTH),
                myCalendarTo!!.get(Calendar.DAY_OF_MONTH))

            datePickerDialog.datePicker.minDate = System.currentTimeMillis()
            datePickerDialog.show()
        }

        // From-time picker in 24-hour mode. When the start date is today, a time is accepted only
        // if it is less than an hour in the past; on other days any time is accepted. In the today
        // branch, hourOfDayFrom and minOfDayFrom are stored before the check, so a refused time
        // still reaches them. startDateTime and the label change only on acceptance.
        findViewById<TextView>(R.id.tvFromTime).setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "from_time_selection", "Timefence")
            hour = myCalendarFrom!!.get(Calendar.HOUR_OF_DAY)
            minute = myCalendarFrom!!.get(Calendar.MINUTE)
            timePickerDialog = TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { tp: TimePicker?, hourOfDay: Int, minOfday: Int ->
                    noChangesMade = false
                    val sdfCurrentDate = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                    val currentDate: String = sdfCurrentDate.format(myCalendarFrom?.time)
                    // myCalendarFrom is formatted with AppConstants.UTC_FORMAT and given to
                    // AppUtil.convertDate. Only the exact result "Today" takes the one-hour
                    // branch.
                    if(AppUtil.convertDate(currentDate) == "Today") {
                        hourOfDayFrom = hourOfDay
                        minOfDayFrom = minOfday
                        val fixedDate = Calendar.getInstance()
                        val previousDate = Calendar.getInstance()
                        fixedDate[Calendar.HOUR_OF_DAY] = hourOfDay
                        fixedDate[Calendar.MINUTE] = minOfday

                        val millis = fixedDate.timeInMillis - previousDate.timeInMillis
                        val minutes = millis / (60 * 1000)

                        StringBuilder()
                            .append(minutes)
                            .append(" Min")
                            .toString()

                        // fixedDate is the present moment with its hour and minute replaced; it
                        // keeps its own seconds. It passes when it is later than one hour before
                        // now. At 14:30:20, a pick of 13:31 gives 13:31:20 and passes. A pick of
                        // 13:30 gives 13:30:20, which is not later than 13:30:20, so it is
                        // refused.
                        if (fixedDate.timeInMillis > (previousDate.timeInMillis - (60 * 1000 * 60))) {
                            val today = java.lang.String.format(
                                "%02d:%02d %s",
                                if (hourOfDay % 12 == 0) 12 else hourOfDay % 12,
                                minOfday,
                                if (hourOfDay < 12) "am" else "pm"
                            )

                            // getTime builds the label in h:mm a form, such as 2:05 PM for a pick
                            // of 14:05 under an English default locale.
                            val timeIn12Format: String = getTime(hourOfDay, minOfday)
                            val formatter = SimpleDateFormat("HH:mm:ss")
                            // Time(hour, minute, 0) formatted as HH:mm:ss gives the 24-hour time
                            // part, for example 14:05:00.
                            val timeIn24Format = Time(hourOfDay, minOfday, 0)
                            val formattedTime = formatter.format(timeIn24Format)
                            // After a fence is loaded, startDate holds a full date-time, so only
                            // the text before "T" is reused; otherwise startDate is the yyyy-MM-dd
                            // from updateDate. If no date has been picked yet, startDate is empty
                            // and the result starts with "T". updateDate later puts the date in
                            // front of the kept time part.
                            if (startDate.contains("T")) {
                                startDateTime = ""
                                startDateTime = startDate.split("T")[0] + "T" + formattedTime
                            } else {
                                startDateTime = startDate + "T" + formattedTime
                            }

                            findViewById<TextView>(R.id.tvFromTime).text = timeIn12Format
                        } else {
                            // A refused time leaves startDateTime and the label as they were, but
                            // noChangesMade is already false.
                            showToast(this, "You can set the time-fence only an hour or less prior.")
                        }
                    } else {
                        hourOfDayFrom = hourOfDay
                        minOfDayFrom = minOfday
                        val timeIn12Format: String = getTime(hourOfDay, minOfday)
                        val formatter = SimpleDateFormat("HH:mm:ss")
                        val timeIn24Format = Time(hourOfDay, minOfday, 0)
                        val formattedTime = formatter.format(timeIn24Format)
                        if (startDate.contains("T")) {
                            startDateTime = ""
                            startDateTime = startDate.split("T")[0] + "T" + formattedTime
                        } else {
                            startDateTime = startDate + "T" + formattedTime
                        }
                        findViewById<TextView>(R.id.tvFromTime).text = timeIn12Format
                    }
                }, hour, minute, true
            )
            timePickerDialog!!.show()
        })

        // To-time picker. When the end date is today, the time must be at or after the present
        // with hour and minute replaced, not within the past hour. Only this today branch stores
        // hourOfDayTo and minOfDayTo.
        findViewById<TextView>(R.id.tvToTime).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "to_time_selection", "Timefence")
            hour = myCalendarTo!!.get(Calendar.HOUR_OF_DAY)
            minute = myCalendarTo!!.get(Calendar.MINUTE)
            timePickerDialog = TimePickerDialog(
                this,
                TimePickerDialog.OnTimeSetListener { tp: TimePicker?, hourOfDay: Int, minOfday: Int ->
                    noChangesMade = false
                    val sdfCurrentDate = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                    val currentDate: String = sdfCurrentDate.format(myCalendarTo!!.time)
                    // Same "Today" test as the start side, applied to myCalendarTo.
                    if(AppUtil.convertDate(currentDate) == "Today") {
                        hourOfDayTo = hourOfDay
                        minOfDayTo = minOfday
                        val fixedDate = Calendar.getInstance()
                        val previousDate = Calendar.getInstance()
                        fixedDate[Calendar.HOUR_OF_DAY] = hourOfDay
                        fixedDate[Calendar.MINUTE] = minOfday

                        val millis = fixedDate.timeInMillis - previousDate.timeInMillis
                        val minutes = millis / (60 * 1000)

                        StringBuilder()
                            .append(minutes)
                            .append(" Min")
                            .toString()

                        // At 14:30, picks from 14:31 onward pass and 14:29 is refused. A pick of
                        // 14:30 itself depends on the milliseconds between the two getInstance
                        // calls, since fixedDate is read first.
                        if (fixedDate.timeInMillis >= previousDate.timeInMillis) {
                            val today = java.lang.String.format(
                                "%02d:%02d %s",
                                if (hourOfDay % 12 == 0) 12 else hourOfDay % 12,
                                minOfday,
                                if (hourOfDay < 12) "am" else "pm"
                            )

                            val timeIn12Format: String = getTime(hourOfDay, minOfday)
                            val formatter = SimpleDateFormat("HH:mm:ss")
                            val timeIn24Format = Time(hourOfDay, minOfday, 0)
                            val formattedTime = formatter.format(timeIn24Format)
                            // Same date-part rule as the start: a loaded endDate gives only the
                            // text before "T", and an empty endDate leaves a value starting with
                            // "T" until updateDate adds the date.
                            if (endDate.contains("T")) {
                                endDateTime = endDate.split("T")[0] + "T" + formattedTime
                            } else {
                                endDateTime = endDate + "T" + formattedTime
                            }
                            findViewById<TextView>(R.id.tvToTime).text = timeIn12Format
                        } else {
                            showToast(this, "Please Select valid Time")
                        }
                    } else {
                        // Other days accept any time and leave hourOfDayTo and minOfDayTo
                        // unchanged.
                        val timeIn12Format: String = getTime(hourOfDay, minOfday)
                        val formatter = SimpleDateFormat("HH:mm:ss")
                        val timeIn24Format = Time(hourOfDay, minOfday, 0)
                        val formattedTime = formatter.format(timeIn24Format)
                        if (endDate.contains("T")) {
                            endDateTime = endDate.split("T")[0] + "T" + formattedTime
                        } else {
                            endDateTime = endDate + "T" + formattedTime
                        }
                        findViewById<TextView>(R.id.tvToTime).text = timeIn12Format
                    }
                }, hour, minute, true
            )
            timePickerDialog!!.show()
        }


        // Opens or closes custom mode. When checked, it checks both custom boxes, moves the seek
        // bar to the stored speed and swaps the preset group for the custom layout. setChecked on
        // a CompoundButton fires its OnCheckedChangeListener only when the state actually changes.
        // So checking cbTimeFenceSpeedLimitEditKms here runs that box's handler once, and the
        // calls back to this already-checked box do not repeat.
        findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setOnCheckedChangeListener { _, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "time_fence_custome_speed", "Timefence")

            Log.e("---- ", "cbTimeFenceSpeedLimitCustom isChecked : $isChecked")

            Log.e("---- ", "rlCustomSpeedLimitLayout is visisble : " + findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).getVisibility())
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(true)
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(true)
                // The empty check keeps toFloat off an empty string, which would throw
                // NumberFormatException.
                if (!timeFenceSpeedLimit.equals("") ) {
                    tickSeekBar!!.setProgress(timeFenceSpeedLimit.toFloat())
                }
                findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            } else {
                findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.GONE
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(false)
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(false)
            }
        }

        // cbCustomSpeed and rbCustomSpeed both reopen the custom layout. The EditKms box is
        // checked before the seek bar moves. If that box was unchecked, its handler first copies
        // the seek bar's previous position into timeFenceSpeedLimit, and setProgress then uses
        // that value.
        findViewById<CheckBox>(R.id.cbCustomSpeed).setOnClickListener{
            Log.e("---- ", "cbCustomSpeed is clicked ")
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(true)
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(true)
            findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            tickSeekBar!!.setProgress(timeFenceSpeedLimit.toFloat())
        }

        findViewById<RadioButton>(R.id.rbCustomSpeed).setOnClickListener{
            Log.e("---- ", "rbCustomSpeed is clicked ")
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(true)
            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(true)
            findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
            tickSeekBar!!.setProgress(timeFenceSpeedLimit.toFloat())
        }

        // Applies a custom speed. When checked and a speed already exists, the seek bar's integer
        // progress becomes the speed.
        findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setOnCheckedChangeListener { _, isChecked ->
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "time_fence_custome_speed_select", "Timefence")
            Log.e("---- ", "cbTimeFenceSpeedLimitEditKms isChecked : $isChecked")
            Log.e("---- ", "rlCustomSpeedLimitLayout is visisble : " + findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).getVisibility())
            if (isChecked) {
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(true)
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(true)
                findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                // A speed that is still empty stays empty, so a preset or a seek bar drag must
                // come first before this box takes the bar's value.
                if(timeFenceSpeedLimit.length > 0){
                    timeFenceSpeedLimit = tickSeekBar!!.progress.toString()
                }
            } else {
                findViewById<RadioGroup>(R.id.rgTimeFenceSpeedLimitSelection)!!.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linTimeFenceSpeedLimitCustom)!!.visibility = View.GONE
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitEditKms).setChecked(false)
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom).setChecked(false)
            }

            Log.e("---- ", " timeFenceSpeedLimit : $timeFenceSpeedLimit")
            // This part runs whether the box was checked or unchecked. A non-empty speed clears
            // the four presets and shows the value in the custom row; an empty one only shows a
            // toast.
            if(timeFenceSpeedLimit.length > 0) {
                findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.GONE
                // rbCustomSpeed shows the plain number, such as 12, and its click handler reopens
                // the custom layout.
                findViewById<RadioButton>(R.id.rbCustomSpeed).text = timeFenceSpeedLimit
                noChangesMade = false
            }else{
                showToast(this, "Please select time fence speed limit.")
            }
        }

        // The click listener runs after the Switch has already flipped, so isChecked is the
        // requested state, and each refusal path flips it back. Calling setChecked from code does
        // not fire a click listener, so those reversals and the state set on load never re-enter
        // this handler.
        findViewById<Switch>(R.id.tg_time_fence).setOnClickListener {
            // Connectivity is read once here; the offline branch reads it again for the banner
            // call.
            val isConnected = AppUtil.isConnected()
            if (isConnected) {

                // With no pending edits the switch calls the service directly. After edits it only
                // sets toggleUpdated, keeps its new position and waits for the update reply from
                // save. The create reply does not look at toggleUpdated.
                if(noChangesMade){
                    if (findViewById<Switch>(R.id.tg_time_fence).isChecked) {
                        // Switching on needs the speed and both date-times; the checks below match
                        // the save handler but reverse the switch on each refusal.
                        if (timeFenceSpeedLimit.length > 0 && startDateTime.length > 0 && endDateTime.length > 0) {
                            val fromDate = AppUtil.parseToDateTime(startDateTime)
                            val toDate = AppUtil.parseToDateTime(endDateTime)

                            // An end already in the past refuses activation.
                            if (toDate!!.before(Date())) {
                                showToast(this, "Please Select valid To Date")
                                //Reverse toggle switch
                                findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
                                return@setOnClickListener
                            }

                            val sdfCurrentDate = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                            val currentDate: String = sdfCurrentDate.format(myCalendarFrom!!.time)
                            Log.e("==== "," Current Date tvToTime : " + AppUtil.convertDate(currentDate))
                            // A start on today is checked with hourOfDayFrom and minOfDayFrom.
                            // minutes comes from integer division, which truncates toward zero. At
                            // 14:30:20, a start of 13:31 gives -59 and passes; 13:30 gives exactly
                            // -60 and is refused.
                            if(AppUtil.convertDate(currentDate) == "Today"){
                                val fixedDate = Calendar.getInstance()
                                val previousDate = Calendar.getInstance()
                                fixedDate.set(Calendar.HOUR_OF_DAY, hourOfDayFrom)
                                fixedDate.set(Calendar.MINUTE, minOfDayFrom)

                                val millis = fixedDate.timeInMillis - previousDate.timeInMillis
                                val minutes = millis / (60 * 1000)

                                StringBuilder()
                                    .append(minutes)
                                    .append(" Min")
                                    .toString()

                                if (minutes <= -60) {
                                    showToast(
                                        this,
                                        "You can set the time-fence an hour or less prior."
                                    )
                                    //Reverse toggle switch
                                    findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
                                    return@setOnClickListener
                                }
                            }

                            val sdfCurrentDate2 = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                            val currentDate2: String = sdfCurrentDate2.format(myCalendarTo!!.time)
                            Log.e("==== "," Current Date tvToTime : " + AppUtil.convertDate(currentDate2))
                            // currentDate2 only feeds the log line above; the order check compares
                            // the parsed dates and refuses an end before the start.
                            if (toDate.before(fromDate!!)) {
                                showToast(this, "Please Select valid To Time")
                                //Reverse toggle switch
                                findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
                                return@setOnClickListener
                            }

                            // Only after every check passes is the progress dialog shown and
                            // activation sent for the loaded timeFenceID.
                            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_on", "Timefence")
                            AppUtil.showDialog(this)
                            TimeFenceService().callActivateTimeFenceAPI(this, timeFenceID)
                        } else {
                            showToast(this, "Please select date, time and speed limit.")
                            //Reverse toggle switch
                            findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
                        }
                    } else {
                        // Switching off only needs all four date and time labels to hold text; the
                        // stored fields are not checked here.
                        if (findViewById<TextView>(R.id.tvFromDate).text.toString().length > 0 && findViewById<TextView>(R.id.tvToDate).text.toString().length > 0 && findViewById<TextView>(R.id.tvFromTime).text.toString().length > 0 && findViewById<TextView>(R.id.tvToTime).text.toString().length > 0) {
                            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_off", "Timefence")
                            AppUtil.showDialog(this)
                            TimeFenceService().callDeactivateTimeFenceAPI(this, timeFenceID)
                        } else {
                            showToast(this, "Please select date, time and speed limit.")
                            //Reverse toggle switch
                            findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
                        }
                    }
                }else{
                    // No service call and no reversal here: the switch keeps its new position, and
                    // the update reply handlers act on it after save.
                    toggleUpdated = true
                }
            }
            else {
                // Offline: the connectivity banner is shown only if it is currently hidden, and
                // the switch returns to its previous state.
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600)
                }
                //Reverse toggle switch
                findViewById<Switch>(R.id.tg_time_fence).setChecked(!findViewById<Switch>(R.id.tg_time_fence).isChecked)
            }
        }

        // Save path: refuse when nothing changed, check the three shared fields, then send a
        // create or an update request.
        findViewById<TextView>(R.id.btnSaveTimeFence).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_save_settings", "Timefence")
            if (AppUtil.isConnected()) {

                // With no edits save only shows a toast, so a loaded fence is not sent again
                // unchanged.
                if(noChangesMade){
                    showToast(this, "No Settings are not changed.")
                }else{

                    if (timeFenceSpeedLimit.length > 0 && startDateTime.length > 0 && endDateTime.length > 0) {
                        val fromDate = AppUtil.parseToDateTime(startDateTime)
                        val toDate = AppUtil.parseToDateTime(endDateTime)

                        // Both parsed values are checked for null before any comparison uses them.
                        if (fromDate == null) {
                            showToast(this, "Please Select valid From Date")
                            return@setOnClickListener
                        }

                        if (toDate == null) {
                            showToast(this, "Please Select valid To Date")
                            return@setOnClickListener
                        }

                        // An end time already past is refused before the start is looked at.
                        if (toDate.before(Date())) {
                            showToast(this, "Please Select valid To Date")
                            return@setOnClickListener
                        }

                        val sdfCurrentDate = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                        val currentDate: String = sdfCurrentDate.format(myCalendarFrom!!.time)
                        Log.e("==== "," Current Date tvToTime : " + AppUtil.convertDate(currentDate))
                        // Same one-hour rule for a start on today as the switch handler: -59
                        // minutes passes, while -60 or lower is refused.
                        if(AppUtil.convertDate(currentDate) == "Today"){
                            val fixedDate = Calendar.getInstance()
                            val previousDate = Calendar.getInstance()
                            fixedDate.set(Calendar.HOUR_OF_DAY, hourOfDayFrom)
                            fixedDate.set(Calendar.MINUTE, minOfDayFrom)

                            val millis = fixedDate.timeInMillis - previousDate.timeInMillis
                            val minutes = millis / (60 * 1000)

                            StringBuilder()
                                .append(minutes)
                                .append(" Min")
                                .toString()

                            if (minutes <= -60) {
                                showToast(
                                    this,
                                    "You can set the time-fence an hour or less prior."
                                )
                                return@setOnClickListener
                            }
                        }

                        val sdfCurrentDate2 = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                        val currentDate2: String = sdfCurrentDate2.format(myCalendarTo!!.time)
                        Log.e("==== "," Current Date tvToTime : " + AppUtil.convertDate(currentDate2))
                        // An end before the start is refused; an end equal to the start passes,
                        // since before is strict.
                        if (toDate.before(fromDate)) {
                            showToast(this, "Please Select valid To Time")
                            return@setOnClickListener
                        }

                        // The body carries the integer speed and both date-times converted by
                        // AppUtil.getUTCDateString.
                        val timeFenceBody: TimeFenceBody = TimeFenceBody()
                        // toInt fits every source of the speed string: the presets, the seek bar's
                        // integer progress and the integer part of a loaded speed.
                        timeFenceBody.speed = timeFenceSpeedLimit.toInt()
                        if (startDateTime.length > 0) {
                            // The UTC form of startDateTime from AppUtil.getUTCDateString goes
                            // into the request body.
                            timeFenceBody.startTime = AppUtil.getUTCDateString(startDateTime)
                        } else {
                            timeFenceBody.startTime = ""
                        }

                        if (endDateTime.length > 0) {
                            timeFenceBody.endTime = AppUtil.getUTCDateString(endDateTime)
                        } else {
                            timeFenceBody.endTime = ""
                        }

                        AppUtil.showDialog(this)
                        val saveButtonLabel = findViewById<TextView>(R.id.btnSaveTimeFence).text
                        // The label decides the request. The TimeFenceResponse handler sets "Save
                        // Settings" after loading a fence; it and the ErrorResponse handler set
                        // "Create Time Fence" otherwise. Any change to these labels must keep
                        // "Create" only in the create text.
                        if (saveButtonLabel.contains("Create")) {
                            TimeFenceService().callCreateTimeFenceAPI(this, timeFenceBody)
                        } else {
                            TimeFenceService().callUpdateTimeFenceAPI(this, timeFenceID, timeFenceBody)
                        }
                    } else {
                        // Each later check overwrites errorMsg, so only one message is shown and
                        // the end-time message wins. For example, an empty speed with an empty end
                        // time shows the select_to_time text.
                        var errorMsg: String = ""
                        if (timeFenceSpeedLimit.length == 0) {
                            errorMsg = resources.getString(R.string.select_speed_limit)
                        }

                        if (startDateTime.length == 0) {
                            errorMsg = resources.getString(R.string.select_from_time)
                        }

                        if (endDateTime.length == 0) {
                            errorMsg = resources.getString(R.string.select_to_time)
                        }

                        showToast(this, errorMsg)
                    }

                }

            }else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600)
                }
            }
        }

        // Cancel closes without saving; edits live only in this activity's fields.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_cancel", "Timefence")
            finish()
        })
    }


    /**
     * Builds the seek bar in code and adds it to the given layout. Progress reaches
     * timeFenceSpeedLimit only when the touch ends, not while seeking.
     */
    private fun setSeekBarSettings(min: Float, max: Float, seekBarLayout: LinearLayout) {
        tickSeekBar = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBar!!.customTickTexts(arrayOf("Text"))
        // MATCH_PARENT width lets the bar span the LinearLayout it is added to at the end of this
        // method.
        tickSeekBar!!.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        if (tickSeekBar != null) {
            tickSeekBar?.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    Log.e("--- ", "onSeeking : " + seekParams!!.progress + " ")
                }

                override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                    Log.e("--- ", "onStopTrackingTouch : " + seekBar!!.progress + " ")
                    // Progress is stored as an integer string, such as 12. Save reads it back with
                    // toInt, and the EditKms handler shows it on rbCustomSpeed.
                    timeFenceSpeedLimit = seekBar.progress.toString()
                    AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "set_slider_speed_limit", "Timefence")
                    noChangesMade= false;
                }
            })
        }

        // The bar joins the layout only after its listener is set, so it is complete before the
        // user can touch it.
        seekBarLayout.addView(tickSeekBar!!)
    }

    /**
     * Refreshes the side chosen by isFromDate. It stores the calendar's day as yyyy-MM-dd and
     * swaps that date into any existing date-time, keeping the time part. Then it shows the day
     * through AppUtil.convertDateForTimeFence. A date-time that is still empty stays empty until a
     * time is chosen.
     */
    private fun updateDate() {

        // sdf1, set to UTC, only feeds the text shown on screen; sdf, in the default zone,
        // produces the stored date.
        val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.US)
        sdf1.timeZone = TimeZone.getTimeZone("UTC")

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        if (isFromDate) {
            val currentDate: String = sdf1.format(myCalendarFrom?.time)
            startDate = sdf.format(myCalendarFrom?.time)
            // Example: a startDateTime of "T09:15:00", from a time picked before any date, becomes
            // the new yyyy-MM-dd followed by "T09:15:00".
            if(startDateTime.contains("T")){
                startDateTime = startDate + "T" + startDateTime.split("T")[1]
            }
            findViewById<TextView>(R.id.tvFromDate).setText(AppUtil.convertDateForTimeFence(currentDate))
        } else {
            val currentDate: String = sdf1.format(myCalendarTo?.time)
            endDate = sdf.format(myCalendarTo?.time)
            if(endDateTime.contains("T")){
                endDateTime = endDate + "T" + endDateTime.split("T")[1]
            }
            findViewById<TextView>(R.id.tvToDate).setText(AppUtil.convertDateForTimeFence(currentDate))
        }
        // Any date pick counts as an edit, even when the same day is chosen again.
        noChangesMade = false
    }

    /**
     * Reads serverDate as UTC with AppConstants.UTC_FORMAT and writes it back in the same pattern
     * in the device's default zone. Input that AppUtil.notEmpty rejects, or that throws
     * ParseException, gives an empty string.
     */
    fun convertTime(serverDate: String): String {
        if (AppUtil.notEmpty(serverDate)) {
            try {
                val serverSdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())
                serverSdf.timeZone = TimeZone.getTimeZone("UTC")
                return SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault()).format(
                    serverSdf.parse(
                        serverDate
                    )
                ).toString()
            } catch (e: ParseException) {
            }
        }
        return ""
    }

    /**
     * Fills the screen from the fence list. Entries are sorted by id, largest first, and only
     * index 0 is applied: its id, active state, start and end date-times, hour and minute fields,
     * and speed controls. An empty list puts save into create mode. The progress dialog opened in
     * onCreate is dismissed at the end.
     */
    @Subscribe
    fun getMessage(event: TimeFenceResponse) {
        if (event.timefenceList.size > 0) {

            // compareByDescending on id puts the largest id at index 0.
            val timefenceList = event.timefenceList.sortedWith(compareByDescending { it.id })

            // Only the first entry (highest id) is shown
            for (i in 0..timefenceList.size) {
                if (i == 0) {
                    timeFenceID = timefenceList[i].id.toString()
                    // setChecked from code does not run the switch's click listener, so loading
                    // the active state sends no request.
                    findViewById<Switch>(R.id.tg_time_fence).setChecked(timefenceList[i].isActive)
                    if (timefenceList[i].startTime != null) {
                        startDate = AppUtil.convertTimeFence(timefenceList[i].startTime)
                        startDateTime = AppUtil.convertTimeFence(timefenceList[i].startTime)
                        findViewById<TextView>(R.id.tvFromDate).setText(
                            AppUtil.convertDateForTimeFence(
                                startDate
                            )
                        )
                        // The converted start is split by hand: yyyy-MM-dd before "T" and HH:mm
                        // after it. Calendar months are zero-based, so a month of 07 in the string
                        // is stored as 6.
                        var date = startDate.split("T")[0]
                        var year = date.split("-")[0]
                        var month = date.split("-")[1]
                        var day = date.split("-")[2]
                        myCalendarFrom?.set(Calendar.YEAR, year.toInt())
                        myCalendarFrom?.set(Calendar.MONTH, month.toInt() - 1)
                        myCalendarFrom?.set(Calendar.DAY_OF_MONTH, day.toInt())
                        var time = startDate.split("T")[1]
                        var hour = time.split(":")[0]
                        hourOfDayFrom = hour.toInt()
                        var minute = time.split(":")[1]
                        // minute is already the minute alone, because time was split on ":". For
                        // 14:05:00, hour is 14 and minute 05, and the label shows 2:05 PM.
                        minOfDayFrom = minute.split(":")[0].toInt()
                        val timeIn12Format: String =
                            getTime(hour.toInt(), minute.split(":")[0].toInt())
                        findViewById<TextView>(R.id.tvFromTime).setText(timeIn12Format)
                    } else {
                        findViewById<TextView>(R.id.tvFromDate).setText("")
                        findViewById<TextView>(R.id.tvFromTime).setText("")
                    }

                    // The end side repeats the same parsing into myCalendarTo, hourOfDayTo and
                    // minOfDayTo. A null end clears both labels, which also blocks switching off.
                    if (timefenceList[i].endTime != null) {
                        endDate = AppUtil.convertTimeFence(timefenceList[i].endTime)
                        endDateTime = AppUtil.convertTimeFence(timefenceList[i].endTime)
                        findViewById<TextView>(R.id.tvToDate).setText(
                            AppUtil.convertDateForTimeFence(
                                endDate
                            )
                        )
                        var date = endDate.split("T")[0]
                        var year = date.split("-")[0]
                        var month = date.split("-")[1]
                        var day = date.split("-")[2]
                        myCalendarTo?.set(Calendar.YEAR, year.toInt())
                        myCalendarTo?.set(Calendar.MONTH, month.toInt() - 1)
                        myCalendarTo?.set(Calendar.DAY_OF_MONTH, day.toInt())
                        var time = endDate.split("T")[1]
                        var hour = time.split(":")[0]
                        hourOfDayTo = hour.toInt()
                        var minute = time.split(":")[1]
                        minOfDayTo = minute.split(":")[0].toInt()
                        val timeIn12Format: String =
                            getTime(hour.toInt(), minute.split(":")[0].toInt())
                        findViewById<TextView>(R.id.tvToTime).setText(timeIn12Format)

                    } else {
                        findViewById<TextView>(R.id.tvToDate).setText("")
                        findViewById<TextView>(R.id.tvToTime).setText("")
                    }
                    Log.e("---- ", " Speed  : " + timefenceList[i].speed + " ")
                    Log.e("---- ", " Speed  : " + timefenceList[i].speed.contains(".") + " ")

                    // Only the integer part of the server speed is kept. "15.0" becomes "15" and
                    // selects the 15 preset. "12.5" becomes "12", which matches no preset, so the
                    // custom row shows 12 on rbCustomSpeed.
                    var speedKms : String = timefenceList[i].speed.split(".").get(0)
                    if(timefenceList[i].speed.contains(".")){
                        speedKms = speedKms.split(".").get(0)
                    }
                    when(speedKms){
                        "5" -> {
                            isSpeedSet = true
                            findViewById<RadioButton>(R.id.rb5kms).setChecked(true)
                            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
                            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                        }
                        "10" -> {
                            isSpeedSet = true
                            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb10kms).setChecked(true)
                            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
                            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                        }
                        "15" -> {
                            isSpeedSet = true
                            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb15kms).setChecked(true)
                            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
                            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                        }
                        "20" -> {
                            isSpeedSet = true
                            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb20kms).setChecked(true)
                            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
                            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                        }
                        else -> {
                            isSpeedSet = true
                            findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                            findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                            findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.VISIBLE
                            findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.GONE
                            findViewById<RadioButton>(R.id.rbCustomSpeed).text = speedKms
                            findViewById<RadioButton>(R.id.rbCustomSpeed).setTextAppearance(this, R.style.Font14spBoldWhite)
                        }
                    }

                    if(!isSpeedSet){
                        findViewById<RadioButton>(R.id.rb5kms).setChecked(false)
                        findViewById<RadioButton>(R.id.rb5kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                        findViewById<RadioButton>(R.id.rb10kms).setChecked(false)
                        findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                        findViewById<RadioButton>(R.id.rb15kms).setChecked(false)
                        findViewById<RadioButton>(R.id.rb15kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                        findViewById<RadioButton>(R.id.rb20kms).setChecked(false)
                        findViewById<RadioButton>(R.id.rb20kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                        findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout)!!.visibility = View.GONE
                        findViewById<CheckBox>(R.id.cbTimeFenceSpeedLimitCustom)!!.visibility = View.VISIBLE
                        findViewById<RadioButton>(R.id.rbCustomSpeed).text = speedKms
                    }

                    // The speed string is replaced for preset and custom values alike, so save
                    // sends the loaded speed unless the user changes it.
                    timeFenceSpeedLimit = speedKms
                    // A loaded fence puts save into update mode.
                    findViewById<TextView>(R.id.btnSaveTimeFence).text = "Save Settings"
                }
            }
        } else {
            // With no fences, save creates one.
            findViewById<TextView>(R.id.btnSaveTimeFence).text = "Create Time Fence"
        }
        AppUtil.dismissDialog()
    }

    /**
     * Checks connectivity and starts the fence request behind a progress dialog, then creates the
     * calendars and wires the controls. init and setListener must follow the calendar creation,
     * because the listeners and picker handlers read those calendars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_fence_settings)
        if (AppUtil.isConnected()) {
            // When online, the banner helper is called only if the banner is showing. When
            // offline, it is called only if the banner is hidden, and a toast follows.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            AppUtil.showDialog(this)
            // The dialog shown here is dismissed by the TimeFenceResponse or ErrorResponse
            // handler.
            TimeFenceService().callGetTimeFenceAPI(this)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            showToast(this, resources.getString(R.string.no_internet_connection))
        }
        // Both calendars start at the present moment, so the pickers open on today until a fence
        // is loaded.
        myCalendarFrom = Calendar.getInstance()
        myCalendarTo = Calendar.getInstance()
        init()
        setListener()
        AppUtil.remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))
    }

    /**
     * onStart and onResume record the start time, and here the end time is recorded and the time
     * spent on this screen is reported.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Time_Fence_Screen")
    }

    /**
     * Restarts the screen timer in AppConstants.startTime, then calls the banner helper only when
     * the banner's visibility and the current connectivity disagree.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * Also writes AppConstants.startTime, so the value onPause uses comes from whichever of
     * onStart and onResume ran last, normally onResume.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())

    }

    /**
     * Turns a 24-hour hour and minute into h:mm a text through java.sql.Time and the default
     * locale. Under an English locale, 0:07 gives 12:07 AM and 14:05 gives 2:05 PM.
     */
    private fun getTime(hr: Int, min: Int): String {
        val time = Time(hr, min, 0)
        @SuppressLint("SimpleDateFormat") val format = SimpleDateFormat("h:mm a")
        return format.format(time)
    }

    /**
     * Update reply. If the switch was moved after other edits, it sends activate or deactivate, by
     * the switch's current position, using the id from the reply, and the screen stays open.
     * Otherwise it confirms with a toast and closes.
     */
    @Subscribe
    fun getMessage(event: UpdateTimeFenceResponse) {
        AppUtil.dismissDialog()
        if(toggleUpdated){
            if(findViewById<Switch>(R.id.tg_time_fence).isChecked) {
                AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_on", "Timefence")
                AppUtil.showDialog(this)
                TimeFenceService().callActivateTimeFenceAPI(this, event.id.toString())
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_off", "Timefence")
                AppUtil.showDialog(this)
                TimeFenceService().callDeactivateTimeFenceAPI(this, event.id.toString())
            }
        }else{
            showToast(this, "Time Fence updated successfully")
            finish()
        }
    }

    /**
     * Same flow as the UpdateTimeFenceResponse handler, but the String event itself is used as the
     * fence id. Any String event delivered to this subscriber takes this path.
     */
    @Subscribe
    fun getMessage(event: String) {
        AppUtil.dismissDialog()
        if(toggleUpdated){
            if(findViewById<Switch>(R.id.tg_time_fence).isChecked) {
                AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_on", "Timefence")
                AppUtil.showDialog(this)
                TimeFenceService().callActivateTimeFenceAPI(this, event)
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent("Time_Fence_Screen", "timefence_toggle_off", "Timefence")
                AppUtil.showDialog(this)
                TimeFenceService().callDeactivateTimeFenceAPI(this, event)
            }
        }else{
            showToast(this, "Time Fence updated successfully")
            finish()
        }
    }

    /**
     * Create reply: toggleUpdated is not checked; the screen closes after the toast.
     */
    @Subscribe
    fun getMessage(event: CreateTimeFenceResponse) {
        AppUtil.dismissDialog()
        showToast(this, "Time Fence updated successfully")
        finish()
    }


    /**
     * Any ErrorResponse puts the screen back into create mode. The switch is set off and the label
     * changed, so the next save sends a create request.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this, resources.getString(R.string.create_timefence))
        findViewById<Switch>(R.id.tg_time_fence).setChecked(false)
        findViewById<TextView>(R.id.btnSaveTimeFence).text = "Create Time Fence"
    }

    /**
     * Each connectivity change passes the new state to the banner helper.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(event.get(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600)
    }

    /**
     * Back closes the activity without calling super, with the same effect as the toolbar arrow
     * except for its analytics event.
     */
    override fun onBackPressed() {
        finish()
    }


}
