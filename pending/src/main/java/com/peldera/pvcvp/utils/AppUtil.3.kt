package com.peldera.pvcvp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants.Companion.COMMUNITYHELP_ACTIVITY_DATE_FROMAT
import com.peldera.pvcvp.common.AppConstants.Companion.COMMUNITYHELP_ACTIVITY_DATE_FROMAT_TODAY
import com.peldera.pvcvp.common.AppConstants.Companion.SERVER_DATE_FORMAT
import com.peldera.pvcvp.common.AppConstants.Companion.SERVER_DATE_FORMAT_FOR_TIMEFENCE
import com.peldera.pvcvp.common.AppConstants.Companion.SERVER_DATE_FORMAT_WITHOUT_YEAR
import com.peldera.pvcvp.common.AppConstants.Companion.SERVER_TIME_FORMAT
import com.peldera.pvcvp.common.AppConstants.Companion.SERVICE_SCHEDULE_DATE_FORMAT
import com.peldera.pvcvp.common.AppConstants.Companion.SPEED_UTC_FORMAT
import com.peldera.pvcvp.common.AppConstants.Companion.UTC_FORMAT
import java.security.SecureRandom
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Stateless helpers for unit conversion, date formatting, distance and small bitmaps, plus static
 * holders for three dialogs. Each date helper builds new SimpleDateFormat instances per call,
 * since that class keeps mutable parse state and must not be shared across threads.
 */
class AppUtil {
    companion object {

        /**
         * Convert from device independent pixels to pixels.
         */
        fun convertDipToPixels(dips: Float, context: Context): Int {
            val density = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp
            // at density 2.75 gives 27.5 + 0.5 = 28 px.
            return (dips * density + 0.5f).toInt()
        }

        /**
         * Convert from pixels to device independent pixels.
         */
        fun convertPixelsToDp(px: Float, context: Context): Int {
            val dm = context.resources.displayMetrics
            // Truncates rather than rounds, e.g. 100 px at 480 dpi is 100 / 3.0 = 33.3, returned
            // as 33.
            return (px / (dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        }

        fun convertPixelsToSp(sp: Float, context: Context): Float {
            // COMPLEX_UNIT_PX makes applyDimension return the value unchanged, so the result
            // equals the argument.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                sp,
                context.resources.displayMetrics
            )
        }


        fun emailIntent(activity: Activity, emailId: String) {

            val emailIntent = Intent(Intent.ACTION_SEND)

            emailIntent.data = Uri.parse("mailto:")

            emailIntent.type = "plain/text"
            // EXTRA_EMAIL expects a String array of recipients, not a single String.
            emailIntent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf(
                    emailId
                )
            )


            activity.startActivity(Intent.createChooser(
                emailIntent, "Choose Email Client..."
            ))
        }

        /**
         * Renders a duration as text with a trailing space. From one hour up it shows days and
         * hours, and minutes only when there is no day part. Seconds appear only below one hour.
         * For example, 90061 s gives "1 d 1 hr " and 125 s gives "2 min 5 sec ". Zero gives "".
         */
        fun convertSeconds(seconds: Long): String {
            val day = TimeUnit.SECONDS.toDays(seconds)
            val hour = TimeUnit.SECONDS.toHours(seconds) - (day * 24)
            // Each part is the total in that unit minus the whole larger units, so min and sec
            // stay within 0..59 for non-negative input.
            val min = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60)
            val sec =
                TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60)

            val timeDisplayed = StringBuilder()

            if (seconds > 3599) {
                var hasDate = false

                if (day != 0L) {
                    if (day == 1L)
                        timeDisplayed.append("$day d ")
                    else
                        timeDisplayed.append("$day d ")
                    hasDate = true
                }

                if (hour != 0L) {
                    if (hour == 1L)
                        timeDisplayed.append("$hour hr ")
                    else
                        timeDisplayed.append("$hour hr ")
                }

                if (min != 0L && !hasDate) {
                    if (min == 1L)
                        timeDisplayed.append("$min min ")
                    else
                        timeDisplayed.append("$min min ")
                }
            } else {
                if (min != 0L) {
                    if (min == 1L)
                        timeDisplayed.append("$min min ")
                    else
                        timeDisplayed.append("$min min ")
                }

                if (sec != 0L) {
                    if (sec == 1L)
                        timeDisplayed.append("$sec sec ")
                    else
                        timeDisplayed.append("$sec sec ")
                }
            }
            return timeDisplayed.toString()
        }

        /**
         * Parses a UTC_FORMAT string as UTC and formats it in the device time zone, because no
         * zone is set on the output format. Empty or unparsable input returns "".
         */
        fun convertForScheduleDate(serverDate: String): String {

            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVICE_SCHEDULE_DATE_FORMAT, Locale.getDefault())

                    val date = serverDateFormat.parse(serverDate)
                    convertedDate = configuredDateFormat.format(date).toString()
                } catch (e: ParseException) {
                    convertedDate = ""
                }

            }
            return convertedDate
        }


        fun convertForLablesDate(serverDate: String): String {

            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(SPEED_UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVER_DATE_FORMAT_WITHOUT_YEAR, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    // Whether "Today" is shown depends on compareSpeedDates and the raw string.
                    // The parse still runs first, so unparsable input yields "" either way.
                    convertedDate = if (compareSpeedDates(serverDate)) {
                        "Today"
                    } else {
                        configuredDateFormat.format(date).toString()
                    }
                } catch (e: ParseException) {
                    convertedDate = ""
                }
            }


            return convertedDate
        }

        fun convertForLablesTime(serverDate: String): String {

            var convertedTime = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(SPEED_UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")


                    val configuredDateFormat: DateFormat
                    configuredDateFormat = SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    convertedTime = configuredDateFormat.format(date).toString()

                } catch (e: ParseException) {
                    convertedTime = ""
                }
            }


            return convertedTime
        }

        /**
         * Haversine great-circle distance using an Earth radius in miles, returned in meters via
         * 1609 m per mile. One degree of latitude gives 3958.75 × 0.01745 ≈ 69.09 mi ≈ 111,170 m.
         */
        fun distance(lat_a: Double, lng_a: Double, lat_b: Double, lng_b: Double): Double {
            val earthRadius = 3958.75
            val latDiff = Math.toRadians(lat_b - lat_a)
            val lngDiff = Math.toRadians(lng_b - lng_a)
            val a = sin(latDiff / 2) * sin(latDiff / 2) +
                    cos(Math.toRadians(lat_a)) * cos(Math.toRadians(lat_b)) *
                    sin(lngDiff / 2) * sin(lngDiff / 2)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            val distance = earthRadius * c
            val meterConversion = 1609
            return distance * meterConversion
        }

        fun distanceInKms(m: Double): String {

            // Uses the default locale, so the decimal separator may be a comma. For example,
            // 2500.0 m gives "2.50".
            val kms = String.format("%.2f", m / 1000);
            Log.e("kms", kms)

            return kms
        }

        /**
         * Same math as distance, but returns the meter value as Double.toString(), e.g.
         * "111170.6…" for one degree of latitude.
         */
        fun distanceInKm(
            lat_a: Double,
            lng_a: Double,
            lat_b: Double,
            lng_b: Double
        ): String {

            val earthRadius = 3958.75
            val latDiff = Math.toRadians(lat_b - lat_a)
            val lngDiff = Math.toRadians(lng_b - lng_a)
            val a = sin(latDiff / 2) * sin(latDiff / 2) +
                    cos(Math.toRadians(lat_a)) * cos(Math.toRadians(lat_b)) *
                    sin(lngDiff / 2) * sin(lngDiff / 2)
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            Log.e("---- ", "c value : " + c)
            val distance = earthRadius * c
            Log.e("---- ", "Distance : " + distance)
            val meterConversion = 1609
            Log.e("---- ", "meterConversion : " + meterConversion)
            val value = distance * meterConversion

            return value.toString()
        }


        fun distanceText(distance: Float): String {

            // Ranges are: below 1 gives "1 m", below 1000 gives rounded meters, 1000 to 10000
            // gives two decimals in km (2500 gives "2.50 km"), above 10000 and below 1,000,000
            // gives rounded km (12600 gives "13 km"), and anything larger gives "FAR". Locale.US
            // keeps the dot as the separator.
            val distanceString = if (distance < 1000f) if (distance < 1f) {
                (String.format(Locale.US, "%d m", 1))
            } else {
                (String.format(Locale.US, "%d m", Math.round(distance)))
            } else if (distance > 10000f) if (distance < 1000000f) {
                (String.format(
                    Locale.US,
                    "%d km",
                    Math.round(distance / 1000)
                ))
            } else {
                ("FAR")
            } else {
                (String.format(Locale.US, "%.2f km", distance / 1000f))
            }
            Log.e("=== ", " Distance : " + distanceString)
            return distanceString
        }

        /**
         * Draws a filled, antialiased circle with optional white centered text on a transparent
         * ARGB_8888 bitmap.
         */
        fun generateCircleBitmap(
            context: Context, circleColor: Int, diameterDP: Float, text: String?
        ):

                Bitmap {

            //        dp->px

            val densityDpi =
                Resources.getSystem().displayMetrics.densityDpi
            // Density comes from Resources.getSystem(), not from context. For example, 40 dp at
            // 480 dpi gives 40 × 3.0 = 120 px, with a radius of 60.
            val densityMultiplier = densityDpi / 160.0f
            val radiusPixels = diameterDP * densityMultiplier
            val radius = radiusPixels / 2

            val diameter: Int
            diameter = radiusPixels.toInt()
            // The diameter is truncated to Int. A value below one pixel gives a zero size, which
            // createBitmap rejects with IllegalArgumentException.
            val output =
                Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val color = circleColor
            canvas.drawARGB(0, 0, 0, 0)
            val paint = Paint()
            paint.isAntiAlias = true

            paint.color = color
            canvas.drawCircle(radius, radius, radius, paint)
            if (null != text && text.isNotEmpty()) {
                var fText: String = text

                // Text of one or two characters is drawn as is. Longer text is reduced to the
                // capitalized first letters of its first two space-separated items, e.g. "service
                // centre" becomes "SC".
                if (text.length > 2) {
                    val listVal = text.split(" ").toMutableList()
                    // This String shadows the Bitmap named output only inside this block, so the
                    // return below still yields the bitmap.
                    var output = ""
                    // i counts every split item, including empty ones from repeated spaces, so "a
                    // b" gives only "A".
                    var i = 1
                    for (item in listVal) {
                        if (i < 3 && item.isNotEmpty()) {
                            output += item.capitalize()[0]
                        }
                        i++
                    }

                    var sentence = ""
                    for (item in listVal) {
                        sentence += "${item.capitalize()} "
                    }

                    fText = output
                    Log.e("==== ", "output : " + output)
                }

                val paintText = Paint()
                paintText.color = Color.WHITE
                paintText.isAntiAlias = true
                // The text size is a fixed 38 px and is not scaled with diameterDP or density.
                paintText.textSize = 38f
                paintText.typeface = ResourcesCompat.getFont(context, R.font.uni_regular)
                val rect = Rect()
                paintText.getTextBounds(fText, 0, fText.length, rect)
                // Subtracting the centre of the text bounds from the radius puts the glyph box,
                // not the baseline, at the circle centre.
                canvas.drawText(
                    fText,
                    radius - rect.exactCenterX(), radius - rect.exactCenterY(),
                    paintText
                )
            }
            return output
        }

        fun generateRandomIntIntRange(): Int {
            // Returns a value from 0 to 999 inclusive.
            return SecureRandom().nextInt(1000)
        }


        /**
         * Reads the input as Asia/Kolkata wall time and rewrites it as UTC wall time in the same
         * pattern, e.g. 10:00 becomes 04:30. Empty input returns the current time in UTC. Any
         * exception yields "".
         */
        fun convertISTtoUTC(istDate: String): String {

            var convertedDate = ""
            if (notEmpty(istDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                    serverDateFormat.timeZone = TimeZone.getTimeZone("Asia/Kolkata")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat = SimpleDateFormat(UTC_FORMAT)
                    configuredDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val date = serverDateFormat.parse(istDate)
                    val utcDate = configuredDateFormat.format(date).toString()
                    // Parsing and formatting with the same formatter gives back utcDate's text
                    // whenever UTC_FORMAT round-trips, so the result carries the UTC wall time.
                    convertedDate = serverDateFormat.format(serverDateFormat.parse(utcDate)).toString()
                } catch (e: java.lang.Exception) {
                    convertedDate = ""
                }
            } else {

                val serverDateFormat: DateFormat
                serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                convertedDate = serverDateFormat.format(Date())
            }
            return convertedDate
        }


        /**
         * Reads a UTC string and returns the same instant as Asia/Kolkata wall time, e.g. 18:45
         * becomes 00:15 on the next day. Empty or unparsable input returns "".
         */
        fun convertUTCtoISTDate(serverDate: String): String {
            var convertedDate = ""

            if (notEmpty(serverDate)) {
             val   dateFormatGmt = SimpleDateFormat(UTC_FORMAT);
             dateFormatGmt.timeZone = TimeZone.getTimeZone("Asia/Kolkata");
                // The input is a UTC string, so it has to be parsed before formatting in IST.
                val utcDateFormat = SimpleDateFormat(UTC_FORMAT)
                utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                try {
                    convertedDate = dateFormatGmt.format(utcDateFormat.parse(serverDate))
                } catch (ex: ParseException) {
                    convertedDate = ""
                }
            }
            return convertedDate
        }



        fun convertDateWithoutYear(serverDate: String): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVER_DATE_FORMAT_WITHOUT_YEAR, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    convertedDate = if (compareDates(serverDate)) {
                        "Today"
                    } else {
                        configuredDateFormat.format(date).toString()
                    }

                } catch (ex: ParseException) {
                    convertedDate = ""
                }
            }

            return convertedDate
        }


        //Method to convert a UTC date in the given input format to IST in the given output format
        fun convertUTCDate(
            serverDate: String,
            inputdateFormat: String,
            outputdateFormat: String

        ): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(inputdateFormat, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(outputdateFormat, Locale.getDefault())
                    Log.e("timeZone", Calendar.getInstance().getTimeZone().id)

                    // "IST" is a three-letter Java zone ID that the JDK maps to Asia/Kolkata.
                    // TimeZone.getTimeZone returns GMT for any ID it does not know.
                    configuredDateFormat.timeZone =
                        TimeZone.getTimeZone("IST"); // Way to provide time zone

                    val date = serverDateFormat.parse(serverDate)

                    convertedDate = configuredDateFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedDate = ""

                }
            }

            return convertedDate
        }

        /**
         * Parses as UTC and formats with SERVER_TIME_FORMAT in the device zone.
         */
        fun convertTime(serverDate: String): String {
            var convertedTime = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredTimeFormat: DateFormat
                    configuredTimeFormat =
                        SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    convertedTime = configuredTimeFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedTime = ""
                }
            }

            return convertedTime
        }

        /**
         * Parses as UTC and reformats with the same pattern in the device zone. On a +05:30
         * device, 10:00 becomes 15:30.
         */
        fun convertTimeFence(serverDate: String): String {
            var convertedTime = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    // Same pattern, rendered in the device time zone.
                    val configuredTimeFormat: DateFormat
                    configuredTimeFormat =
                        SimpleDateFormat(UTC_FORMAT, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    convertedTime = configuredTimeFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedTime = ""
                }
            }

            return convertedTime
        }

        /**
         * No zone is set, so parsing and formatting both use the device zone and the wall time
         * passes through. The "Today, " prefix depends on compareDates and the raw string.
         */
        fun convertDateTimeFormat(
            serverDate: String,
            fromDateFormat: String,
            toDatFormat: String
        ): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(fromDateFormat, Locale.getDefault())


                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(
                            COMMUNITYHELP_ACTIVITY_DATE_FROMAT_TODAY,
                            Locale.getDefault()
                        )

                    val displayDateFormat: DateFormat
                    displayDateFormat =
                        SimpleDateFormat(
                            COMMUNITYHELP_ACTIVITY_DATE_FROMAT,
                            Locale.getDefault()
                        )

                    val date = serverDateFormat.parse(serverDate)

                    convertedDate = if (compareDates(serverDate)) {
                        "Today, " + configuredDateFormat.format(date).toString()
                    } else {
                        displayDateFormat.format(date).toString()
                    }

                } catch (ex: ParseException) {
                    convertedDate = ""
                }
            }

            return convertedDate
        }


        fun convertTimeFormatForCommunityHelp(
            serverDate: String,
            fromDateFormat: String
        ): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(fromDateFormat, Locale.getDefault())


                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(
                            COMMUNITYHELP_ACTIVITY_DATE_FROMAT_TODAY,
                            Locale.getDefault()
                        )

                    val date = serverDateFormat.parse(serverDate)

                    convertedDate = configuredDateFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedDate = ""
                }
            }

            return convertedDate
        }

        /**
         * Parses as UTC, adds 5 h 30 min to the instant, and formats with SERVER_DATE_FORMAT in
         * the "IST" zone. Empty or unparsable input returns "".
         */
        fun convertSyncDate(serverDate: String): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {
                    //This the server date format here we set UTC time zone.
                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    //This the expacted date format to display on the UI here we set IST time zone.
                    val configuredDateFormat: DateFormat
                    configuredDateFormat = SimpleDateFormat(SERVER_DATE_FORMAT)
                    Log.e("timeZone", Calendar.getInstance().getTimeZone().id)

                    configuredDateFormat.timeZone = TimeZone.getTimeZone("IST");

                    val date = serverDateFormat.parse(serverDate)
                    val cal = Calendar.getInstance();
                    cal.time = date
                    // Calendar.add also rolls the day, month and year when the added time crosses
                    // midnight.
                    cal.add(Calendar.HOUR, 5);
                    cal.add(Calendar.MINUTE, 30);
                    val newDate = cal.time

                    convertedDate = if (compareDates(serverDate)) {
                        configuredDateFormat.format(newDate).toString()
                    } else {
                        configuredDateFormat.format(newDate).toString()
                    }

                } catch (ex: ParseException) {
                    convertedDate = ""

                }
            }

            return convertedDate
        }

        /**
         * Neither formatter has a zone set, so the input is read and written in device time.
         * "Today, " is prefixed when compareDates accepts the raw string.
         */
        fun convertDateForTimeFence(serverDate: String): String {

            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVER_DATE_FORMAT_FOR_TIMEFENCE, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    convertedDate = if (compareDates(serverDate)) {
                        "Today, " + configuredDateFormat.format(date).toString()
                    } else {
                        configuredDateFormat.format(date).toString()
                    }

                } catch (ex: ParseException) {
                    convertedDate = ""

                }
            }

            return convertedDate
        }

        /**
         * Device zone on both sides, so only the pattern changes from UTC_FORMAT to
         * SERVER_DATE_FORMAT.
         */
        fun convertDateForDrivingbehaviour(serverDate: String): String {

            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        (SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()))


                    val date = serverDateFormat.parse(serverDate)
                    convertedDate = configuredDateFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedDate = ""
                }
            }

            return convertedDate
        }

        /**
         * Parses in the device zone. On empty or unparsable input calendar stays null, and the !!
         * at the return throws NullPointerException.
         */
        fun convertDateForDrivingbehaviourCalender(serverDate: String): Calendar {

            var calendar: Calendar? = null
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())

                    val date = serverDateFormat.parse(serverDate)
                    calendar = Calendar.getInstance()
                    calendar.time = date

                } catch (ex: ParseException) {
                }
            }

            return calendar!!
        }

        /**
         * Process-wide holders that outlive any single screen.
         */
        var dialog: AlertDialog? = null

        var geoFenceDialog: AlertDialog? = null

        var valetDialog: AlertDialog? = null

        /**
         * Does nothing when no dialog is set. The reference is not cleared, so a later call
         * dismisses the same dialog again.
         */
        fun dismissDialog() {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        fun dismissGeoFenceDialog() {
            if (geoFenceDialog != null) {
                geoFenceDialog!!.dismiss()
            }
        }

        fun dismissValetDialog() {
            if (valetDialog != null) {
                valetDialog!!.dismiss()
            }
        }
    }





}
