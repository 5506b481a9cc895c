package com.peldera.pvcvp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.peldera.pvcvp.BuildConfig
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.BaseActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.dialog.AlertCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil

class AppUtil {
    companion object {

        var dialog: AlertDialog? = null
        var remotedialog: AlertDialog? = null
        private var INSTANCE: AppUtil? = null

        var builder: AlertDialog.Builder? = null
        var context: Context? = null

        var commandName: String = ""

        fun setAppContext(c: Context) {
            context = c
        }

        val appContext: AppUtil?
            get() {
                // Returns null until setAppContext has been called, and then always returns the
                // same lazily created instance.
                if (context == null) {
                    return null
                }

                if (INSTANCE == null) {
                    INSTANCE = AppUtil()
                }
                return INSTANCE
            }

        fun isValidToken(context: Context): Boolean {
            val tokenGenerationTime = SPUtil.getString(
                context,
                context.getString(R.string.spTokenCreationTime)
            )
            val expireIn =
                SPUtil.getString(context, context.getString(R.string.spExpireIn))
            var date: Date? = null
            try {
                // An empty stored creation time makes parseToDate return null, so the method
                // reports the token as invalid.
                date = parseToDate(tokenGenerationTime!!)
            } catch (e: ParseException) {

            }

            if (date == null) {
                return false
            } else {
                val calCurrent = Calendar.getInstance(Locale.getDefault())
                calCurrent.timeInMillis = Date().time
                Log.e("calCurrent", "" + calCurrent.timeInMillis)

                val calToken = Calendar.getInstance(Locale.getDefault())
                calToken.timeInMillis = date.time
                // The token counts as expired 60 seconds before its real expiry. For example,
                // created at 10:00:00 with expireIn "3600", it is valid only until 10:59:00.
                calToken.add(Calendar.SECOND, expireIn!!.toInt() - 60)
                Log.e("calToken", "" + calToken.timeInMillis)

                return calToken.timeInMillis - calCurrent.timeInMillis > 0
            }
        }

        fun localToGMT(serverDate: String): String {
            var converted_date = ""
            if (notEmpty(serverDate)) {
                try {
                    // The parse uses the device time zone, and only the format step uses UTC. The
                    // result is the local time shifted to UTC in the same pattern. Blank or
                    // unparsable input returns "".
                    val utcFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    val date: Date = utcFormat.parse(serverDate)
                    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                    converted_date = utcFormat.format(date).toString()
                } catch (e: ParseException) {

                }
            }
            return converted_date
        }

        fun localToGMT2(serverDate: String): String {
            var converted_date = ""
            if (notEmpty(serverDate)) {
                try {
                    val utcFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    // The input is parsed with UTC_FORMAT and re-emitted in
                    // EXPIRE_SERVER_DATE_FORMAT. Blank or unparsable input returns "".
                    val dateTime = SimpleDateFormat(AppConstants.EXPIRE_SERVER_DATE_FORMAT)
                    val date: Date = utcFormat.parse(serverDate)
                    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                    converted_date = dateTime.format(date).toString()
                } catch (e: ParseException) {

                }
            }
            return converted_date
        }

        fun logoutUser(context: Context) {
            // Login flags are stored as the string "False", not as booleans. Readers must compare
            // against that text.
            SPUtil.setString(context, context.getString(R.string.spisLogin), "False")
            SPUtil.setString(context, context.getString(R.string.spIsFCM), "False")
            SPUtil.setString(context, context.getString(R.string.spVid), "")
            SPUtil.setString(context, context.getString(R.string.spVehicleKey), "")
            SPUtil.setString(context, context.getString(R.string.spRegistrationNumber), "")
            SPUtil.setString(context, context.getString(R.string.spTokenCreationTime), "")
            SPUtil.setString(context, context.getString(R.string.spMobile), "")
            SPUtil.setString(context, context.getString(R.string.spAppPin), "")
            SPUtil.setString(context, context.getString(R.string.spUserInfo), "")
        }

        fun logoutUserOnScreen(context: Context) {
            // Unlike logoutUser, spVehicleKey is left as it is here.
            SPUtil.setString(context, context.getString(R.string.spisLogin), "False")
            SPUtil.setString(context, context.getString(R.string.spIsFCM), "False")
            SPUtil.setString(context, context.getString(R.string.spVid), "")
            SPUtil.setString(context, context.getString(R.string.spRegistrationNumber), "")
            SPUtil.setString(context, context.getString(R.string.spTokenCreationTime), "")
            SPUtil.setString(context, context.getString(R.string.spMobile), "")
            SPUtil.setString(context, context.getString(R.string.spAppPin), "")
            SPUtil.setString(context, context.getString(R.string.spUserInfo), "")
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the
            // logged-in screens. context must be an Activity because it is cast for finish().
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            (context as Activity).finish()
        }

        fun notEmpty(value: String?): Boolean {
            return if (value != null) {
                // Trimming removes every character up to the space, control characters included.
                // null, "" and "  " all count as empty.
                value.trim { it <= ' ' }.length > 0
            } else false
        }

        fun openKeyboard(activity: Activity?) {
            if (activity != null) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // This toggles the keyboard, so calling it while the keyboard is already shown can
                // hide it.
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }

        @Throws(JSONException::class)
        fun parsePoints(strResponse: String): String {
            var strAddress = ""
            val jsonObj = JSONObject(strResponse)
            // A missing "results" key throws JSONException. Only the first result's
            // formatted_address is used, and an empty array returns "".
            val jsonResults = jsonObj.getJSONArray("results")
            for (i in 0..jsonResults.length() - 1) {
                val jsonAddressComp = jsonResults.getJSONObject(i)
                strAddress = jsonAddressComp.getString("formatted_address")
                break
            }
            return strAddress
        }

        @Throws(ParseException::class)
        fun parseToDate(date: String): Date? {
            return if (notEmpty(date)) {
                // Blank input returns null. Text not matching TOKEN_DATE_FORMAT throws
                // ParseException to the caller.
                SimpleDateFormat(AppConstants.TOKEN_DATE_FORMAT, Locale.getDefault()).parse(date)
            } else null
        }

        fun parseToDateTime(date: String): Date? {
            // Unlike parseToDate, any failure here is swallowed and yields null.
            try {
                return if (notEmpty(date)) {
                    SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault()).parse(date)
                } else null
            } catch (e: Exception) {

            }
            return null
        }

        fun remoteCommandStatusWithProgress(
            mContext: AppCompatActivity,
            progressBar: ProgressBar
        ) {
            // The try covers only registering the observers. The observer bodies run later,
            // outside this block.
            try {
                val handler = Handler(Looper.getMainLooper())
                val commandViewModel = RemoteCommandViewModel.getInstance()
                var isVehicleConnectedFlag = true
                if (commandViewModel.thirtySecondConnectedStatusResponse != null) {
                    // All observers here are bound to mContext's lifecycle and are removed when it
                    // is destroyed. Each call to this method registers a new set.
                    commandViewModel.thirtySecondConnectedStatusResponse.observe(
                        mContext,
                        Observer { state ->
                            if (state?.data != null && state.data!!.responseMsg == "SUCCESS") {
                                commandViewModel.resetAAdapThirtySecondApiPingMillis()
                                if (!state.data!!.isVehicleConnected) {
                                    isVehicleConnectedFlag = true
                                    progressBar.visibility = View.VISIBLE
                                    dismissDialog()
                                    AlertCustomDialog(
                                        mContext.baseContext,
                                        R.drawable.ic_connectivity_error,
                                        mContext.getString(R.string.connectivity_error),
                                        mContext.getString(R.string.connect_vehicle_to_internet) + "\n" + "RA-109",
                                        mContext.getString(R.string.dismiss),
                                        { dialog ->
                                            commandName = ""
                                            commandViewModel.startAAdapPollCommandApiPingMillis()
                                            dialog.dismiss()
                                            remotedismissDialog()
                                            progressBar.visibility = View.GONE
                                        },
                                        null,
                                        null
                                    )
                                } else {
                                    isVehicleConnectedFlag = true
                                }
                            }
                        })
                }
                commandViewModel.pollCommandResponse.observe(
                    mContext,
                    Observer { remoteLatestStateModel ->
                        progressBar.visibility = View.GONE
                        commandViewModel.resetAAdapPollCommandApiPingMillis()
                        // The result is handled 500 ms after it arrives, on the main thread. A
                        // null model does nothing, and a model without data only closes the remote
                        // dialog.
                        handler.postDelayed(
                            {
                                if (remoteLatestStateModel != null) {
                                    if (remoteLatestStateModel.data != null) {
                                        configRCListData(
                                            remoteLatestStateModel.data!!.status,
                                            mContext,
                                            remoteLatestStateModel.data!!.commandName
                                        )
                                    } else {
                                        remotedismissDialog()
                                    }
                                }
                            },
                            500
                        )
                    })
                commandViewModel.remoteCommandLogResponse.observe(
                    mContext,
                    Observer { lockStatusModel ->
                        if (lockStatusModel?.data != null) {
                            commandViewModel.resetAAdapPollCommandApiPingMillis()
                        }
                    })
                commandViewModel.remoteCommandResponse.observe(
                    mContext,
                    Observer { commandResponseModel ->
                        dismissDialog()
                        var headerArray = 0
                        var title = ""
                        var noti_des = ""
                        // Codes are handled in order: "2000" proceeds with the command, "5001"
                        // logs out, and any other numeric code above 3000 shows the server
                        // message. Every other code changes nothing beyond the dialog dismissed
                        // above.
                        if (commandViewModel.remoteCommandResponse != null && commandViewModel.remoteCommandResponse.value != null && commandViewModel.remoteCommandResponse.value!!.code != null) {
                            headerArray = R.array.headerArray
                            title = mContext.getString(R.string.remote_command)
                            if (commandViewModel.remoteCommandResponse.value!!.code == "2000") {
                                // command_array and command_alert_array must stay parallel. The
                                // index of commandName in the first picks the alert text from the
                                // second.
                                var showPopUp = mContext.resources
                                    .getStringArray(R.array.command_alert_array)[getCommandPosition(
                                    commandName, mContext.resources
                                        .getStringArray(R.array.command_array)
                                )]
                                // A false tokenFlag from the server, or a locally expired token,
                                // logs the user out before anything is shown.
                                if (!commandResponseModel!!.data!!.tokenFlag || !isValidToken(mContext)) {
                                    (mContext as BaseActivity).logoutWithDialog()
                                } else if (ExtraUtils.isNetworkAvailable(mContext)) {
                                    if (!ExtraUtils.getClickStatus()) {
                                        ExtraUtils.setClickStatus()
                                        dismissDialog()
                                        // remotedialog is not created here and must already be set
                                        // before a "2000" response arrives.
                                        remotedialog!!.setCancelable(false)
                                        remotedialog!!.show()
                                        // This is an exact string match. Any other wording takes
                                        // the RA-108 error branch.
                                        if (commandResponseModel!!.data!!.vehicleOnlineStatus == "Vehicle is connected") {
                                            showPopUp = """
     $showPopUp
     """.trimIndent()
                                            setRemoteErrorDialog(
                                                headerArray,
                                                title,
                                                showPopUp,
                                                noti_des,
                                                progressBar
                                            )
                                            startDialogTimer(
                                                mContext,
                                                commandResponseModel,
                                                commandName,
                                                progressBar
                                            )
                                        } else {
                                            showPopUp = """$showPopUp
Issue in sending Commands. Please Try again later. RA-108""".trimIndent()
                                            setRemoteErrorDialog(
                                                headerArray,
                                                title,
                                                showPopUp,
                                                noti_des,
                                                progressBar
                                            )
                                        }
                                    } else {
                                        AlertCustomDialog(
                                            mContext,
                                            R.drawable.ic_connectivity_error,
                                            mContext.getString(R.string.something_went_wrong),
                                            mContext.getString(R.string.something_went_wrong_description),
                                            mContext.getString(R.string.dismiss), { dialog ->
                                                RemoteCommandViewModel.getInstance()
                                                    .startAAdapPollCommandApiPingMillis()
                                                dialog.dismiss()
                                                progressBar.visibility = View.VISIBLE
                                            })
                                    }
                                } else {
                                    AlertCustomDialog(
                                        mContext,
                                        R.drawable.ic_alert_circle,
                                        mContext.getString(R.string.internet_title),
                                        mContext.getString(R.string.no_internet_msg),
                                        mContext.getString(R.string.dismiss),
                                        { dialog ->
                                            RemoteCommandViewModel.getInstance()
                                                .startAAdapPollCommandApiPingMillis()
                                            dialog.dismiss()
                                            progressBar.visibility = View.VISIBLE
                                        },
                                        null,
                                        null
                                    )
                                }
                            } else if (commandViewModel.remoteCommandResponse.value!!.code == "5001") {
                                (mContext as BaseActivity).logoutWithDialog()
                            } else if (commandViewModel.remoteCommandResponse.value!!.code!!.toInt() > 3000) {
                                showException(
                                    mContext,
                                    mContext.getString(R.string.error_message),
                                    mContext.getString(R.string.back),
                                    title,
                                    commandViewModel.remoteCommandResponse.value!!.message
                                )
                            }
                        }
                    })
            } catch (e: Exception) {

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "RcException",
                    "RcException",
                    "RcException"
                )
            }
        }

        fun remotedismissDialog() {
            if (remotedialog != null) {
                remotedialog!!.dismiss()
            }
        }

        fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
            val fragmentTransaction = manager.beginTransaction()
            // home_frame_layout must exist in the current layout. commit() applies the change
            // asynchronously.
            fragmentTransaction.replace(R.id.home_frame_layout, fragment)
            fragmentTransaction.commit()
        }

        fun generateCircleBitmap(
            context: Context,
            circleColor: Int,
            diameterDP: Float,
            text: String?
        ): Bitmap {
            // Pixels = dp × density. For example, 40 dp at density 2.75 gives a 110 px square. A
            // result below 1 px makes createBitmap throw.
            val diameter = (diameterDP * context.resources.displayMetrics.density).toInt()
            val output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            // Clear the canvas
            canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR)

            // Prepare the paint for the circle
            paint.color = circleColor
            paint.style = Paint.Style.FILL

            // Draw the circle
            canvas.drawCircle(
                diameter.toFloat() / 2,
                diameter.toFloat() / 2,
                diameter.toFloat() / 2,
                paint
            )

            // Prepare the paint for the text
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            textPaint.color = circleColor.darkerShade()
            // Text size is taken from the dp value, not the pixel diameter. For 40 dp this gives
            // 16 px for three or more characters and 20 px otherwise. text must not be null.
            if (text!!.length > 2) {
                textPaint.textSize = diameterDP / 2.5f
            } else {
                textPaint.textSize = diameterDP / 2f
            }
            textPaint.textAlign = Paint.Align.CENTER

            // Calculate the position of the text
            val xPos = diameter / 2
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centres the glyphs vertically on the circle.
            val yPos = (diameter / 2 - (textPaint.descent() + textPaint.ascent()) / 2).toInt()

            // Draw the text
            canvas.drawText(text, xPos.toFloat(), yPos.toFloat(), textPaint)

            // Clean up
            canvas.setBitmap(null)

            return output
        }

        private fun Int.darkerShade(): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(this, hsv)
            // Only brightness is halved. For example, V 0.8 becomes 0.4, while hue and saturation
            // are kept.
            hsv[2] *= 0.5f
            return Color.HSVToColor(hsv)
        }

        fun getMaterialColor(name: String): Int {
            val colors =
                arrayOf(
                    "#F44336", "#4CAF50", "#FF9800", "#03A9F4", "#E91E63",
                    "#00BCD4", "#E91E63", "#9C27B0", "#8BC34A", "#2196F3",
                    "#9C27B0", "#CDDC39", "#2196F3", "#673AB7",
                    "#2196F3", "#FFEB3B", "#FFC107", "#FF5722",
                    "#795548", "#9E9E9E", "#607D8B"
                )
            // String.hashCode is deterministic, so a given name always gets the same colour. Some
            // colours appear more than once, which makes them more likely.
            return Color.parseColor(colors[kotlin.math.abs(name.hashCode()) % colors.size])
        }

        fun setBatteryPercentage(
            newBatteryPercentage: Int,
            arrayList: ArrayList<View>,
            context: Context,
            view: View,
            tvDistanceToEmpty: TextView?
        ) {
            val batteryFullPercentage =
                AppConstants.BATTERY_FULL_PERCENTAGE
            val removeViewPerPercentageStatus =
                AppConstants.REMOVE_VIEW_PER_PERCENT
            val remainingBatteryPercentage =
                batteryFullPercentage - newBatteryPercentage
            // This is the number of bars to grey out, rounded up. startPosition is
            // TOTAL_BATTERY_VIEWS minus that count, so bars from startPosition onward are tinted.
            val noOfViewsToAvoid = remainingBatteryPercentage * removeViewPerPercentageStatus
            val startPosition =
                (AppConstants.TOTAL_BATTERY_VIEWS.toDouble() - ceil(noOfViewsToAvoid).toInt()).toInt()
            // The upper bound 25 is fixed, so arrayList must hold at least 25 views. Only visible
            // bars are touched.
            for (i in startPosition until 25) {
                if (arrayList[i].visibility == View.VISIBLE) {
                    arrayList[i].backgroundTintList =
                        context.resources.getColorStateList(R.color.battery_default_color)
                }
            }

            //set battery color
            setBatteryColor(
                newBatteryPercentage,
                startPosition,
                arrayList,
                context
            )
            // The bands are 1–12 very low, 13–40 moderate and 41–100 full. A value of 0 or below,
            // or above 100, leaves the text colour, icon and style unchanged.
            if (newBatteryPercentage in 1..12) {
                val batteryPercentage =
                    view.findViewById<TextView>(R.id.dashboard_battery_percentage)
                batteryPercentage.setTextColor(context.resources.getColorStateList(R.color.battery_level_very_low))
                val batteryChargingIcon = view.findViewById<ImageView>(R.id.battery_charging)
                batteryChargingIcon.setImageResource(R.drawable.ic_low_charge)
                tvDistanceToEmpty?.setTextAppearance(context, R.style.Font12HeavyRedText)
            } else if (newBatteryPercentage in 13..40) {
                val batteryPercentage =
                    view.findViewById<TextView>(R.id.dashboard_battery_percentage)
                batteryPercentage.setTextColor(context.resources.getColorStateList(R.color.battery_level_moderate))
                val batteryChargingIcon = view.findViewById<ImageView>(R.id.battery_charging)
                batteryChargingIcon.setImageResource(R.drawable.ic_medium_charge)
                tvDistanceToEmpty?.setTextAppearance(context, R.style.Font12HeavyYellowText)
            } else if (!(newBatteryPercentage < 41 || newBatteryPercentage >= 101)) {
                val batteryPercentage =
                    view.findViewById<TextView>(R.id.dashboard_battery_percentage)
                batteryPercentage.setTextColor(context.resources.getColorStateList(R.color.lock_screen_DTE_color))
                val batteryChargingIcon = view.findViewById<ImageView>(R.id.battery_charging)
                batteryChargingIcon.setImageResource(R.drawable.ic_full_charge)
                tvDistanceToEmpty?.setTextAppearance(context, R.style.Font12HeavyBlueText)
            }
            val batteryPercentage = view.findViewById<TextView>(R.id.dashboard_battery_percentage)
            batteryPercentage.text = "$newBatteryPercentage%"

            // The drain alert also fires for 0 and negative values, because only the upper bound
            // is checked.
            if (newBatteryPercentage <= 15) {
                AlertCustomDialog(context,
                    R.drawable.ic_charge_drain,
                    context.getString(R.string.battery_drain_alert_title),
                    context.getString(R.string.battery_drain_message), context.getString(R.string.dismiss),
                    { dialog ->
                        dialog.dismiss()
                    })
            }
        }

        private fun setBatteryColor(
            newBatteryPercentage: Int,
            percentageIndex: Int,
            batteryViewsArrayList: ArrayList<View>,
            context: Context
        ) {
            // The bands match setBatteryPercentage, except that values above 100 get their own
            // limit colour here.
            for (i in percentageIndex until 25) {
                if (batteryViewsArrayList[i].visibility == View.VISIBLE) {
                    if (newBatteryPercentage in 1..12) {
                        //red
                        batteryViewsArrayList[i].backgroundTintList =
                            context.resources.getColorStateList(R.color.battery_level_very_low)
                    } else if (newBatteryPercentage in 13..40) {
                        //yellow
                        batteryViewsArrayList[i].backgroundTintList =
                            if (BuildConfig.FLAVOR == "pvcVcuBov")
                                // The pvcVcuBov flavour uses its own colour for the moderate band.
                                context.resources.getColorStateList(R.color.jew_lock_screen_DTE_color)
                            else
                                context.resources.getColorStateList(R.color.battery_level_moderate)
                    } else if (newBatteryPercentage in 41..100) {
                        //blue
                        batteryViewsArrayList[i].backgroundTintList =
                            context.resources.getColorStateList(R.color.lock_screen_DTE_color)
                    } else if (newBatteryPercentage > 100) {
                        batteryViewsArrayList[i].backgroundTintList =
                            context.resources.getColorStateList(R.color.battery_limit_color)
                    }
                }
            }
        }

        fun showDialog(mContext: Context, msg: String) {
            // This replaces the shared dialog and builder references. A dialog shown earlier is
            // not dismissed here. The dialog cannot be cancelled by Back or an outside tap.
            builder = AlertDialog.Builder(mContext)
            builder!!.setCancelable(false)
            val inflater =
                LayoutInflater.from(mContext)
            val dialogView = inflater.inflate(R.layout.progress, null)
            val text1 = dialogView.findViewById<TextView>(R.id.loading_msg)
            text1.text = msg
            builder!!.setView(dialogView)
            dialog = builder!!.create()
            dialog!!.show()
        }

        fun setDialogText(text: String) {
            // dialog must have been set by showDialog first. The text only changes while it is
            // showing.
            if (dialog!!.isShowing) {
                val tv = dialog!!.findViewById<TextView>(R.id.loading_msg)
                tv.text = text
            }
        }

        fun setEditTextMaxLength(editText: EditText, length: Int) {
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(length)
            // This replaces all existing filters on the field with this single length limit.
            editText.filters = filterArray as Array<InputFilter?>
        }

        fun setUserImage(
            firstName: String,
            lastName: String,
            profilePicUrl: String,
            imageView: ImageView,
            context: Context
        ) {
            if (profilePicUrl.isNotEmpty()) {
                // The stored token is sent as a Bearer Authorization header, so the image URL must
                // accept that header.
                val glideUrl = GlideUrl(
                    profilePicUrl, LazyHeaders.Builder()
                        .addHeader(
                            context.getString(R.string.headerAuth),
                            "Bearer ${
                                SPUtil.getString(
                                    context,
                                    context.getString(R.string.spToken)
                                )
                            }"
                        )
                        .build()
                )
                try {
                    // Memory cache is skipped for every load, and the disk cache still applies.
                    // The placeholder shows while loading.
                    GlideApp
                        .with(context)
                        .load(glideUrl)
                        .placeholder(R.drawable.ic_user)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView)
                } catch (e: Exception) {
                    // This fallback runs only if setting up the request throws. A download that
                    // fails later does not come here.
                    val color = getMaterialColor(firstName)
                    var initials = ""
                    firstName.let { name ->
                        lastName.let { familyName ->
                            for (word in (toTitleCase("$name $familyName").split(" "))) {
                                word.capitalize().let {
                                    if (it.isNotEmpty()) {
                                        initials += it[0]
                                    }
                                }
                            }
                        }
                    }
                    val bitmap = generateCircleBitmap(context, color, 40f, initials)
                    imageView.setImageBitmap(bitmap)
                }
            } else {
                // Without a picture URL, a coloured circle with the initials is drawn. The colour
                // is keyed on firstName only.
                val color = getMaterialColor(firstName)
                var initials = ""
                firstName.let { name ->
                    lastName.let { familyName ->
                        for (word in (toTitleCase("$name $familyName").split(" "))) {
                            word.capitalize().let {
                                if (it.isNotEmpty()) {
                                    initials += it[0]
                                }
                            }
                        }
                    }
                }
                val bitmap = generateCircleBitmap(
                    context,
                    color,
                    40f, initials
                )
                imageView.setImageBitmap(bitmap)
            }
        }

        fun shareIntent(context: Context, text: String) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TEXT, text
            )
            // No chooser is used and no task flag is set, so context is expected to be an
            // Activity.
            context.startActivity(shareIntent)
        }
    }
}
