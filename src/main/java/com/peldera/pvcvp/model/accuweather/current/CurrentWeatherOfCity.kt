package com.peldera.pvcvp.model.accuweather.current

import com.google.gson.annotations.SerializedName

/**
 * AccuWeather current conditions of one location.
 */
data class CurrentWeatherOfCity(
    @SerializedName("LocalObservationDateTime")
    var localObservationDateTime: String = "",
    @SerializedName("EpochTime")
    var epochTime: Long = 0,
    @SerializedName("WeatherText")
    var weatherText: String = "",
    @SerializedName("WeatherIcon")
    var weatherIcon: Int = 0,
    @SerializedName("IsDayTime")
    var isDayTime: Boolean = true,
    @SerializedName("Temperature")
    var temperature: CurrentTemperature = CurrentTemperature()
)

/** The temperature in metric and imperial units. */
data class CurrentTemperature(
    @SerializedName("Metric")
    var metric: TemperatureValue = TemperatureValue(),
    @SerializedName("Imperial")
    var imperial: TemperatureValue = TemperatureValue()
)

/** A value with its unit, e.g. 22.0 and "C". */
data class TemperatureValue(
    @SerializedName("Value")
    var value: Double = 0.0,
    @SerializedName("Unit")
    var unit: String = "",
    @SerializedName("UnitType")
    var unitType: Int = 0
)
