package com.peldera.pvcvp.model.accuweather.forecats

import com.google.gson.annotations.SerializedName

/**
 * AccuWeather daily forecast of one location: a headline and one entry per day.
 */
data class AccuWeatherForecasts(
    @SerializedName("Headline")
    var headline: Headline = Headline(),
    @SerializedName("DailyForecasts")
    var dailyForecasts: ArrayList<DailyForecast> = ArrayList()
)

data class Headline(
    @SerializedName("EffectiveDate")
    var effectiveDate: String = "",
    @SerializedName("Text")
    var text: String = "",
    @SerializedName("Category")
    var category: String = ""
)

data class DailyForecast(
    @SerializedName("Date")
    var date: String = "",
    @SerializedName("Temperature")
    var temperature: ForecastTemperature = ForecastTemperature(),
    @SerializedName("Day")
    var day: DayPart = DayPart(),
    @SerializedName("Night")
    var night: DayPart = DayPart()
)

/** The day's lowest and highest temperature. */
data class ForecastTemperature(
    @SerializedName("Minimum")
    var minimum: ForecastValue = ForecastValue(),
    @SerializedName("Maximum")
    var maximum: ForecastValue = ForecastValue()
)

/** A value with its unit, e.g. 31.0 and "C". */
data class ForecastValue(
    @SerializedName("Value")
    var value: Double = 0.0,
    @SerializedName("Unit")
    var unit: String = "",
    @SerializedName("UnitType")
    var unitType: Int = 0
)

/** The weather of the day or the night: icon number and its phrase (e.g. "Sunny"). */
data class DayPart(
    @SerializedName("Icon")
    var icon: Int = 0,
    @SerializedName("IconPhrase")
    var iconPhrase: String = "",
    @SerializedName("HasPrecipitation")
    var hasPrecipitation: Boolean = false
)
