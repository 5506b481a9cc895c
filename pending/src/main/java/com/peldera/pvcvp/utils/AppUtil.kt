package com.peldera.pvcvp.utils

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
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

class AppUtil {

    companion object {

        /**
         * This allows an optional leading 0 or +91, then a 7, 8 or 9 followed by nine more digits.
         */
        private val MOBLIE_REGEX = "^([0]|\\+91)?[789]\\d{9}$"
        /**
         * This allows one optional leading digit or +91, then 6–9 followed by nine digits, so an
         * 11-digit string can pass.
         */
        private val MOBLIE_REGEX_CONTACT = "^([0-9]|\\+91)?[6-9]\\d{9}$"
        /**
         * This matches exactly ten digits, the first from 6 to 9.
         */
        private val MOBLIE_REGEX_VAL = "^[6-9][0-9]{9}$"
        /**
         * This matches six digits with a non-zero first digit and at most one whitespace after the
         * third, for example "400 001".
         */
        private val POSTALCODE_REGEX_VAL = "^[1-9]{1}[0-9]{2}\\s{0,1}[0-9]{3}\$"
        /**
         * The final label must be at least two letters.
         */
        private val EMAIL_REGEX =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$"
        private var commandName: String = ""
        private var thirtySecCounter: Int = 0
        private var ressRacCounter: Int = 0
        private var counter: Int = 0
        private var dialog: AlertDialog? = null
        private var builder: AlertDialog.Builder? = null
        private var valet_builder: AlertDialog.Builder? = null
        private var valetDialog: AlertDialog? = null
        var remotebuilder: AlertDialog.Builder? = null
        var remotedialog: AlertDialog? = null
        private var context: Context? = null
        private var tempDisplayViews: Int = 0
        var tempAnimator: ObjectAnimator? = null
        private var geoFenceBuilder: AlertDialog.Builder? = null
        private var geoFenceDialog: AlertDialog? = null
        /**
         * The first alternative is empty, so a blank value matches too.
         */
        private val ADDRESS_REGEX = "(|[\\w\\s\\.,'’#&/()\\-]+)"
        /**
         * This handler is bound to the main looper, so posted work runs on the UI thread.
         */
        internal val timer_handler = Handler(Looper.getMainLooper())

        @SuppressLint("RestrictedApi")
        private fun animateBatteryChargingBar(
            view: View, colorType: String, colorFrom: Int, colorTo: Int
        ) {
            val colorAnimation = ObjectAnimator.ofInt(view, colorType, colorFrom, colorTo)
            if (tempAnimator == null) {
                tempAnimator = colorAnimation
            }
            colorAnimation.duration = 800
            // This repeats forever, so it stops only when tempAnimator.end() is called.
            colorAnimation.repeatCount = ObjectAnimator.INFINITE
            // Without ArgbEvaluator, ofInt would interpolate the packed ARGB ints as plain numbers
            // and produce wrong colours in between.
            colorAnimation.setEvaluator(ArgbEvaluator())
            colorAnimation.interpolator = DecelerateInterpolator(2F)
            colorAnimation.addUpdateListener { animator ->
                view.backgroundTintList =
                    ColorStateList.valueOf(animator.animatedValue as Int)
            }
            Log.e("--- ", "is running animation : " + tempAnimator?.isRunning!!)
            // tempAnimator cannot be null here because it was set above. A running animator is
            // ended and replaced by the new one. Otherwise the stored animator is started, and the
            // new colorAnimation starts only on the first call.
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

        internal fun connectionEstablishUpdatePercentage(
            percent: Int,
            progressBar: ProgressBar
        ) {

            // 0.8333333 maps 0–120 onto 0–100, and toInt truncates, so 120 gives 99 and 60 gives
            // 49, because each product falls just below the whole number.
            val i = (percent * 0.8333333).toInt()
            StringBuilder().append(' ').append(i)
            progressBar.setProgress(i)
        }


        private fun latRadius(lat: Double): Double {
            val sinl = sin(lat * PI / 180);
            // This is the Mercator y value, clamped to ±PI and then halved, so the result stays
            // within ±PI/2. Latitude 45 gives about 0.4407, and ±90 gives ±PI/2 through the clamp.
            return max(min(0.5 * ln((1.0 + sinl) / (1.0 - sinl)), PI), -PI) / 2;
        }

        // Tints the bar views up to displayView by charge level: very low, moderate or normal
        private fun setBatteryColor(
            percentage: Int,
            displayView: Int,
            arrayList: ArrayList<View>,
            context: Context
        ) {
            // Below 13 is very low, 13–40 is moderate and 41 or more uses the normal colour.
            if (percentage < 13) {
                // The range is inclusive, so displayView must be below arrayList.size. Views past
                // displayView keep their current tint and visibility.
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

            // Each call replaces remotebuilder and remotedialog without dismissing a dialog shown
            // earlier, so UpdatePercentage reaches only the newest one.
            remotebuilder = AlertDialog.Builder(mContext)
            // Back and outside taps cannot close this dialog, so it has to be dismissed through
            // remotedialog.
            remotebuilder!!.setCancelable(false)

            val view =
                LayoutInflater.from(mContext).inflate(R.layout.remote_linear_progress, null)

            val lin_signal: LinearLayout = view.findViewById(R.id.lin_signal)
            val tv_signal_text: TextView = view.findViewById(R.id.tv_signal_text)

            // Low is shown for 0–3, 20–25, 30–33 and 40–42. Average is shown for 4, 34–35 and 43.
            // 5, 44 and 45 hide the row. Any other value keeps the layout defaults.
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

            val ivEnd = view.findViewById<ImageView>(R.id.iv_end)


            // !! throws if the preference was never stored.
            var parentProductLine: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleParentProductLine))!!
            var model: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleProductLine))!!
            var carColor: String =
                SPUtil.getString(mContext, mContext.getString(R.string.spVehicleColour))!!
            val carColorCode = getCarColorCode(carColor, parentProductLine.lowercase(), mContext, model)
            val masterUrl = getMasterUrl(mContext)


            val imageFolderUrl =
                masterUrl + "/" + parentProductLine.lowercase() + "/" + carColorCode.lowercase() + "/"
            val currentDPI = getDeviceResolution(mContext)
            // A density string not listed here leaves ivEnd with the image set in the layout.
            when (currentDPI) {
                "DENSITY_XXXHIGH", "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_DEVICE_STABLE" -> {
                    val myImage = getStoredImage(imageFolderUrl + AppConstants.XXHDPI_MYCARIMAGENAME)
                    if (myImage != null) {
                        ivEnd.setImageDrawable(
                            BitmapDrawable(
                                mContext.getResources(),
                                myImage
                            )
                        )
                    } else {

                        // Each product line falls back to a bundled drawable when no stored image
                        // is found. An unlisted line gets the default image.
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
            val i = (percent * 0.8333333).toInt()
            Log.e("RemoteCommandshowDialog", " " + i)
            line_progress.setProgress(i)

            remotebuilder!!.setView(view)
            remotedialog = remotebuilder!!.create()


            if (remotedialog != null) {
                remotedialog!!.show()
                // With a transparent window and no dimming, only the inflated layout is drawn over
                // the screen.
                remotedialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                remotedialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }

        fun UpdatePercentage(mContext: Context, percent: Int) {

            // This does nothing until RemoteCommandshowDialog has created a dialog.
            if (remotedialog != null) {
                val line_progress =
                    remotedialog!!.findViewById<ProgressBar>(R.id.my_progressBar)
                val i = (percent * 0.8333333).toInt()
                Log.e("UpdatePercentage", " " + i)
                line_progress.setProgress(i)
            }
        }

        fun addReadLess(text: String, textView: TextView, context: Context) {
            // " read less" is 10 characters, so the span below covers it, including its leading
            // space.
            val ss = SpannableString(text + " read less")
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    addReadMore(text, textView, context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The span's link colour is kept, but the underline is removed.
                    ds.isUnderlineText = false
                }
            }
            // Text of 100 characters or fewer still shows the label, but the label is not
            // clickable.
            if (text.length > 100) {
                ss.setSpan(clickableSpan, ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = ss
            // ClickableSpan gets no clicks unless LinkMovementMethod is set.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

    }
}
