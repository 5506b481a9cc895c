/*
 * Stands in for Play services' location service on the device (the fused location provider and its location
 * settings check), which the real client (play-services-location 21) would reach through a GoogleApiClient
 * connection. Here GoogleApiClient.Builder builds a client that connects at once (onConnected on the main looper),
 * LocationServices.FusedLocationApi answers from the platform LocationManager, whose state tests set through
 * Robolectric's ShadowLocationManager (setLastKnownLocation, simulateLocation), SettingsApi.checkLocationSettings
 * succeeds while location is on (RESOLUTION_REQUIRED when a test turned it off with setLocationEnabled(false)), and
 * LocationServices.getFusedLocationProviderClient(...).lastLocation gives the last known location.
 * Tests read [StandInLocation.listeners] / [StandInLocation.requests] for who is listening.
 */
package com.peldera.pvcvp.standin.gms

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.FileDescriptor
import java.io.PrintWriter
import java.util.concurrent.TimeUnit

/** Who asked the stand-in fused provider for updates (in order), and the platform relays feeding them. */
object StandInLocation {
    val listeners: MutableList<LocationListener> get() = perTest("location listeners") { mutableListOf<LocationListener>() }
    val requests: MutableList<LocationRequest> get() = perTest("location requests") { mutableListOf<LocationRequest>() }
    private val relays get() = perTest("location relays") { mutableMapOf<LocationListener, android.location.LocationListener>() }

    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)

    /** The newest last known location of the platform providers (what tests set with ShadowLocationManager). */
    fun lastKnown(): Location? = providers.mapNotNull { p ->
        try { manager.getLastKnownLocation(p) } catch (e: SecurityException) { null } catch (e: IllegalArgumentException) { null }
    }.maxByOrNull { it.elapsedRealtimeNanos.takeIf { n -> n > 0 } ?: it.time }

    val locationOn: Boolean get() = manager.isLocationEnabled

    internal fun request(request: LocationRequest, listener: LocationListener) {
        remove(listener)
        listeners += listener; requests += request
        // Like the fused provider: the current fix at once, then each new fix the platform providers report.
        lastKnown()?.let { fix -> main.post { if (listener in listeners) listener.onLocationChanged(fix) } }
        val relay = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) { if (listener in listeners) listener.onLocationChanged(location) }
            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
            @Deprecated("platform") override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        relays[listener] = relay
        // Minimum time and distance are 0, so the request's interval and priority are ignored and
        // every platform fix is relayed, whereas the real fused provider paces updates by the
        // request.
        for (p in providers) try { manager.requestLocationUpdates(p, 0L, 0f, relay, Looper.getMainLooper()) } catch (e: RuntimeException) {}
    }

    internal fun remove(listener: LocationListener) {
        val i = listeners.indexOf(listener)
        if (i >= 0) { listeners.removeAt(i); requests.removeAt(i) }
        relays.remove(listener)?.let { manager.removeUpdates(it) }
    }
}

/** GoogleApiClient.Builder: build() gives a [StandInGoogleApiClient] with the callbacks the app added. */
@Implements(GoogleApiClient.Builder::class, isInAndroidSdk = false)
class ShadowGoogleApiClientBuilder {
    @RealObject
    private lateinit var real: GoogleApiClient.Builder
    private val callbacks = mutableListOf<GoogleApiClient.ConnectionCallbacks>()
    private val failedListeners = mutableListOf<GoogleApiClient.OnConnectionFailedListener>()

    @Implementation
    fun addConnectionCallbacks(callback: GoogleApiClient.ConnectionCallbacks): GoogleApiClient.Builder { callbacks += callback; return real }

    @Implementation
    fun addOnConnectionFailedListener(listener: GoogleApiClient.OnConnectionFailedListener): GoogleApiClient.Builder { failedListeners += listener; return real }

    /**
     * The API is ignored, and build() succeeds even when none was added; the real builder's
     * build() throws unless addApi was called at least once.
     */
    @Implementation
    fun addApi(api: Api<*>): GoogleApiClient.Builder = real

    @Implementation
    fun build(): GoogleApiClient = StandInGoogleApiClient(callbacks, failedListeners)
}

/** A client of the stand-in services: connect() succeeds, onConnected arrives on the main looper. */
class StandInGoogleApiClient(
    private val callbacks: MutableList<GoogleApiClient.ConnectionCallbacks>,
    private val failedListeners: MutableList<GoogleApiClient.OnConnectionFailedListener>,
) : GoogleApiClient() {
    private var connected = false
    private var connecting = false

    /**
     * Always succeeds and never calls the failed listeners, unlike the real client, which reports
     * a ConnectionResult to them when it can't connect.
     */
    override fun connect() {
        if (connected || connecting) return
        connecting = true
        main.post {
            if (!connecting) return@post
            connecting = false; connected = true
            callbacks.toList().forEach { it.onConnected(null) }
        }
    }

    override fun disconnect() { connecting = false; connected = false }
    override fun reconnect() { disconnect(); connect() }
    /**
     * Succeeds at once on any thread; the real client throws when blockingConnect is called on the
     * main thread.
     */
    override fun blockingConnect(): ConnectionResult { connecting = false; connected = true; return ConnectionResult(ConnectionResult.SUCCESS) }
    override fun blockingConnect(timeout: Long, unit: TimeUnit): ConnectionResult = blockingConnect()
    override fun getConnectionResult(api: Api<*>): ConnectionResult = ConnectionResult(ConnectionResult.SUCCESS)
    override fun clearDefaultAccountAndReconnect(): PendingResult<Status> = PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    override fun dump(prefix: String, fd: FileDescriptor, writer: PrintWriter, args: Array<String>) {}
    override fun registerConnectionCallbacks(callback: ConnectionCallbacks) { callbacks += callback }
    override fun registerConnectionFailedListener(listener: OnConnectionFailedListener) { failedListeners += listener }
    override fun unregisterConnectionCallbacks(callback: ConnectionCallbacks) { callbacks -= callback }
    override fun unregisterConnectionFailedListener(listener: OnConnectionFailedListener) { failedListeners -= listener }
    override fun isConnectionCallbacksRegistered(callback: ConnectionCallbacks) = callback in callbacks
    override fun isConnectionFailedListenerRegistered(listener: OnConnectionFailedListener) = listener in failedListeners
    override fun stopAutoManage(activity: androidx.fragment.app.FragmentActivity) {}
    /**
     * True for any API once connected, even one never added.
     */
    override fun hasConnectedApi(api: Api<*>) = connected
    override fun isConnected() = connected
    override fun isConnecting() = connecting
}

/** LocationServices.FusedLocationApi (its implementation class). */
@Implements(className = "com.google.android.gms.internal.location.zzau", isInAndroidSdk = false)
class ShadowFusedLocationApi {
    @Implementation
    fun requestLocationUpdates(client: GoogleApiClient, request: LocationRequest, listener: LocationListener): PendingResult<Status> {
        check(client.isConnected) { "GoogleApiClient is not connected yet." }
        StandInLocation.request(request, listener)
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    }

    @Implementation
    fun removeLocationUpdates(client: GoogleApiClient, listener: LocationListener): PendingResult<Status> {
        StandInLocation.remove(listener)
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    }

    @Implementation
    fun getLastLocation(client: GoogleApiClient): Location? = StandInLocation.lastKnown()
}

/** LocationServices.SettingsApi (its implementation class): the settings the request needs are met while location is on. */
@Implements(className = "com.google.android.gms.internal.location.zzcc", isInAndroidSdk = false)
class ShadowSettingsApi {
    @Implementation
    fun checkLocationSettings(client: GoogleApiClient, request: LocationSettingsRequest): PendingResult<LocationSettingsResult> {
        // The request's contents are ignored and only whether location is on decides the result,
        // while the real check compares the request with the device's settings.
        val on = StandInLocation.locationOn
        val status = if (on) Status.RESULT_SUCCESS else {
            val app = RuntimeEnvironment.getApplication()
            val fix = PendingIntent.getActivity(app, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", fix)
        }
        return PendingResults.immediatePendingResult(LocationSettingsResult(status, LocationSettingsStates(on, on, false, true, true, false)))
    }
}

/** LocationServices.getFusedLocationProviderClient: lastLocation from the platform's last known location. */
@Implements(com.google.android.gms.location.LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = fusedClient

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = fusedClient

        private val fusedClient: FusedLocationProviderClient by lazy {
            proxy(FusedLocationProviderClient::class.java) { m, a ->
                when {
                    m.name == "getLastLocation" -> Tasks.forResult(StandInLocation.lastKnown())
                    // Gives the last known location, not a fresh fix as the real client would try
                    // to get.
                    m.name == "getCurrentLocation" -> Tasks.forResult(StandInLocation.lastKnown())
                    // Every other Task method, requestLocationUpdates included, completes with
                    // null at once and registers nothing, so updates through this client never
                    // arrive.
                    Task::class.java.isAssignableFrom(m.returnType) -> Tasks.forResult(null)
                    else -> defaultFor(m)
                }
            }
        }
    }
}
