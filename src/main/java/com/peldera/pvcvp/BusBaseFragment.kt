/*
 * Fragment base class that registers subclasses with the global event bus in onResume and
 * unregisters them in onPause.
 */
package com.peldera.pvcvp

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

@SuppressLint("Registered")
open class BusBaseFragment : Fragment() {
    override fun onPause() {
        super.onPause()
        GlobalBusUtil.optBus().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        GlobalBusUtil.optBus().register(this)
    }
}
