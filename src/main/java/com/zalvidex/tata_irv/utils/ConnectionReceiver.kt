/*
 * Receives broadcasts and, for every action except the one it skips, reads the active network and
 * posts an InternetConnectionStatus to the global bus, but only when the app is not in the
 * background.
 */
package com.zalvidex.tata_irv.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

class ConnectionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is force-unwrapped here, so a null intent throws before any check.
        Log.e("API123", "" + intent!!.action)
        if (!intent.action.equals("com.peldera.pvcvp.utils.SOME_ACTION", ignoreCase = false)) {
            var isConnected = true
            var netInfo: NetworkInfo? = null
            //         Sending internet status to interface.
            //         If the app is in background/killed, the interface should not be called.

            val isInBackground: Boolean = AppUtil.isAppIsInBackground(context!!)
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            netInfo = cm.activeNetworkInfo
            // A missing active network, or one neither connected nor connecting, counts as
            // offline.
            if (netInfo == null || !netInfo.isConnectedOrConnecting) {
                isConnected = false
            }
            Log.e("--- ", "App connected to internet : $isConnected")
            if (isConnected) {
                // Only the connected post is wrapped in try/catch; exceptions there are printed
                // and not rethrown.
                try {
                    if (!isInBackground) GlobalBusUtil.optBus()
                        .post(InternetConnectionStatus(true))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                Log.e("-- ", "App is in Foreground : $isInBackground")
                // The offline status is likewise dropped while the app is in the background.
                if (!isInBackground) {
                    GlobalBusUtil.optBus().post(InternetConnectionStatus(false))
                }
            }
        }
    }
}
