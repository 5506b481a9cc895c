/*
 * Activity base class that subscribes subclasses to the global event bus only while resumed. It
 * registers in onResume and unregisters in onPause. Each resume also resets the stored
 * token-expired flag to "false".
 */
package com.peldera.pvcvp

import android.annotation.SuppressLint
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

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
}
