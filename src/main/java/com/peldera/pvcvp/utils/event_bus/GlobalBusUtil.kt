package com.peldera.pvcvp.utils.event_bus

import org.greenrobot.eventbus.EventBus

/**
 * The one event bus the screens, services and callbacks share.
 */
object GlobalBusUtil {
    @JvmStatic
    fun optBus(): EventBus = EventBus.getDefault()
}
