package com.peldera.pvcvp.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Spinner
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiHolder
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.io.File
import java.lang.reflect.Method
import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.StringTokenizer
import java.util.TimeZone
import kotlin.math.pow
import retrofit2.Response

// Companion helpers of AppUtil for device metrics, dates, month lists,
// colour lookup and token handling.
class AppUtil {
    companion object {

        /**
         * The density is read through reflection from the window manager service, asking for
         * display 0, the default display. It is the initial (factory) density, so a user
         * display-size setting does not change it.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        fun getDeviceResolution(context: Context):String{
            var resolution = ""
            val wmg :Class<*>
            val wmgObj:Any?
            val getDensityMethod: Method
            val densityObj: Any?
            wmg = Class.forName("android.view.WindowManagerGlobal")
            val getWmgMethod = wmg.getDeclaredMethod("getWindowManagerService", *arrayOfNulls(0))
            wmgObj = getWmgMethod.invoke(wmg)
            val windowsMgrServiceCls = Class.forName("android.view.IWindowManager")
            getDensityMethod = windowsMgrServiceCls.getDeclaredMethod("getInitialDisplayDensity",
                    Int::class.javaPrimitiveType)
            densityObj = getDensityMethod.invoke(wmgObj, 0)
            val densityDpi = densityObj as Int
            Log.e("---- "," densityDpi : $densityDpi")

            // Branches are tested in order and the first equal constant wins. A density that
            // matches none of them leaves the result as an empty string.
            if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                resolution = "DENSITY_LOW"
                Log.e("---- ","DENSITY_LOW")
            } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                resolution = "DENSITY_MEDIUM"
                Log.e("---- ","DENSITY_MEDIUM")
            } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                resolution = "DENSITY_HIGH"
                Log.e("---- ","DENSITY_HIGH")
            } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                resolution = "DENSITY_XHIGH"
                Log.e("---- ","DENSITY_XHIGH")
            } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                resolution = "DENSITY_XXHIGH"
                Log.e("---- ","DENSITY_XXHIGH")
            } else if (densityDpi == DisplayMetrics.DENSITY_260) {
                resolution = "DENSITY_260"
                Log.e("---- ","DENSITY_260")
            } else if (densityDpi == DisplayMetrics.DENSITY_280) {
                resolution = "DENSITY_280"
                Log.e("---- ","DENSITY_280")
            } else if (densityDpi == DisplayMetrics.DENSITY_300) {
                resolution = "DENSITY_300"
                Log.e("---- ","DENSITY_300")
            } else if (densityDpi == DisplayMetrics.DENSITY_340) {
                resolution = "DENSITY_340"
                Log.e("---- ","DENSITY_340")
            } else if (densityDpi == DisplayMetrics.DENSITY_360) {
                resolution = "DENSITY_360"
                Log.e("---- ","DENSITY_360")
            } else if (densityDpi == DisplayMetrics.DENSITY_400) {
                resolution = "DENSITY_400"
                Log.e("---- ","DENSITY_400")
            } else if (densityDpi == DisplayMetrics.DENSITY_420) {
                resolution = "DENSITY_420"
                Log.e("---- ","DENSITY_420")
            } else if (densityDpi == DisplayMetrics.DENSITY_440) {
                resolution = "DENSITY_440"
                Log.e("---- ","DENSITY_440")
            } else if (densityDpi == DisplayMetrics.DENSITY_560) {
                resolution = "DENSITY_560"
                Log.e("---- ","DENSITY_560")
            } else if (densityDpi == DisplayMetrics.DENSITY_600) {
                resolution = "DENSITY_600"
                Log.e("---- ","DENSITY_600")
            } else if (densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
                resolution = "DENSITY_DEFAULT"
                Log.e("---- ","DENSITY_DEFAULT")
            } else if (densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE) {
                resolution = "DENSITY_DEVICE_STABLE"
                Log.e("---- ","DENSITY_DEVICE_STABLE")
            } else if (densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
                resolution = "DENSITY_XXXHIGH"
                Log.e("---- ","DENSITY_XXXHIGH")
            } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
                resolution = "DENSITY_TV"
                Log.e("---- ","DENSITY_TV")
            }

            return resolution
        }

        /**
         * The context must be an Activity, otherwise the cast throws. The diagonal is in inches.
         * For example, 1080 x 2340 px at 400 dpi on both axes gives 2.7 x 5.85 in, which is about
         * a 6.44 in diagonal.
         */
        fun getDeviceScreenSize(context: Context) :Double{
            val display = (context as Activity).windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels
            val heightPixels = outMetrics.heightPixels
            val widthDpi = outMetrics.xdpi
            val heightDpi = outMetrics.ydpi
            val widthInches = widthPixels / widthDpi.toDouble()
            val heightInches = heightPixels / heightDpi.toDouble()
            val diagonalInches = Math.sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))

            return diagonalInches
        }

        /**
         * getDir creates the private directory if it does not exist yet. The value returned is a
         * filesystem path, not a URL.
         */
        fun getMasterUrl(context: Context):String{
            val cw = ContextWrapper(context)
            val directory: File = cw.getDir(AppConstants.APP_IMAGE_DIR, Context.MODE_PRIVATE)
            val fullPath = directory.absolutePath

            return fullPath
        }

        /**
         * Only the first character decides the colour, matched case-insensitively. Empty names,
         * digits and other non-letters fall back to #9933FF, which is also the colour for "z".
         */
        fun getMaterialColor(name: String ): Int {
            if (name.length == 0) {
                return Color.parseColor("#9933FF")
            }
            var colorStr = "#9933FF"
            val firstLetter: String = if (name.length > 0) name.substring(0, 1) else ""
            when (firstLetter.toLowerCase()) {
                "a" -> colorStr = "#006600"
                "b" -> colorStr = "#003366"
                "c" -> colorStr = "#006699"
                "d" -> colorStr = "#330000"
                "e" -> colorStr = "#0066FF"
                "f" -> colorStr = "#FF73B9"
                "g" -> colorStr = "#0066CC"
                "h" -> colorStr = "#330066"
                "i" -> colorStr = "#339966"
                "j" -> colorStr = "#33CC99"
                "k" -> colorStr = "#3300FF"
                "l" -> colorStr = "#993300"
                "m" -> colorStr = "#330099"
                "n" -> colorStr = "#993366"
                "o" -> colorStr = "#6699CC"
                "p" -> colorStr = "#9933CC"
                "q" -> colorStr = "#3300CC"
                "r" -> colorStr = "#33CCFF"
                "s" -> colorStr = "#DB00DB"
                "t" -> colorStr = "#33FFCC"
                "u" -> colorStr = "#993399"
                "v" -> colorStr = "#FFBBDD"
                "w" -> colorStr = "#330033"
                "x" -> colorStr = "#9669FE"
                "y" -> colorStr = "#993333"
                "z" -> colorStr = "#9933FF"
            }
            return Color.parseColor(colorStr)
        }

        // store a bitmap in the media store and return its URI

        fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
            val path = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "Title",
                null
            )
            return Uri.parse(path)
        }

        /**
         * Returns the last four characters, for example "12345678" becomes "5678". Input of four
         * characters or fewer is returned unchanged.
         */
        fun getLastChars(number:String): String {
            var  last_four = number
            if (number.length > 4) {
                 last_four = number.substring(number.length - 4)
            }
            return last_four
        }

        /**
         * Builds an HTTP Basic Authorization header from "username:password". NO_WRAP keeps the
         * Base64 text on one line, because the default flags insert line breaks that are not valid
         * inside a header. A new map is built on every call.
         */
        fun getOnBoardingTokenMap():HashMap<String,String> {
            val  getToken = "${AppConstants.USERNAME}:${AppConstants.PASSWORD}"
            val encoded = Base64.encodeToString(getToken.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            val headerOne = HashMap<String, String>()
            headerOne.put("Authorization", "Basic $encoded")
            return  headerOne

        }

        /**
         * Display.getSize reports the area available to the app, which can be smaller than the
         * physical screen because system decorations are excluded.
         */
        fun getDisplayDimen(context: Context): Point {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size
        }
        // convert a string to Arraylist
        @JvmStatic
        fun getList(str: String): ArrayList<String> {
            val arrayList: ArrayList<String> = ArrayList<String>()
            val st = StringTokenizer(str, ",")
            // add each comma-separated token to the list
            while (st.hasMoreElements()) {
                arrayList.add(st.nextToken())
            }
            return arrayList
        }

        /**
         * Calendar.MONTH is zero-based. In April (3) the result is January through April, named in
         * the default locale. Since the month is at most 11, the extra thirteenth entry returned
         * by getMonths is never added.
         */
        fun getMonthListTillCurrent() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            val dfs = DateFormatSymbols()
            val cal = Calendar.getInstance()
            val calone = cal.get(Calendar.MONTH)

            val months: Array<String> = dfs.getMonths()

            StringBuilder().append("months is : ").append(months)


            for (i in 0..months.lastIndex) {

                if(i<=calone){
                    monthlist.add(months[i])
                }
            }



            return monthlist
        }

        /**
         * Formats each month from the current one through December in the default locale, so in
         * October the result is October, November and December.
         */
        fun getMonthforlastoneyearList() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            val cal = Calendar.getInstance()
            val calone = cal.get(Calendar.MONTH)
            Log.e("calone",  cal.get(Calendar.MONTH).toString())
            for (i in calone..11) {


                val cal = Calendar.getInstance()
                val outputFormat: DateFormat = SimpleDateFormat("MMMM")
                cal[Calendar.MONTH] = i
                monthlist.add(outputFormat.format(cal.time))
            }

            return monthlist
        }

        /**
         * All twelve month names in the default locale, January first.
         */
        fun getMonthList() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            for (i in 0..11) {
                val cal = Calendar.getInstance()
                val outputFormat: DateFormat = SimpleDateFormat("MMMM")
                cal[Calendar.MONTH] = i
                monthlist.add(outputFormat.format(cal.time))
            }

            return monthlist
        }

        /**
         * Adds every month name whose zero-based index is at or after the current month.
         */
        fun getLast12MonthsFromCurrent():ArrayList<String> {

            var monthlist: ArrayList<String> = ArrayList()


            val dateFormat = Calendar.getInstance()
            var month = dateFormat.get(Calendar.MONTH)

            val dfs = DateFormatSymbols()
            val months: Array<String> = dfs.getMonths()


            for (i in 0..months.lastIndex) {
                if (i >= month){
                    monthlist.add(months[i])
                }
            }

            return monthlist
        }


        /**
         * Month names are fixed English strings, whatever the locale. From January to July the
         * list starts at January and ends at the current month. From August on it is a seven-month
         * window ending at the current month, for example April through October when the month is
         * 9.
         */
        fun getLastSixMonthDataFromCurrentMonth(): ArrayList<String> {

            var monthlist: ArrayList<String> = ArrayList()


            val dateFormat = Calendar.getInstance()
            var month = dateFormat.get(Calendar.MONTH)


            when(month) {

                0 ->{
                     monthlist.add("January")
                    StringBuilder().append("0 ").append(monthlist)
                }
                1 ->{
                    monthlist.add("January")
                    monthlist.add("February")
                    StringBuilder().append("1 ").append(monthlist)
                }
                2 ->{
                    monthlist.add("January")
                    monthlist.add("February")
                    monthlist.add("March")
                    StringBuilder().append("2 ").append(monthlist)
                }
                3 -> {
                    monthlist.add("January")
                    monthlist.add("February")
                    monthlist.add("March")
                    monthlist.add("April")

                    StringBuilder().append("3 ").append(monthlist)

                }
                4 ->{
                    monthlist.add("January")
                    monthlist.add("February")
                    monthlist.add("March")
                    monthlist.add("April")
                    monthlist.add("May")
                    StringBuilder().append("5 ").append(monthlist)

                }
                5 -> {
                    monthlist.add("January")
                    monthlist.add("February")
                    monthlist.add("March")
                    monthlist.add("April")
                    monthlist.add("May")
                    monthlist.add("June")
                    StringBuilder().append("5 ").append(monthlist)

                }
                6-> {
                    monthlist.add("January")
                    monthlist.add("February")
                    monthlist.add("March")
                    monthlist.add("April")
                    monthlist.add("May")
                    monthlist.add("June")
                    monthlist.add("July")
                    StringBuilder().append("6 ").append(monthlist)

                }
                7 ->{
                    monthlist.add("February")
                    monthlist.add("March")
                    monthlist.add("April")
                    monthlist.add("May")
                    monthlist.add("June")
                    monthlist.add("July")
                    monthlist.add("August")
                    StringBuilder().append("7 ").append(monthlist)

                }
                8 ->{
                    monthlist.add("March")
                    monthlist.add("April")
                    monthlist.add("May")
                    monthlist.add("June")
                    monthlist.add("July")
                    monthlist.add("August")
                    monthlist.add("September")
                    StringBuilder().append("8 ").append(monthlist)

                }
                9 ->{
                    monthlist.add("April")
                    monthlist.add("May")
                    monthlist.add("June")
                    monthlist.add("July")
                    monthlist.add("August")
                    monthlist.add("September")
                    monthlist.add("October")
                    StringBuilder().append("9 ").append(monthlist)

                }
                10->{
                    monthlist.add("May")
                    monthlist.add("June")
                    monthlist.add("July")
                    monthlist.add("August")
                    monthlist.add("September")
                    monthlist.add("October")
                    monthlist.add("November")
                    StringBuilder().append("10 ").append(monthlist)

                }
                11 ->{
                    monthlist.add("June")
                    monthlist.add("July")
                    monthlist.add("August")
                    monthlist.add("September")
                    monthlist.add("October")
                    monthlist.add("November")
                    monthlist.add("December")
                    StringBuilder().append("11 ").append(monthlist)

                }


            }

            return monthlist
        }

        /**
         * Parses a full English month name regardless of the device locale and returns it 1-based,
         * so "March" gives 3. A name that cannot be parsed throws ParseException.
         */
        fun getMonthIndex(monthName: String): Int {
            val myDate: Date =
                SimpleDateFormat("MMMM", Locale.ENGLISH).parse(monthName)
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = myDate
            val month: Int = calendar.get(Calendar.MONTH)
            println(month)
            return calendar[Calendar.MONTH] + 1
        }

        @Throws(ParseException::class)
        fun getISTDateString(date: String): String {
            val dateFormat: DateFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
            val parsedDate = dateFormat.parse(date)
            dateFormat.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
            val output = dateFormat.format(parsedDate)
            return output
        }

        /**
         * Matches the toString of each item, ignoring case. When nothing matches, 0 is returned,
         * which is indistinguishable from a match on the first item.
         */
        fun getIndex(
            spinner: Spinner,
            myString: String
        ): Int {

            val count = spinner.count
            for (i in 0 until count) {
                val itemAtPosition: String = spinner.getItemAtPosition(i).toString()
                if (itemAtPosition.equals(myString, ignoreCase = true)) {
                    return i
                }
            }

            return 0
        }

        /**
         * Returns true only for a vehicle whose chassisNumber equals vid. If it is expired, it
         * still counts when the stored order is for the same VIN and its status is
         * SIM_SUBSCRIPTION_IN_PROGRESS. If it is not expired, it always counts. With no matching
         * vehicle the result is false.
         */
        fun getExpiryDateCheck(mContext: Context, vid: String): Boolean {

            var ret: Boolean = false
            val gson = Gson()
            val profile =
                gson.fromJson(
                    SPUtil.getString(
                        mContext,
                        mContext.getString(R.string.spUserInfo)
                    ),
                    UserDetailsResponse::class.java
                )
            val orderDetails = SPUtil.getString(
                mContext,
                mContext.getString(R.string.spOrderDetails)
            )
            val orderResponse =    gson.fromJson(orderDetails, OrderDetailsModel::class.java)

            for (vehicle in profile.vehicles) {
                if (vehicle.chassisNumber == vid) {
                    // validityEndDateTime is force-unwrapped, so a matching vehicle with a null
                    // end date throws.
                    if (isExpired(vehicle.validityEndDateTime!!)) {
                        // an expired vehicle still counts while its subscription order is in progress
                        if (orderDetails != null && orderDetails != "") {
                            if (orderResponse.vinNum == vehicle.chassisNumber
                                && orderResponse.orderStatus == "SIM_SUBSCRIPTION_IN_PROGRESS"
                            ) {
                                ret = true
                                break
                            }
                        }
                    } else {
                        // The vehicle is valid again while its order is still marked in progress.
                        // The expired flag is reset and the stored order cleared, so that order is
                        // not matched again.
                        if (orderDetails != null && orderDetails != "") {
                            if (orderResponse.vinNum == vehicle.chassisNumber
                                && orderResponse.orderStatus == "SIM_SUBSCRIPTION_IN_PROGRESS"
                            ) {
                                SPUtil.setString(
                                    mContext,
                                    mContext.getString(R.string.spisExpired),
                                    "false"
                                )
                                SPUtil.setString(
                                    mContext,
                                    mContext.getString(R.string.spOrderDetails),
                                    ""
                                )
                            }
                        }
                        ret = true
                        break
                    }
                }
            }
            return ret
        }

        /**
         * Refreshes the token with a blocking execute(), so this must run off the main thread. The
         * response is returned whether or not it succeeded, and nothing is stored here. Callers
         * must check isSuccessful and save the token themselves.
         */
        fun getNewToken(url:String,context: Context, apiHolder: ApiHolder):Response<AuthResponse>{

            var mobile = SPUtil.getString(context, context.getString(R.string.spMobile))
            var appPin = SPUtil.getString(context, context.getString(R.string.spAppPin))

            val apiInterface =
                apiHolder.get()


            // The refresh token is force-unwrapped and throws if it was never stored.
            val resp = apiInterface.getAuthenticate(
                url, AppConstants.CLIENT_ID,
                    AppConstants.CLIENT_SECRET, AppConstants.TOKEN_AUTHENTICATION_GRANT_TYPE,
                SPUtil.getString(context,
                    context.getString(R.string.spRefreshToken))!!)
                .execute()
            if (resp.isSuccessful) {
                Log.e("==== ","Received new token save this, and return same")
            }
            return resp
        }
    }

}
