/*
 * Shows a full-screen vehicle alert. On creation it clears every notification the app has posted,
 * reads the alert's details from the launching intent and chooses an illustration from the alert
 * kind and the vehicle's product line. The product line comes from the user profile saved as JSON
 * in shared preferences, matched by chassis number against the V_ID extra. A connectivity banner
 * is refreshed in onResume and again whenever an InternetConnectionStatus event arrives. Both
 * action views mark the stored notification as read with NOTI_ID before navigating, and any
 * failure while building the screen closes the activity.
 */
package com.peldera.pvcvp.controller.activities

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.db.entity.Notification
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.Locale

import org.greenrobot.eventbus.Subscribe

class AlertActivity : BusBaseActivity() {
    var userDetailsResponse: UserDetailsResponse? = null
    /**
     * Row id passed to updateReadStatus by both click branches; it stays 0 when the intent carries
     * no NOTI_ID extra.
     */
    var noti_id: Long = 0
    var notificationId: String = ""
    var notificationTitile: String = ""
    var notificationMessage: String = ""
    var notificationType: String = ""
    var notificationImageURL: String = ""
    /**
     * Chassis number of the alerted vehicle, used to find its product line in the saved profile
     * and forwarded to the tracking screen as VID.
     */
    var v_id: String = ""
    var noti_date: String = ""
    /**
     * Assigned in init from the notification table and only logged there.
     */
    lateinit var listNotifications :List<Notification>
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.alert_activity_layout)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // init looks up views, so it must run after setContentView.
        init()
    }

    override fun onResume() {
        super.onResume()
        // The banner is touched only when its visibility disagrees with the current state:
        // connected with the banner visible hides it, and disconnected with the banner gone shows
        // it; in the matching states nothing is called.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.tvConnectivityStatus, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.relUP), 600)
            }
        }else{
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.tvConnectivityStatus, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.relUP), 600)
            }
        }
    }
    /**
     * Unlike onResume, an event always updates the banner with the reported state, whatever the
     * banner's current visibility.
     */
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + internetConnectionStatus.get())
        AppUtil.showinternetConnectionStatus(internetConnectionStatus.get(), R.id.tvConnectivityStatus, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.relUP), 600)
    }
    fun init() {
        try {
            listNotifications = listOf()!!
            // A null database or dao makes the non-null assertion throw, which the catch below
            // turns into finish().
            listNotifications = App.database?.notificationDao()?.allNotifications!!

            for (notification in listNotifications){
                Log.e("---- "," Notification Data : \n Type : "+notification.notificationtype +" \n Title : "+notification.title +" \n Message : "+notification.body +" \n Is Notification Read : " +notification.isNotificationRead)
            }

            // These string extras are all required: a missing one throws here. NOTI_ID and
            // IMAGE_URL are the exceptions and default to 0 and an empty string.
            notificationTitile = intent.getStringExtra("NOTIFICATION_TITLE")!!
            notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE")!!
            notificationImageURL = intent.getStringExtra("IMAGE_URL") ?: ""
            notificationType = intent.getStringExtra("NOTIFICATION_TYPE")!!
            notificationId = intent.getStringExtra("NOTIFICATION_ID")!!
            noti_id = intent.getLongExtra("NOTI_ID",0)
            v_id = intent.getStringExtra("V_ID")!!
            noti_date = intent.getStringExtra("NOTIFICATION_DATE")!!

            val gson = Gson()
            // Gson returns null for a null stored string, which skips the vehicle lookup and
            // leaves parentProductLine empty.
            val userDetailsResponseSession = gson.fromJson(SPUtil.getString(this, getString(R.string.spUserInfo)), UserDetailsResponse::class.java)

            var parentProductLine = ""
            if (userDetailsResponseSession != null) {
                // The loop does not break, so if several vehicles carry the same chassis number
                // the last match supplies the product line.
                for (vehicle in userDetailsResponseSession.vehicles) {
                    if (v_id == vehicle.chassisNumber) {
                        parentProductLine = vehicle.parentProductLine ?: ""
                    }
                }
            }

            // set car image as per body type and notification type
            var type = parentProductLine!!.lowercase(Locale.getDefault())
            if (type == "gravitas") {
                type = "safari"
            } else if (type.contains("safari")) {
                type = "safari"
            } else if (type.contains("hbx")) {
                type = "punch"
            } else if (type.contains("punch")) {
                type = "punch"
            } else if (type.lowercase(Locale.getDefault()).contains("altroz")) {
                type = "altroz"
            }

            // Types are compared exactly here, so a type that differs only in case, or any other
            // type, keeps the image set in the layout.
            if (notificationType == AppConstants.INTRUSION_ALERT_NOTIFICATION) {
                when (type.lowercase(Locale.getDefault())) {
                    "punch" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.hbx_intrusion_alert)
                    "safari" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.safari_instrusion_alert)
                    "gravitas" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.safari_instrusion_alert)
                    "harrier" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.harrier_intrusion_alert)
                    "altroz" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.altroz_instrusion_alert)

                    else -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_intrusion)
                }
            } else if (notificationType == AppConstants.CRASHALERT_NOTIFICATION) {
                when (type.lowercase(Locale.getDefault())) {
                    "punch" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.hbx_crash_alert)
                    "safari" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.safari_crash_alert)
                    "gravitas" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.safari_crash_alert)
                    "harrier" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.harrier_crash_alert)
                    "altroz" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.altroz_crash_alert)
                    else -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.car_crash)
                }
            } else if (notificationType == AppConstants.IMMOBILISE_NOTIFICATION) {
                when (type.lowercase(Locale.getDefault())) {
                    "punch" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_hbx)
                    "safari" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_safari)
                    "gravitas" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_safari)
                    "harrier" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_harrier)
                    "altroz" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_nexon)
                    else -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.ic_immobilise_nexon)
                }
            } else if (notificationType == AppConstants.TOW_AWAY_ALERT_NOTIFICATION) {
                // Tow-away alerts use the same image for every product line.
                when (type.lowercase(Locale.getDefault())) {
                    "punch" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                    "safari" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                    "gravitas" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                    "harrier" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                    "altroz" -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                    else -> findViewById<ImageView>(R.id.ivAlertImage).setImageResource(R.drawable.img_tow)
                }
            }

            // Intrusion and crash alerts show fixed English text and ignore the intent's title and
            // message; every other type shows the texts it was sent with.
            if (notificationType.equals(AppConstants.INTRUSION_ALERT_NOTIFICATION, ignoreCase = true)) {
                findViewById<TextView>(R.id.tvAlertTitle).setText("Intrusion Alert")
                findViewById<TextView>(R.id.tvAlertMessage).setText("Someone is trying to intrude your car!")
            } else if (notificationType.equals(AppConstants.CRASHALERT_NOTIFICATION, ignoreCase = true)) {
                findViewById<TextView>(R.id.tvAlertTitle).setText("Crash Alert")
                findViewById<TextView>(R.id.tvAlertMessage).setText("We have delivered automatic message to your emergency contacts. Please try to stay calm. Help is on the way.")
            } else {
                findViewById<TextView>(R.id.tvAlertTitle).setText(notificationTitile)
                findViewById<TextView>(R.id.tvAlertMessage).setText(notificationMessage)
            }

            // Both views share one listener that dispatches on the view id.
            findViewById<Button>(R.id.track_my_car_btn).setOnClickListener(mClick)
            findViewById<TextView>(R.id.tvAlertDismiss).setOnClickListener(mClick)

        } catch (e: Exception) {
            // Failures land here, including a missing required extra or a null profile vehicle
            // list; the screen is closed instead of being left half-filled.
            Log.e("AlertActivity", "Unable to show alert", e)
            finish()
        }
    }

    /**
     * Back never returns to the previous screen. CLEAR_TOP removes any activities above an
     * existing LockActivity in its task, and this alert is then finished.
     */
    override fun onBackPressed() {
        val intent = Intent(this, LockActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * Each branch clears all notifications, logs an analytics click, marks the notification read
     * and then navigates. The read update is silently skipped when the database or dao is null.
     */
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.track_my_car_btn -> {
                NotificationManagerCompat.from(this).cancelAll()
                AnalyticsConstants.trackAnalyticsClickEvent("Notification_Screen", "find_my_car", "Notification")
                App.database?.notificationDao()?.updateReadStatus(noti_id!!)
                val trackMyCarActivity = Intent(this@AlertActivity, TrackMyCarActivity::class.java)
                trackMyCarActivity.putExtra("ALERT", true)
                trackMyCarActivity.putExtra("VID", v_id)
                // This activity is not finished here, so backing out of the tracking screen
                // returns to the alert.
                startActivity(trackMyCarActivity)
            }
            R.id.tvAlertDismiss -> {
                NotificationManagerCompat.from(this).cancelAll()
                AnalyticsConstants.trackAnalyticsClickEvent("Notification_Screen", "cancel", "Notification")
                App.database?.notificationDao()?.updateReadStatus(noti_id!!)
                // Dismissing an intrusion or crash alert goes to LockActivity through
                // onBackPressed; other types, or an empty type, just close the alert.
                if (!TextUtils.isEmpty(notificationType)) {
                    if (notificationType.equals(AppConstants.INTRUSION_ALERT_NOTIFICATION, ignoreCase = true) || notificationType.equals(AppConstants.CRASHALERT_NOTIFICATION, ignoreCase = true)) {
                        onBackPressed()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
    }
}
