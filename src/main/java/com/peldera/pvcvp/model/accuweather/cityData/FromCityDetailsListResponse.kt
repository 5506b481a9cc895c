package com.peldera.pvcvp.model.accuweather.cityData

/**
 * City-search results for the place a trip starts from (or the user's own place). The wrapper
 * type lets bus subscribers tell it from the destination's results.
 */
data class FromCityDetailsListResponse(
    var fromCityDetailsResponseList: ArrayList<AccuWeatherCityDetails> = ArrayList()
)
