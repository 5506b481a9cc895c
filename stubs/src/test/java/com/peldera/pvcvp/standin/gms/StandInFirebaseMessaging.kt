/*
 * Stands in for Firebase Cloud Messaging's registration with Play services (and the Firebase project behind it):
 * FirebaseMessaging.getInstance() works without a FirebaseApp, getToken() completes with [StandInFcm.token]
 * (or fails with [StandInFcm.failure] when a test sets one), autoInitEnabled is kept.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE") // Metadata, GmsRpc: the constructor's package-private types

package com.peldera.pvcvp.standin.gms

import com.google.android.datatransport.TransportFactory
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.events.Subscriber
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.installations.FirebaseInstallationsApi
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.GmsRpc
import com.google.firebase.messaging.Metadata
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

/** The device's FCM registration (fresh for each test): the token it hands out, and how often the app asked. */
object StandInFcm {
    const val DEFAULT_TOKEN = "fcm-stand-in-token:APA91bStandIn"
    private class State { var token = DEFAULT_TOKEN; var failure: Exception? = null; var autoInitEnabled = true; var tokenRequests = 0 }
    private val state get() = perTest(State::class) { State() }

    var token: String get() = state.token; set(v) { state.token = v }
    /** When set, getToken() fails with it (as when Play services can't reach FCM). */
    var failure: Exception? get() = state.failure; set(v) { state.failure = v }
    var autoInitEnabled: Boolean get() = state.autoInitEnabled; set(v) { state.autoInitEnabled = v }
    val tokenRequests: Int get() = state.tokenRequests
    internal fun asked() { state.tokenRequests++ }
}

@Implements(FirebaseMessaging::class, isInAndroidSdk = false)
class ShadowFirebaseMessaging {
    /** The real constructor wires FirebaseApp components; the stand-in instance needs none of them. */
    @Implementation
    fun __constructor__(
        app: FirebaseApp?, iid: FirebaseInstanceIdInternal?, installations: FirebaseInstallationsApi?, transport: TransportFactory?,
        subscriber: Subscriber?, metadata: Metadata?, rpc: GmsRpc?, taskExecutor: Executor?, initExecutor: Executor?,
    ) {}

    @Implementation
    fun getToken(): Task<String> {
        StandInFcm.asked()
        return StandInFcm.failure?.let { Tasks.forException<String>(it) } ?: Tasks.forResult(StandInFcm.token)
    }

    @Implementation
    fun isAutoInitEnabled(): Boolean = StandInFcm.autoInitEnabled

    @Implementation
    fun setAutoInitEnabled(enable: Boolean) { StandInFcm.autoInitEnabled = enable }

    companion object {
        private var instance: FirebaseMessaging? = null

        @JvmStatic
        @Implementation
        @Synchronized
        fun getInstance(): FirebaseMessaging = instance ?: ReflectionHelpers.callConstructor(
            FirebaseMessaging::class.java,
            ClassParameter.from(FirebaseApp::class.java, null),
            ClassParameter.from(FirebaseInstanceIdInternal::class.java, null),
            ClassParameter.from(FirebaseInstallationsApi::class.java, null),
            ClassParameter.from(TransportFactory::class.java, null),
            ClassParameter.from(Subscriber::class.java, null),
            ClassParameter.from(Class.forName("com.google.firebase.messaging.Metadata"), null),
            ClassParameter.from(Class.forName("com.google.firebase.messaging.GmsRpc"), null),
            ClassParameter.from(Executor::class.java, null),
            ClassParameter.from(Executor::class.java, null),
        ).also { instance = it }
    }
}
