/*
 * Bottom sheet base class that subscribes subclasses to the global event bus only while resumed.
 * It registers in onResume and unregisters in onPause, so events posted while paused are not
 * delivered to it.
 */
package com.peldera.pvcvp

import android.annotation.SuppressLint
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

@SuppressLint("Registered")
open class BottomSheetBusBaseFragment : BottomSheetDialogFragment() {
    override fun onPause() {
        super.onPause()
        GlobalBusUtil.optBus().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        GlobalBusUtil.optBus().register(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
