package com.peldera.pvcvp.model.accuweather.current

/**
 * The current-conditions list, wrapped so bus subscribers can match on a distinct type (a bare
 * ArrayList is the same class at runtime whatever it holds), with the location key it answers.
 */
data class CurrentWeatherListResponse(
    var currentWeatherListResponse: ArrayList<CurrentWeatherOfCity> = ArrayList(),
    var cityCode: String = ""
)
