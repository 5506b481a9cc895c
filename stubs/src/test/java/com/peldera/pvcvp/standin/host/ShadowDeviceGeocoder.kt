/*
 * Host stand-in for the device's geocoder service (android.location.Geocoder), which a phone answers from its
 * maps provider: a reverse lookup answers the nearest place of a small gazetteer within 50 km (state as adminArea,
 * district as subAdminArea, city as locality), or no address when none is that near. Robolectric's own shadow
 * answers no address at all. Registered in src/test/resources/robolectric.properties for the tests and the start.
 */
package com.peldera.pvcvp.standin.host

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

@Implements(Geocoder::class)
class ShadowDeviceGeocoder {

    /** One place the gazetteer knows. */
    data class Place(val city: String, val district: String, val state: String, val latitude: Double, val longitude: Double)

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        PLACES.map { it to km(latitude, longitude, it.latitude, it.longitude) }.filter { it.second <= 50 }
            .sortedBy { it.second }.take(maxResults).map { (p, _) ->
                Address(Locale.getDefault()).apply {
                    locality = p.city; subAdminArea = p.district; adminArea = p.state; countryName = "India"; countryCode = "IN"
                    this.latitude = p.latitude; this.longitude = p.longitude
                }
            }

    companion object {
        val PLACES = listOf(
            Place("Pune", "Pune", "Maharashtra", 18.5204, 73.8567),
            Place("Mumbai", "Mumbai", "Maharashtra", 19.0760, 72.8777),
            Place("Bengaluru", "Bengaluru Urban", "Karnataka", 12.9716, 77.5946),
            Place("New Delhi", "New Delhi", "Delhi", 28.6139, 77.2090)
        )

        @JvmStatic
        @Implementation
        protected fun isPresent(): Boolean = true

        private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 6371 * 2 * atan2(sqrt(a), sqrt(1 - a))
        }
    }
}
