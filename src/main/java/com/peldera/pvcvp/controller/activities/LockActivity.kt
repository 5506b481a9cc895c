/*
 * Runs the app's lock screen: it shows the stored vehicle summary, opens a browser or an alert
 * screen from notification extras, and unlocks through a biometric or device-credential check.
 * onCreate handles launch extras and paints fuel, range and sync text from shared preferences.
 * onResume adds vehicle details, the car image and the connectivity banner, then requests fresh
 * health data. A successful check leads to checkValidationUser, then to the UserDetailsResponse
 * handler, which filters and stores the vehicle list and calls unLockApp to leave for the
 * dashboard or notifications. The @Subscribe handlers receive EventBus events and keep the
 * preferences and shared fields current for the next visit.
 */
package com.peldera.pvcvp.controller.activities

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.peldera.myapplication.BiometricAuthListener
import com.peldera.myapplication.BiometricUtil
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.navigation.EndTripActivity
import com.peldera.pvcvp.controller.activities.notification.NotificationActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.db.AppDatabase
import com.peldera.pvcvp.db.dao.NotificationDao
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.OnlyConnectedStatusResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.immobilize.ImmobilizeListResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.DeviceStatusResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.OnGoingTripResponse
import com.peldera.pvcvp.services.ChildAccountService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.biometric.BiometricCallback
import com.peldera.pvcvp.utils.biometric.BiometricManager
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_lock.*

import org.greenrobot.eventbus.Subscribe

class LockActivity : BusBaseActivity(), BiometricCallback, BiometricAuthListener, LifecycleObserver{
    /**
     * Rebuilt by onCreate and by the health and error handlers. onCreate assigns it before any
     * handler can, so the lateinit is set before later reads.
     */
    lateinit var animator: ValueAnimator
    var shake : Animation? = null
    var counter = 0
    /**
     * Assigned in onCreate only when the launch intent carries NOTI_ID > 0. unLockApp reads it
     * only when noti_id > 0, and noti_id comes from the same extra, so the lateinit is set
     * whenever it is read.
     */
    private lateinit var notificationType : String

    var mBiometricManager: BiometricManager? = null
    /**
     * Copied from the NOTI_ID extra on every resume. A value above zero makes every exit path go
     * to NotificationActivity instead of the dashboard, except the marketing case in unLockApp.
     */
    var noti_id: Long = 0

    var token: String = ""
    /**
     * Holds the text for the offline banner, prefixed with "Last synced : ". tv_last_sync on the
     * main card shows the bare time instead.
     */
    var lastSync = ""
    /**
     * Holds the battery text for the offline banner, such as "57 %". It is set from preferences in
     * onCreate and replaced by the health and error handlers.
     */
    var fuel_percentage = ""
    var mobile = ""
    var maxCounter = 3
    var enteredPin = ""
      /**
       * Runs in order: connectivity check, notification extras, then reading cached values from
       * shared preferences into the views. It makes no vehicle API call; onResume does that.
       */
      override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_lock)
          // getConnectivityStatusString is true only for an active Wi-Fi or mobile network, so any
          // other network type counts as offline here and below.
          Log.e("--- ", "---  connected "+ getConnectivityStatusString(this))
          AppConstants.isCURVVVehicle = false
          AppConstants.toShowRedirectionPopUpDialog = false
          val tvVersionName: TextView = findViewById(R.id.tvVersionName)
          tvVersionName.text = "Ver : 1.85"

          // Starts the connected-status request. The OnlyConnectedStatusResponse handler at the
          // end of the class sets the status dot from events of that type.
          RemoteCommandsService().onlyCallGetConnectedStatus(this)

          // finish() only marks the activity to close, so the rest of onCreate still runs after
          // ConnectionStatusActivity is started.
          if (!getConnectivityStatusString(this)){
              val intent = Intent(this, ConnectionStatusActivity::class.java)
              intent.putExtra("status", "No internet connection please try again!!!!!!!!!!")
              // At this point lastSync and fuel_percentage still hold their initial empty values;
              // they are filled from preferences further down.
              intent.putExtra("last_sync",lastSync)
              intent.putExtra("battery_level", fuel_percentage)
              intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
              startActivity(intent)
              finish()
          }
          // The notification id arrives as a Long extra. A missing extra gives the default 0,
          // which keeps all notification handling off.
          val nti_id = intent.getLongExtra("NOTI_ID", 0)

          RemoteCommandsService().onlyCallGetConnectedStatus(this)
          if (nti_id > 0){
              // A missing NOTIFICATION_TYPE extra gives null, and toString() on null yields the
              // text "null". That matches none of the checks below, so the screen just shows
              // normally.
              notificationType = intent.getStringExtra("NOTIFICATION_TYPE").toString()
              // A marketing notification opens its link in a browser on top of the lock screen.
              // This activity is not finished, so it is still there when the user returns.
              if(notificationType == "MARKETING"){

                  try{
                      var redirectUrl = intent.getStringExtra("redirectUrl")
                      // A null or empty URL does nothing, and the lock screen shows as usual.
                      if (redirectUrl == null || redirectUrl.isEmpty()){

                      }else{
                          val intent = Intent(Intent.ACTION_VIEW)
                          intent.data = Uri.parse(redirectUrl)
                          startActivity(intent)
                      }
                  }catch (e: Exception){
                      // Reached mainly when no app can handle ACTION_VIEW, because startActivity
                      // then throws ActivityNotFoundException. Any other exception in the block
                      // also lands here.
                      showToast("You don't have any browser to open web page")
                  }
              }

              // This is an independent if rather than else-if, but the field can equal only one
              // type, so at most one of the marketing, intrusion and crash blocks acts.
              if (notificationType == AppConstants.INTRUSION_ALERT_NOTIFICATION){
                  // Any missing extra but IMAGE_URL makes !! throw. The empty catch then skips
                  // AlertActivity and the lock screen carries on.
                  try {
                      val title =
                          intent.getStringExtra("NOTIFICATION_TITLE")!!.toString()
                      val message =
                          intent.getStringExtra("NOTIFICATION_MESSAGE")!!.toString()
                      val imageUrl =
                          intent.getStringExtra("IMAGE_URL") ?: ""
                      // This local shadows the notificationType field, so the field keeps the
                      // value read before.
                      val notificationType =
                          intent.getStringExtra("NOTIFICATION_TYPE")!!.toString()
                      val notificationId =
                          intent.getStringExtra("NOTIFICATION_ID")!!.toString()
                      val notificationVId =
                          intent.getStringExtra("V_ID")!!.toString()
                      val notificationDate =
                          intent.getStringExtra("NOTIFICATION_DATE")!!.toString()

                      // From this line on, intent means the new AlertActivity intent. Every extra
                      // above was read from the activity's launch intent before the shadowing.
                      val intent = Intent(this, AlertActivity::class.java)
                      intent.putExtra("NOTIFICATION_TITLE", title)
                      intent.putExtra("NOTIFICATION_MESSAGE", message)
                      intent.putExtra("NOTIFICATION_TYPE", notificationType)
                      intent.putExtra("IMAGE_URL", imageUrl)
                      intent.putExtra("NOTI_ID", nti_id)
                      intent.putExtra("NOTIFICATION_ID", notificationId)
                      intent.putExtra("V_ID", notificationVId)
                      intent.putExtra("NOTIFICATION_DATE", notificationDate)
                      startActivity(intent)
                      finish()
                  }catch (e : Exception){

                    }
              }

              if (notificationType == AppConstants.CRASHALERT_NOTIFICATION){
                  // Extracts and forwards the same extras as the intrusion branch, with the same
                  // error handling. AlertActivity receives the crash type through
                  // NOTIFICATION_TYPE.
                  try {
                      val title =
                          intent.getStringExtra("NOTIFICATION_TITLE")!!.toString()
                      val message =
                          intent.getStringExtra("NOTIFICATION_MESSAGE")!!.toString()
                      val imageUrl =
                          intent.getStringExtra("IMAGE_URL") ?: ""
                      val notificationType =
                          intent.getStringExtra("NOTIFICATION_TYPE")!!.toString()
                      val notificationId =
                          intent.getStringExtra("NOTIFICATION_ID")!!.toString()
                      val notificationVId =
                          intent.getStringExtra("V_ID")!!.toString()
                      val notificationDate =
                          intent.getStringExtra("NOTIFICATION_DATE")!!.toString()

                      val intent = Intent(this, AlertActivity::class.java)
                      intent.putExtra("NOTIFICATION_TITLE", title)
                      intent.putExtra("NOTIFICATION_MESSAGE", message)
                      intent.putExtra("NOTIFICATION_TYPE", notificationType)
                      intent.putExtra("IMAGE_URL", imageUrl)
                      intent.putExtra("NOTI_ID", nti_id)
                      intent.putExtra("NOTIFICATION_ID", notificationId)
                      intent.putExtra("V_ID", notificationVId)
                      intent.putExtra("NOTIFICATION_DATE", notificationDate)
                      startActivity(intent)
                      finish()
                  }catch (e : Exception){

                  }
              }
          }

          // Turns on automatic Firebase Cloud Messaging token generation each time the lock screen
          // is created.
          FirebaseMessaging.getInstance().isAutoInitEnabled = true

        shake = AnimationUtils.loadAnimation(applicationContext, R.anim.vibrate);

        var remaining_battery_percentage = 0
        // Shows the raw progress value as the label, with no unit or percent sign.
        custom_progress1.setProgressFormatter { progress, max ->
            return@setProgressFormatter (progress).toString()
        }
        et_vid.setOnClickListener(mClick)
        fingerprint.setOnClickListener(mClick)
          // A stored value that is not an integer makes parseInt throw. An empty value keeps the
          // battery at 0, which is shown as "0 %".
          val fuel_percentage_string = SPUtil.getString(this, getString(
              R.string.spFuelPercentage))!!
          if (fuel_percentage_string.isNotEmpty()){
              remaining_battery_percentage = Integer.parseInt(fuel_percentage_string)
          }
          // Range mapping, for example: "0" shows 0 km, "5" shows 8, "120" shows 120, "-3" shows
          // "-", and an empty value shows "-". tvkms is set only in the 0, negative and empty
          // cases. The VehicleHealthResponse handler repeats this mapping for live data.
          val distanceToEmpty = SPUtil.getString(this, getString(
              R.string.spDistanceToEmpty))!!

          if (distanceToEmpty.isNotEmpty()){
              if (distanceToEmpty.toInt() == 0){
                  findViewById<TextView>(R.id.tvDistanceToEmpty).text = distanceToEmpty.toString()
                  findViewById<TextView>(R.id.tvkms).text ="km"
              }else if (distanceToEmpty.toInt() in 1..8){
                  findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8"
              }else if (distanceToEmpty.toInt() > 8){
                  findViewById<TextView>(R.id.tvDistanceToEmpty).text = distanceToEmpty.toString()
              }else if (distanceToEmpty.toInt() < 0){
                  findViewById<TextView>(R.id.tvDistanceToEmpty).text = "-"
                  findViewById<TextView>(R.id.tvkms).text = "km"
              }
          }else{
              findViewById<TextView>(R.id.tvDistanceToEmpty).text = "-"
              findViewById<TextView>(R.id.tvkms).text ="km"
          }

          // This holds whatever text was stored last: a formatted date and time after a health
          // update, or " - " after an error.
          val last_sync = SPUtil.getString(this, getString(R.string.spEventDateTime))!!
          lastSync = "Last synced : $last_sync"
          findViewById<TextView>(R.id.tv_last_sync).text = last_sync
          fuel_percentage = "$remaining_battery_percentage %"
          findViewById<TextView>(R.id.tvPercentage).text = "$remaining_battery_percentage %"

          // The animated value from 0 to 100 is never read. Each frame over 1500 ms just calls
          // setBatteryPercentage with the same stored percentage.
          animator = ValueAnimator.ofInt(0,100)
          animator.addUpdateListener { setBatteryPercentage(remaining_battery_percentage)
          }
          animator.duration = 1500
          animator.start()
          // Both preference flags are reset on every creation of this screen. Nothing in this file
          // reads them back.
          SPUtil.setString(
              this,
              getString(R.string.spThirtySecCounter),
              "FirstTimeCallCounter"
          )
          SPUtil.setString(
              this,
              getString(R.string.spWakeUpAPI),
              "WAKE_UP_NOT_CALL"
          )
  }

    /**
     * endTime pairs with startTime from onStart or onResume to measure time spent on this screen.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Lock_Screen")
    }
    override fun onResume() {
        super.onResume()
        // onStart sets the start time too; the later onResume value is the one onPause measures
        // from.
        AppConstants.startTime = System.currentTimeMillis()
        // The flag is cleared in onCreate and set by the UserDetailsResponse handler when a
        // vehicle of that product line is found. On later resumes this shows the switch dialog
        // again and skips the rest of onResume.
        if (AppConstants.isCURVVVehicle){
            val newAppRedirectionDialog =
                NewAppRedirectionDialog(
                    this,
                    {
                        AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "switch_to_new_app", "Switch New App")
                        it.dismiss()
                        val intent =
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                            )
                        startActivity(intent)
                    },
                    {
                        AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "cancel_switch_to_new_app", "Switch New App")
                        it.dismiss()
                    }
                )
            newAppRedirectionDialog.show()
            // Returning here skips the notification cleanup, the vehicle health request and all
            // view updates below.
            AppUtil.dismissDialog()
            return
        }else if(AppConstants.toShowRedirectionPopUpDialog){
            if(AppConstants.isV2User)
                AppUtil.showRedirectionToMAP2App(this,resources.getString(R.string.new_user_is_V2_User))
            else
                AppUtil.showRedirectionToMAP2App(this,resources.getString(R.string.new_user_is_not_V2_User))

            AppUtil.dismissDialog()
            return
        }

        counter = 0
        // Read again on each resume because unLockApp and the trip handlers decide where to go
        // from this field.
        noti_id = intent.getLongExtra("NOTI_ID", 0)
        if (noti_id > 0) {
            val nMgr =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Clears every notification from this app, not only the one that was tapped. The same
            // is done again through NotificationManagerCompat below.
            nMgr.cancelAll()
            val appDatabase: AppDatabase? = App.getDatabase()

            if (appDatabase != null) {
                val notificationDao: NotificationDao? = appDatabase.notificationDao()
                if (notificationDao != null) {
                    // Marks the stored notification with this id as read. This is skipped without
                    // error when the database or DAO is null.
                    notificationDao.updateReadStatus(noti_id)
                }
            }

            NotificationManagerCompat.from(this).cancelAll()
        }

        Log.e(" ----- "," Lock Activity onResume : App is connected to internet : "+ AppUtil.isConnected())

        val gson = Gson()

          // Requires spUserInfo to hold a serialized UserDetailsResponse with a vehicle list. Gson
          // returns null for null JSON, and the !! on vehicles then throws. The
          // UserDetailsResponse handler keeps this value written.
          val json = SPUtil.getString(this, getString(R.string.spUserInfo))
          val vid = SPUtil.getString(this, getString(R.string.spVid))!!
          val response = gson.fromJson(json, UserDetailsResponse::class.java)

          for (vehicle in response.vehicles!!){
              if (vid == vehicle.chassisNumber){
                  // The chosen vehicle is matched by chassis number against the stored vid. The
                  // fuel type is lowercased before the CNG checks, so "CNG" and "Petrol/CNG" hide
                  // the card the same way.
                  if (vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "cng" || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "bifuel_petrol_cng" || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol/cng"){
                      findViewById<RelativeLayout>(R.id.cardview).visibility = View.GONE
                  }
              }
          }

          // The banner is refreshed only on a state change: when online and still showing, or, in
          // the else branch, when offline and hidden. Repeated resumes in the same state leave it
          // alone.
          if (AppUtil.isConnected()) {
              if (connectivity_status.visibility == View.VISIBLE) {
                  AppUtil.showInternetConnectionStatusLockScreen(
                      AppUtil.isConnected(), R.id.connectivity_status,
                      connectivity_status, root_container, 600
                  )
              }
              // Fresh data reaches the screen through the VehicleHealthResponse handler. A failure
              // resets the values through the ErrorResponse handler.
              VehicleService().callVehicleHealthAPI(this, vid)
              val vehicleName = SPUtil.getString(this, getString(R.string.spVehicleName))!!
              // Label fallback order: the stored vehicle name, then the registration number, then
              // the placeholder string resource.
              if (vehicleName == "") {
                  val regNo = SPUtil.getString(this, getString(R.string.spRegistrationNumber))!!
                  if (regNo == "") {
                      findViewById<TextView>(R.id.tv_car_registration_no).text =
                          resources.getString(R.string.registered_number)
                  } else {
                      findViewById<TextView>(R.id.tv_car_registration_no).text = regNo
                  }
              } else {
                  findViewById<TextView>(R.id.tv_car_registration_no).text = vehicleName
              }

              val parentPL = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
              val productLine = SPUtil.getString(this, getString(R.string.spVehicleProductLine))!!
              val colourVal = SPUtil.getString(this, getString(R.string.spVehicleColour))!!
              // Spaces become underscores before the colour lookup, for example "Tectonic Blue"
              // becomes "Tectonic_Blue".
              val colour = colourVal.replace(" ", "_")

              val colorCode = AppUtil.getCarColorCode(
                  colour,
                  parentPL.lowercase(Locale.getDefault()),
                  this, productLine
              )
              // The image folder is the master URL followed by the lowercased product line and
              // colour code. For example, with parent product line "Harrier" it becomes
              // "<master>/harrier/<code>/", and a density-specific file name is appended below.
              val URL = AppUtil.getMasterUrl(this) + "/" + parentPL.lowercase(Locale.getDefault()) + "/" + colorCode.lowercase(Locale.getDefault()) + "/"

              // Car image size for the screen density: 3 = xxhdpi, 1 = xhdpi, 2 = hdpi
              val resolutionVal = when (AppUtil.getDeviceResolution(this)) {

                  "DENSITY_XXXHIGH" -> 3
                  "DENSITY_560" -> 3
                  "DENSITY_600" -> 3
                  "DENSITY_420" -> 3
                  "DENSITY_440" -> 3
                  "DENSITY_XXHIGH" -> 3
                  "DENSITY_DEVICE_STABLE" -> 3

                  "DENSITY_XHIGH" -> 1
                  "DENSITY_400" -> 1
                  "DENSITY_360" -> 1
                  "DENSITY_340" -> 1
                  "DENSITY_300" -> 1

                  "DENSITY_HIGH" -> 2
                  "DENSITY_MEDIUM" -> 2
                  "DENSITY_LOW" -> 2
                  "DENSITY_280" -> 2
                  "DENSITY_260" -> 2

                  else -> return
              }
              // An unrecognised density string made the when above return from onResume, so no car
              // image is set. Values 2 and 1 pick the HDPI and XHDPI images; anything else, which
              // can only be 3, takes the XXHDPI branch.
              if (resolutionVal == 2) {
                  var img_car = AppUtil.getStoredImage(URL + AppConstants.HDPI_CARIMAGE)
                  Log.e("===","img_car 0 : $img_car")
                  if (img_car != null) {
                     findViewById<ImageView>(R.id.imageView).background= BitmapDrawable(resources, img_car)
                  } else {
                      // When no stored image exists for this URL, a bundled drawable is chosen by
                      // product line. Names other than the four listed get the default drawable.
                      when (parentPL.lowercase(Locale.getDefault())) {
                          "harrier" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.harrier_with_doors)
                          }
                          "altroz" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.altroz_with_doors)
                          }
                          "punch" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.hbx_img_car)
                          }
                          "safari" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.gravitas_with_doors)
                          }
                          else -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.nexon_tectonic_blue)
                          }
                      }
                  }
              } else if (resolutionVal == 1) {
                  // Same stored-image lookup and bundled fallback as the HDPI branch, using the
                  // XHDPI file name.
                  var img_car = AppUtil.getStoredImage(URL + AppConstants.XHDPI_CARIMAGE)
                  Log.e("===","img_car 1 : $img_car")
                  if (img_car != null) {
                      findViewById<ImageView>(R.id.imageView).background= BitmapDrawable(resources, img_car)
                  } else {
                      when (parentPL.lowercase(Locale.getDefault())) {
                          "harrier" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.harrier_with_doors)
                          }
                          "altroz" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.altroz_with_doors)
                          }
                          "punch" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.hbx_img_car)
                          }
                          "safari" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.gravitas_with_doors)
                          }
                          else -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.nexon_tectonic_blue)
                          }
                      }
                  }
              } else {
                  // Same stored-image lookup and bundled fallback, using the XXHDPI file name.
                  var img_car = AppUtil.getStoredImage(URL + AppConstants.XXHDPI_CARIMAGE)
                  Log.e("===","img_car 2 : $img_car")
                  if (img_car != null) {
                      findViewById<ImageView>(R.id.imageView).background= BitmapDrawable(resources, img_car)
                  } else {
                      when (parentPL.lowercase(Locale.getDefault())) {
                          "harrier" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.harrier_with_doors)
                          }
                          "altroz" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.altroz_with_doors)
                          }
                          "punch" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.hbx_img_car)
                          }
                          "safari" -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.gravitas_with_doors)
                          }
                          else -> {
                              findViewById<ImageView>(R.id.imageView).background = resources.getDrawable(R.drawable.nexon_tectonic_blue)
                          }
                      }
                  }
              }
          }else{
              if (connectivity_status.visibility == View.GONE){
                  AppUtil.showInternetConnectionStatusLockScreen(
                      AppUtil.isConnected(), R.id.connectivity_status,
                      connectivity_status, root_container, 600
                  )
                  // The offline banner gets the battery and sync text held in the fields, from
                  // onCreate or from the latest health or error event.
                  connectivity_status.findViewById<TextView>(R.id.tvBattery_no_connection).text = fuel_percentage
                  connectivity_status.findViewById<TextView>(R.id.tv_last_sync).text = lastSync
              }
          }
    }

    override fun onStart() {
        super.onStart()
        // Paired with endTime in onPause for the time-on-screen measure; onResume overwrites it
        // with a later time.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkBiometricSupport(): Boolean {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // isDeviceSecure is true when a PIN, pattern or password is set. Without one, this shows a
        // toast and returns false, and the caller opens the screen-lock dialog.
        if (!keyguardManager.isDeviceSecure) {
            showToast("Device authentication has not been enabled in settings")
            return false
        }
        return true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBiometricLoginOption() {
        // Two paths: API 30 and above ask androidx BiometricManager about strong biometrics or
        // device credential, and older versions use the keyguard confirm-credential screen.
        val biometricManager = androidx.biometric.BiometricManager.from(this)

        if (Build.VERSION.SDK_INT > 29) {
            biometricManager.canAuthenticate(androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG or androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL).apply {
                when (this) {
                    // Success opens BiometricUtil's prompt with device credential allowed. The
                    // outcome returns through onBiometricAuthenticationSuccess or
                    // onBiometricAuthenticationError.
                    androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS -> BiometricUtil.showBiometricPrompt(
                        context = this@LockActivity, listener = this@LockActivity, cryptoObject = null, allowDeviceCredential = true
                    )
                    // Results other than success or none-enrolled, such as no hardware, do
                    // nothing, and the screen stays locked.
                    androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> showDialogScreenLock()
                }
            }
        } else {
            if (!checkBiometricSupport()) {
                showDialogScreenLock()
            } else {
                val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

                // On API 29 and below, the system credential screen is used. Its result comes back
                // to onActivityResult under request code 110.
                val intent: Intent = keyguardManager.createConfirmDeviceCredentialIntent(
                    "Biometric/Device Authentication", "Enter biometric/device credentials to proceed."
                )
                startActivityForResult(intent, 110)
            }
        }
    }

    override fun onSdkVersionNotSupported() {
    }

    override fun onBiometricAuthenticationNotSupported() {}

    override fun onBiometricAuthenticationNotAvailable() {}

    override fun onBiometricAuthenticationPermissionNotGranted() {}

    override fun onBiometricAuthenticationInternalError(error: String?) {}

    override fun onAuthenticationFailed() {}

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {}

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {}

    override fun onAuthenticationCancelled() {

    }

    /**
     * Success callback from the BiometricManager built in showAuthenticationDialog. It continues
     * exactly like the BiometricUtil success path but records no analytics event.
     */
    override fun onAuthenticationSuccessful() {
        AppUtil.showDialog(this, "Unlocking application..")
        checkValidationUser()
    }

    /**
     * Error from the BiometricUtil prompt; the screen stays locked and the user can tap again.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        showToast("Authentication Error.")
    }

    /**
     * Shows a progress dialog that stays up until an exit path calls AppUtil.dismissDialog, then
     * fetches the user profile to decide whether unlocking may continue.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        AnalyticsConstants.trackAnalyticsClickEvent("Lock_Screen", "app_unlock", "Lock")
        AppUtil.showDialog(this, "Unlocking application..")
        checkValidationUser()
    }

    /**
     * Shown when the device has no usable lock or enrolled credential. It cannot be cancelled by
     * back or outside taps, so only its button closes it.
     */
    private fun showDialogScreenLock(){
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_show_lock_screen)
        val setupScreenLock = dialog.findViewById(R.id.tvSetupScreenLock) as TextView
        setupScreenLock.setOnClickListener {
            val biometricManager = androidx.biometric.BiometricManager.from(this)
            if (Build.VERSION.SDK_INT > 29) {
                // The capability is checked again on the click, since the user may have set up a
                // lock after the dialog appeared.
                when (biometricManager.canAuthenticate(BIOMETRIC_STRONG or DEVICE_CREDENTIAL)) {
                    BIOMETRIC_SUCCESS -> {
                        dialog.dismiss()
                        BiometricUtil.showBiometricPrompt(
                            context = this@LockActivity, listener = this@LockActivity, cryptoObject = null, allowDeviceCredential = true
                        )
                    }
                    // The dialog stays open in this case.
                    androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                        // This device does not have a fingerprint sensor
                    }
                    androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        // Opens the enrolment screen with the same authenticator set that
                        // canAuthenticate checked.
                        val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                            putExtra(
                                Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                DEVICE_CREDENTIAL or BIOMETRIC_STRONG
                            )
                        }
                        // Request code 1 is not handled in onActivityResult, so returning from
                        // settings starts nothing. The user taps the fingerprint button again.
                        startActivityForResult(enrollIntent, 1)
                        dialog.dismiss()
                    }
                }
            }else {
                // Below API 30 this goes straight to the general security settings, since
                // ACTION_BIOMETRIC_ENROLL is API 30 and above.
                val enrollIntent =
                    Intent(Settings.ACTION_SECURITY_SETTINGS)
                startActivityForResult(enrollIntent, 1)
                dialog.dismiss()
            }
        }
        dialog.show()
    }


       /**
        * The property is initialised when the activity is constructed, before onCreate runs, so it
        * is ready when onCreate attaches it to the views.
        */
       @RequiresApi(Build.VERSION_CODES.M)
    private val mClick  = View.OnClickListener { view ->
        when (view?.id) {
            R.id.fingerprint -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Lock_Screen", "app_unlock", "Lock")
                showBiometricLoginOption()
            }

            // Tapping the vehicle-id field opens the vehicle spinner's list.
            R.id.et_vid -> {
                findViewById<Spinner>(R.id.spinner_ids).performClick()
            }
        }
    }

    /**
     * Called in this file only from the UserDetailsResponse handler, after the subscription check
     * passes.
     */
    fun unLockApp(){
        SPUtil.setString(
            this,
            getString(R.string.spIsMpinRequired),
            "true"
        )
        // Disabled so that repeat taps cannot start another check while leaving. The
        // InternetConnectionStatus and OnGoingTripResponse handlers enable it again.
        fingerprint.isEnabled = false
        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        // The VehicleStateResponse handler stores location and ignition from the reply. Navigation
        // below does not wait for it.
        VehicleService().callVehicleStateAPI(this, vid)
        // After 1000 ms, the progress dialog is closed and the screen is left for the next one.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            AppUtil.dismissDialog()
            // With a notification, marketing goes to the dashboard and any other type goes to the
            // notification list. Without one, it goes to the dashboard.
            if (noti_id > 0) {
                if (notificationType == "MARKETING"){
                    startActivity(Intent(this, DashboardActivity::class.java))
                    finish()
                }else{
                    val intent = Intent(this, NotificationActivity::class.java)
                    startActivity(intent)
                    finish()
                }

            } else {
                startActivity(Intent(this, DashboardActivity::class.java))
                finish()
            }

        }, 1000)
    }

    @Subscribe
    fun getMessage(event: DeviceStatusResponse) {
    }

    @Subscribe
    fun getMessage(event: DeviceWakeUpResponse) {
    }

    /**
     * Colour bands: below 13 (negatives included) use the first colour, 13 to 40 the second, and
     * 41 or more the third. For example, 12 takes the first, 40 the second and 41 the third.
     */
    fun setBatteryPercentage(newBatteryPercentage: Int) {
        if (newBatteryPercentage < 13) {
            custom_progressBar.setColor(Color.parseColor("#d10707"))
            custom_progressBar.setProgress(newBatteryPercentage)
        } else if (newBatteryPercentage < 41) {
            custom_progressBar.setColor(Color.parseColor("#f7b74d"))
            custom_progressBar.setProgress(newBatteryPercentage)
        } else {
            custom_progressBar.setColor(Color.parseColor("#307fe2"))
            custom_progressBar.setProgress(newBatteryPercentage)
        }
    }

    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        // The raw event time is stored separately as spUTCEventDateTime, while the screen and
        // spEventDateTime get the formatted date and time.
        val etd = event.eventDateTime
        val syncTime = AppUtil.convertDate(etd) + " " + AppUtil.convertTime(etd)
        lastSync = "Last synced : $syncTime"
        findViewById<TextView>(R.id.tv_last_sync).text = syncTime
        fuel_percentage = event.fuelLevelPercentage.toString() + " %"
        findViewById<TextView>(R.id.tvPercentage).text = event.fuelLevelPercentage.toString() + " %"
        findViewById<TextView>(R.id.tvVid).text = event.vehicleId
        // These preference writes are what the next onCreate reads, so the lock screen shows this
        // data even before a later health call succeeds.
        SPUtil.setString(
            this,
            getString(R.string.spFuelPercentage),
            event.fuelLevelPercentage.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spDistanceToEmpty),
            event.distanceToEmptyNonEV.toString()
        )
        SPUtil.setString(this, getString(R.string.spEventDateTime), syncTime)
        SPUtil.setString(this, getString(R.string.spUTCEventDateTime), event.eventDateTime)
        SPUtil.setString(this, getString(R.string.spLockState), event.vehicleLockState.toString())

        // Applies the same range mapping as onCreate: 0 shows "0", 1 to 8 show "8", above 8 is
        // shown as is, and negatives show "-".
        if (event.distanceToEmptyNonEV.toString().isNotEmpty()){

            if (event.distanceToEmptyNonEV == 0){
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString()
                findViewById<TextView>(R.id.tvkms).text ="km"
            }else if (event.distanceToEmptyNonEV in 1..8){
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8"
            }else if (event.distanceToEmptyNonEV > 8){
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString()
            }else if (event.distanceToEmptyNonEV < 0){
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "-"
                findViewById<TextView>(R.id.tvkms).text = "km"
            }
        }else{
            findViewById<TextView>(R.id.tvDistanceToEmpty).text = "-"
            findViewById<TextView>(R.id.tvkms).text ="km"
        }

        // Replaces the animator from onCreate; each frame sets the bar to this event's fuel
        // percentage.
        animator = ValueAnimator.ofInt(0,100)
        animator.addUpdateListener { setBatteryPercentage(event.fuelLevelPercentage!!)
        }
        animator.duration = 1500
        animator.start()
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        // Resets every value to a dash. The stored "0", "" and " - " make the next onCreate show
        // "0 %", a "-" range and " - " as the sync time.
        lastSync = "Last synced : - "
        fuel_percentage = " - "
        findViewById<TextView>(R.id.tvPercentage).text = "-" ;
        SPUtil.setString(this, getString(R.string.spFuelPercentage), "0")
        SPUtil.setString(this, getString(R.string.spDistanceToEmpty), "")
        SPUtil.setString(this, getString(R.string.spEventDateTime), " - ")

        findViewById<TextView>(R.id.tvDistanceToEmpty).text = "-"
        findViewById<TextView>(R.id.tvkms).text ="km"

        animator = ValueAnimator.ofInt(0,100)
        animator.addUpdateListener { setBatteryPercentage(0)
        }
        animator.duration = 1500
        animator.start()
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast is connected to internet : "+ event.get())
        // The banner follows each broadcast connectivity change, and regaining a connection
        // re-enables the unlock button.
        AppUtil.showInternetConnectionStatusLockScreen(
            event.get(), R.id.connectivity_status,
            connectivity_status, root_container, 600
        )
        if (event.get()){
            fingerprint.isEnabled = true
        }
    }

    /**
     * A trip counts when its description is "my trip" in any case, or is empty. The last match
     * wins. A trip with no description counts as empty.
     */
    @Subscribe
    fun getMessage(event: OnGoingTripResponse) {
        // Re-enabled first because every path below finishes this screen.
        fingerprint.isEnabled = true
        var isMyTripGoingOn = false
        var myTrip: OnGoingTrip? = null
        // Only one trip is used. If several match, the later one replaces the earlier.
        event.trips?.forEach {
            if (it.description?.lowercase(Locale.getDefault()) == "my trip" || it.description.isNullOrEmpty()) {
                myTrip = it
                isMyTripGoingOn = true
            }
        }
        Log.e("===", "isMyTripGoingOn : $isMyTripGoingOn")
        if (isMyTripGoingOn) {
            // Only a matched trip with an id and no end time, and no pending notification, opens
            // EndTripActivity. Every other case goes to NotificationActivity when noti_id > 0,
            // otherwise to the dashboard.
            if (myTrip?.id != null) {
                if (myTrip?.endTime == null) {
                    AppUtil.dismissDialog()
                    if (noti_id > 0) {
                        val intent = Intent(this, NotificationActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, EndTripActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_RECENT_TRIP, myTrip)
                        startActivity(intent)
                        finish()
                    }
                } else {
                    AppUtil.dismissDialog()
                    if (noti_id > 0) {
                        val intent = Intent(this, NotificationActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        startActivity(Intent(this, DashboardActivity::class.java))
                        finish()
                    }

                }
            } else {
                AppUtil.dismissDialog()
                if (noti_id > 0) {
                    val intent = Intent(this, NotificationActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    startActivity(Intent(this, DashboardActivity::class.java))
                    finish()
                }
            }
        } else {
            AppUtil.dismissDialog()
            if (noti_id > 0) {
                val intent = Intent(this, NotificationActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                startActivity(Intent(this, DashboardActivity::class.java))
                finish()
            }
        }
    }

    @Subscribe
    fun getMessage(event: OnGoingErrorResponse) {
        // A trip lookup error uses the same fallback as the no-trip case.
        AppUtil.dismissDialog()
        if (noti_id > 0) {
            val intent = Intent(this, NotificationActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            startActivity(Intent(this, DashboardActivity::class.java))
            finish()
        }
    }

    @Subscribe
    fun getMessage(event: VehicleStateResponse){
        // Coordinates are stored as text. A null value is stored as "null", and the !! on the next
        // call then throws.
        SPUtil.setString(this, getString(R.string.spLastLat), event.gpsLatitude.toString())
        SPUtil.setString(this, getString(R.string.spLastLong), event.gpsLongitude.toString())

        // The address is stored only when the callback's onSuccess runs, which may be after this
        // activity has moved on.
        AppUtil.getCompleteAddressString(this, event.gpsLatitude!!, event.gpsLongitude!!, object: CustomCallback {
            override fun onSuccess(value: String) {
                SPUtil.setString(this@LockActivity, getString(R.string.spLastAdd), value)
            }
        })

        SPUtil.setString(this, getString(R.string.spIgnition), event.ignitionOn.toString())
    }

    @Subscribe
    fun getMessage(event: Boolean) {
        Log.e("WOrking", "LF")
    }


    @Subscribe
    @RequiresApi(Build.VERSION_CODES.O)
    fun getMessage(loginResponse: UserDetailsResponse){
        // With an empty vehicle list, none of the steps below run, including dismissDialog.
        if(loginResponse.vehicles.size > 0) {


            // The check is a case-insensitive match against a string resource. The first matching
            // vehicle shows the switch dialog and sets the flag that onResume checks.
            for (vehicle in loginResponse.vehicles) {
                if (vehicle.parentProductLine.equals(resources.getString(R.string.ppl_curvv), true)) {
                    val newAppRedirectionDialog =
                        NewAppRedirectionDialog(
                            this,
                            {
                                AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "switch_to_new_app", "Switch New App")
                                it.dismiss()
                                val intent =
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                                    )
                                startActivity(intent)
                            },
                            {
                                AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "cancel_switch_to_new_app", "Switch New App")
                                it.dismiss()
                            }
                        )
                    newAppRedirectionDialog.show()
                    AppConstants.isCURVVVehicle = true
                    break
                }
            }
            // A matched product line stops the unlock here, before the invoice check, filtering
            // and storage.
            if(AppConstants.isCURVVVehicle){
                AppUtil.dismissDialog()
                return
            }

            // This check is done before filtering, so it sees every vehicle in the response.
            if(AppUtil.checkInvoiceDateAndIsV2User(loginResponse)){
                if(AppConstants.isV2User)
                    AppUtil.showRedirectionToMAP2App(this,resources.getString(R.string.new_user_is_V2_User))
                else
                    AppUtil.showRedirectionToMAP2App(this,resources.getString(R.string.new_user_is_not_V2_User))

                AppUtil.dismissDialog()
                return
            }

            // First we remove other fuel vehicles
            var vehicleList: ArrayList<Vehicle> = ArrayList()
            // Keeps only the listed fuel types, compared after lowercasing. Vehicles with any
            // other fuel type do not appear in the stored user info.
            for (vehicle in loginResponse.vehicles) {
                if (vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "diesel" ||
                    vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol" ||
                    vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "cng" ||
                    vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "bifuel_petrol_cng" ||
                    vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol/cng" ||
                    vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol/ethanol") {
                    vehicleList.add(vehicle)
                }
            }

            // Now we devide the list into 2 parts, one have only active vehicle, second have only expired vehicles
            var activeVehicleList: ArrayList<Vehicle> = ArrayList()
            var expiredVehicleList: ArrayList<Vehicle> = ArrayList()
            for (vehicle in vehicleList) {
                val endTime = vehicle.validityEndDateTime
                // Each kept vehicle must have a validityEndDateTime, because the !! throws on
                // null.
                if (AppUtil.isExpired(endTime!!)){
                    expiredVehicleList.add(vehicle)
                }else{
                    activeVehicleList.add(vehicle)
                }
            }

            // Now merge both list again, first we add active vehicles then expired at the end
            val newVehiclesList: ArrayList<Vehicle> = ArrayList()
            // Active vehicles come first, then expired ones, each keeping its original order. For
            // example, [A active, B expired, C active] becomes [A, C, B].
            newVehiclesList.addAll(activeVehicleList)
            newVehiclesList.addAll(expiredVehicleList)

            // Now make the userDetail response and put it into userinfo in shared pref
            val res = UserDetailsResponse(
                loginResponse.mobile,
                loginResponse.userId,
                loginResponse.firstName,
                loginResponse.lastName,
                loginResponse.emailId,
                loginResponse.profilePicUrl,
                loginResponse.dateOfBirth,
                loginResponse.analyticsId,
                loginResponse.billingAddressLine1,
                loginResponse.billingAddressLine2,
                loginResponse.billingAddressLine3,
                loginResponse.billingPostalCode,
                loginResponse.billingState,
                loginResponse.billingCity,
                loginResponse.billingCountry,
                loginResponse.billingStateCode,
                loginResponse.billingDistrict,
                loginResponse.emailVerified,
                loginResponse.isV2User,
                newVehiclesList
            )
            // Overwrites spUserInfo, so the next onResume reads the filtered and ordered list.
            val data = Gson().toJson(res)
            SPUtil.setString(this, getString(R.string.spUserInfo), data)
            var isExpired = false
            val vId = SPUtil.getString(this, getString(R.string.spVid))!!
            // getExpiryDateCheck returning true means the selected vid is still valid, so
            // isExpired is its negation.
            isExpired = !AppUtil.getExpiryDateCheck(this, vId)
            if (!isExpired){
                unLockApp()
            }else{
                // An expired subscription keeps the app locked. Only the Renew button leads
                // anywhere, to the subscription list.
                AppUtil.dismissDialog()
                val dialog = MultipleCustomDialog(this,
                    "Subscription expired!",
                    "Your connected subscription has expired!\nTo continue your access to the app please renew immediately!",
                    "Renew" ,
                    "Cancel" ,{
                        it.dismiss()
                        startActivity(Intent(this, SubscriptionListActivity::class.java))
                    },{ it.dismiss() })
            }
        }
    }

    @Subscribe
    fun getMessage(event: ImmobilizeListResponse) {
        Log.e("=== ", "Immobilize List size : "+event.immobilizeList.size.toString())
    }

    @Subscribe
    fun getMessage(event: AuthResponse) {
        Log.e("====","Pin Auth Success")
        // A PIN success continues the same way as a biometric success.
        checkValidationUser()
    }

    @Subscribe
    fun getMessage(event: AuthenticationResponse) {
        // In this handler, a child account whose stored app PIN equals enteredPin is logged out.
        // Any other case only shows the server's error text.
        AppUtil.dismissDialog()
        val userRole = SPUtil.getString(this, getString(R.string.spUserRole))!!
        if (userRole == AppConstants.CHILD_ROLE) {
            if (SPUtil.getString(this,getString(R.string.spAppPin)).equals(enteredPin)) {
                AppUtil.logoutUserOnScreen(this)
            } else {
                showToast(event.errorDescription)
            }
        } else {
            showToast(event.errorDescription)
        }
    }

    /**
     * The stored role picks the call: child accounts request child account details, and all others
     * request user details by mobile number.
     */
    private fun checkValidationUser() {
        val userRole = SPUtil.getString(this, getString(R.string.spUserRole))!!
        val mobile = SPUtil.getString(this, getString(R.string.spMobile))!!
        if(userRole == AppConstants.CHILD_ROLE){
            ChildAccountService().callGetChildAccountDetailsAPI(this, mobile)
        }else {
            val userProfileBody = UserProfileBody()
            userProfileBody.mobileNumber = mobile
            OnBoardingService().callGetUserDetailsWithMobile(this, userProfileBody)
        }
    }

    private fun showAuthenticationDialog() {
        // Builds the older BiometricManager flow, whose results come back through the
        // BiometricCallback methods above.
        mBiometricManager = BiometricManager.BiometricBuilder(this)
            .setTitle(getString(R.string.biometric_title))
            .setSubtitle("")
            .setDescription(getString(R.string.biometric_description))
            .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
            .build()
        mBiometricManager!!.authenticate(this)
    }

    fun getConnectivityStatusString(context: Context): Boolean {
        val conn = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = conn.activeNetworkInfo
        if (null != networkInfo) {
            // Only Wi-Fi and mobile data count as connected. Ethernet, VPN or any other type
            // returns false.
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) return true
            if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 110, from the pre-API 30 credential screen, is handled. Code 1 from
        // the enrolment screens falls through.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                // user authenticated/credential matched
                AppUtil.showDialog(this, "Unlocking application..")
                checkValidationUser()
            }
            // Both results are checked separately; any other result code does nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                // user cancel password authentication
                showToast("Authentication failed")
            }
        }
    }

    @Subscribe
    fun getMessage(event: OnlyConnectedStatusResponse) {
        // parameterValue false shows the red dot drawable and true shows the green one.
        if (!event.parameterValue) {
            iv_connection_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.red_dot))
        } else {
            iv_connection_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.green_dot))
        }
    }

    /**
     * Back closes the lock screen without unlocking or opening any other screen.
     */
    override fun onBackPressed() {
        finish()
    }

}
