package com.peldera.pvcvp.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network check and a one-shot click guard for the remote command flow: setClickStatus marks a
 * click as taken for the rest of the process, getClickStatus tells whether one is.
 */
object ExtraUtils {
    private var clickStatus = false

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }

    @JvmStatic
    fun getClickStatus(): Boolean = clickStatus

    @JvmStatic
    fun setClickStatus() {
        clickStatus = true
    }
}
