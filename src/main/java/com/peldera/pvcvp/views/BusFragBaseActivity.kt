/*
 * Registers this activity or a subclass on the global bus in onResume and unregisters it in
 * onPause, so bus events reach it only while resumed.
 */
package com.peldera.pvcvp.views

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

@SuppressLint("Registered")
open class BusFragBaseActivity : FragmentActivity() {

    override fun onPause() {
        super.onPause()
        GlobalBusUtil.optBus().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        GlobalBusUtil.optBus().register(this)
    }


}
