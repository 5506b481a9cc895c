package com.peldera.pvcvp.utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.peldera.pvcvp.App
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.utils.dialog.UserNewAppRedirectionDialog
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AppUtil {
    companion object {
        lateinit var EMAIL_REGEX: String
            private set
        lateinit var MOBLIE_REGEX: String
            private set
        lateinit var MOBLIE_REGEX_CONTACT: String
            private set
        lateinit var MOBLIE_REGEX_VAL: String
            private set
        lateinit var POSTALCODE_REGEX_VAL: String
            private set
        lateinit var ADDRESS_REGEX: String
            private set
        var tempAnimator: ObjectAnimator? = null


        var context: Context? = null

        //get the formatted date and time as a string
        val timeStamp: String
            get() {
                // Uses the device clock, formatted with the server's date-time pattern.
                val serverDate = Date()
                return getDateString(serverDate, AppConstants.SERVER_DATETIME_FORMAT)
            }

        var builder: AlertDialog.Builder? = null
        var dialog: AlertDialog? = null
        var geoFenceBuilder: AlertDialog.Builder? = null
        var geoFenceDialog: AlertDialog? = null
        var remotebuilder: AlertDialog.Builder? = null
        var remotedialog: AlertDialog? = null
        var valet_builder: AlertDialog.Builder? = null
        var valetDialog: AlertDialog? = null

        var counter = 0
        var ressRacCounter = 0
        var thirtySecCounter = 0

        var commandName = ""
        //Show progress Dialog while Charging Commands
        fun showDialogForCharging(mContext: Context, msg: String) {
            // Each call replaces builder and dialog, so only the most recent charging dialog can
            // be reached through these fields.
            builder = AlertDialog.Builder(mContext)
            // The back button can cancel this dialog but an outside touch cannot. Either way of
            // cancelling goes through onChargingDialogCancelled.
            builder!!.setCancelable(true)

            val view = LayoutInflater.from(mContext).inflate(R.layout.progress, null)
            val tvProgressMsg = view.findViewById<View>(R.id.txtMsg) as TextView
            tvProgressMsg.text = msg

            builder!!.setView(view)


            dialog = builder!!.create()
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setOnCancelListener { di -> onChargingDialogCancelled(mContext, di) }
            dialog!!.show()
        }

        //Show progress Dialog for valet mode
        fun showDialogForValetMode(mContext: Context, msg: String) {
            valet_builder = AlertDialog.Builder(mContext)
            // Unlike the charging dialog, this one cannot be cancelled by the user and must be
            // dismissed in code.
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
            if (status) {
                animateViewHide(displayView, duration)
            } else {
                animateViewShow(displayView, duration)
                // The in-app variant shows only the inline strip and hides the full-screen alert.
                // The lock-screen variant below shows both.
                displayView.findViewById<RelativeLayout>(R.id.full_screen_alert)
                    .visibility = View.GONE
                displayView.findViewById<LinearLayout>(R.id.in_app_alert)
                    .visibility = View.VISIBLE

                val retry = displayView.findViewById<ImageView>(R.id.retry)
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
            UserNewAppRedirectionDialog(
                mContext, popupBodyText,
                { dialog -> onRedirectionOk(mContext, dialog) },
                { dialog -> onRedirectionCancel(dialog) })
                .show()
            dismissDialog()
        }

        fun showGeoFenceDialog(mContext: Context, msg: String) {
            geoFenceBuilder = AlertDialog.Builder(mContext)
            // Not cancellable by the user, so it stays up until it is dismissed in code.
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

            // On API 30 and above the image goes into the app-specific Pictures folder and is
            // shared through a FileProvider content URI. The authority must be the package name
            // plus ".provider", or getUriForFile throws.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val wrapper = ContextWrapper(context.applicationContext)
                var file: File? =
                    wrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                // Names have one-second resolution, so two captures within the same second write
                // to the same file and the later one replaces the earlier.
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                mFileName = "$timeStamp.png"
                pictureFile = File(file, mFileName)
                try {
                    val stream: OutputStream = FileOutputStream(pictureFile)
                    bm.compress(
                        Bitmap.CompressFormat.PNG,
                        85,
                        stream
                    )
                    stream.flush()
                    stream.close()

                } catch (e: Exception) {
                }
                val uri = FileProvider.getUriForFile(
                    context, context.applicationContext.packageName + ".provider",
                    pictureFile
                )
                dismissDialog()
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/png"

                val resInfoList =
                    context.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                // The chooser target is unknown in advance, so every activity that can handle
                // ACTION_SEND is granted access to the URI.
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                // Request code 111 is what the calling activity receives in onActivityResult when
                // the chooser returns.
                context.startActivityForResult(Intent.createChooser(intent, "Share.."), 111)
            } else {
                // Below API 30 the file goes into a "Screenshots" folder on shared external
                // storage. It is shared by a plain file URI.
                val path = Environment.getExternalStorageDirectory().absolutePath + "/Screenshots"
                val file = File(path)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                mFileName = "$timeStamp.png"
                pictureFile = File(path, mFileName)
                try {
                    val stream: OutputStream = FileOutputStream(pictureFile)
                    bm.compress(
                        Bitmap.CompressFormat.PNG,
                        85,
                        stream
                    )
                    stream.flush()
                    stream.close()

                } catch (e: Exception) {
                }
                dismissDialog()
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pictureFile))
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
            val mContext = App.mContext
            val cw = ContextWrapper(mContext)
            val directory: File =
                cw.getDir(AppConstants.APP_IMAGE_DIR, Context.MODE_PRIVATE)
            // mkdir creates only one level, so each directory is created in order from the top
            // down: the app folder, then the product line, then the colour.
            if (!directory.exists())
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
            return mypath.absolutePath
        }


        /**
         * Convert the given string to title case
         *
         * @param str input string
         */
        fun toTitleCase(str: String): String {

            val content = StringBuilder(str)
            var isNewWord = true

            // Leading whitespace keeps isNewWord true until the first visible character. Every
            // later letter in a word is lower-cased, so "hELLO  wORLD" becomes "Hello  World" with
            // its spacing kept.
            for (i in 0 until content.length) {
                val character = content[i]
                if (isNewWord) {
                    if (!Character.isWhitespace(character)) {
                        // Character.toTitleCase is used rather than toUpperCase because a few
                        // characters have a distinct title-case form.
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
            // Only INVISIBLE counts as hidden. A view that is GONE goes to the else branch and
            // ends up INVISIBLE rather than shown.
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
                val slideDown = TranslateAnimation(
                    0f,  // fromXDelta
                    0f,  // toXDelta
                    0f,  // fromYDelta,
                    view.height.toFloat()
                ) // toYDelta
                slideDown.duration = AppConstants.ANIMATIONSPEED
                slideDown.fillAfter = true
                view.startAnimation(slideDown)
                slideDown.fillAfter = false
            }
        }

        /**
         * Same as toggleView but timed with ANIMATIONSPEED_GEO.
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
            // Shows and animates the view whatever its current visibility, so calling it on a view
            // that is already visible replays the slide.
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
                    // Neither format is given a locale, so day and month names are parsed and
                    // written in the device's default language. Input with names in another
                    // language throws ParseException.
                    val sdf: DateFormat =
                        SimpleDateFormat(
                            "EEE, dd MMM yyyy"
                        )
                    val currentDateFormat: DateFormat =
                        SimpleDateFormat(
                            "EEEE, dd MMMM yyyy"
                        )
                    val strDate = sdf.parse(date)
                    val cal: Calendar
                    val currentDate = Date()
                    cal = Calendar.getInstance()
                    cal.time = currentDate

                    // The time of day is cleared so that todayDate is local midnight, the same
                    // instant the parser produces for a date with no time part. Without this, the
                    // "Today" comparison would never match.
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE] = 0
                    cal[Calendar.SECOND] = 0
                    cal[Calendar.MILLISECOND] = 0

                    val todayDate = cal.time

                    // compareTo returns 0 only for the exact same millisecond, so this is true
                    // only when the parsed date is today's calendar date in the device time zone.
                    return if (strDate.compareTo(todayDate) == 0) {
                        "Today"
                    } else {
                        // The output spells out the full day and month names ("EEEE", "MMMM"),
                        // while the input uses the short forms.
                        currentDateFormat.format(strDate).toString()
                    }
                } catch (e: ParseException) {
                }
            }

            // Empty input and unparseable input both give an empty string.
            return ""
        }

        /**
         * Converts the given date from the input format to the output format
         */
        fun convertDate(serverDate: String, inputdateFormat: String, outputdateFormat: String): String {
            if (notEmpty(serverDate)) {
                try {
                    // Both patterns use the default locale, so any name fields in serverDate must
                    // match the device language. Input that fails to parse gives an empty string.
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
        val currentTimeString: String
            get() = getDateString(
                Date(),
                AppConstants.TOKEN_DATE_FORMAT
            )

        /**
         * Year in the device's default time zone and calendar.
         */
        val currentYear: Int
            get() = Calendar.getInstance()[Calendar.YEAR]

        val appContext: Context?
            get() = context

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
            // Base-2 log of how many times the visible map span fits into the world span at the
            // given fraction. For example, mapPx 512, worldPx 256 and fraction 0.25 give 512 / 256
            // / 0.25 = 8, so the zoom level is 3.0.
            return Math.log(mapPx / worldPx / fraction) / Math.log(
                2.0
            )
        }

        fun convertMBtoGB(megabytes: Int): Int {
            // Integer division truncates toward zero, so 1536 MB gives 1 and anything under 1024
            // MB gives 0.
            return megabytes / 1024
        }
    }
}
