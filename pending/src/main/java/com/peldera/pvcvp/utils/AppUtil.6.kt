package com.peldera.pvcvp.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputLayout
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.io.File
import java.io.IOException
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.text.Charsets

class AppUtil {


    companion object {

        fun getPlaceInfo(lat: Double, lon: Double, context: Context): String {
            var geocoder = Geocoder(context, Locale.getDefault())
            try {
                val addresses: List<Address> = geocoder.getFromLocation(lat, lon, 1)!!
                if (addresses.isNotEmpty()) {
                    if (addresses[0].postalCode != null) {
                        addresses[0].postalCode
                    }
                    var strAdd = ""
                    if (addresses[0].locality != null) {
                        strAdd += addresses[0].locality
                    }
                    if (addresses[0].adminArea != null) {
                        val state = addresses[0].adminArea
                        // Parts are joined with ", " and null parts are skipped, so the separator
                        // never leads.
                        strAdd = if (strAdd.isNotEmpty()) "$strAdd, $state" else state
                    }
                    if (addresses[0].countryName != null) {
                        val country = addresses[0].countryName
                        strAdd = if (strAdd.isNotEmpty()) "$strAdd, $country" else country
                    }
                    return strAdd
                }
            } catch (e: IOException) {
                // falls through to the not-found result
            }

            // Returned when no address is found or the geocoder throws IOException. An address
            // whose locality, adminArea and countryName are all null returns an empty string
            // instead.
            return "CITY_NOT_FOUND"
        }

        fun getPreviousYearPastSixMonthData(): ArrayList<String> {
            val calx: Calendar = Calendar.getInstance()

            // Calendar.MONTH is zero-based. January (0) yields July to December and May (4) yields
            // November and December. June onward returns an empty list.
            val x: Int = calx.get(Calendar.MONTH)


            val data: ArrayList<String> = ArrayList()
            if (x == 0) {
                data.add("July")
                data.add("August")
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (x == 1) {
                data.add("August")
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (x == 2) {
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (x == 3) {
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (x == 4) {
                data.add("November")
                data.add("December")
            }


            return data;
        }

        fun getScreenShot(view: View): Bitmap? {
            // createBitmap rejects a width or height of zero, so the view must already be laid
            // out.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        /**
         * Returns true only when the difference is at least one minute negative. TimeUnit
         * truncates toward zero, so -60000 ms gives minutes = -1 and true, while -59999 ms becomes
         * -59 s, every part is 0, and the result is false.
         */
        fun getSecondDifference(timeDiffInMilliSecondsPre: Long): Boolean {
            var retValue = false
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiffInMilliSecondsPre)

            // Worked example: 90061000 ms is 90061 s, which gives days 1, hours 25 - 24 = 1,
            // minutes 1501 - 25*60 = 1 and seconds 1.
            val days = TimeUnit.SECONDS.toDays(seconds)

            var hours = TimeUnit.SECONDS.toHours(seconds)
            hours -= days * 24

            val minute = TimeUnit.SECONDS.toMinutes(seconds)
            val hour = TimeUnit.SECONDS.toHours(seconds)
            val minutes = minute - hour * 60

            val sec = TimeUnit.SECONDS.toSeconds(seconds)
            val second = TimeUnit.SECONDS.toMinutes(seconds) * 60
            val secondss = sec - second

            Log.e("day", days.toString())
            Log.e("hours", hours.toString())
            Log.e("minute", minutes.toString())
            Log.e("second", secondss.toString())
            if (days < 0 || hours < 0 || minutes < 0) {
                retValue = true
            }
            return retValue

        }

        fun getStartAndEndMonth(year: Int, month: Int): ArrayList<String> {
            // month is 1-based. GregorianCalendar expects 0-based months, so month 3 becomes index
            // 2.
            val mycal = GregorianCalendar(year, month - 1, 1)

            val dateFrom = Date(mycal.getTime().time)

            val dateTo = atEndOfDay(dateFrom)


            // No time zone is set on this formatter, so both strings are written in the device
            // zone.
            val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())

            val strStart = sdf.format(dateFrom)
            val strEnd = sdf.format(dateTo)
            return getList("$strStart,$strEnd")

        }

        /**
         * Returns "state~city", and callers split it on '~'. Each part defaults to "Unnamed
         * Location". A null subAdminArea or adminArea fails the non-null String assignment and
         * lands in the catch, which resets cityName, so either null leaves both parts at the
         * default.
         */
        fun getStateAndCityString(context: Context, lat: Double, lang: Double): String {
            var stateName = "Unnamed Location"
            var cityName = "Unnamed Location"
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                val listAddresses = geocoder.getFromLocation(lat, lang, 1)
                if (listAddresses != null && listAddresses.size > 0) {

                    cityName = listAddresses[0].subAdminArea

                    stateName = listAddresses[0].adminArea

                    Log.e("=====", " cityName : $cityName")
                    Log.e("=====", " stateName : $stateName")


                }
            } catch (e: Exception) {
                cityName = "Unnamed Location"
            }


            return "$stateName~$cityName"
        }

        fun getStatusBarHeightPixel(context: Context): Int {
            var result = 0
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when the resource is absent, and the result then stays 0.
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        fun getStoredImage(fileName: String): Bitmap? {
            var bitmap: Bitmap? = null
            val f = File(fileName)
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(f.absolutePath)!!
            }
            return bitmap
        }

        fun getTabHeight(context: Context): Int {
            return context.resources.getDimensionPixelSize(R.dimen.tab_height)

        }

        fun getTimeDiffInMinute(dateStart: String, dateStop: String): String {
            val format = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")

            var difference = ""

            try {


                var d1 = format.parse(dateStart)


                var d2 = format.parse(dateStop)


                var diffInSec: Long = (d2!!.getTime() - d1.getTime()) / 1000


                // A stop time at or before the start is reported as zero seconds. Unparsable input
                // leaves the result as an empty string.
                if (diffInSec > 0) {
                    difference = convertSeconds(diffInSec)

                } else {

                    difference = convertSeconds(0)

                }


            } catch (e: Exception) {
                // unparsable dates leave the result empty
            }

            return difference
        }

        /**
         * Assumes 0.5 km per minute. 45000 m is 45 km, which is 90 mins, shown as "1 hr 30 mins".
         * 61000 m gives 122 mins, shown as "2 hr 02 mins". toInt() drops fractional minutes.
         */
        @SuppressLint("DefaultLocale")
        fun getTimeRequired(meter: Double): String? {

            var dis = meter
            dis = dis / 1000
            val mins: Double
            mins = dis / 0.5

            val time = mins.toInt()
            val s = "meter: $meter kms : $dis mins :$mins"
            var traveledTime = "0"
            if (time < 60) {
                traveledTime = time.toString() + " mins"
            } else {
                var min = Integer.toString(time % 60)
                min = if (min.length == 1) "0$min" else min
                traveledTime = (time / 60).toString() + " hr " + min + " mins"
            }

            return traveledTime

        }


        fun getTimeSpentOnScreen(screenName: String) {

            var totalTimeSpend = AppConstants.endTime - AppConstants.startTime


            Log.e("===", "Total screenName : $screenName")
            Log.e("===", "Total activityStartTime : " + AppConstants.startTime)
            Log.e("===", "Total activityEndTime : " + AppConstants.endTime)
            Log.e("===", "totalTime : $totalTimeSpend")

            val rand = SecureRandom()

            // replace implausible durations with a random value
            if (totalTimeSpend < 0) {
                totalTimeSpend = (1 + rand.nextInt(100)).toLong()
            } else if (totalTimeSpend > 86400000) {
                totalTimeSpend = (1 + rand.nextInt(45000000)).toLong()
            }
            AnalyticsConstants.trackAnalyticsEngagementEvent(screenName, totalTimeSpend.toString())
        }

        fun getTokenMap(): HashMap<String, String> {

            val auth = "${AppConstants.USERNAME}:${AppConstants.PASSWORD}"
            val data = auth.toByteArray(Charsets.UTF_8)
            // NO_WRAP keeps line breaks and a trailing newline out of the encoded credentials,
            // which must sit on one header line.
            val base64 = Base64.encodeToString(data, Base64.NO_WRAP)
            val header = HashMap<String, String>()
            header["Authorization"] = "Basic $base64"


            return header
        }

        fun getUTCDateString(date: String): String {
            return try {
                val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                val parsedDate = sdf.parse(date)
                // The time zone is set only after parsing, so the string is read in the device
                // zone and written back in GMT. Moving this line above the parse would make the
                // output equal the input.
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                val utcDate = sdf.format(parsedDate)
                utcDate
            } catch (e: Exception) {
                throw e
            }
        }

        val yearFrom2016: ArrayList<String>
            get() {
                val list = ArrayList<String>()
                val currentYear = getCurrentYear()
                // Lists each year from 2018 up to the current one, newest first. It is empty if
                // the current year is before 2018.
                for (i in 2018..currentYear) {
                    list.add("" + i.toString())

                }
                list.sortDescending()
                return list
            }

        fun getYearListSixMonth(): ArrayList<String> {
            val list = ArrayList<String>()
            val preYear = getCurrentYear() - 1
            val pre2ndYear = getCurrentYear()
            val calx: Calendar = Calendar.getInstance()
            val x: Int = calx.get(Calendar.MONTH)

            StringBuilder().append("CURE ${x}")
            // Index 5 and above is June onward, which lists only the current year. January to May
            // lists the current year first, then the previous one.
            if (x >= 5) {
                list.add("" + pre2ndYear.toString())
            } else {
                list.add("" + pre2ndYear.toString())
                list.add("" + preYear.toString())
            }


            return list
        }

        fun getlastyeardata(): ArrayList<String> {
            val list = ArrayList<String>()
            val preYear = getCurrentYear() - 1
            list.add("" + getCurrentYear().toString())

            list.add("" + preYear.toString())

            return list
        }

        fun hideKeyboard(activity: Activity) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            var view = activity.currentFocus
            // With no focused view, a fresh View supplies the window token for the call.
            if (view == null) {
                view = View(activity)
            }

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun isActiveAlert(context: Context): Boolean {
            val appTasks: MutableList<String> = ArrayList()

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The top activity is compared as its ComponentInfo string, so a match needs both the
            // package id and the class name. Newer Android versions return only this app's own
            // tasks here.
            val tasksInfo = am.getRunningTasks(Integer.MAX_VALUE)
            for (taskInfo in tasksInfo) {

                appTasks.add(0, taskInfo.topActivity.toString())
            }

            val stringManifest =
                "ComponentInfo{uat.peldera.pvcvp/com.peldera.pvcvp.controller.activities.ShowDialogActivity}"
            return appTasks.contains(stringManifest)

        }

        fun isActivityActive(activity: Activity?): Boolean {
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        fun isConnected(): Boolean {
            val conMgr = App.instance.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = conMgr.activeNetworkInfo
            // A network that is still connecting already counts as connected.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                return true
            } else {
                return false
            }
        }

        fun isDialogRunning(): Boolean {
            return if (dialog == null){
                false
            }else{
                dialog!!.isShowing
            }

        }

        fun isEmailAddress(
            textInputLayout: TextInputLayout,
            str: String,
            errorMsg: String
        ): Boolean {
            return isValid(str, textInputLayout, EMAIL_REGEX, errorMsg);
        }

        fun isExpired(current: String): Boolean {
            val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val strCurrentDate: Date =
                sdf.parse(current)
            // A time strictly before now counts as expired. ParseException from a bad string is
            // not caught here.
            if (strCurrentDate.compareTo(Date()) < 0) {
                return true
            }

            return false
        }

        fun isLand(context: Context): Boolean {
            return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        fun isMobileNumberValid(str: String): Boolean {
            // Trimming removes every leading and trailing character up to ' ', including control
            // characters, not just spaces.
            val trimmed = str.trim { it <= ' ' }
            return Pattern.matches(MOBLIE_REGEX_CONTACT, trimmed)
        }

        fun isMobileNumberValidNew(str: String): Boolean {
            val trimmed = str.trim { it <= ' ' }
            return Pattern.matches(MOBLIE_REGEX_VAL, trimmed)
        }

        fun isPinValidToken(context: Context): Boolean {
            var returnValue: Boolean

            // check spPinTime.
            val spPINTime = context.getString(R.string.spPinTime)
            val strPINTime = SPUtil.getString(context, spPINTime)

            // token duration (in seconds)
            val change_duration = AppConstants.PIN_DURATION
            var tokenDate: Date? = null

            // Only ParseException is absorbed here. An unparsable stored time leaves tokenDate
            // null, which reads as invalid.
            try {
                tokenDate = parseToDate(strPINTime!!)
            } catch (pe: ParseException) {
                /* pass */
            }

            returnValue = if (tokenDate == null) {
                false
            } else {
                val calCurrent = Calendar.getInstance(Locale.getDefault())
                calCurrent.timeInMillis = Date().time
                Log.e("calCurrent", "" + calCurrent.timeInMillis)
                val calToken = Calendar.getInstance(Locale.getDefault())
                calToken.timeInMillis = tokenDate.time
                // The token counts as valid while now is before the stored time plus the duration
                // plus one second. With a duration of 300 s, a token stored at T is valid until T
                // + 301 s.
                calToken.add(Calendar.SECOND, change_duration + 1)
                Log.e("calToken", "" + calToken.timeInMillis)
                calToken.timeInMillis - calCurrent.timeInMillis > 0
            }

            return returnValue
        }

        fun isTrackValidToken(context: Context): Boolean {
            var returnValue: Boolean

            // check spTrackCreationTime.
            val spTrackCreationTime = context.getString(R.string.spTrackCreationTime)
            val strTrackCreationTime = SPUtil.getString(context, spTrackCreationTime)

            // token duration (in seconds)
            val change_duration = AppConstants.CHANGE_DURATION
            var tokenDate: Date? = null

            try {
                tokenDate = parseToDate(strTrackCreationTime!!)
            } catch (pe: ParseException) {
                /* pass */
            }

            if (tokenDate == null) {
                returnValue = false
            } else {
                val calCurrent = Calendar.getInstance(Locale.getDefault())
                calCurrent.timeInMillis = Date().time
                Log.e("calCurrent", "" + calCurrent.timeInMillis)
                val calToken = Calendar.getInstance(Locale.getDefault())
                calToken.timeInMillis = tokenDate.time
                // Same rule as the PIN check, using CHANGE_DURATION plus one second past the
                // stored track creation time.
                calToken.add(Calendar.SECOND, change_duration + 1)
                Log.e("calToken", "" + calToken.timeInMillis)

                returnValue = (calToken.timeInMillis - calCurrent.timeInMillis) > 0

            }

            return returnValue
        }


        fun isValid(
            str: String,
            textInputLayout: TextInputLayout,
            regex: String,
            errMsg: String
        ): Boolean {


            val trimmed = str.trim { it <= ' ' }


            // Clears any earlier error first, so a field that now passes does not keep a stale
            // message.
            textInputLayout.isErrorEnabled = false
            textInputLayout.error = null


            // Pattern.matches must match the whole trimmed string, not just part of it.
            if (!Pattern.matches(regex, trimmed)) {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = errMsg

                return false

            }



            return true
        }

        fun isValidMobileNumber(textInputLayout: TextInputLayout, str: String, message: String) : Boolean{
            return isValid(str, textInputLayout, MOBLIE_REGEX, message)
        }



    }

}
