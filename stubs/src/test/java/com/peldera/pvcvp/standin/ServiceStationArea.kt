/*
 * Stand-in for the platform's service-station search (part of BackendStandIn):
 * GET pv/service-station/nearby?lat&lon&start&rows&distance answers the stations of the network this area keeps
 * that lie within `distance` km of (lat, lon), nearest first, from index `start`, at most `rows` of them, each with
 * its distance from that point (distanceFromLocation, metres, great-circle) and a driving time estimated at
 * 30 km/h. Missing or bad parameters → 400; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.model.servicestation.ServiceStationDetails
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class ServiceStationArea(private val account: Account) : BackendStandIn.Area {

    /** One workshop of the network. */
    data class Station(val name: String, val address: String, val latitude: Double, val longitude: Double,
                       val mobileNumber: String = "", val contactNumber: String = "")

    /** The network: a test may replace it. */
    val stations: MutableList<Station> = CopyOnWriteArrayList(DEFAULT)

    /** Back to the default network. */
    fun reset() { stations.clear(); stations.addAll(DEFAULT) }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.method != "GET" || call.path.trimEnd('/') != "/pv/service-station/nearby") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val lat = call.query["lat"]?.toDoubleOrNull()
        val lon = call.query["lon"]?.toDoubleOrNull()
        val start = call.query["start"]?.toIntOrNull() ?: 0
        val rows = call.query["rows"]?.toIntOrNull() ?: 10
        val distanceKm = call.query["distance"]?.toIntOrNull()
        if (lat == null || lon == null || distanceKm == null || start < 0 || rows <= 0)
            return BackendStandIn.Reply(400, mapOf("message" to "lat, lon and distance are required"))

        val found = stations.map { it to metres(lat, lon, it.latitude, it.longitude) }
            .filter { it.second <= distanceKm * 1000.0 }
            .sortedBy { it.second }
            .drop(start).take(rows)
            .map { (s, m) ->
                ServiceStationDetails(s.address, s.address, s.contactNumber, s.mobileNumber, s.latitude, s.longitude,
                    s.name, "SERVICE", m, "${(m / 1000 / SPEED_KMH * 60).roundToInt()} mins")
            }
        return BackendStandIn.Reply(200, found)
    }

    companion object {
        private const val SPEED_KMH = 30.0

        /** Great-circle distance in metres. */
        fun metres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * 6_371_000.0 * asin(sqrt(a))
        }

        private val DEFAULT = listOf(
            Station("Deccan Motors", "FC Road, Deccan, Pune", 18.5167, 73.8410, mobileNumber = "9800000001"),
            Station("Kothrud Car Care", "Paud Road, Kothrud, Pune", 18.5074, 73.8077, contactNumber = "02025000002"),
            Station("Hadapsar Autoworks", "Magarpatta Road, Hadapsar, Pune", 18.5089, 73.9260),
            Station("Pimpri Service Point", "Old Mumbai Highway, Pimpri, Pune", 18.6298, 73.7997, mobileNumber = "9800000004"),
            Station("Mumbai Central Service", "Bellasis Road, Mumbai Central, Mumbai", 18.9690, 72.8205, mobileNumber = "9800000005"),
        )
    }
}
