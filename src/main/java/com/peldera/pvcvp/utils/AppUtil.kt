/*
 * Collects app-wide helpers in one companion object: converting dates between UTC, IST and the
 * device zone, converting units and distances, tinting battery bars, checking stored tokens,
 * looking up addresses, showing dialogs, running animations and writing files for sharing. Most
 * helpers stand alone and take a Context or views as arguments. Several share companion state. The
 * builder and dialog fields hold the loading, geofence, remote command and valet dialogs, so a
 * show call must come before the matching dismiss, update or text call. tempAnimator carries one
 * pulsing colour animation from one battery call to the next. appContext returns an instance only
 * after setAppContext has run. The token and session checks read strings stored through SPUtil.
 */
package com.peldera.pvcvp.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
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
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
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
import java.util.concurrent.TimeUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sqrt
import com.google.android.gms.maps.model.LatLng
import com.peldera.pvcvp.api.body.LatLongBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import java.util.ArrayList
import java.util.HashMap
import android.content.ContextWrapper
import android.graphics.Point
import android.provider.MediaStore
import android.util.Base64
import android.widget.Spinner
import com.google.gson.Gson
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.api.retrofit.ApiHolder
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.auth.AuthResponse
import java.io.File
import java.lang.reflect.Method
import java.text.DateFormatSymbols
import java.util.StringTokenizer
import kotlin.math.pow
import retrofit2.Response
import android.app.ActivityManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.view.inputmethod.InputMethodManager
import com.google.android.material.textfield.TextInputLayout
import com.peldera.pvcvp.App
import com.peldera.pvcvp.common.AnalyticsConstants
import java.io.IOException
import java.util.GregorianCalendar
import java.util.regex.Pattern
import kotlin.text.Charsets
import android.graphics.PorterDuff
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.peldera.pvcvp.BuildConfig
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.dialog.AlertCustomDialog
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.ceil
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Environment
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import com.peldera.pvcvp.utils.dialog.UserNewAppRedirectionDialog
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Stateless helpers for unit conversion, date formatting, distance and small bitmaps, plus static
 * holders for three dialogs. Each date helper builds new SimpleDateFormat instances per call,
 * since that class keeps mutable parse state and must not be shared across threads.
 */
// Companion helpers of AppUtil for device metrics, dates, month lists,
// colour lookup and token handling.
class AppUtil {

    companion object {

        /**
         * Optional leading "0" or "+91", then a digit from 7 to 9 and nine more digits.
         * "+919812345678" matches, while "6812345678" fails because its first digit is 6.
         * isValidMobileNumber uses it, and Pattern.matches means the whole trimmed string must
         * fit.
         */
        private val MOBLIE_REGEX = "^([0]|\\+91)?[789]\\d{9}$"
        /**
         * Optional prefix of any single digit or "+91", then a first digit from 6 to 9 and nine
         * more digits. An 11-digit string such as "59812345678" therefore also matches.
         * isMobileNumberValid uses it.
         */
        private val MOBLIE_REGEX_CONTACT = "^([0-9]|\\+91)?[6-9]\\d{9}$"
        /**
         * Exactly ten digits with no prefix, the first from 6 to 9. isMobileNumberValidNew uses
         * it.
         */
        val MOBLIE_REGEX_VAL = "^[6-9][0-9]{9}$"
        /**
         * Six digits whose first is 1 to 9, with one optional whitespace character after the third
         * digit, so "560001" and "560 001" both match.
         */
        val POSTALCODE_REGEX_VAL = "^[1-9]{1}[0-9]{2}\\s{0,1}[0-9]{3}\$"
        /**
         * Local part of letters, digits, underscore, hyphen or plus, where a dot may only sit
         * between groups. Then "@", domain labels joined by single dots, and a final label of at
         * least two letters. isEmailAddress applies it through isValid.
         */
        val EMAIL_REGEX =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$"
        /**
         * The empty first alternative lets a blank address pass. Otherwise the value must be word
         * characters, whitespace and the listed punctuation only.
         */
        val ADDRESS_REGEX = "(|[\\w\\s\\.,'’#&/()\\-]+)"
        /**
         * Bound to the main looper when the companion is first loaded, so anything posted to it
         * runs on the UI thread.
         */
        internal val timer_handler = Handler(Looper.getMainLooper())

        /**
         * Builds an endlessly repeating colour pulse on one battery bar, from colorFrom to
         * colorTo. Only one pulse is kept in tempAnimator. On the very first call the new animator
         * is stored before the running check, so the !! reads below find a value.
         */
        @SuppressLint("RestrictedApi")
        private fun animateBatteryChargingBar(
            view: View, colorType: String, colorFrom: Int, colorTo: Int
        ) {
            // colorType is a property name that ObjectAnimator sets by reflection. batteryCharging
            // passes "backgroundTint".
            val colorAnimation = ObjectAnimator.ofInt(view, colorType, colorFrom, colorTo)
            if (tempAnimator == null) {
                tempAnimator = colorAnimation
            }
            // Each cycle lasts 800 ms, and INFINITE repeats keep the bar pulsing until end() is
            // called on it.
            colorAnimation.duration = 800
            colorAnimation.repeatCount = ObjectAnimator.INFINITE
            // ArgbEvaluator interpolates each colour channel separately. Plain integer
            // interpolation between two ARGB ints would pass through unrelated colours.
            colorAnimation.setEvaluator(ArgbEvaluator())
            // A factor of 2 makes the colour change quickly at first and slow down as it nears
            // colorTo.
            colorAnimation.interpolator = DecelerateInterpolator(2F)
            // Each frame's value is applied as the view's tint list, which is what actually
            // changes the bar on screen.
            colorAnimation.addUpdateListener { animator ->
                view.backgroundTintList =
                    ColorStateList.valueOf(animator.animatedValue as Int)
            }
            Log.e("--- ", "is running animation : " + tempAnimator?.isRunning!!)
            // The running animator is ended before the new one replaces it, so a bar pulsing from
            // an earlier update stops and only one bar pulses at a time.
            if (tempAnimator?.isRunning!!) {
                Log.e("--- ", " --- in if")
                tempAnimator?.end()
                tempAnimator = colorAnimation
                tempAnimator?.start()
            } else {
                Log.e("--- ", " --- in else ")
                tempAnimator?.start()
            }
        }

        /**
         * Scales the percentage by 0.8333333 and truncates. For example, 60 gives 49.99998, which
         * becomes 49, and 100 gives 83.
         */
        internal fun connectionEstablishUpdatePercentage(
            percent: Int,
            progressBar: ProgressBar
        ) {

            val i = (percent * 0.8333333).toInt()
            StringBuilder().append(' ').append(i)
            progressBar.setProgress(i)
        }


        /**
         * Mercator projection of a latitude: 0.5 * ln((1 + sin) / (1 - sin)), clamped to [-PI, PI]
         * and then halved. Latitude 0 gives 0. Latitude 85 gives sin 0.9962, a ratio near 524.6,
         * ln about 6.263, and a result about 1.566. At the poles the logarithm is infinite and the
         * clamp yields PI / 2. getBoundZoomLevel uses it.
         */
        private fun latRadius(lat: Double): Double {
            val sinl = sin(lat * PI / 180);
            return max(min(0.5 * ln((1.0 + sinl) / (1.0 - sinl)), PI), -PI) / 2;
        }

        // Tints the bar views up to displayView by charge level: very low, moderate or normal
        private fun setBatteryColor(
            percentage: Int,
            displayView: Int,
            arrayList: ArrayList<View>,
            context: Context
        ) {
            // Each branch tints indices 0 through displayView inclusive, so displayView + 1 bars
            // change, and bars that were GONE are shown first. At 12 percent the very-low colour
            // is used, 13 to 40 get the moderate colour, and 41 or more the normal one.
            // displayView must stay below the list size, which is 25 from getBatteryViewList.
            if (percentage < 13) {
                for (i in 0..displayView) {
                    if (arrayList[i].visibility == View.GONE) {
                        arrayList[i].visibility = View.VISIBLE
                    }
                    arrayList[i].backgroundTintList =
                        context.resources.getColorStateList(R.color.battery_level_very_low)
                }
            } else if (percentage < 41) {
                for (i in 0..displayView) {
                    if (arrayList[i].visibility == View.GONE) {
                        arrayList[i].visibility = View.VISIBLE
                    }
                    arrayList[i].backgroundTintList =
                        context.resources.getColorStateList(R.color.battery_level_moderate)
                }
            } else {
                for (i in 0..displayView) {
                    if (arrayList[i].visibility == View.GONE) {
                        arrayList[i].visibility = View.VISIBLE
                    }
                    arrayList[i].backgroundTintList =
                        context.resources.getColorStateList(R.color.lock_screen_DTE_color)
                }
            }
        }

//         Remote Command Progress Dialog Show Start

        fun RemoteCommandshowDialog(mContext: Context, percent: Int, gsm: Int) {

            // Each call makes a new builder and dialog and overwrites remotebuilder and
            // remotedialog. A dialog from an earlier call that is still showing is no longer
            // reachable through remotedismissDialog or UpdatePercentage. setCancelable(false)
            // keeps Back from closing it.
            remotebuilder = AlertDialog.Builder(mContext)
            remotebuilder!!.setCancelable(false)

            val view =
                LayoutInflater.from(mContext).inflate(R.layout.remote_linear_progress, null)

            val lin_signal: LinearLayout = view.findViewById(R.id.lin_signal)
            val tv_signal_text: TextView = view.findViewById(R.id.tv_signal_text)

            // Signal codes map to labels. Low in red covers 0-3, 20-25, 30-33 and 40-42. Average
            // in orange covers 4, 34-35 and 43. Codes 5, 44 and 45 hide the signal row. Any other
            // code leaves the layout's own text and colour.
            if (gsm == 0 || gsm == 1 || gsm == 2 || gsm == 3 || gsm == 20 || gsm == 30) {
                tv_signal_text.setTextColor(Color.parseColor("#D0021B"))
                tv_signal_text.setText("Low")
            } else if (gsm == 4) {
                tv_signal_text.setTextColor(Color.parseColor("#F28F2C"))
                tv_signal_text.setText("Average")
            } else if (gsm == 5 || gsm == 44 || gsm == 45) {
                lin_signal.setVisibility(View.GONE)
            } else if (21 <= gsm && gsm < 26) {  //21-25
                tv_signal_text.setTextColor(Color.parseColor("#D0021B"))
                tv_signal_text.setText("Low")
            } else if (31 <= gsm && gsm < 34) {  // 31-33
                tv_signal_text.setTextColor(Color.parseColor("#D0021B"))
                tv_signal_text.setText("Low")
            } else if (34 <= gsm && gsm < 36) {   //34-35
                tv_signal_text.setTextColor(Color.parseColor("#F28F2C"))
                tv_signal_text.setText("Average")
            } else if (gsm == 40 || gsm == 41 || gsm == 42) {   //40,41,42
                tv_signal_text.setTextColor(Color.parseColor("#D0021B"))
                tv_signal_text.setText("Low")
            } else if (gsm == 43) {
                tv_signal_text.setTextColor(Color.parseColor("#F28F2C"))
                tv_signal_text.setText("Average")
            }

            // ivEnd receives the vehicle picture chosen below: a stored file if one exists,
            // otherwise a bundled drawable.
            val ivEnd = view.findViewById<ImageView>(R.id.iv_end)


            // The three stored vehicle strings are read with !!, so they must have been saved
            // before this dialog is shown. The parent product line picks both the image folder and
            // the fallback drawable.
            var parentProductLine: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleParentProductLine))!!
            var model: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleProductLine))!!
            var carColor: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleColour))!!
            // getCarColorCode turns the stored colour into the folder name that images are saved
            // under.
            val carColorCode = getCarColorCode(carColor, parentProductLine.lowercase(), mContext, model)
            val masterUrl = getMasterUrl(mContext)


            // The path is <app image dir>/<parent line, lower-cased>/<colour code, lower-cased>/.
            // This mirrors the folders storeImage creates, so a picture saved there is found here.
            val imageFolderUrl =
                masterUrl + "/" + parentProductLine.lowercase() + "/" + carColorCode.lowercase() + "/"
            // getDeviceResolution returns a bucket name, or "" when the density matches none of
            // its constants. Names not listed in the when below, including "", "DENSITY_DEFAULT"
            // and "DENSITY_TV", set no image, so the layout's own image stays.
            val currentDPI = getDeviceResolution(mContext)
            // Three buckets pick the stored file size. The XXHDPI name is used for 420 dpi and
            // above, XHDPI for 300 to 400 dpi and XHIGH, and HDPI for the rest.
            when (currentDPI) {
                "DENSITY_XXXHIGH", "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_DEVICE_STABLE" -> {
                    // A bitmap saved earlier for this line and colour is preferred. getStoredImage
                    // returns null when that file does not exist, which leads to the bundled
                    // drawables.
                    val myImage = getStoredImage(imageFolderUrl + AppConstants.XXHDPI_MYCARIMAGENAME)
                    if (myImage != null) {
                        ivEnd.setImageDrawable(
                            BitmapDrawable(
                                mContext.getResources(),
                                myImage
                            )
                        )
                    } else {

                        // Both sides are lower-cased, so the stored product line matches whatever
                        // its case. An unmatched line gets the last, default drawable.
                        when (parentProductLine.lowercase()) {
                            "altroz".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.altroz_my_space))
                            }
                            "safari".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.gravitas_my_space))
                            }
                            "Punch".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.hbx_side_view))
                            }
                            "harrier".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.harrier_my_space))
                            }
                            else -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                            }
                        }

                    }
                }
                "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400", "DENSITY_XHIGH" -> {
                    // Same lookup as above with the XHDPI file name.
                    val myImage = getStoredImage(imageFolderUrl + AppConstants.XHDPI_MYCARIMAGENAME)
                    if (myImage != null) {
                        ivEnd.setImageDrawable(
                            BitmapDrawable(
                                mContext.getResources(),
                                myImage
                            )
                        )
                    } else {
                        when (parentProductLine.lowercase()) {
                            "altroz".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.altroz_my_space))
                            }
                            "safari".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.gravitas_my_space))
                            }
                            "Punch".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.hbx_side_view))
                            }
                            "harrier".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.harrier_my_space))
                            }
                            else -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                            }
                        }
                    }
                }
                "DENSITY_280", "DENSITY_LOW", "DENSITY_260", "DENSITY_HIGH", "DENSITY_MEDIUM" -> {
                    // Same lookup as above with the HDPI file name.
                    val myImage = getStoredImage(imageFolderUrl + AppConstants.HDPI_MYCARIMAGENAME)
                    if (myImage != null)
                        ivEnd.setImageDrawable(
                            BitmapDrawable(
                                mContext.getResources(),
                                myImage
                            )
                        )
                    else {
                        when (parentProductLine.lowercase()) {
                            "altroz".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.altroz_my_space))
                            }
                            "safari".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.gravitas_my_space))
                            }
                            "Punch".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.hbx_side_view))
                            }
                            "harrier".lowercase() -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.harrier_my_space))
                            }
                            else -> {
                                ivEnd.setImageDrawable(mContext.resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                            }
                        }
                    }
                }
            }

            val line_progress =
                view.findViewById<ProgressBar>(R.id.my_progressBar)
            // Same 0.8333333 scaling as connectionEstablishUpdatePercentage, so the bar shows 83
            // when percent is 100.
            val i = (percent * 0.8333333).toInt()
            Log.e("RemoteCommandshowDialog", " " + i)
            line_progress.setProgress(i)

            // The view is set before create(), and the new dialog is stored so UpdatePercentage
            // and remotedismissDialog can reach it.
            remotebuilder!!.setView(view)
            remotedialog = remotebuilder!!.create()


            if (remotedialog != null) {
                remotedialog!!.show()
                // The window is changed after show(). A transparent background lets the layout
                // draw its own shape, and clearing FLAG_DIM_BEHIND leaves the screen behind
                // undimmed.
                remotedialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                remotedialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }

        fun UpdatePercentage(mContext: Context, percent: Int) {

            // Works on the dialog last made by RemoteCommandshowDialog. remotedismissDialog does
            // not clear the field, so a dismissed dialog still passes this null check.
            if (remotedialog != null) {
                val line_progress =
                    remotedialog!!.findViewById<ProgressBar>(R.id.my_progressBar)
                val i = (percent * 0.8333333).toInt()
                Log.e("UpdatePercentage", " " + i)
                line_progress.setProgress(i)
            }
        }

        /**
         * Stops the fused location updates that listener gets from client and disconnects it. A
         * null client is left alone.
         */
        fun releaseLocationClient(client: GoogleApiClient?, listener: LocationListener) {
            if (client == null) return
            // Updates are only removed while the client is connected. disconnect() runs in both
            // cases.
            if (client.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(client, listener)
            }
            client.disconnect()
        }

        fun addReadLess(text: String, textView: TextView, context: Context) {
            // " read less" is 10 characters, so the span over the last 10 covers exactly that
            // label. Tapping it calls addReadMore, and the two functions keep swapping the text
            // between its short and full forms.
            val ss = SpannableString(text + " read less")
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    addReadMore(text, textView, context)
                }

                // super keeps the default link colour, and only the underline is removed.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            // Uses the same 100-character limit as addReadMore, so text that was never shortened
            // gets no "read less" link.
            if (text.length > 100) {
                ss.setSpan(clickableSpan, ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = ss
            // Without LinkMovementMethod a ClickableSpan inside a TextView receives no taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }


        fun addReadMore(text: String, textView: TextView, context: Context) {
            // Text over 100 characters is cut to its first 100, and "... read more" (13
            // characters) is added. A 150-character text therefore shows 113 characters, with the
            // span on characters 103 to 113, the " read more" part.
            val spannableString: SpannableString = if (text.length > 100) {
                SpannableString(text.substring(0, 100) + "... read more")
            } else {
                // Shorter text is shown whole, with no link.
                SpannableString(text.substring(0, text.length))
            }
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // If the view already shows the full text, the tap does nothing. Otherwise the
                    // text expands through addReadLess.
                    if (textView.text.toString() == text) {
                    } else {
                        addReadLess(text, textView, context)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The link colour is set explicitly, because this override does not call
                    // super.
                    ds.color = ds.linkColor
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
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun adjustDoorAccordingToScreen(startMargin: Int, topMargin: Int, endMargin: Int, bottomMargin: Int, doorImage: ImageView){
            // The cast needs layout params that carry margins, so the view's parent must give
            // MarginLayoutParams. Otherwise a ClassCastException is thrown.
            val layoutParams = doorImage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = endMargin
            layoutParams.topMargin = topMargin
            layoutParams.marginStart = startMargin
            layoutParams.bottomMargin = bottomMargin
            // Assigning the params back is what requests a new layout with the new margins.
            doorImage.layoutParams = layoutParams
        }

        fun animateViewShow(view: View, animDuration: Long) {
            // Slides the view back to translationY 0 while fading it to full opacity. Pairs with
            // animateViewHide, which moved it down by its height.
            view.animate().translationY(0f)
                .alpha(1f)
                .setDuration(animDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // Visibility is set when the animation starts, so the slide-in can be
                        // seen.
                        view.visibility = View.VISIBLE
                    }
                })
        }

        fun animateViewHide(view: View, animDuration: Long) {
            // Moves the view down by its own height while fading out. A view that has not been
            // laid out has height 0 and only fades.
            view.animate().translationY(view.height.toFloat())
                .alpha(0f)
                .setDuration(animDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // GONE is set only at the end, so the view stays visible during the slide
                        // and then gives up its layout space.
                        view.visibility = View.GONE
                    }
                })
        }

        /**
         * Despite its name, this returns one month ahead minus one day, at 23:59:59.999. For the
         * first of a month this is the last moment of that month: 1 March becomes 1 April, then 31
         * March 23:59:59.999. getStartAndEndMonth relies on this with day 1.
         */
        fun atEndOfDay(date: Date): Date {
            val localCalendar = Calendar.getInstance()
            localCalendar.time = date
            // Calendar.add clamps the day of month. 31 January plus one month is the last day of
            // February, and minus one day is the day before that.
            localCalendar.add(Calendar.MONTH,1)
            localCalendar.add(Calendar.DATE,-1)
            localCalendar.set(Calendar.HOUR_OF_DAY, 23)
            localCalendar.set(Calendar.MINUTE, 59)
            localCalendar.set(Calendar.SECOND, 59)
            localCalendar.set(Calendar.MILLISECOND, 999)
            return localCalendar.time
        }

        /**
         * The label shows the raw value before negatives are clamped to 0.
         */
        fun batteryCharging(event: VehicleHealthResponse, view: View, arrayList: ArrayList<View>, context: Context) {
            var batteryPercentage = event.hvBatterySocPercentage
            Log.e("--- ","battery_percentage in batteryCharging : "+batteryPercentage)
            view.findViewById<TextView>(R.id.dashboard_battery_percentage).text = "$batteryPercentage%"
            if(batteryPercentage < 0){
                batteryPercentage = 0
            }
            // 25 bars, one bar per 4 percent
            val rawValue = (100 - batteryPercentage)
            // value is the number of empty bars: (100 - percent) * 0.25, rounded up. At 50 percent
            // this gives ceil(12.5) = 13.
            val value = Math.ceil((rawValue * 0.25).toDouble()).toInt()
            // Index of the bar at the charge edge. For 50 percent it is 25 - 13 = 12, so bars 0 to
            // 12 are coloured. The cap of 24 keeps 100 percent and above inside the 25 bars, and 0
            // percent gives index 0.
            val displayViews: Int = min(25 - value, 24)
            setBatteryColor(batteryPercentage, displayViews,arrayList, context)
            Log.e("---- ",  "Display Views : " + displayViews)
            // Starts at displayViews itself. The edge bar just tinted by setBatteryColor is reset
            // to the not-charged colour, then pulses below. Only bars already visible are touched.
            for (idx in displayViews..24) {
                if (arrayList[idx].visibility == View.VISIBLE) {
                    arrayList[idx].backgroundTintList = context.resources.getColorStateList(R.color.battery_not_charge)
                }
            }

            // Same 13 and 41 thresholds as setBatteryColor. The pulse runs from the default colour
            // to the level colour on the edge bar.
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
            // These text and plug ranges differ from the bar thresholds. At 11 or 12 percent the
            // bars use the very-low colour while the text and icon use the medium style. Values
            // above 100 change neither.
            if (batteryPercentage in 0..10){
                view.findViewById<TextView>(R.id.dashboard_battery_percentage).setTextColor(context.resources.getColorStateList(R.color.battery_level_very_low))
                val batteryChargingIcon = view.findViewById(R.id.battery_charging) as ImageView
                // The same plug vector is used for every level. Only the theme style passed in
                // changes how it resolves its colours.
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
            // Bounds must be set before draw(), otherwise the drawable paints into an empty
            // rectangle.
            vectorDrawable?.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            // A missing drawable leaves bitmap null, and the method then returns null rather than
            // a marker icon.
            val bitmap = vectorDrawable?.intrinsicWidth?.let {
                Bitmap.createBitmap(it, vectorDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
            }
            val canvas = bitmap?.let { Canvas(it) }
            if (canvas != null) {
                vectorDrawable?.draw(canvas)
            }
            // The vector is rasterised at its intrinsic pixel size in ARGB_8888, so transparent
            // areas stay transparent on the map.
            return bitmap?.let { BitmapDescriptorFactory.fromBitmap(it) }
        }

        fun calculateDataUsedInPercentage(
            usedData: Int,
            totalDataInGB: Int,
            isDataUsedInGB: Boolean
        ): Double {
            // Works in units of 1/1024 GB, times 100, so the result is already a percentage. Using
            // 2 GB of 10 GB gives 204800 / 10240 = 20.0. Using 512 units of 1 GB gives 51200 /
            // 1024 = 50.0. In GB mode the Int product overflows once usedData exceeds 20971.
            val totalKBUsed = if (isDataUsedInGB) {
                (usedData * 1024 * 100)
            } else {
                (usedData * 100)
            }
            // A total of 0 makes the double division return Infinity, or NaN when usage is also 0,
            // rather than throwing.
            val totalDataInKB = (totalDataInGB * 1024)
            val dataUsedPercentage = totalKBUsed.toDouble() / totalDataInKB
            Log.e("===","dataUsedPercentage : "+dataUsedPercentage)
            return dataUsedPercentage
        }

        fun callingIntent(activity: Activity, number: String) {
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. The number is placed into the tel: URI as given.
            val intentCall = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$number")
            }
            activity.startActivity(intentCall)
        }

        fun changePlugColor(context: Context, style: Int, drawableVector: Int, view: View) { // style -> theme ID
            // Wraps the context with the given style as its theme, so theme attributes inside the
            // vector resolve to that style's colours.
            val contextThemeWrapper: Context =
                ContextThemeWrapper(context, style)
            val resources = context.resources
            // The drawable comes from the original resources but is inflated against the wrapper's
            // theme.
            val drawable = ResourcesCompat.getDrawable(resources, drawableVector, contextThemeWrapper.theme)
            // view.findViewById returns view itself when its own id matches, so callers may pass
            // either the plug ImageView or a container holding it.
            view.findViewById<ImageView>(R.id.battery_charging).setImageDrawable(drawable)
        }

        /**
         * Accepts either response type and sets the shared AppConstants fields isV2User and
         * toShowRedirectionPopUpDialog as side effects. The return value is that flag. Any other
         * type leaves both fields unchanged and returns the flag's current value. The API 26
         * requirement comes from LocalDate and Java streams.
         */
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
                // An empty vehicle list turns the popup off and leaves isV2User as it was.
                if(allVehicleResponse.vehicles.size == 0){
                    toShowRedirectionPopUpDialog = false
                }else {
                    // Picks the newest invoice by comparing strings. For yyyy-MM-dd values, string
                    // order equals date order, so "2024-01-15" wins over "2023-05-01".
                    maxInvoiceDateVehicle = allVehicleResponse.vehicles.maxByOrNull { it.invoiceDate.toString() }

                    // A null or empty invoice date on any vehicle forces the popup on before any
                    // parsing, so the parse below only sees filled-in values.
                    val invoiceDateNull =
                        allVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == null }
                    val invoiceDateEmpty =
                        allVehicleResponse.vehicles.stream().anyMatch { i -> i.invoiceDate == "" }
                    isV2User = allVehicleResponse.isV2User

                    if (invoiceDateNull || invoiceDateEmpty) {
                        toShowRedirectionPopUpDialog = true
                    } else {
                        if (maxInvoiceDateVehicle != null) {
                            // A date not in yyyy-MM-dd form makes LocalDate.parse throw
                            // DateTimeParseException out of this method.
                            val dateTimeFormatter: DateTimeFormatter =
                                DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            val localInvoiceDate: LocalDate =
                                LocalDate.parse(maxInvoiceDateVehicle.invoiceDate, dateTimeFormatter)
                            val reauiredDate: LocalDate =
                                LocalDate.parse(DATE_TO_MOVE_TO_MAP2_APP, dateTimeFormatter)
                            // Only an invoice strictly after DATE_TO_MOVE_TO_MAP2_APP shows the
                            // popup. The same day or any earlier date hides it.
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
                // Same rules as above for the My Space response.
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
         * Returns false only when 1.1.0 compares as greater than ver, that is when compareTo
         * returns 1. Equal or higher versions return true.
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

        /**
         * True when serverDate falls on today's calendar date. The formatter has no zone set, so
         * the string is read in the device zone. Both sides are cut to midnight before the exact
         * comparison. ParseException reaches the caller.
         */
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
            // The cast keeps the Date non-null for the Calendar below.
            val tempServerDate = sdf.parse(serverDate) as Date
            val serverDateCalendar = Calendar.getInstance()
            serverDateCalendar.time = tempServerDate
            serverDateCalendar[Calendar.HOUR_OF_DAY] = 0
            serverDateCalendar[Calendar.MINUTE] = 0
            serverDateCalendar[Calendar.SECOND] = 0
            serverDateCalendar[Calendar.MILLISECOND] = 0
            return todayCalendar.time.compareTo(serverDateCalendar.time) == 0
        }

        /**
         * Same as compareDates, but the string is parsed with SPEED_UTC_FORMAT.
         */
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
            // Both timestamps are read as UTC, so a device zone change cannot affect the ordering.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val lastCheckTimestampDate = sdf.parse(lastTimestamp)
            val eventDate = sdf.parse(eventDateTime)
            // True when the event is at or after the last check, so an equal timestamp counts as
            // new. A null lastTimestamp makes SimpleDateFormat.parse throw NullPointerException.
            return (!eventDate.before(lastCheckTimestampDate))
        }

        fun convertDate(serverDate: String): String {
            if (notEmpty(serverDate)) {
                try {
                    // The parser reads the string as UTC, and the formatter also writes UTC. The
                    // IST offset is added by hand below, so the output shows IST wall time
                    // whatever the device zone.
                    val parser = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    parser.timeZone = TimeZone.getTimeZone("UTC")
                    val formatter = SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT)
                    Log.e("timeZone",Calendar.getInstance().getTimeZone().getID())
                    formatter.timeZone = TimeZone.getTimeZone("UTC")
                    val date = parser.parse(serverDate)
                    val todayCalendar = Calendar.getInstance()
                    todayCalendar.time = date
                    // Adds 5 h 30 min to the instant. For example, 20:00 UTC becomes 01:30 on the
                    // next day in the output.
                    todayCalendar.add(Calendar.HOUR, 5)
                    todayCalendar.add(Calendar.MINUTE, 30)
                    val todayDate = todayCalendar.time
                    // The "Today" check uses compareDates, which reads the same string in the
                    // device zone. Any ParseException yields "".
                    return if (compareDates(serverDate)) "Today" else formatter.format(todayDate)
                } catch (e: ParseException) {
                }
            }
            return ""
        }

        /**
         * Convert from device independent pixels to pixels.
         */
        fun convertDipToPixels(dips: Float, context: Context): Int {
            val density = context.resources.displayMetrics.density
            // The +0.5 rounds to the nearest pixel. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
            return (dips * density + 0.5f).toInt()
        }

        /**
         * Convert from pixels to device independent pixels.
         */
        fun convertPixelsToDp(px: Float, context: Context): Int {
            val dm = context.resources.displayMetrics
            // densityDpi / 160 is the scale factor, and the result is truncated. 100 px at 480 dpi
            // gives 100 / 3.0, which is 33.
            return (px / (dm.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        }

        fun convertPixelsToSp(sp: Float, context: Context): Float {
            // With COMPLEX_UNIT_PX, applyDimension returns the value as given, so the input comes
            // back as it is.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                sp,
                context.resources.displayMetrics
            )
        }


        fun emailIntent(activity: Activity, emailId: String) {

            // A send intent addressed through EXTRA_EMAIL. The chooser below is always shown, even
            // when only one client is installed.
            val emailIntent = Intent(Intent.ACTION_SEND)

            emailIntent.data = Uri.parse("mailto:")

            emailIntent.type = "plain/text"
            // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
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
         * Splits a second count into days, leftover hours, minutes and seconds using truncating
         * TimeUnit conversions. 90061 s gives 1 d, 1 hr, 1 min and 1 sec. 3725 s gives 0 d, 1 hr,
         * 2 min and 5 sec.
         */
        fun convertSeconds(seconds: Long): String {
            val day = TimeUnit.SECONDS.toDays(seconds)
            val hour = TimeUnit.SECONDS.toHours(seconds) - (day * 24)
            // Leftover minutes are the total minutes minus the whole hours times 60. For 3725 s
            // that is 62 - 60 = 2.
            val min = TimeUnit.SECONDS.toMinutes(seconds) - (TimeUnit.SECONDS.toHours(seconds) * 60)
            val sec =
                TimeUnit.SECONDS.toSeconds(seconds) - (TimeUnit.SECONDS.toMinutes(seconds) * 60)

            val timeDisplayed = StringBuilder()

            // From one hour up, only days and hours are shown, plus minutes when there are no
            // days. Seconds are dropped, so 3725 s gives "1 hr 2 min " and 90061 s gives "1 d 1 hr
            // ".
            if (seconds > 3599) {
                var hasDate = false

                // The singular and plural branches append the same text. Each part ends with a
                // space, so the result keeps a trailing space.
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

                // Minutes are left out once a day count is shown.
                if (min != 0L && !hasDate) {
                    if (min == 1L)
                        timeDisplayed.append("$min min ")
                    else
                        timeDisplayed.append("$min min ")
                }
            } else {
                // Under an hour only minutes and seconds appear: 59 gives "59 sec ", and 0 gives
                // "".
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

        fun convertForScheduleDate(serverDate: String): String {

            // Stays "" for blank input or a string that does not parse.
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    // Read as UTC. The output formatter below has no zone set, so the date is
                    // shown in the device zone.
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVICE_SCHEDULE_DATE_FORMAT, Locale.getDefault())

                    // parse works on a prefix, so trailing text after a matching date is ignored
                    // rather than rejected.
                    val date = serverDateFormat.parse(serverDate)
                    convertedDate = configuredDateFormat.format(date).toString()
                } catch (e: ParseException) {
                    convertedDate = ""
                }

            }
            return convertedDate
        }


        /**
         * Reads SPEED_UTC_FORMAT strings as UTC and shows them without a year in the device zone,
         * or as "Today".
         */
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
                    // The "Today" check comes from compareSpeedDates. The formatted value is used
                    // for every other day.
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

        /**
         * Time-of-day version of convertForLablesDate: parsed as UTC, shown with
         * SERVER_TIME_FORMAT in the device zone, "" on blank or unparsable input.
         */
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

        fun distance(lat_a: Double, lng_a: Double, lat_b: Double, lng_b: Double): Double {
            // 3958.75 is the mean Earth radius in miles, so the great-circle length comes out in
            // miles before the conversion below.
            val earthRadius = 3958.75
            val latDiff = Math.toRadians(lat_b - lat_a)
            val lngDiff = Math.toRadians(lng_b - lng_a)
            // Haversine term: the square of half the chord between the two points on a unit
            // sphere, combining the latitude difference with the longitude difference scaled by
            // both cosines.
            val a = sin(latDiff / 2) * sin(latDiff / 2) +
                    cos(Math.toRadians(lat_a)) * cos(Math.toRadians(lat_b)) *
                    sin(lngDiff / 2) * sin(lngDiff / 2)
            // The atan2 form stays accurate for very short distances, where an acos-based formula
            // would lose precision.
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            val distance = earthRadius * c
            // 1609 is the rounded number of metres in a mile, so the result is in metres. One
            // degree of latitude gives about 69.09 miles, which is about 111170 m.
            val meterConversion = 1609
            return distance * meterConversion
        }

        fun distanceInKms(m: Double): String {

            // Written in Locale.US, as callers parse it back as a number. For example, 2500.0 m
            // gives "2.50".
            val kms = String.format(Locale.US, "%.2f", m / 1000);
            Log.e("kms", kms)

            return kms
        }

        fun distanceInKm(
            lat_a: Double,
            lng_a: Double,
            lat_b: Double,
            lng_b: Double
        ): String {

            // Same great-circle calculation as distance. The result is metres, not kilometres.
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

            // Double.toString always writes a dot decimal and may use exponent notation for very
            // large or very small values.
            return value.toString()
        }


        fun distanceText(distance: Float): String {

            // Under 1 m shows "1 m". Under 1000 shows rounded metres, with 999.6 rounding to "1000
            // m". From 1000 to 10000 inclusive shows two-decimal km, so 2500 gives "2.50 km".
            // Above that and under 1000000 shows rounded km, so 15499 gives "15 km". Anything
            // larger gives "FAR". Locale.US keeps the decimal point fixed.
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

        fun generateCircleBitmap(
            context: Context, circleColor: Int, diameterDP: Float, text: String?
        ):

                Bitmap {

            //        dp->px

            val densityDpi =
                Resources.getSystem().displayMetrics.densityDpi
            // Uses the system display density rather than the context's, converting dp to px at
            // densityDpi / 160. 40 dp at 420 dpi gives 105 px.
            val densityMultiplier = densityDpi / 160.0f
            val radiusPixels = diameterDP * densityMultiplier
            val radius = radiusPixels / 2

            val diameter: Int
            // Despite its name, radiusPixels holds the full diameter. The bitmap side is truncated
            // to whole pixels, and the circle's centre and radius are half of it.
            diameter = radiusPixels.toInt()
            val output =
                Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val color = circleColor
            // Clears the new bitmap to fully transparent, so the corners outside the circle stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0)
            val paint = Paint()
            paint.isAntiAlias = true

            paint.color = color
            canvas.drawCircle(radius, radius, radius, paint)
            // A null or empty label draws the bare circle.
            if (null != text && text.isNotEmpty()) {
                var fText: String = text

                // Labels longer than two characters shrink to the upper-cased first letters of the
                // first two space-separated positions. "john smith lee" gives "JS". An empty token
                // still uses up a position, so "a  b" gives only "A". Labels of one or two
                // characters are drawn as given.
                if (text.length > 2) {
                    val listVal = text.split(" ").toMutableList()
                    var output = ""
                    var i = 1
                    for (item in listVal) {
                        // capitalize() upper-cases only the first character, which is the one
                        // taken.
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
                // The text size is a fixed 38 px, not scaled with the circle, so small diameters
                // can clip the label.
                paintText.textSize = 38f
                paintText.typeface = ResourcesCompat.getFont(context, R.font.uni_regular)
                val rect = Rect()
                // Centring uses the text's measured bounds. Subtracting exactCenterX and
                // exactCenterY from the radius puts the glyphs' visual centre on the circle's
                // centre.
                paintText.getTextBounds(fText, 0, fText.length, rect)
                canvas.drawText(
                    fText,
                    radius - rect.exactCenterX(), radius - rect.exactCenterY(),
                    paintText
                )
            }
            return output
        }

        /**
         * A new SecureRandom on each call, returning a value from 0 to 999 inclusive.
         */
        fun generateRandomIntIntRange(): Int {
            return SecureRandom().nextInt(1000)
        }


        fun convertISTtoUTC(istDate: String): String {

            var convertedDate = ""
            if (notEmpty(istDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                    // The input is read as IST wall time.
                    serverDateFormat.timeZone = TimeZone.getTimeZone("Asia/Kolkata")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat = SimpleDateFormat(UTC_FORMAT)
                    configuredDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    // Formatting in UTC shifts the time back by 5 h 30 min: 10:00 IST becomes the
                    // text 04:30.
                    val date = serverDateFormat.parse(istDate)
                    val utcDate = configuredDateFormat.format(date).toString()
                    // That UTC text is parsed again as IST and written again as IST, which gives
                    // back the same text. The result is the UTC wall time in UTC_FORMAT.
                    convertedDate = serverDateFormat.format(serverDateFormat.parse(utcDate)).toString()
                } catch (e: java.lang.Exception) {
                    convertedDate = ""
                }
            } else {

                // Blank input returns the current time, formatted as UTC.
                val serverDateFormat: DateFormat
                serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                convertedDate = serverDateFormat.format(Date())
            }
            return convertedDate
        }


        fun convertUTCtoISTDate(serverDate: String): String {
            var convertedDate = ""

            if (notEmpty(serverDate)) {
             // This formatter writes in Asia/Kolkata time, 5 h 30 min ahead of UTC.
             val   dateFormatGmt = SimpleDateFormat(UTC_FORMAT);
             dateFormatGmt.timeZone = TimeZone.getTimeZone("Asia/Kolkata");
                // The input is a UTC string, so it has to be parsed before formatting in IST.
                val utcDateFormat = SimpleDateFormat(UTC_FORMAT)
                utcDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                try {
                    // "…T10:00:00" read as UTC comes back as "…T15:30:00". An unparsable string
                    // gives "".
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
                    // "Today" comes from compareDates, which reads the string in the device zone.
                    // Other days are formatted in the device zone without a year.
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
                    // The input pattern is chosen by the caller but is always read as UTC.
                    serverDateFormat = SimpleDateFormat(inputdateFormat, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(outputdateFormat, Locale.getDefault())
                    Log.e("timeZone", Calendar.getInstance().getTimeZone().id)

                    // TimeZone.getTimeZone falls back to GMT for an ID it does not know, so the
                    // output zone depends on "IST" being recognised.
                    configuredDateFormat.timeZone =
                        TimeZone.getTimeZone("IST"); // Way to provide time zone

                    val date = serverDateFormat.parse(serverDate)

                    // A string that does not match inputdateFormat gives "".
                    convertedDate = configuredDateFormat.format(date).toString()

                } catch (ex: ParseException) {
                    convertedDate = ""

                }
            }

            return convertedDate
        }

        /**
         * Reads UTC_FORMAT as UTC and returns only the time of day, using SERVER_TIME_FORMAT in
         * the device zone. Blank or unparsable input gives "".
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

        fun convertTimeFence(serverDate: String): String {
            var convertedTime = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    // Reading as UTC and writing with the same pattern in the device zone moves
                    // the clock by the device's offset. On an IST device 04:30 becomes 10:00.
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
         * The server's UTC time is shown in the device zone. The "Today, " prefix depends on
         * compareDates and the parsed date.
         */
        fun convertDateTimeFormat(
            serverDate: String,
            fromDateFormat: String,
            toDatFormat: String
        ): String {
            // Stays "" for blank input or an input that does not match fromDateFormat.
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(fromDateFormat, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")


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

                    // The parsed instant is written back in UTC_FORMAT in the device zone, and
                    // compareDates reads it in the same zone. The "Today" check therefore uses the
                    // device's local date of the instant.
                    convertedDate = if (compareDates(SimpleDateFormat(UTC_FORMAT, Locale.getDefault()).format(date))) {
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


        /**
         * Reads the input as UTC and formats it with the pattern used for today's entries, with no
         * "Today" prefix and no day check.
         */
        fun convertTimeFormatForCommunityHelp(
            serverDate: String,
            fromDateFormat: String
        ): String {
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(fromDateFormat, Locale.getDefault())
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")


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
         * UTC, which gives the IST wall time. Empty or unparsable input returns "".
         */
        fun convertSyncDate(serverDate: String): String {
            // Stays "" for blank input or an unparsable string.
            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {
                    //This the server date format here we set UTC time zone.
                    val serverDateFormat: DateFormat
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT)
                    serverDateFormat.timeZone = TimeZone.getTimeZone("UTC")

                    //This the expacted date format to display on the UI; it uses UTC since the IST offset is added below.
                    val configuredDateFormat: DateFormat
                    configuredDateFormat = SimpleDateFormat(SERVER_DATE_FORMAT)
                    Log.e("timeZone", Calendar.getInstance().getTimeZone().id)

                    configuredDateFormat.timeZone = TimeZone.getTimeZone("UTC");

                    val date = serverDateFormat.parse(serverDate)
                    val cal = Calendar.getInstance();
                    cal.time = date
                    cal.add(Calendar.HOUR, 5);
                    cal.add(Calendar.MINUTE, 30);
                    val newDate = cal.time

                    // Both branches give the same text, so the compareDates call decides nothing
                    // in the result.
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
         * Adds the "Today, " prefix when compareDates matches, otherwise returns just the
         * formatted value.
         */
        fun convertDateForTimeFence(serverDate: String): String {

            var convertedDate = ""
            if (notEmpty(serverDate)) {
                try {

                    val serverDateFormat: DateFormat
                    // No zone is set here, so the string is read as device-local time, unlike most
                    // other converters, which read UTC.
                    serverDateFormat = SimpleDateFormat(UTC_FORMAT, Locale.getDefault())

                    val configuredDateFormat: DateFormat
                    configuredDateFormat =
                        SimpleDateFormat(SERVER_DATE_FORMAT_FOR_TIMEFENCE, Locale.getDefault())


                    val date = serverDateFormat.parse(serverDate)
                    // Both parse and format use the device zone, so the result keeps the same
                    // wall-clock time.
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
         * Both formatters use the device zone, so this only changes the layout of the date and not
         * its clock time. Blank or unparsable input gives "".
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
         * Reads the string in the device zone into a fresh Calendar.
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

            // The result type is not nullable, so callers must pass a non-blank string that
            // parses.
            return calendar!!
        }




        /**
         * Acts on the dialog field shared by showDialog and showDialogForCharging, whichever was
         * shown last. The field is not cleared, so isDialogRunning then reports false through
         * isShowing.
         */
        fun dismissDialog() {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        /**
         * Closes the dialog last made by showGeoFenceDialog, if any.
         */
        fun dismissGeoFenceDialog() {
            if (geoFenceDialog != null) {
                geoFenceDialog!!.dismiss()
            }
        }

        /**
         * Closes the dialog last made by showDialogForValetMode, if any.
         */
        fun dismissValetDialog() {
            if (valetDialog != null) {
                valetDialog!!.dismiss()
            }
        }

        /**
         * Tries the platform actionBarSize attribute first, then the app's own attribute,
         * converting the found dimension to pixels. It returns 0 when the theme defines neither.
         */
        fun getActionBarHeightPixel(context: Context): Int {
            val typedValue = TypedValue()
            return if (context.theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    typedValue,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    context.resources.displayMetrics
                )
            } else if (context.theme.resolveAttribute(
                    R.attr.actionBarSize,
                    typedValue,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    context.resources.displayMetrics
                )
            } else {
                0
            }
        }

        /**
         * Builds a bearer header from the stored access token.
         */
        fun getAuthTokenMap(context: Context): HashMap<String, String> {
            val authToken =
                SPUtil.getString(context, context.getString(R.string.spToken))
            SPUtil.getString(context, context.getString(R.string.spTokenType))
            val headerProp = HashMap<String, String>()
            // A missing token produces the text "Bearer null", since a Kotlin string template
            // writes null as "null".
            headerProp["Authorization"] = "Bearer $authToken"
            return headerProp
        }

        /**
         * Index 0 is view1 and index 24 is view25. The battery helpers index into this order and
         * assume exactly 25 entries.
         */
        fun getBatteryViewList(batteryContainerView: View): ArrayList<View> {
            val viewList: ArrayList<View> = ArrayList()
            viewList.add(batteryContainerView.findViewById(R.id.view1))
            viewList.add(batteryContainerView.findViewById(R.id.view2))
            viewList.add(batteryContainerView.findViewById(R.id.view3))
            viewList.add(batteryContainerView.findViewById(R.id.view4))
            viewList.add(batteryContainerView.findViewById(R.id.view5))
            viewList.add(batteryContainerView.findViewById(R.id.view6))
            viewList.add(batteryContainerView.findViewById(R.id.view7))
            viewList.add(batteryContainerView.findViewById(R.id.view8))
            viewList.add(batteryContainerView.findViewById(R.id.view9))
            viewList.add(batteryContainerView.findViewById(R.id.view10))
            viewList.add(batteryContainerView.findViewById(R.id.view11))
            viewList.add(batteryContainerView.findViewById(R.id.view12))
            viewList.add(batteryContainerView.findViewById(R.id.view13))
            viewList.add(batteryContainerView.findViewById(R.id.view14))
            viewList.add(batteryContainerView.findViewById(R.id.view15))
            viewList.add(batteryContainerView.findViewById(R.id.view16))
            viewList.add(batteryContainerView.findViewById(R.id.view17))
            viewList.add(batteryContainerView.findViewById(R.id.view18))
            viewList.add(batteryContainerView.findViewById(R.id.view19))
            viewList.add(batteryContainerView.findViewById(R.id.view20))
            viewList.add(batteryContainerView.findViewById(R.id.view21))
            viewList.add(batteryContainerView.findViewById(R.id.view22))
            viewList.add(batteryContainerView.findViewById(R.id.view23))
            viewList.add(batteryContainerView.findViewById(R.id.view24))
            viewList.add(batteryContainerView.findViewById(R.id.view25))
            return viewList
        }

        fun getBoundZoomLevel(
            northEast: LatLng,
            southWest: LatLng,
            width: Int,
            height: Int
        ): Int {
            // 256 = width of the world map tiles at zoom 0
            // 50  = deepest zoom we consider
            val worldDim = 256

            // Share of the map's full projected height that the bounds cover, based on latRadius.
            val latFraction = (latRadius(northEast.latitude) - latRadius(southWest.latitude)) / Math.PI

            // Longitudes run from -180 to 180. A west-to-east span across the 180th meridian
            // subtracts to a negative value, and adding 360 restores its real width.
            var lngDiff = northEast.longitude - southWest.longitude
            // Bounds crossing the antimeridian give a negative difference
            val lngFraction = (if (lngDiff < 0) (lngDiff + 360) else lngDiff) / 360

            // Each axis gets its own zoom. The smaller one is kept so the bounds fit both ways. A
            // full 360-degree span on a 1024 px wide map gives log2(1024 / 256 / 1) = 2.
            val forLat = zoomLevel(height.toDouble(), worldDim.toDouble(), latFraction)
            val forLng = zoomLevel(width.toDouble(), worldDim.toDouble(), lngFraction)

            // We want to find the lowest zoom
            val zoom = Math.min(Math.min(forLat, forLng), 50.0)

            // toInt truncates toward zero, so 3.9 becomes zoom 3. Identical corners give a
            // fraction of 0, an infinite zoom, and therefore the cap of 50.
            return zoom.toInt()
        }

        fun getCarColorCode(c: String, ppl: String, mContext: Context, pl: String): String {
            var carcolor = c
            // Matching is on the upper-cased colour, but an unknown colour is returned as given,
            // without upper-casing. Some cases also compare the raw c or the lower-case parent
            // line "punch", so those depend on the exact input case.
            return when (carcolor.toUpperCase()) {
                "ROY_BLUE" -> "BLUE_VENTURE"
                "ROYALE_BLUE" -> "ROYALE_BLUE"
                "DAYTONA_GREY" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "HSTGLD_BKONX" -> "CHAMNP_BKONX"
                "ORCWT_BKONX" -> "ORCWT_DT"
                "METEOR_BRONZ" -> "METRBZ_BKONX"
                "FLMRED_BKONX" -> "FLMRED_BKONX"
                "MRNBLU_BKONX" -> "MRNBLU_BKONX"
                "PURGRY_BKONX" -> "PURGRY_BKONX"
                "SUNYEW_NCTBK" -> "SUNYEW_NCTBK"
                "PRISTIN_WHTE" -> "PRISTIN_WHTE"
                "FOLIAG_PREWT" -> "FOLIAGE"
                "FOLIAG_SOSLV" -> "FOLIAGE"
                "FOLIAGE" -> "FOLIAGE"
                "CALRED_PREWT" -> "CALRED_PREWT"
                "GLTSPR_NCTBK" -> "GLTSPR_NCTBK"
                "GLDESN_BKONX" -> "GLDESN_BKONX"
                "BLUVTR_BKONX" -> "BLUVTR_BKONX"
                "LUNWT_NCTBLK" -> "LUNWT_NCTBLK"
                "ATMORG_BKONX" -> "ATMORG_BKONX"
                "TRO_MIST_DT" -> "TRO_MIST_DT"
                "STONEHENGE",
                "TRO_MIST" -> if (ppl == "punch" && c == "TRO_MIST") "TROMST_BKONX" else "STONEHENGE"
                "SEAWD_GREEN" -> "SEAWD_GREEN"
                "CORRED_NCTBK" -> "CORRED_NCTBK"
                "VIRSUN_BKONX" -> "VIRSUN_BKONX"
                "COSGLD_NCTBK" -> "COSGLD_NCTBK"
                "CRETVE_OCEAN" -> "CRETVE_OCEAN"
                "FERPRL_PINBK" -> "FELRLES_PURL"
                "FELRLES_PURL" -> "FELRLES_PURL"
                "DYNGRY_BKONX" -> "DYNGRY_BKONX"
                "CALWT_SOSLV" -> "CALGARY_WHTE"
                "FELRED_BKONX" -> "FELRED_BKONX"
                "ORCWT_DT" -> "ORCWT_DT"
                "PRSNWT_SOSLV" -> "CALGARY_WHTE"
                "PRSNWT_BKONX" -> "PRSNWT_BKONX"
                "METRBZ_BKONX" -> "METRBZ_BKONX"
                "SPRNOVA_COPR" -> "SPRNOVA_COPR"
                "CHAMNP_BKONX" -> "CHAMNP_BKONX"
                "CALGARY_WHTE" -> "CALGARY_WHTE"
                "GRLNB_DT_KZR" -> "GRLNB_DT_KZR"
                "DYNGRY_PREWT" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "STRLIT_JET" -> "STRLIT_JET"
                "OTRORG_BKONX" -> "ATMORG_BKONX"
                "DYNGRY_SOSLV" -> if (ppl == "punch" && c == "DAYTONA_GREY") "DYNGRY_BKONX" else "DAYTONA_GREY"
                "ARCADE_GREY" -> "ARCADE_GREY"
                "GRASSLND_BGE" -> "KHAKI_BKONX"
                "OBERON_BLK" -> {
                    // A stored eCall config state of "00" or "01", in any case, picks the _V2
                    // folder. The preference must exist, because it is read with !!.
                    if (SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("00", true) ||
                        SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("01", true)
                    ) "OBERON_BLK_V2"
                    else "OBERON_BLK"
                }
                "OPERA_BLUE" -> "OPERA_BLUE"
                "DWNRED_BKONX" -> "FELRED_BKONX"
                "PBLGRY_NCTBK" -> "PBLGRY_NCTBK"
                "TROMST_BKONX" -> "TROMST_BKONX"
                "STRASH_NCTBK" -> "STRASH_NCTBK"
                "SKY_GREY" -> "SKY_GREY"
                "DYNGRY_PINBK" -> "PURE_GREY"
                "TRDBLU_BKONX" -> "TRDBLU_PREWT"
                "TRDBLU_PREWT" -> "TRDBLU_PREWT"
                "BLUE_VENTURE" -> "BLUE_VENTURE"
                "HARBLU_BKONX" -> "MRNBLU_BKONX"
                "COSMO_DARK" -> "COSMO_DARK"
                "ATOMIC_ORG" -> "ATMORG_BKONX"
                "PREWT_PINBLK" -> "PRISTIN_WHTE"
                "OR_WHT" -> "PRISTIN_WHTE"
                "KHAKI_BKONX" -> "KHAKI_BKONX"
                "STRFT_NCTBK2" -> "STRFT_NCTBK2"
                "NOCTURNE_BLK" -> "COSMO_DARK"
                "DAY_GREY" -> "SKY_GREY"
                "FLMRED_PINBK" -> "FLAME_RED"
                "FLAME_RED",
                "FLMRED_PREWT",
                "FLMRED_SOSLV" -> {
                    if (SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("00", true) ||
                        SPUtil.getString(
                            mContext, mContext.getString(R.string.spEcallConfigState)
                        )!!.equals("01", true)
                    ) "FLAME_RED_V2"
                    else "FLAME_RED"
                }
                "RBL-BKO" -> "ROYAL_BLUE"
                "LUNAR_SLT" -> "LUNAR_SLT"
                "PURE_GREY" -> "PURE_GREY"
                "ASH_GREY" -> "ASH_GREY"
                "STARLIGHT" -> "STARLIGHT"
                "DAY_GREY_ADV" -> "SKY_GREY"
                "TRO_MIST_ADV" -> "STONEHENGE"
                "OR_WHT_ADV" -> "PRISTIN_WHTE"
                "ATLAS_BLACK" -> {
                    // For one parent line, a product line containing the given word
                    // (case-insensitive) switches to a different colour folder.
                    if(ppl.equals("Nexon",true)&&pl.contains("Fearless",true)){
                        "PURE_GREY"
                    } else {
                        "ATLAS_BLACK"
                    }
                }
                "OPRBLU_BKONX"->"OPERA_BLUE"
                else -> c
            }
        }

        /**
         * This method convert gps coordinate into address
         * @param latitude       current latitude
         * @param longitude      current longitude
         */
        fun getCompleteAddressString(
            context: Context,
            latitude: Double,
            longitude: Double,
            mCustomCallback: CustomCallback
        ) {
            val geoCoderRequest = LatLongBody().apply {
                this.latitude = latitude
                this.longitude = longitude
            }
            // This returns at once. The address arrives later through GeoCoderCallback,
            // which wraps mCustomCallback.
            ApiClient.getApiInterfaceWithToken(context)
                .callGeoCoder(geoCoderRequest)
                .enqueue(GeoCoderCallback(mCustomCallback))
        }

        /**
         * Builds a day-first date with its English ordinal suffix.
         */
        fun getCurrentDateInSpecificFormat(
            currentCalDate: Calendar,
            isStart: Boolean = false
        ): String? {
            val strCurrentDate: String?
            val dayNumberSuffix = getDayNumberSuffix(currentCalDate[Calendar.DAY_OF_MONTH])

            val currentDateFormat = if (isStart) {
                // The suffix is quoted in the pattern, so SimpleDateFormat prints it as literal
                // text. Day 21 gives "21st Mar". Without isStart the year is added at the end.
                SimpleDateFormat("dd'$dayNumberSuffix' MMM")
            } else {
                SimpleDateFormat("dd'$dayNumberSuffix' MMM yyyy")
            }

            strCurrentDate = currentDateFormat.format(currentCalDate.time)

            return strCurrentDate
        }

        /**
         * Current time in UTC, with a literal 'T' and no zone suffix.
         */
        fun getCurrentUTCDateTimeString(): String {
            val tz = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            df.timeZone = tz
            return df.format(Date())
        }

        /**
         * Uses the device's default locale, so month and day names follow the device language.
         */
        fun getDateString(date: Date, dateFormat: String): String {
            val dateFormatGot = SimpleDateFormat(dateFormat, Locale.getDefault())
            return dateFormatGot.format(date)
        }

        /**
         * Days 11 to 13 always take "th". Otherwise the last digit decides: 1 gives "st", 22 gives
         * "nd", 23 gives "rd", and every other day gets "th".
         */
        fun getDayNumberSuffix(day: Int): String {
            return if (day in 11..13) {
                "th"
            } else when (day % 10) {
                1 -> "st"
                2 -> "nd"
                3 -> "rd"
                else -> "th"
            }
        }

        /**
         * Returns -1 when endDate cannot be parsed.
         */
        fun getDaysFromDates(
            endDate: String
        ): Int {
            var days = -1

            val simpleDateFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val currentDate = Date()
            // endDate is read as UTC and compared with the current instant.
            val parsedEndDate: Date? = try {
                simpleDateFormat.parse(endDate)
            } catch (e: ParseException) {
                null
            }

            parsedEndDate?.let { date ->
                val startCalendar = Calendar.getInstance().apply {
                    time = currentDate
                }

                val endCalendar = Calendar.getInstance().apply {
                    time = date
                }

                // 86400000 ms = 24 hours
                val remainingTime = endCalendar.timeInMillis - startCalendar.timeInMillis
                // Below minus one day, both branches give the same truncated quotient, so -30 h
                // yields -1.
                days = (if (remainingTime < -86400000L) {
                    if (getSecondDifference(remainingTime)) {
                        remainingTime / 86400000L
                    } else {
                        remainingTime / 86400000L
                    }
                } else if (remainingTime in 1L until 86400000L) {
                    // Any time left that is under a full day counts as 1 day, so a few minutes
                    // remaining still shows 1.
                    1L
                } else {
                    // Otherwise the division truncates toward zero: 36 h gives 1, -12 h gives 0,
                    // and exactly 0 gives 0.
                    remainingTime / 86400000L
                }).toInt()
            }

            return days
        }


        /**
         * Reads the display's initial density through reflection on the platform's window manager
         * service. This is the factory value, so it ignores any display-size setting the user
         * changed. A failed reflective lookup throws out of this method.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        fun getDeviceResolution(context: Context):String{
            var resolution = ""
            val wmg :Class<*>
            val wmgObj:Any?
            val getDensityMethod: Method
            val densityObj: Any?
            wmg = Class.forName("android.view.WindowManagerGlobal")
            // Looks up the static getWindowManagerService method. Being static, the target passed
            // to invoke is not used.
            val getWmgMethod = wmg.getDeclaredMethod("getWindowManagerService", *arrayOfNulls(0))
            wmgObj = getWmgMethod.invoke(wmg)
            val windowsMgrServiceCls = Class.forName("android.view.IWindowManager")
            // Asks for getInitialDisplayDensity(int) on the window manager interface, then calls
            // it for display 0, the default display.
            getDensityMethod = windowsMgrServiceCls.getDeclaredMethod("getInitialDisplayDensity",
                    Int::class.javaPrimitiveType)
            // The result arrives boxed and is cast to Int below.
            densityObj = getDensityMethod.invoke(wmgObj, 0)
            val densityDpi = densityObj as Int
            Log.e("---- "," densityDpi : $densityDpi")

            // Maps the dpi to the name of the matching DisplayMetrics constant, checking in this
            // order. The first equal constant wins, so 160 gives "DENSITY_MEDIUM".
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

            // Returns "" for a dpi that matches none of the constants.
            return resolution
        }

        fun getDeviceScreenSize(context: Context) :Double{
            // The cast requires an Activity context. Any other Context throws ClassCastException.
            val display = (context as Activity).windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels
            val heightPixels = outMetrics.heightPixels
            val widthDpi = outMetrics.xdpi
            val heightDpi = outMetrics.ydpi
            // Pixels divided by the physical dpi on each axis gives inches.
            val widthInches = widthPixels / widthDpi.toDouble()
            val heightInches = heightPixels / heightDpi.toDouble()
            // Pythagoras on width and height gives the diagonal: 1080 x 2400 px at 400 dpi is 2.7
            // in by 6.0 in, about 6.58 in.
            val diagonalInches = Math.sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))

            return diagonalInches
        }

        fun getMasterUrl(context: Context):String{
            val cw = ContextWrapper(context)
            // getDir creates the private folder if it is missing. Its absolute path is the base
            // that storeImage writes under and RemoteCommandshowDialog reads from.
            val directory: File = cw.getDir(AppConstants.APP_IMAGE_DIR, Context.MODE_PRIVATE)
            val fullPath = directory.absolutePath

            return fullPath
        }

        /**
         * An empty name, or one starting with anything other than a letter a to z, gets the
         * default colour.
         */
        fun getMaterialColor(name: String ): Int {
            if (name.length == 0) {
                return Color.parseColor("#9933FF")
            }
            var colorStr = "#9933FF"
            val firstLetter: String = if (name.length > 0) name.substring(0, 1) else ""
            // The first letter picks a fixed colour regardless of its case, so "Kilo" and "kilo"
            // both get #3300FF.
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
            // MediaStore.insertImage writes the bitmap into the shared image collection under the
            // title "Title" and returns the new item's URI as a string.
            val path = MediaStore.Images.Media.insertImage(
                inContext.contentResolver,
                inImage,
                "Title",
                null
            )
            return Uri.parse(path)
        }

        /**
         * Returns the last four characters, so "98765" gives "8765". Strings of four or fewer are
         * returned whole.
         */
        fun getLastChars(number:String): String {
            var  last_four = number
            if (number.length > 4) {
                 last_four = number.substring(number.length - 4)
            }
            return last_four
        }

        /**
         * HTTP Basic header: USERNAME:PASSWORD as UTF-8, Base64-encoded without line breaks.
         * getTokenMap builds the same value.
         */
        fun getOnBoardingTokenMap():HashMap<String,String> {
            val  getToken = "${AppConstants.USERNAME}:${AppConstants.PASSWORD}"
            val encoded = Base64.encodeToString(getToken.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            val headerOne = HashMap<String, String>()
            headerOne.put("Authorization", "Basic $encoded")
            return  headerOne

        }

        /**
         * Display size in pixels, reported by the display into a new Point.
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
            // StringTokenizer skips empty fields and does not trim. "a,,b" gives [a, b], and "a,
            // b" gives ["a", " b"].
            val st = StringTokenizer(str, ",")
            // add each comma-separated token to the list
            while (st.hasMoreElements()) {
                arrayList.add(st.nextToken())
            }
            return arrayList
        }

        /**
         * Month names in the device locale from January through the current month. In April (MONTH
         * 3) this gives January to April.
         */
        fun getMonthListTillCurrent() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            val dfs = DateFormatSymbols()
            val cal = Calendar.getInstance()
            val currentMonth = cal.get(Calendar.MONTH)

            // getMonths returns 13 entries, the last one empty for the Gregorian calendar. The
            // index test below never reaches it, since MONTH is at most 11.
            val months: Array<String> = dfs.getMonths()

            StringBuilder().append("months is : ").append(months)


            for (i in 0..months.lastIndex) {

                if(i<=currentMonth){
                    monthlist.add(months[i])
                }
            }



            return monthlist
        }

        /**
         * Names in the device locale from the current month through December of the same year.
         */
        fun getMonthforlastoneyearList() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            val cal = Calendar.getInstance()
            val currentMonth = cal.get(Calendar.MONTH)
            Log.e("calone",  cal.get(Calendar.MONTH).toString())
            for (i in currentMonth..11) {


                // A fresh Calendar each time. Setting the day to 1 before the month stops a date
                // like 31 January from rolling over into March when the month is set to February.
                val cal = Calendar.getInstance()
                val outputFormat: DateFormat = SimpleDateFormat("MMMM")
                cal[Calendar.DAY_OF_MONTH] = 1
                cal[Calendar.MONTH] = i
                monthlist.add(outputFormat.format(cal.time))
            }

            return monthlist
        }

        /**
         * All twelve month names in the device locale, January first.
         */
        fun getMonthList() :ArrayList<String>{

            val monthlist: ArrayList<String> = ArrayList<String>()
            for (i in 0..11) {
                val cal = Calendar.getInstance()
                val outputFormat: DateFormat = SimpleDateFormat("MMMM")
                cal[Calendar.DAY_OF_MONTH] = 1
                cal[Calendar.MONTH] = i
                monthlist.add(outputFormat.format(cal.time))
            }

            return monthlist
        }

        /**
         * Keeps every entry of getMonths from the current month's index onward, in the device
         * locale.
         */
        fun getLast12MonthsFromCurrent():ArrayList<String> {

            var monthlist: ArrayList<String> = ArrayList()


            val dateFormat = Calendar.getInstance()
            var month = dateFormat.get(Calendar.MONTH)

            val dfs = DateFormatSymbols()
            val months: Array<String> = dfs.getMonths()


            // The loop runs to the last index of the 13-entry getMonths array.
            for (i in 0..months.lastIndex) {
                if (i >= month){
                    monthlist.add(months[i])
                }
            }

            return monthlist
        }


        /**
         * English month names hard-coded. From January to July the list runs from January through
         * the current month. From August on it holds the seven months ending with the current one,
         * so October gives April to October.
         */
        fun getLastSixMonthDataFromCurrentMonth(): ArrayList<String> {

            var monthlist: ArrayList<String> = ArrayList()


            val dateFormat = Calendar.getInstance()
            var month = dateFormat.get(Calendar.MONTH)


            // The list never crosses into the previous year. getPreviousYearPastSixMonthData
            // supplies those months.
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
         * Parses an English full month name and returns its 1-based number, so "March" gives 3. An
         * unknown name makes parse throw ParseException.
         */
        fun getMonthIndex(monthName: String): Int {
            val myDate: Date =
                SimpleDateFormat("MMMM", Locale.ENGLISH).parse(monthName)
            val calendar: Calendar = Calendar.getInstance()
            calendar.time = myDate
            val month: Int = calendar.get(Calendar.MONTH)
            println(month)
            // Calendar months start at 0, so 1 is added.
            return calendar[Calendar.MONTH] + 1
        }

        /**
         * Reads the string in the device zone, then formats the same instant in Asia/Kolkata. On a
         * device set to UTC, 10:00 becomes 15:30.
         */
        @Throws(ParseException::class)
        fun getISTDateString(date: String): String {
            val dateFormat: DateFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
            val parsedDate = dateFormat.parse(date)
            // Changing the zone after parsing affects only the format step.
            dateFormat.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
            val output = dateFormat.format(parsedDate)
            return output
        }

        /**
         * Compares each item's toString with the given text, ignoring case.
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

            // Not found also returns 0, the same as a match on the first item.
            return 0
        }

        /**
         * True when the vehicle with chassis vid either has not expired or has expired but has a
         * subscription order in progress for it. Only the first matching vehicle that passes ends
         * the loop.
         */
        fun getExpiryDateCheck(mContext: Context, vid: String): Boolean {

            var ret: Boolean = false
            val gson = Gson()
            // spUserInfo must hold a stored profile in JSON, because its vehicles are read without
            // a null check.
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
            // Gson returns null for an empty string. orderResponse is therefore only read after
            // orderDetails has been checked to be non-empty.
            val orderResponse =    gson.fromJson(orderDetails, OrderDetailsModel::class.java)

            for (vehicle in profile.vehicles) {
                if (vehicle.chassisNumber == vid) {
                    // validityEndDateTime must be set, and isExpired reads it as a UTC timestamp.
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
                        // A vehicle that is still valid while its order is in progress clears the
                        // stored order and resets the expired flag before returning true.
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
                        // A valid vehicle returns true whether or not any order exists.
                        ret = true
                        break
                    }
                }
            }
            return ret
        }

        fun getNewToken(url:String,context: Context, apiHolder: ApiHolder):Response<AuthResponse>{

            var mobile = SPUtil.getString(context, context.getString(R.string.spMobile))
            var appPin = SPUtil.getString(context, context.getString(R.string.spAppPin))

            val apiInterface =
                apiHolder.get()


            // execute() runs the token request synchronously, so this must be called off the main
            // thread. The stored refresh token must exist, because it is read with !!.
            val resp = apiInterface.getAuthenticate(
                url, AppConstants.CLIENT_ID,
                    AppConstants.CLIENT_SECRET, AppConstants.TOKEN_AUTHENTICATION_GRANT_TYPE,
                SPUtil.getString(context,
                    context.getString(R.string.spRefreshToken))!!)
                .execute()
            if (resp.isSuccessful) {
                Log.e("==== ","Received new token save this, and return same")
            }
            // The raw response is returned. Saving the new token is left to the caller.
            return resp
        }

        /**
         * Geocoder lookup on the calling thread, returning locality, state and country joined with
         * ", " and skipping null parts, as in "City, State, Country".
         */
        fun getPlaceInfo(lat: Double, lon: Double, context: Context): String {
            var geocoder = Geocoder(context, Locale.getDefault())
            try {
                // At most one address is requested.
                val addresses: List<Address> = geocoder.getFromLocation(lat, lon, 1)!!
                if (addresses.isNotEmpty()) {
                    if (addresses[0].postalCode != null) {
                        addresses[0].postalCode
                    }
                    // The text is built from whichever parts are present, so a match with none of
                    // them returns "".
                    var strAdd = ""
                    if (addresses[0].locality != null) {
                        strAdd += addresses[0].locality
                    }
                    if (addresses[0].adminArea != null) {
                        val state = addresses[0].adminArea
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

            // Reached when the geocoder finds nothing or throws IOException.
            return "CITY_NOT_FOUND"
        }

        /**
         * Months of the previous year that complete a seven-month window. In January it gives July
         * to December, and in May it gives November and December. From June on the list is empty,
         * since getLastSixMonthDataFromCurrentMonth then covers the window alone.
         */
        fun getPreviousYearPastSixMonthData(): ArrayList<String> {
            val calendar: Calendar = Calendar.getInstance()

            val currentMonth: Int = calendar.get(Calendar.MONTH)


            val data: ArrayList<String> = ArrayList()
            if (currentMonth == 0) {
                data.add("July")
                data.add("August")
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (currentMonth == 1) {
                data.add("August")
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (currentMonth == 2) {
                data.add("September")
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (currentMonth == 3) {
                data.add("October")
                data.add("November")
                data.add("December")
            } else if (currentMonth == 4) {
                data.add("November")
                data.add("December")
            }


            return data;
        }

        /**
         * Draws the view at its current size into a new bitmap. A view not yet laid out has width
         * or height 0, and createBitmap throws IllegalArgumentException.
         */
        fun getScreenShot(view: View): Bitmap? {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            return bitmap
        }

        /**
         * Splits a millisecond difference into days, leftover hours and leftover minutes with
         * truncating TimeUnit conversions.
         */
        fun getSecondDifference(timeDiffInMilliSecondsPre: Long): Boolean {
            var retValue = false
            val seconds = TimeUnit.MILLISECONDS.toSeconds(timeDiffInMilliSecondsPre)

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
            // True when any part is negative, which happens for differences of minus one minute or
            // more. -30 s gives all zeros and false, while -90 s gives -1 minute and true.
            if (days < 0 || hours < 0 || minutes < 0) {
                retValue = true
            }
            return retValue

        }

        fun getStartAndEndMonth(year: Int, month: Int): ArrayList<String> {
            // month is 1-based here, and GregorianCalendar counts months from 0.
            val mycal = GregorianCalendar(year, month - 1, 1)

            val dateFrom = Date(mycal.getTime().time)

            // Start is the first day of the month at local midnight. atEndOfDay turns it into the
            // last day of the same month at 23:59:59.999.
            val dateTo = atEndOfDay(dateFrom)


            val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())

            val strStart = sdf.format(dateFrom)
            val strEnd = sdf.format(dateTo)
            // Both values are joined with a comma and split again, which gives a two-element list.
            // This relies on UTC_FORMAT output containing no comma.
            return getList("$strStart,$strEnd")

        }

        /**
         * Returns "state~city" from the first geocoder match, with "Unnamed Location" for either
         * part when nothing is found.
         */
        fun getStateAndCityString(context: Context, lat: Double, lang: Double): String {
            var stateName = "Unnamed Location"
            var cityName = "Unnamed Location"
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                val listAddresses = geocoder.getFromLocation(lat, lang, 1)
                // subAdminArea is taken as the city and adminArea as the state.
                if (listAddresses != null && listAddresses.size > 0) {

                    cityName = listAddresses[0].subAdminArea

                    stateName = listAddresses[0].adminArea

                    Log.e("=====", " cityName : $cityName")
                    Log.e("=====", " stateName : $stateName")


                }
            } catch (e: Exception) {
                cityName = "Unnamed Location"
            }


            // Any exception resets cityName to the default, while stateName keeps whatever it held
            // when the exception came.
            return "$stateName~$cityName"
        }

        /**
         * Looks up the platform's status_bar_height dimension by name and returns 0 when the
         * platform does not define it.
         */
        fun getStatusBarHeightPixel(context: Context): Int {
            var result = 0
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Returns null when the file does not exist.
         */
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

        /**
         * Gives the gap between two UTC timestamps as text from convertSeconds. 10:00:00 to
         * 11:02:05 is 3725 s, which gives "1 hr 2 min ".
         */
        fun getTimeDiffInMinute(dateStart: String, dateStop: String): String {
            val format = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")

            var difference = ""

            try {


                var d1 = format.parse(dateStart)


                var d2 = format.parse(dateStop)


                // Milliseconds divided by 1000 truncates toward zero.
                var diffInSec: Long = (d2!!.getTime() - d1.getTime()) / 1000


                // A zero or negative gap becomes convertSeconds(0), which is "". Unparsable input
                // also leaves "".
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
         * Estimates travel time at 0.5 km per minute, which is 30 km/h.
         */
        @SuppressLint("DefaultLocale")
        fun getTimeRequired(meter: Double): String? {

            var dis = meter
            dis = dis / 1000
            val mins: Double
            // 45000 m gives 45 km, then 90 minutes. The value is truncated to whole minutes.
            mins = dis / 0.5

            val time = mins.toInt()
            val s = "meter: $meter kms : $dis mins :$mins"
            var traveledTime = "0"
            // Under an hour gives "N mins". 6 km gives "12 mins".
            if (time < 60) {
                traveledTime = time.toString() + " mins"
            } else {
                var min = Integer.toString(time % 60)
                // Leftover minutes get two digits: 30.5 km gives 61 minutes and then "1 hr 01
                // mins".
                min = if (min.length == 1) "0$min" else min
                traveledTime = (time / 60).toString() + " hr " + min + " mins"
            }

            return traveledTime

        }


        /**
         * AppConstants.startTime and endTime must be set, in milliseconds, before this call.
         */
        fun getTimeSpentOnScreen(screenName: String) {

            // endTime minus startTime gives the time spent on the screen.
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
            // The duration is sent to analytics as a decimal string of milliseconds.
            AnalyticsConstants.trackAnalyticsEngagementEvent(screenName, totalTimeSpend.toString())
        }

        /**
         * Same Basic header as getOnBoardingTokenMap.
         */
        fun getTokenMap(): HashMap<String, String> {

            val auth = "${AppConstants.USERNAME}:${AppConstants.PASSWORD}"
            val data = auth.toByteArray(Charsets.UTF_8)
            val base64 = Base64.encodeToString(data, Base64.NO_WRAP)
            val header = HashMap<String, String>()
            header["Authorization"] = "Basic $base64"


            return header
        }

        /**
         * Reads the string as device-local time and rewrites it as GMT in the same pattern. On an
         * IST device, 10:00 becomes 04:30. Locale.US keeps the digits ASCII.
         */
        fun getUTCDateString(date: String): String {
            return try {
                val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
                val parsedDate = sdf.parse(date)
                // The zone is changed after parsing, so it only affects formatting. Parse errors
                // are thrown again to the caller.
                sdf.timeZone = TimeZone.getTimeZone("GMT")
                val utcDate = sdf.format(parsedDate)
                utcDate
            } catch (e: Exception) {
                throw e
            }
        }

        fun getYearFrom2016(): ArrayList<String>
            {
                val list = ArrayList<String>()
                val currentYear = getCurrentYear()
                // Years from the loop's starting value through the current year, as strings.
                for (i in 2018..currentYear) {
                    list.add("" + i.toString())

                }
                // String sort descending puts the newest year first, which works because all
                // entries have four digits.
                list.sortDescending()
                return list
            }

        fun getYearListSixMonth(): ArrayList<String> {
            val list = ArrayList<String>()
            val preYear = getCurrentYear() - 1
            val pre2ndYear = getCurrentYear()
            val calendar: Calendar = Calendar.getInstance()
            val currentMonth: Int = calendar.get(Calendar.MONTH)

            StringBuilder().append("CURE ${currentMonth}")
            // From June (MONTH 5) on, only the current year is listed. From January to May the
            // previous year is added, matching the months getPreviousYearPastSixMonthData returns.
            if (currentMonth >= 5) {
                list.add("" + pre2ndYear.toString())
            } else {
                list.add("" + pre2ndYear.toString())
                list.add("" + preYear.toString())
            }


            return list
        }

        /**
         * Current year first, then the previous year.
         */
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
            // With no focused view a new unattached View is used, so the call still has a view to
            // take a window token from.
            if (view == null) {
                view = View(activity)
            }

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun isActiveAlert(context: Context): Boolean {
            val appTasks: MutableList<String> = ArrayList()

            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Collects the top activity of every task the ActivityManager reports, as
            // ComponentName strings.
            val tasksInfo = am.getRunningTasks(Integer.MAX_VALUE)
            for (taskInfo in tasksInfo) {

                appTasks.add(0, taskInfo.topActivity.toString())
            }

            // Matches only a fixed component string naming ShowDialogActivity under one hard-coded
            // application id, so builds with another id never match.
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
            // isConnectedOrConnecting also counts a network that is still connecting, unlike
            // checkInternet, which needs a completed connection.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
                return true
            } else {
                return false
            }
        }

        /**
         * Reports only the dialog shared by showDialog and showDialogForCharging.
         */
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

        /**
         * Reads the string as UTC. A ParseException reaches the caller.
         */
        fun isExpired(current: String): Boolean {
            val sdf = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val strCurrentDate: Date =
                sdf.parse(current)
            // True only when the stored instant is strictly before now.
            if (strCurrentDate.compareTo(Date()) < 0) {
                return true
            }

            return false
        }

        fun isLand(context: Context): Boolean {
            return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /**
         * trim { it <= ' ' } removes spaces and control characters from both ends before the
         * whole-string match.
         */
        fun isMobileNumberValid(str: String): Boolean {
            val trimmed = str.trim { it <= ' ' }
            return Pattern.matches(MOBLIE_REGEX_CONTACT, trimmed)
        }

        fun isMobileNumberValidNew(str: String): Boolean {
            val trimmed = str.trim { it <= ' ' }
            return Pattern.matches(MOBLIE_REGEX_VAL, trimmed)
        }

        /**
         * True while now is before the stored PIN time plus PIN_DURATION seconds plus 1.
         */
        fun isPinValidToken(context: Context): Boolean {
            var returnValue: Boolean

            // check spPinTime.
            val spPINTime = context.getString(R.string.spPinTime)
            val strPINTime = SPUtil.getString(context, spPINTime)

            // token duration (in seconds)
            val change_duration = AppConstants.PIN_DURATION
            var tokenDate: Date? = null

            try {
                // A blank or unparsable value leaves tokenDate null and returns false. The
                // preference must exist, because the !! would throw NullPointerException, which is
                // not caught here.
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
                // The extra second keeps the exact end of the duration inside the valid window.
                // With a duration of 300, a time stored at 10:00:00 stays valid until just before
                // 10:05:01.
                calToken.add(Calendar.SECOND, change_duration + 1)
                Log.e("calToken", "" + calToken.timeInMillis)
                // Strictly positive, so the token is invalid from the exact end instant on.
                calToken.timeInMillis - calCurrent.timeInMillis > 0
            }

            return returnValue
        }

        /**
         * Same check as isPinValidToken, but with the track creation time and CHANGE_DURATION.
         */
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


            // Clears any earlier error first, so a field that now matches loses its old message.
            textInputLayout.isErrorEnabled = false
            textInputLayout.error = null


            // Pattern.matches needs the whole trimmed string to match, not just a part of it.
            if (!Pattern.matches(regex, trimmed)) {
                textInputLayout.isErrorEnabled = true
                textInputLayout.error = errMsg

                return false

            }



            return true
        }

        /**
         * Uses MOBLIE_REGEX, which allows an optional "0" or "+91" prefix.
         */
        fun isValidMobileNumber(textInputLayout: TextInputLayout, str: String, message: String) : Boolean{
            return isValid(str, textInputLayout, MOBLIE_REGEX, message)
        }




        /**
         * Created on demand by appContext, at most once.
         */
        private var INSTANCE: AppUtil? = null



        /**
         * appContext returns null until this has stored a context.
         */
        fun setAppContext(c: Context) {
            context = c
        }

        /**
         * Returns the shared AppUtil object, not a Context, once setAppContext has run. The lazy
         * creation is not synchronised.
         */
        val appContext: AppUtil?
            get() {
                if (context == null) {
                    return null
                }

                if (INSTANCE == null) {
                    INSTANCE = AppUtil()
                }
                return INSTANCE
            }

        /**
         * True while now is before the token creation time plus expireIn seconds minus 60, so a
         * token is treated as expired one minute early.
         */
        fun isValidToken(context: Context): Boolean {
            val tokenGenerationTime = SPUtil.getString(
                context,
                context.getString(R.string.spTokenCreationTime)
            )
            val expireIn =
                SPUtil.getString(context, context.getString(R.string.spExpireIn))
            var date: Date? = null
            try {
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
                // expireIn must be a stored integer string. For "3600" the token counts as valid
                // for 3540 s, which is 59 minutes. A non-numeric value throws
                // NumberFormatException.
                calToken.add(Calendar.SECOND, expireIn!!.toInt() - 60)
                Log.e("calToken", "" + calToken.timeInMillis)

                return calToken.timeInMillis - calCurrent.timeInMillis > 0
            }
        }

        /**
         * Reads the string as device-local time and writes it in UTC with the same pattern. Blank
         * or unparsable input gives "".
         */
        fun localToGMT(serverDate: String): String {
            var converted_date = ""
            if (notEmpty(serverDate)) {
                try {
                    val utcFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    // Parsing happens before the zone is set, so the input is read in the device
                    // zone.
                    val date: Date = utcFormat.parse(serverDate)
                    utcFormat.timeZone = TimeZone.getTimeZone("UTC")
                    converted_date = utcFormat.format(date).toString()
                } catch (e: ParseException) {

                }
            }
            return converted_date
        }

        /**
         * Same as localToGMT, but the output uses EXPIRE_SERVER_DATE_FORMAT.
         */
        fun localToGMT2(serverDate: String): String {
            var converted_date = ""
            if (notEmpty(serverDate)) {
                try {
                    val utcFormat = SimpleDateFormat(AppConstants.UTC_FORMAT)
                    val dateTime = SimpleDateFormat(AppConstants.EXPIRE_SERVER_DATE_FORMAT)
                    val date: Date = utcFormat.parse(serverDate)
                    dateTime.timeZone = TimeZone.getTimeZone("UTC")
                    converted_date = dateTime.format(date).toString()
                } catch (e: ParseException) {

                }
            }
            return converted_date
        }

        /**
         * Marks the user as logged out and clears the listed session keys. Every other value
         * stored through SPUtil is kept, including the access token.
         */
        fun logoutUser(context: Context) {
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

        /**
         * Same reset as logoutUser, except spVehicleKey is kept. It then opens LoginActivity.
         */
        fun logoutUserOnScreen(context: Context) {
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
            // logged-in screens. Only an Activity context is finished.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
            (context as? Activity)?.finish()
        }

        /**
         * Blank means empty after trimming spaces and control characters, so "  " is treated like
         * null.
         */
        fun notEmpty(value: String?): Boolean {
            return if (value != null) {
                value.trim { it <= ' ' }.length > 0
            } else false
        }

        fun openKeyboard(activity: Activity?) {
            if (activity != null) {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the keyboard's state, so it closes the keyboard if it is
                // already open.
                inputMethodManager.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }

        /**
         * Returns the formatted_address of the first entry in "results", or "" when the array is
         * empty.
         */
        @Throws(JSONException::class)
        fun parsePoints(strResponse: String): String {
            var strAddress = ""
            val jsonObj = JSONObject(strResponse)
            val jsonResults = jsonObj.getJSONArray("results")
            // The loop breaks after the first entry. A missing key throws JSONException to the
            // caller.
            for (i in 0..jsonResults.length() - 1) {
                val jsonAddressComp = jsonResults.getJSONObject(i)
                strAddress = jsonAddressComp.getString("formatted_address")
                break
            }
            return strAddress
        }

        /**
         * Uses TOKEN_DATE_FORMAT in the device zone, the same format getCurrentTimeString writes.
         * Stored token times therefore read back to the same instant. Returns null for blank
         * input.
         */
        @Throws(ParseException::class)
        fun parseToDate(date: String): Date? {
            return if (notEmpty(date)) {
                SimpleDateFormat(AppConstants.TOKEN_DATE_FORMAT, Locale.getDefault()).parse(date)
            } else null
        }

        /**
         * Any exception, including a parse failure, gives null.
         */
        fun parseToDateTime(date: String): Date? {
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
            // Wires the remote command observers of this screen to the shared view model: the
            // thirty-second connection status, the command log, the execute response and the poll
            // status are each handled by their own handler class.
            val viewModel = RemoteCommandViewModel.getInstance()
            // The Ref holders let the handler objects share the view model, a main-thread Handler
            // and a dialog flag that starts true. Every handler sees the same holders.
            val viewModelRef = Ref.ObjectRef<Any>()
            viewModelRef.element = viewModel
            val pollViewModelRef = Ref.ObjectRef<Any?>()
            pollViewModelRef.element = viewModel
            val handlerRef = Ref.ObjectRef<Handler>()
            handlerRef.element = Handler(Looper.getMainLooper())
            // dialogFlag starts true and is passed only to the thirty-second status handler.
            val dialogFlag = Ref.BooleanRef()
            dialogFlag.element = true

            val thirtySecondStatusHandler =
                ThirtySecondStatusHandler(viewModelRef, progressBar, mContext, dialogFlag)
            // Each observer is bound to mContext as lifecycle owner, so callbacks stop when the
            // activity is destroyed.
            viewModel.getThirtySecondConnectedStatusResponse()
                .observe(mContext, Observer { thirtySecondStatusHandler(it) })
            val commandLogHandler = CommandLogHandler(mContext, viewModelRef)
            viewModel.getRemoteCommandLogResponse()
                .observe(mContext, Observer { commandLogHandler(it) })
            val commandResponseHandler = CommandResponseHandler(viewModelRef, mContext)
            viewModel.getRemoteCommandResponse()
                .observe(mContext, Observer { commandResponseHandler(it) })
            val remoteCommandStatusCallback =
                RemoteCommandStatusCallback(progressBar, handlerRef, mContext, pollViewModelRef)
            viewModel.getPollCommandResponse()
                .observe(mContext, Observer { remoteCommandStatusCallback(it) })
        }

        /**
         * Closes the dialog last made by RemoteCommandshowDialog. The field is kept, so
         * UpdatePercentage can still find it afterwards.
         */
        fun remotedismissDialog() {
            if (remotedialog != null) {
                remotedialog!!.dismiss()
            }
        }

        fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
            val fragmentTransaction = manager.beginTransaction()
            fragmentTransaction.replace(R.id.home_frame_layout, fragment)
            // Replaces whatever is in home_frame_layout without adding a back-stack entry, so Back
            // does not restore the previous fragment. commit() throws IllegalStateException once
            // the activity has saved its state.
            fragmentTransaction.commit()
        }


        /**
         * Halves the HSV brightness, so a colour with value 0.8 becomes 0.4 while keeping its hue
         * and saturation.
         */
        private fun Int.darkerShade(): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(this, hsv)
            hsv[2] *= 0.5f
            return Color.HSVToColor(hsv)
        }


        fun setBatteryPercentage(
            newBatteryPercentage: Int,
            arrayList: ArrayList<View>,
            context: Context,
            view: View,
            tvDistanceToEmpty: TextView?
        ) {
            // The bar index where colouring starts is TOTAL_BATTERY_VIEWS minus the rounded-up
            // product of the missing percentage and REMOVE_VIEW_PER_PERCENT.
            val batteryFullPercentage =
                AppConstants.BATTERY_FULL_PERCENTAGE
            val removeViewPerPercentageStatus =
                AppConstants.REMOVE_VIEW_PER_PERCENT
            val remainingBatteryPercentage =
                batteryFullPercentage - newBatteryPercentage
            // The missing charge scaled to a number of bars, possibly fractional.
            val noOfViewsToAvoid = remainingBatteryPercentage * removeViewPerPercentageStatus
            // ceil rounds up, so a partly missing bar counts as missing.
            val startPosition =
                (AppConstants.TOTAL_BATTERY_VIEWS.toDouble() - ceil(noOfViewsToAvoid).toInt()).toInt()
            // The loop stops at the literal 25, the size of getBatteryViewList, whatever
            // TOTAL_BATTERY_VIEWS holds. Only visible bars are reset to the default colour, and
            // setBatteryColorFrom then recolours them.
            for (i in startPosition until 25) {
                if (arrayList[i].visibility == View.VISIBLE) {
                    arrayList[i].backgroundTintList =
                        context.resources.getColorStateList(R.color.battery_default_color)
                }
            }

            //set battery color
            setBatteryColorFrom(
                newBatteryPercentage,
                startPosition,
                arrayList,
                context
            )
            // Label and icon buckets are 1-12, 13-40 and 41-100. A value of 0 or above 100 keeps
            // the previous colour and icon.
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

            // At 15 percent or less, including 0 and negatives, an AlertCustomDialog is built on
            // every update, with a dismiss action that closes it.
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

        private fun setBatteryColorFrom(
            newBatteryPercentage: Int,
            percentageIndex: Int,
            batteryViewsArrayList: ArrayList<View>,
            context: Context
        ) {
            // Colours visible bars from percentageIndex up to index 24 by charge level. A value of
            // 0 or below leaves them untouched.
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
                                context.resources.getColorStateList(R.color.jew_lock_screen_DTE_color)
                            else
                                context.resources.getColorStateList(R.color.battery_level_moderate)
                    } else if (newBatteryPercentage in 41..100) {
                        //blue
                        batteryViewsArrayList[i].backgroundTintList =
                            context.resources.getColorStateList(R.color.lock_screen_DTE_color)
                    } else if (newBatteryPercentage > 100) {
                        // Values above 100 get the limit colour.
                        batteryViewsArrayList[i].backgroundTintList =
                            context.resources.getColorStateList(R.color.battery_limit_color)
                    }
                }
            }
        }

        /**
         * Replaces the shared builder and dialog fields each time and cannot be cancelled by Back,
         * so the caller must close it with dismissDialog.
         */
        fun showDialog(mContext: Context, msg: String = "Loading...") {
            builder = AlertDialog.Builder(mContext)
            builder!!.setCancelable(false)
            val inflater =
                LayoutInflater.from(mContext)
            val dialogView = inflater.inflate(R.layout.progress, null)
            val messageView = dialogView.findViewById<TextView>(R.id.loading_msg)
            messageView.text = msg
            builder!!.setView(dialogView)
            // The stored dialog is what dismissDialog, isDialogRunning and setDialogText act on.
            dialog = builder!!.create()
            dialog!!.show()
        }

        /**
         * Needs a dialog from showDialog, because the field is read with !!. The text only changes
         * while it is showing.
         */
        fun setDialogText(text: String) {
            if (dialog!!.isShowing) {
                val tv = dialog!!.findViewById<TextView>(R.id.loading_msg)
                tv.text = text
            }
        }

        /**
         * Replaces every existing input filter with one length limit.
         */
        fun setEditTextMaxLength(editText: EditText, length: Int) {
            val filterArray = arrayOfNulls<InputFilter>(1)
            filterArray[0] = InputFilter.LengthFilter(length)
            editText.filters = filterArray
        }

        fun setUserImage(
            firstName: String,
            lastName: String,
            profilePicUrl: String,
            imageView: ImageView,
            context: Context
        ) {
            // With a picture URL, Glide loads it with the stored bearer token as the auth header
            // and crops it to a circle.
            if (profilePicUrl.isNotEmpty()) {
                // LazyHeaders attaches the Authorization value to the image request itself.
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
                    // Skips the memory cache but keeps the automatic disk cache. The catch only
                    // covers exceptions thrown while building the request, since Glide reports
                    // load failures later and on its own.
                    GlideApp
                        .with(context)
                        .load(glideUrl)
                        .placeholder(R.drawable.ic_user)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .skipMemoryCache(true)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView)
                } catch (e: Exception) {
                    // Fallback avatar: the first letter of every word of the title-cased "first
                    // last" name, on a circle coloured by the first name, so "ab cd" gives "AC".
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
                // No URL goes straight to the initials avatar, built the same way as in the catch
                // above.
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

        /**
         * Starts the share activity without a chooser, so the system may reuse the user's default
         * app for text.
         */
        fun shareIntent(context: Context, text: String) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TEXT, text
            )
            context.startActivity(shareIntent)
        }
        /**
         * The one animator animateBatteryChargingBar keeps between calls.
         */
        var tempAnimator: ObjectAnimator? = null


        /**
         * Set by setAppContext, and checked by appContext before it creates the instance.
         */
        var context: Context? = null

        //get the formatted date and time as a string
        val timeStamp: String
            get() {
                // A fresh value on every read: the current time in SERVER_DATETIME_FORMAT, using
                // the device locale.
                val serverDate = Date()
                return getDateString(serverDate, AppConstants.SERVER_DATETIME_FORMAT)
            }

        /**
         * Shared by showDialog and showDialogForCharging. The latest call overwrites both fields,
         * and dismissDialog, isDialogRunning and setDialogText act on that one.
         */
        var builder: AlertDialog.Builder? = null
        var dialog: AlertDialog? = null
        /**
         * Owned by showGeoFenceDialog and dismissGeoFenceDialog.
         */
        var geoFenceBuilder: AlertDialog.Builder? = null
        var geoFenceDialog: AlertDialog? = null
        /**
         * Owned by RemoteCommandshowDialog, UpdatePercentage and remotedismissDialog.
         */
        var remotebuilder: AlertDialog.Builder? = null
        var remotedialog: AlertDialog? = null
        /**
         * Owned by showDialogForValetMode and dismissValetDialog.
         */
        var valet_builder: AlertDialog.Builder? = null
        var valetDialog: AlertDialog? = null

        var counter = 0
        var ressRacCounter = 0
        var thirtySecCounter = 0

        var commandName = ""
        //Show progress Dialog while Charging Commands
        fun showDialogForCharging(mContext: Context, msg: String) {
            // Reuses the loading dialog fields, so it replaces any dialog showDialog stored. The
            // message goes to txtMsg, where showDialog writes to loading_msg in the same layout.
            builder = AlertDialog.Builder(mContext)
            builder!!.setCancelable(true)

            val view = LayoutInflater.from(mContext).inflate(R.layout.progress, null)
            val tvProgressMsg = view.findViewById<View>(R.id.txtMsg) as TextView
            tvProgressMsg.text = msg

            builder!!.setView(view)


            dialog = builder!!.create()
            // Back can cancel it, but a tap outside cannot.
            dialog!!.setCanceledOnTouchOutside(false)
            // On cancel the dialog is dismissed through onChargingDialogCancelled.
            dialog!!.setOnCancelListener { di -> onChargingDialogCancelled(mContext, di) }
            dialog!!.show()
        }

        //Show progress Dialog for valet mode
        fun showDialogForValetMode(mContext: Context, msg: String) {
            // Cannot be cancelled by Back, so dismissValetDialog must close it.
            valet_builder = AlertDialog.Builder(mContext)
            valet_builder!!.setCancelable(false)
            val view = LayoutInflater.from(mContext).inflate(R.layout.progress, null)
            val tvProgressMsg = view.findViewById<View>(R.id.txtMsg) as TextView
            tvProgressMsg.text = msg
            valet_builder!!.setView(view)
            valetDialog = valet_builder!!.create()
            valetDialog!!.show()
        }

        /**
         * Method to show internet connectivity issue message
         */
        fun showinternetConnectionStatus(
            status: Boolean,
            resourceId: Int,
            displayView: View,
            parent: ViewGroup,
            duration: Long
        ) {
            // status true means connected, and the strip slides away. false shows the in-app alert
            // and hides the full-screen part.
            if (status) {
                animateViewHide(displayView, duration)
            } else {
                animateViewShow(displayView, duration)
                displayView.findViewById<RelativeLayout>(R.id.full_screen_alert)
                    .visibility = View.GONE
                displayView.findViewById<LinearLayout>(R.id.in_app_alert)
                    .visibility = View.VISIBLE

                val retry = displayView.findViewById<ImageView>(R.id.retry)
                // The retry listener is replaced on every call, and it hides the strip only once
                // isConnected reports a network.
                retry.setOnClickListener { view -> onRetryClicked(displayView, duration, view) }
            }
        }

        /**
         * Method to show internet connectivity issue message on lock screen
         */
        fun showInternetConnectionStatusLockScreen(
            status: Boolean,
            resourceId: Int,
            displayView: View,
            parent: ViewGroup,
            duration: Long
        ) {
            // The lock-screen variant shows both the full-screen and the in-app parts.
            if (status) {
                animateViewHide(displayView, duration)
            } else {
                animateViewShow(displayView, duration)
                displayView.findViewById<RelativeLayout>(R.id.full_screen_alert_lock)
                    .visibility = View.VISIBLE
                displayView.findViewById<LinearLayout>(R.id.in_app_alert_lock)
                    .visibility = View.VISIBLE

                val retry = displayView.findViewById<ImageView>(R.id.retry_lock)
                retry.setOnClickListener { view -> onRetryLockClicked(displayView, duration, view) }
            }
        }

        /**
         * Method to show MAP2 app redirection popup
         */
        fun showRedirectionToMAP2App(mContext: Context, popupBodyText: String) {
            // Shows the redirection popup and then closes the shared loading dialog. OK opens the
            // store page, and Cancel only closes the popup.
            UserNewAppRedirectionDialog(
                mContext, popupBodyText,
                { dialog -> onRedirectionOk(mContext, dialog) },
                { dialog -> onRedirectionCancel(dialog) })
                .show()
            dismissDialog()
        }

        /**
         * Cannot be cancelled by Back, so dismissGeoFenceDialog must close it.
         */
        fun showGeoFenceDialog(mContext: Context, msg: String) {
            geoFenceBuilder = AlertDialog.Builder(mContext)
            geoFenceBuilder!!.setCancelable(false)
            val view = LayoutInflater.from(mContext).inflate(R.layout.progress, null)
            val tvProgressMsg = view.findViewById<View>(R.id.txtMsg) as TextView
            tvProgressMsg.text = msg
            geoFenceBuilder!!.setView(view)
            geoFenceDialog = geoFenceBuilder!!.create()
            geoFenceDialog!!.show()
        }

        /**
         * store & share captured image
         */
        fun storeAndShare(bm: Bitmap, context: Activity) {

            val mFileName: String
            val pictureFile: File

            // From API 30 the image is written to the app's own external Pictures folder, which
            // needs no storage permission.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val wrapper = ContextWrapper(context.applicationContext)
                var file: File? =
                    wrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                // The name is the current time down to the second, so two shares in the same
                // second overwrite the same file.
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                mFileName = "$timeStamp.png"
                pictureFile = File(file, mFileName)
                var stored = false
                try {
                    val stream: OutputStream = FileOutputStream(pictureFile)
                    // use closes the stream even when compress throws. PNG is lossless, so the
                    // quality value 85 does not change the output.
                    stream.use {
                        stored = bm.compress(
                            Bitmap.CompressFormat.PNG,
                            85,
                            it
                        )
                        it.flush()
                    }

                } catch (e: Exception) {
                    stored = false
                }
                // On a failed write the loading dialog is closed and no share sheet opens.
                if (!stored) {
                    dismissDialog()
                    return
                }
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared in the manifest.
                val uri = FileProvider.getUriForFile(
                    context, context.applicationContext.packageName + ".provider",
                    pictureFile
                )
                dismissDialog()
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/png"

                // Read and write access is granted to every app that can handle the send intent,
                // since the chooser decides the target only later.
                val resInfoList =
                    context.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                // Request code 111 identifies this share when the activity gets its result.
                context.startActivityForResult(Intent.createChooser(intent, "Share.."), 111)
            } else {
                // Below API 30 the file goes into a "Screenshots" folder on shared external
                // storage. It is shared through the same FileProvider, by a content URI.
                val path = Environment.getExternalStorageDirectory().absolutePath + "/Screenshots"
                val file = File(path)
                // mkdirs also creates missing parent folders.
                if (!file.exists()) {
                    file.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                mFileName = "$timeStamp.png"
                pictureFile = File(path, mFileName)
                var stored = false
                try {
                    val stream: OutputStream = FileOutputStream(pictureFile)
                    stream.use {
                        stored = bm.compress(
                            Bitmap.CompressFormat.PNG,
                            85,
                            it
                        )
                        it.flush()
                    }

                } catch (e: Exception) {
                    stored = false
                }
                // In this branch the loading dialog is closed before the write result is checked,
                // so it also closes on failure.
                dismissDialog()
                if (!stored) {
                    return
                }
                val intent = Intent(Intent.ACTION_SEND)
                // FLAG_GRANT_READ_URI_PERMISSION on the intent lets the chosen app read the
                // content URI.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", pictureFile))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "image/png"
                context.startActivityForResult(Intent.createChooser(intent, "Share.."), 111)
            }
        }

        /**
         * Stores the vehicle image locally
         */
        fun storeImage(
            bitmapImage: Bitmap,
            fileName: String,
            parentProductLine: String,
            color: String
        ): String? {
            // Saves into <app image dir>/<parent line>/<colour>/<fileName>, the same layout
            // RemoteCommandshowDialog reads back.
            val mContext = App.mContext
            val cw = ContextWrapper(mContext)
            val directory: File =
                cw.getDir(AppConstants.APP_IMAGE_DIR, Context.MODE_PRIVATE)
            if (!directory.exists())
                // Each level is created in turn, so plain mkdir is enough.
                directory.mkdir()
            val parent: File =
                File(directory, parentProductLine.lowercase(Locale.getDefault())) //parentProductLine
            if (!parent.exists())
                parent.mkdir()
            val dir: File = File(parent, color.lowercase(Locale.getDefault()))  //Color
            if (!dir.exists())
                dir.mkdir()
            val mypath: File =
                File(dir, fileName)
            var fos: FileOutputStream? = null
            try {
                // PNG is lossless, so quality 100 has no effect. Any exception during the write is
                // swallowed.
                fos = FileOutputStream(mypath)
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    fos
                )
                fos.close()
            } catch (e: Exception) {

            }
            // The path is returned whether or not the write succeeded.
            return mypath.absolutePath
        }


        /**
         * Convert the given string to title case
         *
         * @param str input string
         */
        fun toTitleCase(str: String): String {

            // Title-cases the first non-whitespace character of each word and lower-cases the
            // rest, so "mcDONALD o'neil" becomes "Mcdonald O'neil".
            val content = StringBuilder(str)
            var isNewWord = true

            for (i in 0 until content.length) {
                val character = content[i]
                // Words are separated by any Character.isWhitespace character.
                if (isNewWord) {
                    if (!Character.isWhitespace(character)) {
                        content.setCharAt(i, Character.toTitleCase(character))
                        isNewWord = false
                    }
                } else if (Character.isWhitespace(character)) {
                    isNewWord = true
                } else {
                    content.setCharAt(i, Character.toLowerCase(character))
                }
            }

            return content.toString()

        }


        fun toggleView(view: View) {
            // Only INVISIBLE counts as hidden. A VISIBLE or GONE view goes to the slide-down
            // branch.
            if (view.visibility == View.INVISIBLE) {
                view.visibility = View.VISIBLE
                // Animate UP
                val slideUp = TranslateAnimation(
                    0f,  // fromXDelta
                    0f,  // toXDelta
                    view.height.toFloat(),  // fromYDelta
                    0f
                ) // toYDelta
                slideUp.duration = AppConstants.ANIMATIONSPEED
                slideUp.fillAfter = true
                view.startAnimation(slideUp)

            } else {

                // Animate DOWN
                view.visibility = View.INVISIBLE
                // The view is made INVISIBLE before the slide starts. The slide moves it down by
                // its own height, and a view with height 0 does not move.
                val slideDown = TranslateAnimation(
                    0f,  // fromXDelta
                    0f,  // toXDelta
                    0f,  // fromYDelta,
                    view.height.toFloat()
                ) // toYDelta
                slideDown.duration = AppConstants.ANIMATIONSPEED
                slideDown.fillAfter = true
                view.startAnimation(slideDown)
                // fillAfter is switched back after the animation has started.
                slideDown.fillAfter = false
            }
        }

        /**
         * Same toggle as toggleView, with the ANIMATIONSPEED_GEO duration.
         */
        fun toggleViewGEO(view: View) {
            if (view.visibility == View.INVISIBLE) {
                view.visibility = View.VISIBLE
                // Animate UP
                val slideUp = TranslateAnimation(
                    0f,  // fromXDelta
                    0f,  // toXDelta
                    view.height.toFloat(),  // fromYDelta
                    0f
                ) // toYDelta
                slideUp.duration = AppConstants.ANIMATIONSPEED_GEO
                slideUp.fillAfter = true
                view.startAnimation(slideUp)

            } else {

                // Animate DOWN
                view.visibility = View.INVISIBLE
                val slideDown = TranslateAnimation(
                    0f,  // fromXDelta
                    0f,  // toXDelta
                    0f,  // fromYDelta,
                    view.height.toFloat()
                ) // toYDelta
                slideDown.duration = AppConstants.ANIMATIONSPEED_GEO
                slideDown.fillAfter = true
                view.startAnimation(slideDown)
                slideDown.fillAfter = false
            }
        }

        //Show View with a slide up animation
        fun visibleView(view: View) {
            // Makes the view visible, then slides it up from one view-height below.
            view.visibility = View.VISIBLE
            // Animate UP
            val slideUp = TranslateAnimation(
                0f,  // fromXDelta
                0f,  // toXDelta
                view.height.toFloat(),  // fromYDelta
                0f
            ) // toYDelta
            slideUp.duration = AppConstants.ANIMATIONSPEED
            slideUp.fillAfter = true
            view.startAnimation(slideUp)
        }

        var tempDisplayViews = 0

        /**
         * Converts the given date from the server to the display format,
         * or "Today" when it is the current date
         */
        fun weatherDateConversion(date: String): String {
            if (notEmpty(date)) {
                try {
                    // Both patterns use the device locale, so abbreviated day and month names in
                    // the input must be in the device language.
                    val sdf: DateFormat =
                        SimpleDateFormat(
                            "EEE, dd MMM yyyy"
                        )
                    val currentDateFormat: DateFormat =
                        SimpleDateFormat(
                            "EEEE, dd MMMM yyyy"
                        )
                    // The input has no time part, so it parses to local midnight of that day.
                    val strDate = sdf.parse(date)
                    val cal: Calendar
                    val currentDate = Date()
                    cal = Calendar.getInstance()
                    cal.time = currentDate

                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal[Calendar.MILLISECOND] = 0

                    val todayDate = cal.time

                    // Equal to today's local midnight gives "Today". Any other day is written with
                    // the full weekday and month names.
                    return if (strDate.compareTo(todayDate) == 0) {
                        "Today"
                    } else {
                        currentDateFormat.format(strDate).toString()
                    }
                } catch (e: ParseException) {
                }
            }

            return ""
        }

        /**
         * Converts the given date from the input format to the output format
         */
        fun convertDate(serverDate: String, inputdateFormat: String, outputdateFormat: String): String {
            // Both patterns use the device zone, so only the layout changes. Blank or unparsable
            // input gives "".
            if (notEmpty(serverDate)) {
                try {
                    val inputFormat: DateFormat = SimpleDateFormat(inputdateFormat, Locale.getDefault())
                    return SimpleDateFormat(outputdateFormat, Locale.getDefault())
                        .format(inputFormat.parse(serverDate)).toString()
                } catch (e: ParseException) {
                }
            }
            return ""
        }

        /**
         * This method provide the current date and time as a string
         */
        fun getCurrentTimeString(): String =
            getDateString(
                Date(),
                AppConstants.TOKEN_DATE_FORMAT
            )

        fun getCurrentYear(): Int =
            Calendar.getInstance()[Calendar.YEAR]


        private fun dismissBatteryDialog(dialog: Dialog) {
            dialog.dismiss()
        }

        /**
         * Calculates the map zoom level
         */
        private fun zoomLevel(
            mapPx: Double,
            worldPx: Double,
            fraction: Double
        ): Double {
            // log2(mapPx / worldPx / fraction). 512 px for half the world at 256 gives log2(4) =
            // 2.
            return Math.log(mapPx / worldPx / fraction) / Math.log(
                2.0
            )
        }

        /**
         * Integer division truncates: 1536 gives 1, and 1023 gives 0.
         */
        fun convertMBtoGB(megabytes: Int): Int {
            return megabytes / 1024
        }

        /**
         * True when no process of this app is running in the foreground, that is when the app is
         * in the background or has no visible screen.
         */
        fun isAppIsInBackground(context: Context): Boolean {
            var isInBackground = true
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list counts as background.
            val runningProcesses = am.runningAppProcesses ?: return isInBackground
            for (processInfo in runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // When pkgList is null, the process name is checked against the package name
                    // instead.
                    val packages = processInfo.pkgList ?: arrayOf(processInfo.processName)
                    for (activeProcess in packages) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
            return isInBackground
        }

        /** The user cancelled the charging progress dialog: it is closed. */
        private fun onChargingDialogCancelled(mContext: Context, di: DialogInterface) {
            di.dismiss()
        }

        /** Retry on the offline strip: hides it again once the device is back online. */
        private fun onRetryClicked(displayView: View, duration: Long, view: View) {
            if (isConnected()) {
                animateViewHide(displayView, duration)
            }
        }

        /** Retry on the lock screen's offline strip: hides it again once the device is online. */
        private fun onRetryLockClicked(displayView: View, duration: Long, view: View) {
            if (isConnected()) {
                animateViewHide(displayView, duration)
            }
        }

        /** Switch to the new app: closes the popup and opens the new app's store page. */
        private fun onRedirectionOk(mContext: Context, dialog: Dialog) {
            dialog.dismiss()
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }

        /** Cancel on the new-app popup: it is closed. */
        private fun onRedirectionCancel(dialog: Dialog) {
            dialog.dismiss()
        }

        /** True when the device has a working network connection. */
        fun checkInternet(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

        /** Writes a debug line to the log. */
        fun d(message: String) {
            Log.d("AppUtil", message)
        }

        /** Opens the dialer with the customer care number filled in. */
        fun makeCall(activity: Activity) {
            callingIntent(activity, AppConstants.CUSTOMERCARE)
        }

        /**
         * Shows the message of a server error body (an ErrorResponse in JSON). A body that is not
         * such JSON throws, so callers can fall back to their own handling.
         */
        fun showServiceError(activity: Activity, errorBody: String) {
            // An empty body makes Gson return null, and the elvis turns that into
            // IllegalArgumentException.
            val errorResponse = Gson().fromJson(errorBody, ErrorResponse::class.java)
                ?: throw IllegalArgumentException("Empty error body")
            showToast(activity, errorResponse.msg)
        }
    }
}
