/*
 * Stand-in for AccuWeather, which the app reaches through the platform's base URL under accuweather/ with the
 * key from the setting "ACCUWEATHERAPIKEY" (point() sets it): the city search (GET
 * accuweather/locations/v1/cities/search?q=…, q a "lat,lng" position → the known cities within 50 km, nearest
 * first, or a name → the cities whose name contains it), the current conditions
 * (GET accuweather/currentconditions/v1/{key}) and the 5-day forecast (GET accuweather/forecasts/v1/daily/5day/{key},
 * °C when metric=true else °F), answered from the small table of cities and their weather this area keeps.
 * Wrong or missing apikey → 401; unknown location key → 400, as AccuWeather answers.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.cityData.SupplementalAdminArea
import com.peldera.pvcvp.model.accuweather.current.CurrentTemperature
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherOfCity
import com.peldera.pvcvp.model.accuweather.current.TemperatureValue
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.accuweather.forecats.DailyForecast
import com.peldera.pvcvp.model.accuweather.forecats.DayPart
import com.peldera.pvcvp.model.accuweather.forecats.ForecastTemperature
import com.peldera.pvcvp.model.accuweather.forecats.ForecastValue
import com.peldera.pvcvp.model.accuweather.forecats.Headline
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

class AccuWeatherArea : BackendStandIn.Area {

    /** One day's weather: the day's phrase, the night's, and the range in °C. */
    data class Day(val phrase: String, val nightPhrase: String, val minC: Double, val maxC: Double)

    /** A city AccuWeather knows, its weather now and the coming days (today first). */
    class City(val key: String, val name: String, val state: String, val latitude: Double, val longitude: Double,
               @Volatile var now: String, @Volatile var nowC: Double, val days: MutableList<Day>)

    val cities: MutableList<City> = CopyOnWriteArrayList(defaults())

    fun city(name: String): City = cities.first { it.name == name }

    fun reset() { cities.clear(); cities.addAll(defaults()) }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (call.method != "GET" || s.firstOrNull() != "accuweather") return null
        if (call.query["apikey"] != API_KEY) return BackendStandIn.Reply(401, mapOf("Code" to "Unauthorized",
            "Message" to "Api Authorization failed", "Reference" to call.path))
        return when {
            s == listOf("accuweather", "locations", "v1", "cities", "search") -> search(call.query["q"], call.query["offset"]?.toIntOrNull() ?: 0)
            s.size == 4 && s[1] == "currentconditions" && s[2] == "v1" -> {
                val city = known(s[3]) ?: return invalidKey(s[3])
                // isDayTime is always true here, and the observation time is the moment of the
                // call. AccuWeather reports IsDayTime false after dark.
                BackendStandIn.Reply(200, listOf(CurrentWeatherOfCity(
                    localObservationDateTime = iso(Calendar.getInstance(IST)), epochTime = System.currentTimeMillis() / 1000,
                    weatherText = city.now, weatherIcon = icon(city.now), isDayTime = true,
                    temperature = CurrentTemperature(TemperatureValue(city.nowC, "C", 17), TemperatureValue(f(city.nowC), "F", 18))
                )))
            }
            s.size == 6 && s[1] == "forecasts" && s[3] == "daily" && s[4] == "5day" -> {
                val city = known(s[5]) ?: return invalidKey(s[5])
                val metric = call.query["metric"] == "true"
                fun t(c: Double) = if (metric) ForecastValue(c, "C", 17) else ForecastValue(f(c), "F", 18)
                val day = Calendar.getInstance(IST).apply { set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
                // take(5) gives as many forecast days as the city keeps, up to five, so a shorter
                // list returns fewer days; AccuWeather's 5-day forecast always has five. The
                // precipitation flag of each DayPart is set only when its phrase contains "rain",
                // so "Showers" reports none, unlike AccuWeather.
                val daily = city.days.take(5).map { d ->
                    DailyForecast(iso(day), ForecastTemperature(t(d.minC), t(d.maxC)),
                        DayPart(icon(d.phrase), d.phrase, d.phrase.contains("rain", true)),
                        DayPart(icon(d.nightPhrase), d.nightPhrase, d.nightPhrase.contains("rain", true))
                    ).also { day.add(Calendar.DAY_OF_YEAR, 1) }
                }
                BackendStandIn.Reply(200, AccuWeatherForecasts(
                    Headline(daily.firstOrNull()?.date ?: "", "${city.days.first().phrase} in ${city.name}", ""), ArrayList(daily)))
            }
            else -> BackendStandIn.Reply(404, mapOf("Code" to "ResourceNotFound", "Message" to "No resource at ${call.path}"))
        }
    }

    private fun search(q: String?, offset: Int): BackendStandIn.Reply {
        if (q.isNullOrBlank()) return BackendStandIn.Reply(400, mapOf("Code" to "BadRequest", "Message" to "q is required"))
        val parts = q.split(',').map { it.trim().toDoubleOrNull() }
        val found = if (parts.size == 2 && parts.all { it != null }) {
            cities.map { it to TripArea.haversine(parts[0]!!, parts[1]!!, it.latitude, it.longitude) }
                .filter { it.second <= 50_000 }.sortedBy { it.second }.map { it.first }
        } else cities.filter { it.name.contains(q, ignoreCase = true) }
        return BackendStandIn.Reply(200, found.drop(offset).map {
            AccuWeatherCityDetails(it.key, "City", it.name, it.name, arrayListOf(SupplementalAdminArea(1, it.state, it.state)))
        })
    }

    private fun known(key: String) = cities.firstOrNull { it.key == key }

    private fun invalidKey(key: String) =
        BackendStandIn.Reply(400, mapOf("Code" to "BadRequest", "Message" to "LocationKey is invalid: $key"))

    private fun f(c: Double) = (c * 9 / 5 + 32).roundToInt().toDouble()

    /**
     * Only rain (18) and cloud (7) phrases get their own icon. Every other phrase, such as
     * "Showers", "Fog", "Partly sunny" or the night's "Clear", gets 1, the sunny icon. AccuWeather
     * numbers these apart and gives night its own icons.
     */
    private fun icon(phrase: String) = when {
        phrase.contains("rain", true) -> 18
        phrase.contains("cloud", true) -> 7
        else -> 1
    }

    private fun iso(c: Calendar) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = IST }.format(c.time)

    companion object {
        const val API_KEY = "accuweather-stand-in-key"
        private val IST = TimeZone.getTimeZone("Asia/Kolkata")

        /** Sets the app's AccuWeather key setting (read once, with AppConstants) to the key this area accepts. */
        fun point() = System.setProperty("pvcvp.keys.ACCUWEATHERAPIKEY", API_KEY)

        private fun defaults() = listOf(
            City("204848", "Pune", "Maharashtra", 18.5204, 73.8567, "Partly sunny", 31.0, mutableListOf(
                Day("Partly sunny", "Clear", 21.0, 33.0), Day("Sunny", "Clear", 20.0, 34.0), Day("Cloudy", "Showers", 22.0, 30.0),
                Day("Rain", "Rain", 21.0, 27.0), Day("Partly sunny", "Clear", 20.0, 32.0))),
            City("204842", "Mumbai", "Maharashtra", 19.0760, 72.8777, "Cloudy", 29.0, mutableListOf(
                Day("Cloudy", "Cloudy", 26.0, 31.0), Day("Rain", "Rain", 25.0, 29.0), Day("Rain", "Showers", 25.0, 29.0),
                Day("Cloudy", "Clear", 26.0, 31.0), Day("Sunny", "Clear", 26.0, 33.0))),
            City("189781", "Lonavala", "Maharashtra", 18.7546, 73.4062, "Mist", 23.0, mutableListOf(
                Day("Mist", "Fog", 18.0, 25.0), Day("Showers", "Rain", 17.0, 23.0), Day("Cloudy", "Clear", 18.0, 26.0),
                Day("Sunny", "Clear", 18.0, 28.0), Day("Sunny", "Clear", 19.0, 28.0))),
        )
    }
}
