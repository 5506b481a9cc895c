package com.peldera.pvcvp.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.common.AppConstants.Companion.DATE_TO_MOVE_TO_MAP2_APP
import com.peldera.pvcvp.common.AppConstants.Companion.isV2User
import com.peldera.pvcvp.common.AppConstants.Companion.toShowRedirectionPopUpDialog
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class AppUtil {

    companion object {

        fun addReadMore(text: String, textView: TextView, context: Context) {
            val spannableString: SpannableString = if (text.length > 100) {
                // Output is 100 chars plus 13 for "... read more", 113 in all; the span covers the
                // last 10, " read more".
                SpannableString(text.substring(0, 100) + "... read more")
            } else {
                SpannableString(text.substring(0, text.length))
            }
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (textView.text.toString() == text) {
                    } else {
                        addReadMore(text, textView, context)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    // Takes the theme's link colour but drops the underline.
                    ds.isUnderlineText = false
                }
            }
            // Only the trailing "read more" part is clickable
            if (text.length > 100) {
                spannableString.setSpan(
                    clickableSpan,
                    spannableString.length - 10,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = spannableString
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun adjustDoorAccordingToScreen(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int, doorImage: ImageView){
            // The cast throws ClassCastException unless the parent gives margin-capable layout
            // params.
            val layoutParams = doorImage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = endMargin
            layoutParams.topMargin = topMargin
            layoutParams.marginStart = startMargin
            layoutParams.bottomMargin = bottomMargin
            // Reassigning layoutParams is what requests a new layout with the changed margins.
            doorImage.layoutParams = layoutParams
        }

        fun animateViewShow(view: View, animDuration: Long) {
            view.animate().translationY(0f)
                .alpha(1f)
                .setDuration(animDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Made visible at the start so the fade-in can be seen.
                        view.visibility = View.VISIBLE
                    }
                })
        }

        fun animateViewHide(view: View, animDuration: Long) {
            // Slides down by the view's own height, which is 0 before the first layout.
            view.animate().translationY(view.height.toFloat())
                .alpha(0f)
                .setDuration(animDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hidden only at the end so the view stays visible while it fades out.
                        view.visibility = View.GONE
                    }
                })
        }

        /**
         * Moves forward one month, back one day, then to 23:59:59.999 in the default zone. For the
         * 10th of a month this yields the 9th of the next month at 23:59:59.999.
         */
        fun atEndOfDay(date: Date): Date {
            val localCalendar = Calendar.getInstance()
            localCalendar.time = date
            localCalendar.add(Calendar.MONTH,1)
            localCalendar.add(Calendar.DATE,-1)
            localCalendar.set(Calendar.HOUR_OF_DAY, 23)
            localCalendar.set(Calendar.MINUTE, 59)
            localCalendar.set(Calendar.SECOND, 59)
            localCalendar.set(Calendar.MILLISECOND, 999)
            return localCalendar.time
        }

        /**
         * Needs at least 25 views in arrayList, since indices up to 24 are used. Example at 62%:
         * rawValue 38, 38 * 0.25 = 9.5, ceil gives 10, so displayViews is 15; views 15..24 are
         * tinted as not charged and view 15 is animated. At 0%, displayViews is 0 and all 25 are
         * tinted.
         */
        fun batteryCharging(event: VehicleHealthResponse, view: View, arrayList: ArrayList<View>, context: Context) {
            var batteryPercentage = event.hvBatterySocPercentage
            Log.e("--- ","battery_percentage in batteryCharging : "+batteryPercentage)
            // The label shows the raw value; the clamp to 0 below only affects the bar count.
            view.findViewById<TextView>(R.id.dashboard_battery_percentage).text = "$batteryPercentage%"
            if(batteryPercentage < 0){
                batteryPercentage = 0
            }
            // 25 bars, one bar per 4 percent
            val rawValue = (100 - batteryPercentage)
            val value = Math.ceil((rawValue * 0.25).toDouble()).toInt()
            val displayViews: Int = 25 - value
            setBatteryColor(batteryPercentage, displayViews,arrayList, context)
            Log.e("---- ",  "Display Views : " + displayViews)
            for (idx in displayViews..24) {
                if (arrayList[idx].visibility == View.VISIBLE) {
                    arrayList[idx].backgroundTintList = context.resources.getColorStateList(R.color.battery_not_charge)
                }
            }

            // Animation bands (<13, <41) differ from the text colour bands below (0..10, 11..40,
            // 41..100), so 11 and 12 animate in the very-low colour while the text uses the
            // moderate colour.
            if(batteryPercentage < 13){
                Log.e("---- ", "animateBatteryChargingBar <13 =  : " + displayViews)
                animateBatteryChargingBar(arrayList[displayViews],"backgroundTint",context.resources.getColor(R.color.battery_default_color), context.resources.getColor(R.color.battery_level_very_low))
            }else if(batteryPercentage < 41){
                Log.e("---- ", "animateBatteryChargingBar<41 =  : " + displayViews)
                animateBatteryChargingBar(arrayList[displayViews],"backgroundTint",context.resources.getColor(R.color.battery_default_color), context.resources.getColor(R.color.battery_level_moderate))
            }else{
                Log.e("---- ", "animateBatteryChargingBar else =  : " + displayViews)
                animateBatteryChargingBar(arrayList[displayViews],"backgroundTint",context.resources.getColor(R.color.battery_default_color), context.resources.getColor(R.color.lock_screen_DTE_color))
            }
            // Values above 100 leave the text colour and plug icon unchanged.
            if (batteryPercentage in 0..10){
                view.findViewById<TextView>(R.id.dashboard_battery_percentage).setTextColor(context.resources.getColorStateList(R.color.battery_level_very_low))
                val batteryChargingIcon = view.findViewById(R.id.battery_charging) as ImageView
                changePlugColor(context, R.style.LowBattery, R.drawable.ic_plugged_charge, batteryChargingIcon)
            }else if(batteryPercentage in 11..40){
                view.findViewById<TextView>(R.id.dashboard_battery_percentage).setTextColor(context.resources.getColorStateList(R.color.battery_level_moderate))
                val batteryChargingIcon = view.findViewById(R.id.battery_charging) as ImageView
                changePlugColor(context, R.style.MediumBattery, R.drawable.ic_plugged_charge, batteryChargingIcon)
            }else if(batteryPercentage in 41..100){
                view.findViewById<TextView>(R.id.dashboard_battery_percentage).setTextColor(context.resources.getColorStateList(R.color.lock_screen_DTE_color))
                val batteryChargingIcon = view.findViewById(R.id.battery_charging) as ImageView
                changePlugColor(context, R.style.FullBattery, R.drawable.ic_plugged_charge, batteryChargingIcon)
            }
        }

        fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
            val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
            // Without bounds the drawable would draw nothing onto the canvas.
            vectorDrawable?.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            // Returns null when the resource has no drawable. createBitmap throws
            // IllegalArgumentException if the intrinsic width or height is not positive.
            val bitmap = vectorDrawable?.intrinsicWidth?.let {
                Bitmap.createBitmap(it, vectorDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
            }
            val canvas = bitmap?.let { Canvas(it) }
            if (canvas != null) {
                vectorDrawable?.draw(canvas)
            }
            return bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) }
        }

        fun calculateDataUsedInPercentage(
            usedData: Int,
            totalDataInGB: Int,
            isDataUsedInGB: Boolean
        ): Double {
            val totalKBUsed = if (isDataUsedInGB) {
                (usedData * 1024 * 100)
            } else {
                (usedData * 100)
            }
            val totalDataInKB = (totalDataInGB * 1024)
            val dataUsedPercentage = (totalKBUsed / totalDataInKB).toDouble()
            Log.e("===","dataUsedPercentage : "+dataUsedPercentage)
            return dataUsedPercentage
        }

        fun callingIntent(activity: Activity, number: String) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed.
            val intentCall = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$number")
            }
            activity.startActivity(intentCall)
        }

        /**
         * The theme built from style resolves theme attributes in the vector, so one drawable
         * takes a different colour per battery level. findViewById also matches the view itself,
         * which is why callers can pass the ImageView directly.
         */
        fun changePlugColor(context: Context, style: Int, drawableVector: Int, view: View) { // style -> theme ID
            val contextThemeWrapper: Context =
                ContextThemeWrapper(context, style)
            val resources = context.resources
            val drawable = ResourcesCompat.getDrawable(resources, drawableVector, contextThemeWrapper.theme)
            view.findViewById<ImageView>(R.id.battery_charging).setImageDrawable(drawable)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun <T> checkInvoiceDateAndIsV2User(obj: T): Boolean {
            var allVehicleResponse: UserDetailsResponse = UserDetailsResponse()
            var myVehicleResponse: MySpaceUserDetailsResponse = MySpaceUserDetailsResponse()
            var maxInvoiceDateVehicle: Vehicle?
            var isAllVehicle: Boolean = false
            var isMyVehicle: Boolean = false
            if(obj is UserDetailsResponse){
                isAllVehicle = true
                isMyVehicle = false
                allVehicleResponse = obj
            }else if(obj is MySpaceUserDetailsResponse){
                isAllVehicle = false
                isMyVehicle = true
                myVehicleResponse = obj
            }else{
                println("Unknown type")
            }
            if(isAllVehicle){
                // With no vehicles the popup is off and isV2User is left as it was.
                if(allVehicleResponse.vehicles.size == 0){
                    toShowRedirectionPopUpDialog = false
                }else {
                    // String max works as date max only because yyyy-MM-dd sorts lexically in date
                    // order.
                    maxInvoiceDateVehicle = allVehicleResponse.vehicles.maxByOrNull { it.invoiceDate.toString() }

                    val invoiceDateNull =
                        allVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == null }
                    val invoiceDateEmpty =
                        allVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == "" }
                    isV2User = allVehicleResponse.isV2User

                    // The null and empty checks run first so LocalDate.parse only sees non-empty
                    // dates; any missing date shows the popup. A non-empty date not in yyyy-MM-dd
                    // form makes parse throw DateTimeParseException.
                    if (invoiceDateNull || invoiceDateEmpty) {
                        toShowRedirectionPopUpDialog = true
                    } else {
                        if (maxInvoiceDateVehicle != null) {
                            val dateTimeFormatter: DateTimeFormatter =
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            val localInvoiceDate: LocalDate =
                                LocalDate.parse(maxInvoiceDateVehicle.invoiceDate, dateTimeFormatter)
                            val reauiredDate: LocalDate =
                                LocalDate.parse(DATE_TO_MOVE_TO_MAP2_APP, dateTimeFormatter)
                            // True only when the latest invoice date is strictly after
                            // DATE_TO_MOVE_TO_MAP2_APP; an equal date gives false.
                            toShowRedirectionPopUpDialog = when {
                                (localInvoiceDate.isBefore(reauiredDate)) -> {
                                    false
                                }
                                (localInvoiceDate.isAfter(reauiredDate)) -> {
                                    true
                                }
                                (localInvoiceDate.isEqual(reauiredDate)) -> {
                                    false
                                }
                                else -> {
                                    false
                                }
                            }
                        }
                    }
                }
            }else if(isMyVehicle){
                if(myVehicleResponse.vehicles.size == 0){
                    toShowRedirectionPopUpDialog = false
                }else {
                    maxInvoiceDateVehicle = myVehicleResponse.vehicles.maxByOrNull { it.invoiceDate.toString() }

                    val invoiceDateNull =
                        myVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == null }
                    val invoiceDateEmpty =
                        myVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == "" }
                    isV2User = myVehicleResponse.isV2User

                    if (invoiceDateNull || invoiceDateEmpty) {
                        toShowRedirectionPopUpDialog = true
                    }else {
                        if (maxInvoiceDateVehicle != null) {
                            val dateTimeFormatter: DateTimeFormatter =
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            val localInvoiceDate: LocalDate =
                                LocalDate.parse(maxInvoiceDateVehicle.invoiceDate, dateTimeFormatter)
                            val reauiredDate: LocalDate =
                                LocalDate.parse(DATE_TO_MOVE_TO_MAP2_APP, dateTimeFormatter)
                            toShowRedirectionPopUpDialog = when {
                                (localInvoiceDate.isBefore(reauiredDate)) -> {
                                    false
                                }
                                (localInvoiceDate.isAfter(reauiredDate)) -> {
                                    true
                                }
                                (localInvoiceDate.isEqual(reauiredDate)) -> {
                                    false
                                }
                                else -> {
                                    false
                                }
                            }
                        }
                    }
                }
            }
            return toShowRedirectionPopUpDialog
        }

        /**
         * Returns false only when baseVersion.compareTo(givenVersion) returns exactly 1, i.e. the
         * given version is below 1.1.0; equal or higher gives true.
         */
        fun checkProtocolVersion(ver: String):Boolean{
            val baseVersion = Version("1.1.0")
            val givenVersion = Version(ver)

            var check = true
            if(baseVersion == givenVersion){
                Log.e("Rats","Its Equal")
                check = true
            }else if(baseVersion.compareTo(givenVersion) == 1){
                // baseVersion > givenVersion
                Log.e("Rats","a is Max val")
                check = false
            }else{
                Log.e("Rats","b is Max val")
                check = true
            }
            return check
        }

        @Throws(ParseException::class)
        fun compareDates(serverDate: String): Boolean {
            // Set Today - 00:00:00
            val todayCalendar = Calendar.getInstance()
            todayCalendar[Calendar.HOUR_OF_DAY] = 0
            todayCalendar[Calendar.MINUTE] = 0
            todayCalendar[Calendar.SECOND] = 0
            todayCalendar[Calendar.MILLISECOND] = 0

            //server datetime - 00:00:00
            val sdf = SimpleDateFormat(
                AppConstants.UTC_FORMAT,
                Locale.getDefault()
            )
            val tempServerDate = sdf.parse(serverDate) as Date
            val serverDateCalendar = Calendar.getInstance()
            serverDateCalendar.time = tempServerDate
            serverDateCalendar[Calendar.HOUR_OF_DAY] = 0
            serverDateCalendar[Calendar.MINUTE] = 0
            serverDateCalendar[Calendar.SECOND] = 0
            serverDateCalendar[Calendar.MILLISECOND] = 0
            return todayCalendar.time.compareTo(serverDateCalendar.time) == 0
        }

        @Throws(ParseException::class)
        fun compareSpeedDates(serverDate: String): Boolean {
            // Set Today - 00:00:00
            val todayCalendar = Calendar.getInstance()
            todayCalendar[Calendar.HOUR_OF_DAY] = 0
            todayCalendar[Calendar.MINUTE] = 0
            todayCalendar[Calendar.SECOND] = 0
            todayCalendar[Calendar.MILLISECOND] = 0

            //server datetime - 00:00:00
            val sdf = SimpleDateFormat(
                AppConstants.SPEED_UTC_FORMAT,
                Locale.getDefault()
            )
            val tempServerDate = sdf.parse(serverDate) as Date
            val serverDateCalendar = Calendar.getInstance()
            serverDateCalendar.time = tempServerDate
            serverDateCalendar[Calendar.HOUR_OF_DAY] = 0
            serverDateCalendar[Calendar.MINUTE] = 0
            serverDateCalendar[Calendar.SECOND] = 0
            serverDateCalendar[Calendar.MILLISECOND] = 0
            return todayCalendar.time.compareTo(serverDateCalendar.time) == 0
        }

        @Throws(ParseException::class)
        fun compareUTCDates(lastTimestamp: String?, eventDateTime: String): Boolean {
            val sdf = SimpleDateFormat(
                AppConstants.UTC_FORMAT,
                Locale.getDefault()
            )
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val lastCheckTimestampDate = sdf.parse(lastTimestamp)
            val eventDate = sdf.parse(eventDateTime)
            return (!eventDate.before(lastCheckTimestampDate))
        }

        /**
         * Returns "" when notEmpty rejects the input or it cannot be parsed. "Today" is decided by
         * compareDates on the original string, not on the shifted date.
         */
        fun convertDate(serverDate: String): String {
            if (notEmpty(serverDate)) {
                try {
                    val parser = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    parser.timeZone = TimeZone.getTimeZone("UTC")
                    val formatter = SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT)
                    Log.e("timeZone",Calendar.getInstance().getTimeZone().getID())
                    formatter.timeZone = TimeZone.getTimeZone("IST")
                    val date = parser.parse(serverDate)
                    val todayCalendar = Calendar.getInstance()
                    todayCalendar.time = date
                    todayCalendar.add(Calendar.HOUR, 5)
                    todayCalendar.add(Calendar.MINUTE, 30)
                    val todayDate = todayCalendar.time
                    return if (compareDates(serverDate)) "Today" else formatter.format(todayDate)
                } catch (e: ParseException) {
                }
            }
            return ""
        }
    }
}
