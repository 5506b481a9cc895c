/*
 * Holds one shared, lazily created set of AccuWeatherModel entries; instance returns the same
 * object on every read, and the set drops duplicates by that type's equals and hashCode.
 */
package com.peldera.pvcvp.utils

import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel
import java.util.HashSet

class CityListAccuWeather private constructor() {
    var list: HashSet<AccuWeatherModel>? = HashSet<AccuWeatherModel>()

    companion object {
        private var sharedInstance: CityListAccuWeather? = null
        val instance: CityListAccuWeather
            get() {
                if (sharedInstance == null) sharedInstance = CityListAccuWeather()
                return sharedInstance as CityListAccuWeather
            }
    }
}
