package com.peldera.pvcvp

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

/**
 * Registered on the global bus only while resumed. Each resume first clears the token-expired
 * flag, stored as the string "false".
 */
@SuppressLint("Registered")
open class BusBaseActivity : AppCompatActivity() {
    override fun onPause() {
        super.onPause()
        Log.e("====", "onPause of BusBaseActivity")
        GlobalBusUtil.optBus().unregister(this)

    }

    override fun onResume() {
        super.onResume()
        // Set token flag false when onResume called
        SPUtil.setString(App.mContext, App.mContext.getString(R.string.spIsTokenExpired), "false")
        GlobalBusUtil.optBus().register(this)
    }

    /**
     * Tells the user the session has ended, then clears the login and opens the login screen.
     */
    fun logoutWithDialog() {
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle("Session expired")
            .setMessage("Your session has expired. Please log in again.")
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                AppUtil.logoutUserOnScreen(this)
            }
            .show()
    }
}
