package com.peldera.pvcvp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings

/**
 * Checks whether the device's GPS provider is on. The activity passed in receives the answer
 * through [GpsStatusDetectorCallBack]: enabled at once when GPS is on; otherwise a dialog asks the
 * user to turn it on, opening the location settings, or reports that the user declined.
 */
class GpsStatusDetector(private val activity: Activity) {

    interface GpsStatusDetectorCallBack {
        fun onGpsSettingStatus(enabled: Boolean)
        fun onGpsAlertCanceledByUser()
    }

    private val callBack: GpsStatusDetectorCallBack?
        get() = activity as? GpsStatusDetectorCallBack

    fun checkGpsStatus() {
        if (activity.isFinishing) return
        if (isGpsEnabled()) {
            callBack?.onGpsSettingStatus(true)
        } else {
            showGpsDialog()
        }
    }

    private fun isGpsEnabled(): Boolean {
        val locationManager =
            activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun showGpsDialog() {
        AlertDialog.Builder(activity)
            .setTitle("Location is off")
            .setMessage("Turn on the device location (GPS) to continue.")
            .setCancelable(false)
            .setPositiveButton("Settings") { dialog, _ ->
                dialog.dismiss()
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                callBack?.onGpsSettingStatus(false)
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
                callBack?.onGpsAlertCanceledByUser()
            }
            .show()
    }
}
