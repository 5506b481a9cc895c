/*
 * Bottom sheet base class with the same bus behaviour as BottomSheetBusBaseFragment. It registers
 * subclasses with the global event bus in onResume and unregisters them in onPause.
 */
package com.peldera.pvcvp

import android.annotation.SuppressLint
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

@SuppressLint("Registered")
open class BusBaseDialogFragment : BottomSheetDialogFragment() {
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
