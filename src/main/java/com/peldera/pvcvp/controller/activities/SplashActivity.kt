/*
 * Runs the app's launch gate and then routes the user to their first screen. onCreate first blocks
 * rooted devices, then requires internet, enabled notifications and fine location before asking
 * the server for its supported version range. After starting that gate, it stores any push
 * notification passed in the launch intent and may open an alert or lock screen for it. The
 * version answer arrives as a bus event, may force or offer an update, and then requires
 * notification policy access before navigateTo picks the help, login, subscription, sync or lock
 * screen after a delay. paymentStatus and vinNum are set in navigateTo and read by
 * navigationToApp, so that order matters.
 */
package com.peldera.pvcvp.controller.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionExpiredActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionTransactionStatusActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.db.entity.Notification
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.onboarding.AppSupportResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Version
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import java.io.File

import kotlinx.android.synthetic.main.activity_splash.*

import org.greenrobot.eventbus.Subscribe

/**
 * The getMessage overloads are bus handlers chosen by event type. AppSupportResponse drives the
 * startup chain, while the others show errors, store feature data or update the connection banner.
 */
class SplashActivity : BusBaseActivity() {

    /**
     * Request code passed to requestPermissions for fine location. onRequestPermissionsResult acts
     * only when the same value, 99, comes back.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION: Int = 99
    /**
     * Request code for the notification policy access settings screen. onActivityResult re-runs
     * the access check whenever this code returns, whatever the result code.
     */
    private val ON_DO_NOT_DISTURB_CALLBACK_CODE = 100

    /**
     * These are filled from the launch intent extras in onCreate and copied into the stored
     * Notification row and into the alert or lock intents. They stay empty when the activity
     * starts without extras.
     */
    var notificationId = ""
    var notificationTitile = ""
    var notificationMessage = ""
    var notificationType = ""
    var notificationImageURL = ""
    var v_id = ""
    var noti_date = ""
    var redirectUrl = ""

    /**
     * Row id returned by the notification insert, or 0 when the database or its DAO is null. It is
     * forwarded to the next screen as NOTI_ID.
     */
    var noti_id: Long = 0
    /**
     * Set from the saved order details in navigateTo and read by navigationToApp, which must
     * therefore run after navigateTo has parsed the order. It stays empty when no order was stored
     * or a subscription is active.
     */
    private var paymentStatus: String = ""
    private var vinNum: String = ""


    /**
     * Asks for fine location only when it is not already granted. The answer always comes back
     * through onRequestPermissionsResult, where the startup chain resumes.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )

            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the location request code is handled; any other code falls through without effect.
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Re-checks the granted state, then resumes the startup chain exactly where
                    // isRootedSetApp left it, at the app support call.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        OnBoardingService().callAppSupportAPI(this)
                    }

                } else {
                    // On denial this path only shows a toast and makes neither the server call nor
                    // any navigation, so the splash stays open.
                    showToast(this, "permission denied")
                }
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Resets the stored token-expired flag to the string false on every launch.
        SPUtil.setString(this, getString(R.string.spIsTokenExpired), "false")

        // permitAll lifts StrictMode's thread checks, so disk or network work done on the main
        // thread later in this activity is neither reported nor blocked.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)

        //checks whether phone is rooted or not and exit app if rooted
        isRootedSetApp()

        try {

            if (intent.extras != null) {
                val bundle = intent.extras
                for (key in bundle!!.keySet()) {
                    bundle.getString(key)
                }
                // Only notification_type is required: without it the !! throws, and the empty
                // catch below skips both the database insert and the routing. Any other of the six
                // extras that is missing is read as an empty string. The rest of startup still
                // runs, because the root and connectivity gate was already kicked off above.
                notificationType = intent.getStringExtra("notification_type")!!
                notificationImageURL = intent.getStringExtra("attachment") ?: ""
                notificationId = intent.getStringExtra("notification_id") ?: ""
                v_id = intent.getStringExtra("vehicle_id") ?: ""
                noti_date = intent.getStringExtra("sent_date_time") ?: ""
                redirectUrl = intent.getStringExtra("redirectUrl") ?: ""
                // The row is built and inserted before routing, so every push that has a type is
                // saved, even when the type matches none of the branches below.
                val notificationData = Notification(
                    notificationId,
                    "",
                    "",
                    notificationType,
                    notificationImageURL,
                    v_id,
                    noti_date,
                    "",
                    false
                )

                noti_id = App.database?.notificationDao()?.insert(notificationData) ?: 0
                // Type matching ignores case. An intrusion alert opens AlertActivity as a new task
                // with the stored row id and push fields, while the splash flow started above
                // keeps running.
                if (notificationType.equals(AppConstants.INTRUSION_ALERT_NOTIFICATION, true)) {
                    val alertIntent = Intent(applicationContext, AlertActivity::class.java)
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    alertIntent.putExtra("NOTI_ID", noti_id)
                    alertIntent.putExtra("NOTIFICATION_TITLE", "")
                    alertIntent.putExtra("NOTIFICATION_MESSAGE", "")
                    alertIntent.putExtra("NOTIFICATION_TYPE", notificationType)
                    alertIntent.putExtra("IMAGE_URL", notificationImageURL)
                    alertIntent.putExtra("NOTIFICATION_ID", notificationId)
                    alertIntent.putExtra("V_ID", v_id)
                    alertIntent.putExtra("NOTIFICATION_DATE", noti_date)
                    startActivity(alertIntent)
                } else if (notificationType.equals(AppConstants.CRASHALERT_NOTIFICATION, true)) {
                    val alertIntent = Intent(applicationContext, AlertActivity::class.java)
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    alertIntent.putExtra("NOTI_ID", noti_id)
                    alertIntent.putExtra("NOTIFICATION_TITLE", "")
                    alertIntent.putExtra("NOTIFICATION_MESSAGE", "")
                    alertIntent.putExtra("NOTIFICATION_TYPE", notificationType)
                    alertIntent.putExtra("IMAGE_URL", notificationImageURL)
                    alertIntent.putExtra("NOTIFICATION_ID", notificationId)
                    alertIntent.putExtra("V_ID", v_id)
                    alertIntent.putExtra("NOTIFICATION_DATE", noti_date)
                    startActivity(alertIntent)
                } else if (notificationType.equals(
                        "MARKETING",
                        true
                    ) && redirectUrl.isNotEmpty()
                ) {
                    //open the app
                    intent = Intent(this, LockActivity::class.java)
                    // A marketing push opens LockActivity only when it carries a redirect URL. The
                    // activity's own intent property is replaced here, so later reads of intent in
                    // this activity see the new one. Marketing pushes without a URL, and any other
                    // type, are only stored.
                    intent.putExtra("NOTIFICATION_TITLE", "")
                    intent.putExtra("NOTIFICATION_MESSAGE", "")
                    intent.putExtra("NOTIFICATION_TYPE", notificationType)
                    intent.putExtra("IMAGE_URL", notificationImageURL)
                    intent.putExtra("NOTI_ID", noti_id)
                    intent.putExtra("NOTIFICATION_ID", notificationId)
                    intent.putExtra("V_ID", v_id)
                    intent.putExtra("NOTIFICATION_DATE", noti_date)
                    intent.putExtra("redirectUrl", redirectUrl)
                    startActivity(intent)

                }
            }

        } catch (e: Exception) {
        }
    }

    /**
     * Shows a one-button update dialog. On tap the splash finishes and the store listing opens
     * through the market scheme, falling back to the web listing when no app can handle that URI.
     * No path from here continues startup.
     */
    private fun forceUpdate() {
        SingleCustomDialog(this,
            "New version available",
            "Please, update app to new version",
            "Update",
            { onClick ->
                onClick.dismiss()
                finish()
                val appPackageName = packageName // getPackageName() from Context or Activity object
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }, false)


    }


    /**
     * True when an entry named su exists in any directory that findBinary checks. Existence alone
     * counts; the file is never run.
     */
    private fun isRooted(): Boolean {
        return findBinary("su")

    }

    //Same start-up checks as isRootedSetApp, without the root check
    private fun isRootedRemovedApp() {
        if (AppUtil.isConnected()) {
            val status = NotificationManagerCompat.from(this).areNotificationsEnabled()
            if (status) {
                if (ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {

                    OnBoardingService().callAppSupportAPI(this)

                } else {
                    checkLocationPermission()

                }
            } else {

                SingleCustomDialog(this,
                    "",
                    "To use this application notification enabled required.",
                    "Settings",
                    { clicked ->
                        clicked.dismiss()
                        finish()
                        val intent = Intent()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra(
                                "android.provider.extra.APP_PACKAGE", packageName
                            )

                        } else {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra(
                                "app_package", packageName
                            )
                            intent.putExtra(
                                "app_uid", applicationInfo.uid
                            )
                        }
                        startActivity(intent)
                    }, false)


            }


        } else {
            try {
                val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
                alertDialog.setTitle("Info")
                alertDialog.setMessage("Internet not available, cross check your internet connectivity and try again.")
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "OK"
                ) { _, _ ->
                    finish()
                }
                alertDialog.show()
            } catch (e: Exception) {
                System.out.print(e.message)
            }
        }
    }

    //To check whether our current device is rooted or not
    private fun isRootedSetApp() {

        // On a rooted device the only way out is the OK button, which finishes the activity, and
        // no server call is made.
        if (isRooted()) {
            try {
                val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
                alertDialog.setTitle("Info")
                alertDialog.setMessage("You are a root user,\nto access the app use another device")
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "OK"
                ) { _, _ ->
                    finish()
                }
                alertDialog.show()
            } catch (e: Exception) {
                System.out.print(e.message)
            }


        } else {
            // Checks run in a fixed order: internet, then enabled notifications, then fine
            // location. The first that fails shows its own prompt and the rest wait. Example:
            // online, notifications on and location denied leads to checkLocationPermission, and
            // the server call happens later from onRequestPermissionsResult.
            if (AppUtil.isConnected()) {
                val status = NotificationManagerCompat.from(this).areNotificationsEnabled()
                if (status) {
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {


                        OnBoardingService().callAppSupportAPI(this)
                    } else {
                        checkLocationPermission()

                    }
                } else {

                    // Tapping Settings finishes the splash before opening the notification
                    // settings, so after enabling notifications the user must launch the app
                    // again.
                    SingleCustomDialog(this,
                        "",
                        "To use this application notification enabled required.",
                        "Settings",
                        { clicked ->
                            clicked.dismiss()
                            finish()
                            val intent = Intent()
                            // Both branches use the same action. API 26 and up pass the package
                            // under the platform's APP_PACKAGE extra; older versions pass
                            // app_package together with the app uid.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                intent.putExtra(
                                    "android.provider.extra.APP_PACKAGE", packageName
                                )

                            } else {
                                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                                intent.putExtra(
                                    "app_package", packageName
                                )
                                intent.putExtra(
                                    "app_uid", applicationInfo.uid
                                )
                            }
                            startActivity(intent)
                        }, false)


                }
            } else {
                // Without internet the dialog's OK finishes the activity. The catch only prints
                // the exception message to standard output.
                try {
                    val alertDialog: AlertDialog = AlertDialog.Builder(this).create()
                    alertDialog.setTitle("Info")
                    alertDialog.setMessage("Internet not available, cross check your internet connectivity and try again.")
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                    alertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        "OK"
                    ) { _, _ ->
                        finish()
                    }
                    alertDialog.show()
                } catch (e: Exception) {
                    System.out.print(e.message)
                }
            }

        }
    }

    /**
     * Probes eight fixed directories in order and stops at the first where the name exists,
     * whether as a file or a directory. Example: with only /system/xbin/su present, the first two
     * checks fail, the third sets found, and the loop breaks.
     */
    fun findBinary(binaryName: String): Boolean {
        var found = false
        if (!found) {
            val places = arrayOf(
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/"
            )
            for (where in places) {
                if (File("$where$binaryName").exists()) {
                    found = true
                    break
                }
            }

        }
        return found
    }

    /**
     * Shows the error text received from the bus. No navigation happens here, so the splash stays
     * as it is.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        showToast(this, error.msg)

    }

    /**
     * Writes the kyc_dialog preference, then after SPLASH_TIME_OUT milliseconds picks the next
     * screen from stored preferences only. Every branch ends by finishing the splash, either
     * directly or inside navigationToApp.
     */
    fun navigateTo() {
        SPUtil.setString(this, getString(R.string.kyc_dialog), "Initiate Kyc")
        Handler().postDelayed(
            {
                // An empty onboarding preference sends the user to ShowHelpScreen before login
                // state is looked at.
                if (SPUtil.getString(this, getString(R.string.spSHOWONBORADING)) == "") {
                        startActivity(Intent(this, ShowHelpScreen::class.java))
                        finish()
                } else {
                    // Login counts only when the stored value is the string True, compared without
                    // case. Anything else, including an empty value, goes to LoginActivity.
                    if (SPUtil.getString(this, getString(R.string.spisLogin)).equals(
                            "True",
                            true
                        )
                    ) {
                        val gson = Gson()
                        val userInfo =
                            gson.fromJson(
                                SPUtil.getString(this, getString(R.string.spUserInfo)),
                                UserDetailsResponse::class.java
                            )
                        // Ends true when at least one vehicle's end date has not expired, because
                        // the break stops at the first such vehicle and a later expired one cannot
                        // reset it. Example: expired, active, expired gives true after the second
                        // vehicle. With no user info or no vehicles it stays false.
                        var isAnySubscriptionActive = false
                        if (userInfo != null && userInfo!!.vehicles != null && userInfo!!.vehicles.size > 0) {


                        for (i in userInfo!!.vehicles) {
                            isAnySubscriptionActive =
                                !AppUtil.isExpired(i.validityEndDateTime!!)
                            if (isAnySubscriptionActive) {
                                break
                            }
                        }
                        }

                    // Without an active subscription the saved order decides.
                    // SIM_SUBSCRIPTION_IN_PROGRESS continues into the app, IN_PROGRESS opens the
                    // transaction status screen flagged as coming from the splash, and any other
                    // status, or no saved order, opens the expired screen. These status
                    // comparisons are case sensitive.
                    if (!isAnySubscriptionActive) {
                        val gson = Gson()
                        val userInfo =
                            gson.fromJson(
                                SPUtil.getString(this, getString(R.string.spUserInfo)),
                                UserDetailsResponse::class.java
                            )
                        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                        // The analytics user id is set from the stored user info before any order
                        // branch runs.
                        mFirebaseAnalytics.setUserId(userInfo.analyticsId)
                            val orderDetails =
                                gson.fromJson(
                                    SPUtil.getString(this, getString(R.string.spOrderDetails)),
                                    OrderDetailsModel::class.java
                                )
                            if (orderDetails != null) {
                                // Kept on the activity so that navigationToApp, called just below,
                                // can read them.
                                paymentStatus = orderDetails!!.orderStatus
                                vinNum = orderDetails!!.vinNum

                                if (paymentStatus.equals("SIM_SUBSCRIPTION_IN_PROGRESS")) {
                                    navigationToApp()
                                } else if (paymentStatus.equals("IN_PROGRESS")) {
                                    val i = Intent(
                                        this,
                                        SubscriptionTransactionStatusActivity::class.java
                                    )
                                    i.putExtra("isSplash", true)
                                    startActivity(i)
                                    finish()
                                } else {
                                    startActivity(Intent(this, SubscriptionExpiredActivity::class.java))
                                    finish()
                                }
                            }else {
                                startActivity(Intent(this, SubscriptionExpiredActivity::class.java))
                                finish()

                            }

                        } else {
                            // An active subscription goes straight on to the sync or lock
                            // decision.
                            navigationToApp()
                        }

                    } else {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                }
            }, AppConstants.SPLASH_TIME_OUT.toLong()
        )
    }

    /**
     * Chooses between the lock and sync screens by the stored sync-tried flag, compared as true
     * without case. Both paths set the analytics user id and finish the splash.
     */
    fun navigationToApp() {
        if (SPUtil.getString(this, getString(R.string.spSycnedTried))
                .equals("true", true)
        ) {
            val gson = Gson()
            val userInfo =
                gson.fromJson(
                    SPUtil.getString(this, getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics.setUserId(userInfo.analyticsId)
            startActivity(Intent(this, LockActivity::class.java))
            finish()
        } else {
            // The order's vinNum is saved as spVid before sync only while a SIM subscription is in
            // progress. On the active-subscription path paymentStatus is still empty, so nothing
            // is saved then.
            if (paymentStatus.equals("SIM_SUBSCRIPTION_IN_PROGRESS")) {
                SPUtil.setString(this, getString(R.string.spVid), vinNum)
            }
            val gson = Gson()
            val userInfo =
                gson.fromJson(
                    SPUtil.getString(this, getString(R.string.spUserInfo)),
                    UserDetailsResponse::class.java
                )
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics.setUserId(userInfo.analyticsId)
            startActivity(Intent(this, SyncActivity::class.java))
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every return from the policy access screen re-runs the check, so the user lands back in
        // settings until access is granted.
        if (requestCode == ON_DO_NOT_DISTURB_CALLBACK_CODE) {
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp()
        }
    }

    /**
     * The version test is strictly greater than M. Example: API 23 calls navigateTo at once, while
     * API 24 and up need notification policy access first.
     */
    private fun requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        val notificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (notificationManager.isNotificationPolicyAccessGranted) {
                navigateTo()
            } else {
                // Ask the user to grant access
                val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                startActivityForResult(intent, ON_DO_NOT_DISTURB_CALLBACK_CODE)
            }
        } else {
            navigateTo()
        }
    }

    override fun onPause() {
        super.onPause()

        // This pairs with startTime from onStart or onResume.
        AppConstants.endTime = System.currentTimeMillis()
        // endTime is set first so that both times are in place when getTimeSpentOnScreen runs for
        // the Splash_Screen label.
        AppUtil.getTimeSpentOnScreen("Splash_Screen")
    }

    override fun onResume() {
        super.onResume()
        // Overwrites the start time set in onStart, so each pause and resume begins a new timed
        // interval.
        AppConstants.startTime = System.currentTimeMillis()


        // The banner is updated only when its visibility disagrees with the current connection:
        // visible while online, or gone while offline. Example: online with the banner gone does
        // nothing.
        if (AppUtil.isConnected()) {

            //To show the internet message

            if (connectivity_status.visibility == View.VISIBLE) {

                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600L
                )
            }

        } else {

            //To show the internet message
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600L
                )
            }

            // This toast appears on every resume while offline, even when the banner was already
            // showing.
            showToast(this, resources.getString(R.string.no_internet_connection))
        }
    }


    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()

        Log.e("startTime", "${AppConstants.startTime}")

    }


    /**
     * Compares the fixed local version 1.85 with the server's minimum and latest versions. Below
     * the minimum forces an update, and from the minimum up to below the latest offers one. At or
     * above the latest, or for any other comparison result, startup goes on to the policy access
     * check.
     */
    @Subscribe
    fun getMessage(event: AppSupportResponse) {
        val feedVersion = Version("1.85")
        val serverFeedmin = Version(event.lastSupportedVersion)
        val serverFeedMax = Version(event.latestVersion)

        // Both logged-in and logged-out users end in forceUpdate, which offers no way to continue.
        if (feedVersion.compareTo(serverFeedmin) == -1) {
            //app is not supported
            if (SPUtil.getString(this, getString(R.string.spisLogin)).equals(
                    "True",
                    true
                )
            ) {
                val gson = Gson()
                val userInfo =
                    gson.fromJson(
                        SPUtil.getString(this, getString(R.string.spUserInfo)),
                        UserDetailsResponse::class.java
                    )
                val builder = StringBuilder()
                for (i in userInfo.vehicles) {
                    builder.append(i.chassisNumber + ",")
                }
                if (builder.isNotEmpty()) {
                    builder.setLength(builder.length - 1)
                }
                forceUpdate()
            } else {
                forceUpdate()
            }
        } else if (feedVersion.compareTo(serverFeedmin) == 1 || feedVersion.compareTo(serverFeedmin) == 0) {


            if (feedVersion.compareTo(serverFeedMax) == -1) {
                // The first callback finishes the splash and opens the store listing with the same
                // web fallback as forceUpdate. The second dismisses the dialog and continues
                // startup. Which button fires which callback is decided by MultipleCustomDialog.
                MultipleCustomDialog(this,
                    "New version available",
                    "Please, update app to new version",
                    "Update",
                    "No, Thanks",
                    { neutral ->
                        neutral.dismiss()
                        finish()
                        finish()
                        val appPackageName = packageName // getPackageName() from Context or Activity object
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (anfe: android.content.ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                    }, { positive ->
                        positive.dismiss()
                        requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp()

                    })

            } else {
                requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp()

            }
        } else {
            //something else is wrong
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp()


        }
    }


    @Subscribe
    fun getMessage(event: FeatureListResponse) {
        // Stores the whole response as JSON under the vehicle profile key, then shows the
        // force-update dialog.
        val userInfo: String = Gson().toJson(event)
        SPUtil.setString(this, getString(R.string.spVehicleProfile), userInfo)
        forceUpdate()
    }


    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Unlike onResume, every bus event updates the banner, whatever its current visibility.
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())


        //To show the internet message

        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600L
        )
    }

}
