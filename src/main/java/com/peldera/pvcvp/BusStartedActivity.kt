package com.peldera.pvcvp

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

/**
 * Registered on the global bus from onStart to onStop. Unlike BusBaseActivity, it stays
 * registered while paused and leaves the token-expired flag alone.
 */
@SuppressLint("Registered")
open class BusStartedActivity : AppCompatActivity() {
    override fun onStart() {
        super.onStart()
        GlobalBusUtil.optBus().register(this)
    }

    override fun onStop() {
        GlobalBusUtil.optBus().unregister(this)
        super.onStop()
    }
}
