/*
 * Stand-in for the platform's reverse geocoder (part of BackendStandIn): POST pv/geocoder/address with
 * {latitude, longitude} answers the name of the nearest place this area knows within 2 km of the point
 * (location_name, with a maps link in location_link), or no name when none is that near (the app then shows
 * "Unnamed Location"). Missing coordinates → 400; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import java.util.concurrent.CopyOnWriteArrayList

class GeocoderArea(private val account: Account) : BackendStandIn.Area {

    /** One named place. */
    data class Place(val name: String, val latitude: Double, val longitude: Double)

    /** The places the geocoder knows: a test may add to them. */
    val places: MutableList<Place> = CopyOnWriteArrayList(DEFAULT)

    /** Back to the default places. */
    fun reset() { places.clear(); places.addAll(DEFAULT) }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.method != "POST" || call.path.trimEnd('/') != "/pv/geocoder/address") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val body = call.json()
        val lat = body.get("latitude")?.takeUnless { it.isJsonNull }?.asDouble
        val lon = body.get("longitude")?.takeUnless { it.isJsonNull }?.asDouble
        if (lat == null || lon == null) return BackendStandIn.Reply(400, mapOf("message" to "latitude and longitude are required"))
        val nearest = places.map { it to ServiceStationArea.metres(lat, lon, it.latitude, it.longitude) }
            .filter { it.second <= MAX_METRES }.minByOrNull { it.second }?.first
        // location_name is sent as null (not left out) when no place is near, as the platform does.
        return BackendStandIn.Reply(200, withNulls.toJson(mapOf(
            "location_name" to nearest?.name,
            "location_link" to "https://maps.google.com/?q=$lat,$lon",
            "status" to if (nearest != null) 1 else 0
        )))
    }

    companion object {
        private const val MAX_METRES = 2_000.0
        private val withNulls = com.google.gson.GsonBuilder().serializeNulls().create()

        private val DEFAULT = listOf(
            Place("Shivajinagar, Pune", 18.5204, 73.8567),
            Place("Deccan Gymkhana, Pune", 18.5167, 73.8410),
            Place("Kothrud, Pune", 18.5074, 73.8077),
            Place("Hadapsar, Pune", 18.5089, 73.9260),
            Place("Baner, Pune", 18.5590, 73.7868),
            Place("Koregaon Park, Pune", 18.5362, 73.8940),
        )
    }
}
