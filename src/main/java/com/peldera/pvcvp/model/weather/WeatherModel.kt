package com.peldera.pvcvp.model.weather

/**
 * One weather card (a city on a day) built from a forecast entry. weather is the kind of weather
 * the cards pick their image by; isChecked marks the selected day. Equality takes every field, so
 * a card equal to one already listed is not added twice.
 */
data class WeatherModel(
    var temp: Double = 0.0,
    var temp_min: Double = 0.0,
    var temp_max: Double = 0.0,
    var weather: String = "",
    var city: String = "",
    var weatherDescription: String = "",
    var date: String = "",
    var day: String = "",
    var month: String = "",
    var year: String = "",
    var main: String = "",
    var description: String = "",
    var isChecked: Boolean = false
)
