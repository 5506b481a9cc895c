/*
 * Stand-in for the directions service the app asks for routes (utils.GMapV2DirectionAsyncTask, the setting
 * Keys "DIRECTIONSURL", which point() sets to this server's /maps/api/directions/xml): GET ?origin=lat,lng
 * &destination=lat,lng[&waypoints=via:lat,lng|…]&mode=… answers a Google-style XML DirectionsResponse computed from
 * the points asked for: one route whose legs go straight from point to point, each leg's distance the
 * great-circle distance and its duration that distance at the mode's speed (driving 40 km/h, walking 5 km/h,
 * bicycling 15 km/h), with encoded polylines. Unparsable points → status INVALID_REQUEST, same origin and
 * destination → ZERO_RESULTS (no route), as the real service answers.
 */
package com.peldera.pvcvp.standin

import java.util.Locale
import kotlin.math.roundToLong

class DirectionsArea : BackendStandIn.Area {

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.method != "GET" || call.path.trimEnd('/') != PATH) return null
        val origin = point(call.query["origin"])
        val destination = point(call.query["destination"])
        val speedKmh = SPEEDS[call.query["mode"] ?: "driving"]
        if (origin == null || destination == null || speedKmh == null) return BackendStandIn.Reply(200, xml("INVALID_REQUEST", ""))
        if (origin == destination) return BackendStandIn.Reply(200, xml("ZERO_RESULTS", ""))
        val stops = (call.query["waypoints"] ?: "").split('|').filter { it.isNotBlank() }.map { point(it.removePrefix("via:")) ?: return BackendStandIn.Reply(200, xml("INVALID_REQUEST", "")) }
        val points = listOf(origin) + stops + destination
        val steps = StringBuilder()
        var metres = 0.0
        for (i in 0 until points.size - 1) {
            val (a, b) = points[i] to points[i + 1]
            val d = TripArea.haversine(a.first, a.second, b.first, b.second)
            metres += d
            steps.append("<step><travel_mode>${(call.query["mode"] ?: "driving").uppercase(Locale.ROOT)}</travel_mode>")
                .append(location("start_location", a)).append(location("end_location", b))
                .append("<polyline><points>${encode(line(a, b))}</points></polyline>")
                .append(value("duration", seconds(d, speedKmh))).append(value("distance", d.roundToLong())).append("</step>")
        }
        val overview = points.zipWithNext().flatMapIndexed { i, (a, b) -> line(a, b).drop(if (i == 0) 0 else 1) }
        val route = "<route><summary>Straight line</summary><leg>$steps" +
            location("start_location", origin) + location("end_location", destination) +
            value("duration", seconds(metres, speedKmh)) + value("distance", metres.roundToLong()) +
            "</leg><overview_polyline><points>${encode(overview)}</points></overview_polyline></route>"
        return BackendStandIn.Reply(200, xml("OK", route))
    }

    private fun xml(status: String, route: String) =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>$status</status>$route</DirectionsResponse>"

    private fun location(tag: String, p: Pair<Double, Double>) = "<$tag><lat>${p.first}</lat><lng>${p.second}</lng></$tag>"

    private fun value(tag: String, v: Long) = "<$tag><value>$v</value><text>${if (tag == "distance") "%.1f km".format(Locale.US, v / 1000.0) else "${v / 60} mins"}</text></$tag>"

    private fun seconds(metres: Double, speedKmh: Double) = (metres / 1000 / speedKmh * 3600).roundToLong()

    /** The straight line from a to b in ten equal steps. */
    private fun line(a: Pair<Double, Double>, b: Pair<Double, Double>) =
        (0..10).map { a.first + (b.first - a.first) * it / 10 to a.second + (b.second - a.second) * it / 10 }

    private fun point(text: String?): Pair<Double, Double>? {
        val parts = text?.split(',') ?: return null
        if (parts.size != 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().toDoubleOrNull() ?: return null
        return if (lat in -90.0..90.0 && lng in -180.0..180.0) lat to lng else null
    }

    companion object {
        const val PATH = "/maps/api/directions/xml"
        private val SPEEDS = mapOf("driving" to 40.0, "walking" to 5.0, "bicycling" to 15.0)

        /** Points the app's directions setting at [url] (the stand-in server). */
        fun point(url: String) = System.setProperty("pvcvp.keys.DIRECTIONSURL", url.trimEnd('/') + PATH)

        /** Google's encoded polyline format. */
        fun encode(points: List<Pair<Double, Double>>): String {
            val out = StringBuilder()
            var lastLat = 0L
            var lastLng = 0L
            for ((lat, lng) in points) {
                val la = Math.round(lat * 1e5)
                val ln = Math.round(lng * 1e5)
                for (delta in longArrayOf(la - lastLat, ln - lastLng)) {
                    var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
                    while (v >= 0x20) {
                        out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
                        v = v shr 5
                    }
                    out.append((v + 63).toInt().toChar())
                }
                lastLat = la
                lastLng = ln
            }
            return out.toString()
        }
    }
}
