/*
 * Stand-in for the platform's driving-behaviour analytics (part of BackendStandIn): GET
 * pv/driving-behaviour/{vid}/details | statistics | speed | fuel-cycle | behaviour-parameters | driving-parameters |
 * feature-usage over fromDate..toDate, and /overall-rating, all computed from the trips TripArea stores (the trips
 * that started in the range): ratings are the mean of the trips' ratings, statistics add up their distances, times
 * and fuel, speed lists the speeds the vehicle reported, fuel-cycle the fuel level at each trip's start and end.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.model.drivingbehaviour.BehaviourParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourOverallRating
import com.peldera.pvcvp.model.drivingbehaviour.DrivingParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.FeatureUsageResponse
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponseItem
import com.peldera.pvcvp.model.drivingbehaviour.StatisticsResponse
import com.peldera.pvcvp.model.trip.SpeedResponse
import com.peldera.pvcvp.model.trip.Telemetry
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class DrivingBehaviourArea(private val account: Account, private val tripsOf: () -> TripArea) : BackendStandIn.Area {

    /** The trips (TripArea of the same server) the analytics are computed from. */
    private val trips: TripArea get() = tripsOf()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (call.method != "GET" || s.size != 4 || s[0] != "pv" || s[1] != "driving-behaviour") return null
        if (!account.authorised(call)) return reply(401, "Unauthorized")
        val vid = s[2]
        account.user.vehicles.firstOrNull { it.chassisNumber == vid } ?: return reply(404, "Vehicle $vid not found")
        if (s[3] == "overall-rating") {
            val all = trips.trips(vid).filter { it.ended }
            return BackendStandIn.Reply(200, DrivingBehaviourOverallRating(vid,
                all.lastOrNull()?.endTime?.let { TripArea.utc(it) } ?: "", all.map { it.overallRating }.averageOr0()))
        }
        val from = TripArea.parse(call.query["fromDate"]) ?: return reply(400, "fromDate is required")
        val to = TripArea.parse(call.query["toDate"]) ?: return reply(400, "toDate is required")
        if (to.before(from)) return reply(400, "toDate is before fromDate")
        val list = trips.inRange(vid, from, to)
        val range = TripArea.utc(from) to TripArea.utc(to)
        return when (s[3]) {
            "details" -> BackendStandIn.Reply(200, DrivingBehaviourDetails(
                vehicleId = vid, fromDateTime = range.first, toDateTime = range.second,
                accelerationRating = list.map { it.accelerationRating }.averageOr0(),
                brakingRating = list.map { it.brakingRating }.averageOr0(),
                overallRating = list.map { it.overallRating }.averageOr0(),
                fuelEconomyRating = list.map { it.fuelEconomyRating }.averageOr0(),
                gearShiftRating = list.map { it.gearShiftRating }.averageOr0(),
                safetyRating = list.map { it.safetyRating }.averageOr0(),
                drivingRating = list.map { it.overallRating }.averageOr0()
            ))
            "statistics" -> BackendStandIn.Reply(200, StatisticsResponse(telemetry = statistics(vid, list, from, to)))
            "speed" -> BackendStandIn.Reply(200, list.flatMap { it.samples }.sortedBy { it.time }
                .map { SpeedResponse(time = TripArea.utc(it.time), speed = it.speedKmh) })
            "fuel-cycle" -> BackendStandIn.Reply(200, list.sortedBy { it.startTime }.flatMap {
                listOf(FuelCycleResponseItem(it.startFuelPercent, TripArea.utc(it.startTime)),
                    FuelCycleResponseItem(it.endFuelPercent, TripArea.utc(it.endTime!!)))
            })
            "behaviour-parameters" -> {
                // Shares of the reported speeds: standing (idle), speeding up, slowing down, or steady (cruising).
                var idle = 0; var up = 0; var down = 0; var steady = 0
                list.forEach { trip ->
                    trip.samples.forEachIndexed { i, sample ->
                        val before = trip.samples.getOrNull(i - 1)?.speedKmh ?: sample.speedKmh
                        when {
                            sample.speedKmh == 0.0 -> idle++
                            sample.speedKmh > before + 5 -> up++
                            sample.speedKmh < before - 5 -> down++
                            else -> steady++
                        }
                    }
                }
                val n = (idle + up + down + steady).coerceAtLeast(1).toDouble()
                BackendStandIn.Reply(200, BehaviourParametersResponse(acceleration = 100 * up / n, cruising = 100 * steady / n,
                    deacceleration = 100 * down / n, idle = 100 * idle / n, from = range.first, to = range.second, vehicleId = vid))
            }
            "driving-parameters" -> {
                // Shares (percent) of the drive time: by day (06:00-18:00 IST) or night, and driving or idling.
                val total = list.sumOf { it.driveSeconds }.toDouble()
                val day = list.filter { istHour(it.startTime) in 6 until 18 }.sumOf { it.driveSeconds }.toDouble()
                val idle = list.sumOf { it.idleSeconds }.toDouble()
                fun pct(x: Double) = if (total == 0.0) 0.0 else 100 * x / total
                BackendStandIn.Reply(200, DrivingParametersResponse(dayDrive = pct(day), nightDrive = pct(total - day),
                    driveTime = pct(total - idle), idleTime = pct(idle), petrol = if (total == 0.0) 0.0 else 100.0,
                    from = range.first, to = range.second, vehicleId = vid))
            }
            "feature-usage" -> BackendStandIn.Reply(200, FeatureUsageResponse())
            else -> null
        }
    }

    private fun statistics(vid: String, list: List<TripArea.Trip>, from: Date, to: Date): Telemetry {
        val meters = list.sumOf { it.distanceMeters }
        val seconds = list.sumOf { it.driveSeconds }
        val litres = list.sumOf { it.fuelUsedLitres }
        val idleLitres = list.sumOf { it.fuelUsedLitres * it.idleSeconds / it.driveSeconds.coerceAtLeast(1) }
        val days = (TimeUnit.MILLISECONDS.toDays(to.time - from.time) + 1).toDouble()
        val first = list.minByOrNull { it.startTime }
        fun f(v: Double) = String.format(Locale.US, "%.1f", v)
        return Telemetry(
            startOdometer = (first?.startOdometerMeters ?: 0.0) / 1000,
            endOdometer = ((first?.startOdometerMeters ?: 0.0) + meters) / 1000,
            startOdometerInMeters = first?.startOdometerMeters ?: 0.0,
            endOdometerInMeters = (first?.startOdometerMeters ?: 0.0) + meters,
            maxSpeed = (list.maxOfOrNull { it.maxSpeed } ?: 0.0).roundToInt().toString(),
            averageSpeed = f(if (seconds == 0L) 0.0 else meters / 1000 / (seconds / 3600.0)),
            driveTime = seconds.toString(),
            fuelEconomyInKmpl = if (litres == 0.0) 0.0 else meters / 1000 / litres,
            fuelLostToIdling = if (litres == 0.0) 0.0 else 100 * idleLitres / litres,
            idleTime = list.sumOf { it.idleSeconds }.toDouble(), vehicleId = vid,
            vehicleStarts = list.size.toDouble(), averageDistance = meters / 1000 / days
        )
    }

    private fun istHour(date: Date) =
        Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata")).apply { time = date }.get(Calendar.HOUR_OF_DAY)

    private fun List<Double>.averageOr0() = if (isEmpty()) 0.0 else average()

    private fun reply(code: Int, message: String) = BackendStandIn.Reply(code, mapOf("message" to message))
}
