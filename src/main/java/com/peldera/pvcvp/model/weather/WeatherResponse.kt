package com.peldera.pvcvp.model.weather

import com.google.gson.annotations.SerializedName

/**
 * A 3-hourly weather forecast of one city: the city and the forecast entries in time order.
 */
data class WeatherResponse(
    @SerializedName("cod")
    var cod: String = "",
    @SerializedName("cnt")
    var cnt: Int = 0,
    @SerializedName("list")
    var list: ArrayList<WeatherList> = ArrayList(),
    @SerializedName("city")
    var city: City = City()
)

/** One forecast entry; dtTxt is its time as "yyyy-MM-dd HH:mm:ss". */
data class WeatherList(
    @SerializedName("dt")
    var dt: Long = 0,
    @SerializedName("main")
    var main: Main = Main(),
    @SerializedName("weather")
    var weather: ArrayList<Weather> = ArrayList(),
    @SerializedName("wind")
    var wind: Wind = Wind(),
    @SerializedName("dt_txt")
    var dtTxt: String = ""
)

/** Temperatures of an entry. */
data class Main(
    @SerializedName("temp")
    var temp: Double = 0.0,
    @SerializedName("temp_min")
    var tempMin: Double = 0.0,
    @SerializedName("temp_max")
    var tempMax: Double = 0.0,
    @SerializedName("humidity")
    var humidity: Int = 0
)

/** The kind of weather, e.g. main "Rain" and description "light rain". */
data class Weather(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("main")
    var main: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("icon")
    var icon: String = ""
)

/** The forecast's city. */
data class City(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("country")
    var country: String = ""
)
