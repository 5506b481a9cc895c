package com.peldera.pvcvp.model.accuweather.cityData

import com.google.gson.annotations.SerializedName

/**
 * One location of an AccuWeather city search. key is the location key the weather calls take;
 * an empty key means the place has no weather data.
 */
data class AccuWeatherCityDetails(
    @SerializedName("Key")
    var key: String = "",
    @SerializedName("Type")
    var type: String = "",
    @SerializedName("LocalizedName")
    var localizedName: String = "",
    @SerializedName("EnglishName")
    var englishName: String = "",
    @SerializedName("SupplementalAdminAreas")
    var supplementalAdminAreas: ArrayList<SupplementalAdminArea> = ArrayList()
)

/** A district or similar area the location lies in. */
data class SupplementalAdminArea(
    @SerializedName("Level")
    var level: Int = 0,
    @SerializedName("LocalizedName")
    var localizedName: String = "",
    @SerializedName("EnglishName")
    var englishName: String = ""
)
