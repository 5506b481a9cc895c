package com.peldera.pvcvp.controller.activities.drivingbehaviour

import androidx.core.util.Pair
import androidx.core.util.component1
import androidx.core.util.component2

import com.google.android.material.datepicker.MaterialDatePicker
import com.peldera.pvcvp.utils.showToast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.Ref

internal class DriveAnalyticsDateRangeListener(val ref: Ref.ObjectRef<*>, val activity: DriveAnalyticsActivity):
    Function1<Pair<Long, Long>, Unit> {
    override fun invoke(p1: Pair<Long, Long>) {
        // The argument is ignored and the range is read from the picker held in ref, so
        // ref.element must hold a MaterialDatePicker by now.
        val selectedDates = (ref.element as MaterialDatePicker<*>).selection

        val (startDate, endDate) = selectedDates as Pair<Long, Long>

        // Today's midnight in UTC, the same base the picker uses for its selections, so today
        // itself still passes.
        val nowCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        nowCal[Calendar.HOUR_OF_DAY] = 0
        nowCal[Calendar.MINUTE] = 0
        nowCal[Calendar.SECOND] = 0
        nowCal[Calendar.MILLISECOND] = 0

        // Check if the selected dates are within the current dates
        if (startDate > nowCal.timeInMillis || endDate > nowCal.timeInMillis) {
            // Display a toast message and return
            showToast(
                activity,
                "Future dates cannot be selected. Please choose valid dates."
            )
            return
        }

        // Calculate the difference in days between the selected dates
        val daysDifference = (endDate - startDate) / (1000 * 60 * 60 * 24)

        // Check if the selected range exceeds 31 days
        if (daysDifference > 31) {
            // Display a toast message and return
            showToast(
                activity,
                "Selected date range exceeds 31 days. Please select a shorter range."
            )
            return
        }

        val sdf = SimpleDateFormat(activity.myDate, Locale.US)
        // startTime receives the later date and endTime the earlier one, so anything reading these
        // fields must keep that order.
        activity.startTime = sdf.format(Date(endDate))
        activity.endTime = SimpleDateFormat(activity.myDate, Locale.US).format(Date(startDate))

        activity.callAPIs()
    }
}
