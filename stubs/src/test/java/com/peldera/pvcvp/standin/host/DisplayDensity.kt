/*
 * Host stand-in for what a device's window manager service reports: the app reads the display's initial density
 * (AppUtil.getDeviceResolution, through WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity) to
 * pick its car-image size. Robolectric's window manager service answers 0 there, which matches no density; this
 * makes it answer the emulated display's density, every other call going to Robolectric's service. Call it in a
 * test's @Before, before the screen under test starts.
 */
package com.peldera.pvcvp.standin.host

import android.content.res.Resources
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object DisplayDensity {

    private class Reporting(val real: Any, val density: Int) : InvocationHandler {
        override fun invoke(proxy: Any, method: java.lang.reflect.Method, args: Array<out Any?>?): Any? =
            if (method.name == "getInitialDisplayDensity" || method.name == "getBaseDisplayDensity") density
            else method.invoke(real, *(args ?: emptyArray()))
    }

    fun report() {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val service = global.getDeclaredMethod("getWindowManagerService").invoke(null) ?: return
        val earlier = if (Proxy.isProxyClass(service.javaClass)) Proxy.getInvocationHandler(service) as? Reporting else null
        val density = Resources.getSystem().displayMetrics.densityDpi
        if (earlier?.density == density) return
        val type = Class.forName("android.view.IWindowManager")
        val reporting = Proxy.newProxyInstance(type.classLoader, arrayOf(type), Reporting(earlier?.real ?: service, density))
        global.getDeclaredField("sWindowManagerService").apply { isAccessible = true }.set(null, reporting)
    }
}
