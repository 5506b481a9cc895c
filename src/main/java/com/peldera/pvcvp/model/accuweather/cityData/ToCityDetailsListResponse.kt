package com.peldera.pvcvp.model.accuweather.cityData

/**
 * City-search results for a trip's destination. The wrapper type lets bus subscribers tell it from
 * the start place's results.
 */
data class ToCityDetailsListResponse(
    var toCityDetailsListResponse: ArrayList<AccuWeatherCityDetails> = ArrayList()
)
