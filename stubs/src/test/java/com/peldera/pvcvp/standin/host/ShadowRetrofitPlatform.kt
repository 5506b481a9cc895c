/*
 * Host stand-in for what Android gives Retrofit: on a device Retrofit finds its Android platform and delivers
 * every Callback on the main thread; on this host (a JVM, not "Dalvik") it would call them on OkHttp's threads,
 * where the screens' callbacks may not touch their views. This shadow gives Retrofit the device's main-thread
 * executor (registered with retrofit2 instrumented in src/test/resources/robolectric.properties).
 */
package com.peldera.pvcvp.standin.host

import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
class ShadowRetrofitPlatform {
    @Implementation
    fun defaultCallbackExecutor(): Executor {
        val main = Handler(Looper.getMainLooper())
        return Executor { main.post(it) }
    }
}
