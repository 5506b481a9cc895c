/*
 * Stand-in for the platform's trip endpoints (part of BackendStandIn): planned trips the app starts and ends
 * (POST pv/trip/geofence/start, PUT pv/trip/{vid}/{trip}/end, PUT pv/trip/geofence/end, PUT pv/trip/geofence),
 * the ongoing-trip checks (POST pv/trip/geofence/ongoing, GET pv/trip/{vid}/ongoing), the places visited
 * (GET pv/trip/{vid}/historical-visited), a trip's details (GET pv/trip/{vid}/{trip}), the planned and unplanned
 * history of a date range (GET pv/trip/{vid}/history/planned|unplanned) and the car's position for navigation
 * (GET pv/vehicle-state/{vid}/navigation, from VehicleArea's telemetry). Trips are stored per vehicle; drives the
 * vehicle made without a plan are recorded with record(). Distances, durations, speeds, fuel and ratings of a
 * trip are computed from what is stored (see Trip); DrivingBehaviourArea aggregates the same trips.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.starttrip.ActualEnd
import com.peldera.pvcvp.api.body.starttrip.End
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.api.body.starttrip.GeofenceDetails
import com.peldera.pvcvp.api.body.starttrip.OnGoingTripRequest
import com.peldera.pvcvp.api.body.starttrip.Start
import com.peldera.pvcvp.api.body.starttrip.StartTripBody
import com.peldera.pvcvp.api.body.starttrip.UpdateGeoFenceRequestBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.trip.Address
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.Health
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse
import com.peldera.pvcvp.model.trip.NavigationVehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.OnGoingTripResponse
import com.peldera.pvcvp.model.trip.Ratings
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.model.trip.Telemetry
import com.peldera.pvcvp.model.trip.UnplannedTripHistoryResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class TripArea(private val account: Account, private val vehiclesOf: () -> VehicleArea) : BackendStandIn.Area {

    /** The vehicles' telemetry (VehicleArea of the same server): a trip starts from and moves the car it describes. */
    private val vehicles: VehicleArea get() = vehiclesOf()

    /** A speed the vehicle reported during a trip. */
    data class Sample(val time: Date, val speedKmh: Double)

    /** One trip of a vehicle: planned (started by the app) or a drive the vehicle reported on its own. */
    class Trip(
        val id: String, val vid: String, val planned: Boolean, val description: String,
        val start: Start, val end: End, val startTime: Date, var geofence: GeofenceDetails,
        val startOdometerMeters: Double, val startFuelPercent: Double
    ) {
        @Volatile var endTime: Date? = null
        @Volatile var actualEnd: ActualEnd? = null
        @Volatile var endOdometerMeters: Double = startOdometerMeters
        @Volatile var fuelUsedLitres = 0.0
        @Volatile var idleSeconds = 0L
        @Volatile var harshBrakes = 0
        @Volatile var harshAccelerations = 0
        val samples: MutableList<Sample> = CopyOnWriteArrayList()

        val ended: Boolean get() = endTime != null
        val distanceMeters: Double get() = endOdometerMeters - startOdometerMeters
        val driveSeconds: Long get() = ((endTime ?: Date()).time - startTime.time) / 1000
        val maxSpeed: Double get() = samples.maxOfOrNull { it.speedKmh } ?: 0.0
        val averageSpeed: Double get() = if (driveSeconds <= 0) 0.0 else distanceMeters / 1000 / (driveSeconds / 3600.0)
        val kmPerLitre: Double get() = if (fuelUsedLitres <= 0) 0.0 else distanceMeters / 1000 / fuelUsedLitres
        val endFuelPercent: Double get() = startFuelPercent - fuelUsedLitres / TANK_LITRES * 100

        // Ratings out of 10: each harsh event costs 2 points, each reported speed above the limit costs its share
        // of the safety rating, and fuel economy earns a point per 2 km/l. Overall is their mean.
        val brakingRating: Double get() = (10.0 - 2 * harshBrakes).coerceIn(0.0, 10.0)
        val accelerationRating: Double get() = (10.0 - 2 * harshAccelerations).coerceIn(0.0, 10.0)
        val safetyRating: Double get() =
            if (samples.isEmpty()) 10.0 else 10.0 * samples.count { it.speedKmh <= SPEED_LIMIT } / samples.size
        val fuelEconomyRating: Double get() = (kmPerLitre / 2).coerceIn(0.0, 10.0)
        val gearShiftRating: Double get() = accelerationRating
        val overallRating: Double get() = listOf(brakingRating, accelerationRating, safetyRating, fuelEconomyRating).average()
    }

    private val trips: MutableList<Trip> = CopyOnWriteArrayList()
    private val ids = AtomicInteger()
    private val odometers = java.util.concurrent.ConcurrentHashMap<String, Double>()

    /** The vehicle's trips, oldest first. */
    fun trips(vid: String = account.vid): List<Trip> = trips.filter { it.vid == vid }

    fun trip(id: String): Trip? = trips.firstOrNull { it.id == id }

    fun reset() {
        trips.clear()
        odometers.clear()
    }

    /** Records a drive the vehicle reported (an unplanned trip), with its speeds spread evenly over its time. */
    fun record(
        from: Address, to: Address, startTime: Date, endTime: Date, speedsKmh: List<Double>,
        distanceMeters: Double = haversine(from.latitude, from.longitude, to.latitude, to.longitude),
        fuelLitres: Double = 0.0, harshBrakes: Int = 0, harshAccelerations: Int = 0, idleSeconds: Long = 0,
        vid: String = account.vid, planned: Boolean = false
    ): Trip {
        val trip = open(vid, planned, if (planned) "My trip" else "",
            Start(from.address, from.addressTitle, from.latitude, from.longitude),
            End(to.address, to.addressTitle, to.latitude, to.longitude), startTime, GeofenceDetails())
        val step = if (speedsKmh.size > 1) (endTime.time - startTime.time) / (speedsKmh.size - 1) else 0L
        speedsKmh.forEachIndexed { i, s -> trip.samples.add(Sample(Date(startTime.time + i * step), s)) }
        trip.fuelUsedLitres = fuelLitres
        trip.harshBrakes = harshBrakes
        trip.harshAccelerations = harshAccelerations
        trip.idleSeconds = idleSeconds
        close(trip, endTime, ActualEnd(to.address, to.addressTitle, to.latitude, to.longitude), distanceMeters)
        return trip
    }

    /** Stores a planned trip started earlier (as POST pv/trip/geofence/start does), still going on. */
    fun begin(from: Address, to: Address, startTime: Date = Date(), geofence: GeofenceDetails = GeofenceDetails(), vid: String = account.vid): Trip =
        open(vid, true, "My trip", Start(from.address, from.addressTitle, from.latitude, from.longitude),
            End(to.address, to.addressTitle, to.latitude, to.longitude), startTime, geofence)

    /** Ends an ongoing trip where the car now is (as another phone ending it would). */
    fun finish(trip: Trip) {
        val t = vehicles.telemetry(trip.vid)
        close(trip, Date(), ActualEnd("", "", t.latitude, t.longitude), haversine(trip.start.latitude, trip.start.longitude, t.latitude, t.longitude))
    }

    private fun open(vid: String, planned: Boolean, description: String, start: Start, end: End, time: Date, geofence: GeofenceDetails): Trip {
        val t = vehicles.telemetry(vid)
        val trip = Trip("trip-${ids.incrementAndGet()}", vid, planned, description, start, end, time, geofence,
            odometer(vid), t.fuelPercent.toDouble())
        trips.add(trip)
        return trip
    }

    /** Ends a trip where the car is: the odometer and the fuel level move on by what the trip used. */
    private fun close(trip: Trip, time: Date, at: ActualEnd, distanceMeters: Double) {
        trip.endTime = time
        trip.actualEnd = at
        trip.endOdometerMeters = trip.startOdometerMeters + distanceMeters
        odometers[trip.vid] = trip.endOdometerMeters
        val t = vehicles.telemetry(trip.vid)
        t.odometer = (trip.endOdometerMeters / 1000).toInt()
        t.fuelPercent = trip.endFuelPercent.roundToInt().coerceIn(0, 100)
        t.latitude = at.latitude
        t.longitude = at.longitude
    }

    private fun odometer(vid: String): Double = odometers.getOrPut(vid) { vehicles.telemetry(vid).odometer * 1000.0 }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        val m = call.method
        val known = when {
            s.size >= 3 && s[0] == "pv" && s[1] == "trip" -> true
            s.size == 4 && s[0] == "pv" && s[1] == "vehicle-state" && s[3] == "navigation" && m == "GET" -> true
            else -> false
        }
        if (!known) return null
        if (!account.authorised(call)) return reply(401, "Unauthorized")
        if (s[1] == "vehicle-state") return navigationState(s[2])
        return when {
            m == "POST" && s.size == 4 && s[2] == "geofence" && s[3] == "ongoing" -> {
                val vid = call.body(OnGoingTripRequest::class.java).vehicleId
                val open = ownVehicle(vid)?.let { trips(vid).lastOrNull { !it.ended } }
                    ?: return reply(404, "No ongoing trip")
                BackendStandIn.Reply(200, ongoing(open))
            }
            m == "GET" && s.size == 4 && s[3] == "ongoing" -> {
                ownVehicle(s[2]) ?: return reply(404, "Vehicle ${s[2]} not found")
                BackendStandIn.Reply(200, OnGoingTripResponse(ArrayList(trips(s[2]).filter { !it.ended }.map { ongoing(it) })))
            }
            m == "GET" && s.size == 4 && s[3] == "historical-visited" -> {
                ownVehicle(s[2]) ?: return reply(404, "Vehicle ${s[2]} not found")
                val visited = trips(s[2]).filter { it.ended }.sortedByDescending { it.endTime }
                    .map { HistoricalVisitedResponse(it.end.address, it.end.addressTitle, it.end.latitude, it.end.longitude) }
                    .distinctBy { it.address }
                BackendStandIn.Reply(200, visited)
            }
            m == "POST" && s.size == 4 && s[2] == "geofence" && s[3] == "start" -> start(call.body(StartTripBody::class.java))
            m == "PUT" && s.size == 4 && s[2] == "geofence" && s[3] == "end" -> {
                val body = call.body(EndTripBody::class.java)
                end(body.vehicleId, body.tripId, body)
            }
            m == "PUT" && s.size == 3 && s[2] == "geofence" -> updateGeofence(call.body(UpdateGeoFenceRequestBody::class.java))
            m == "PUT" && s.size == 5 && s[4] == "end" -> end(s[2], s[3], call.body(EndTripBody::class.java))
            m == "GET" && s.size == 5 && s[3] == "history" -> history(s[2], s[4] == "planned", call.query)
            m == "GET" && s.size == 4 -> {
                val trip = ownVehicle(s[2])?.let { trip(s[3]) }?.takeIf { it.vid == s[2] }
                    ?: return reply(404, "Trip ${s[3]} not found")
                BackendStandIn.Reply(200, details(trip))
            }
            else -> null
        }
    }

    private fun start(body: StartTripBody): BackendStandIn.Reply {
        ownVehicle(body.vehicleId) ?: return reply(404, "Vehicle ${body.vehicleId} not found")
        if (trips(body.vehicleId).any { !it.ended }) return reply(400, "A trip is already in progress")
        val polygon = body.geofenceDetails.polygon
        if (body.geofenceDetails.isActive && (polygon == null || polygon.size < 3)) return reply(400, "A geofence needs at least 3 points")
        val trip = open(body.vehicleId, true, body.description, body.start, body.end, Date(), body.geofenceDetails)
        return BackendStandIn.Reply(200, StartTripResponse(utc(trip.startTime), trip.id))
    }

    private fun end(vid: String, tripId: String, body: EndTripBody): BackendStandIn.Reply {
        val trip = ownVehicle(vid)?.let { trip(tripId) }?.takeIf { it.vid == vid } ?: return reply(404, "Trip $tripId not found")
        if (trip.ended) return reply(400, "Trip $tripId has already ended")
        val address = body.lastUpdatedLocation.ifEmpty { body.address }
        close(trip, Date(), ActualEnd(address, address, body.latitude, body.longitude),
            haversine(trip.start.latitude, trip.start.longitude, body.latitude, body.longitude))
        return BackendStandIn.Reply(200, details(trip))
    }

    private fun updateGeofence(body: UpdateGeoFenceRequestBody): BackendStandIn.Reply {
        val trip = ownVehicle(body.vehicleId)?.let { trip(body.tripId) }?.takeIf { it.vid == body.vehicleId }
            ?: return reply(404, "Trip ${body.tripId} not found")
        if (trip.ended) return reply(400, "Trip ${body.tripId} has already ended")
        if (body.geofenceDetails.isActive && trip.geofence.polygon.isNullOrEmpty()) return reply(400, "The trip has no geofence")
        trip.geofence = trip.geofence.copy(isActive = body.geofenceDetails.isActive)
        return BackendStandIn.Reply(200, mapOf("tripId" to trip.id, "isActive" to trip.geofence.isActive))
    }

    private fun history(vid: String, planned: Boolean, query: Map<String, String>): BackendStandIn.Reply {
        ownVehicle(vid) ?: return reply(404, "Vehicle $vid not found")
        val from = parse(query["fromDate"]) ?: return reply(400, "fromDate is required (${AppConstants.UTC_FORMAT})")
        val to = parse(query["toDate"]) ?: return reply(400, "toDate is required (${AppConstants.UTC_FORMAT})")
        val page = query["pageNo"]?.toIntOrNull()?.takeIf { it > 0 } ?: return reply(400, "pageNo must be 1 or more")
        val size = query["pageSize"]?.toIntOrNull()?.takeIf { it > 0 } ?: return reply(400, "pageSize must be 1 or more")
        val list = inRange(vid, from, to).filter { it.planned == planned }.sortedByDescending { it.startTime }
            .drop((page - 1) * size).take(size)
            .map {
                UnplannedTripHistoryResponse(id = it.id, description = it.description, startTime = utc(it.startTime),
                    start = Address(it.start.latitude, it.start.longitude, it.start.addressTitle, it.start.address),
                    endTime = utc(it.endTime!!),
                    end = it.actualEnd!!.let { e -> Address(e.latitude, e.longitude, e.addressTitle, e.address) })
            }
        return BackendStandIn.Reply(200, list)
    }

    /** The vehicle's ended trips that started within [from, to]. */
    fun inRange(vid: String, from: Date, to: Date): List<Trip> =
        trips(vid).filter { it.ended && !it.startTime.before(from) && !it.startTime.after(to) }

    private fun navigationState(vid: String): BackendStandIn.Reply {
        val vehicle = ownVehicle(vid) ?: return reply(404, "Vehicle $vid not found")
        val t = vehicles.telemetry(vid)
        return BackendStandIn.Reply(200, NavigationVehicleStateResponse(
            chassisNumber = vid, vehicleId = vid, registrationNumber = vehicle.registrationNumber ?: "",
            productLine = vehicle.productLine ?: "", eventDateTime = utc(t.reportedAt), messageType = "telemetry",
            gpsLatitude = t.latitude, gpsLongitude = t.longitude, speed = t.speed, ignitionOn = t.ignitionOn,
            crankOn = t.crankOn, fuelRemaining = t.fuelRemaining, odometer = t.odometer
        ))
    }

    private fun ongoing(trip: Trip) = OnGoingTrip(
        description = trip.description, endTime = trip.endTime?.let { utc(it) }, id = trip.id,
        startTime = utc(trip.startTime), end = trip.end, start = trip.start, geofenceDetails = trip.geofence
    )

    private fun details(trip: Trip): EndTripResponse {
        fun f(v: Double) = String.format(Locale.US, "%.1f", v)
        return EndTripResponse(
            id = trip.id, description = trip.description, startTime = utc(trip.startTime),
            start = trip.start, end = trip.end, actualEnd = trip.actualEnd ?: ActualEnd(),
            endTime = trip.endTime?.let { utc(it) } ?: "",
            telemetry = Telemetry(
                startOdometer = trip.startOdometerMeters / 1000, endOdometer = trip.endOdometerMeters / 1000,
                startOdometerInMeters = trip.startOdometerMeters, endOdometerInMeters = trip.endOdometerMeters,
                maxSpeed = trip.maxSpeed.roundToInt().toString(), averageSpeed = f(trip.averageSpeed),
                driveTime = trip.driveSeconds.toString(), fuelEconomyInKmpl = trip.kmPerLitre,
                idleTime = trip.idleSeconds.toDouble(), vehicleId = trip.vid, vehicleStarts = 1.0,
                averageDistance = trip.distanceMeters / 1000
            ),
            health = Health(), events = ArrayList(), alerts = ArrayList(),
            ratings = Ratings(
                vehicleId = trip.vid, from = utc(trip.startTime), to = trip.endTime?.let { utc(it) } ?: "",
                accelerationRating = f(trip.accelerationRating), brakingRating = f(trip.brakingRating),
                overallRating = f(trip.overallRating), fuelEconomyRating = f(trip.fuelEconomyRating),
                gearShiftRating = f(trip.gearShiftRating), safetyRating = f(trip.safetyRating),
                drivingRating = f(trip.overallRating)
            ),
            geofenceDetails = trip.geofence
        )
    }

    private fun ownVehicle(vid: String) = account.user.vehicles.firstOrNull { it.chassisNumber == vid }

    private fun reply(code: Int, message: String) = BackendStandIn.Reply(code, mapOf("message" to message))

    companion object {
        const val TANK_LITRES = 37.0
        const val SPEED_LIMIT = 100.0

        fun utc(date: Date): String =
            SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

        fun parse(text: String?): Date? = try {
            text?.let { SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it) }
        } catch (e: java.text.ParseException) {
            null
        }

        /** The great-circle distance in metres. */
        fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val r = 6_371_000.0
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 2 * r * atan2(sqrt(a), sqrt(1 - a))
        }
    }
}
