package com.peldera.pvcvp.model.accuweather.forecats

/**
 * One weather card (a city on a day) built from an AccuWeather forecast. weather holds the phrase
 * the cards pick their image by; ischecked marks the selected day; lat and long are the place's
 * coordinates as text, used to fetch it again. Equality takes every field, so a card equal to one
 * already listed is not added twice.
 */
data class AccuWeatherModel(
    var temp: Double = 0.0,
    var temp_min: Double = 0.0,
    var temp_max: Double = 0.0,
    var weather: String = "",
    var city: String = "",
    var date: String = "",
    var day: String = "",
    var month: String = "",
    var year: String = "",
    var ischecked: Boolean = false,
    var lat: String = "",
    var long: String = ""
)
