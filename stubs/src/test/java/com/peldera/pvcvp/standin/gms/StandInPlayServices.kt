/*
 * Stands in for the presence of Google Play services on the device: GoogleApiAvailability reports it available
 * (the real check looks for the com.google.android.gms package and its signature, which this host has not).
 */
package com.peldera.pvcvp.standin.gms

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoogleApiAvailability::class, isInAndroidSdk = false)
class ShadowGoogleApiAvailability {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
