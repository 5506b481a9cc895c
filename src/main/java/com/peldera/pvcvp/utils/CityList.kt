/*
 * Holds one shared set of WeatherModel entries; instance creates it on first read and returns that
 * same object on every later read.
 */
package com.peldera.pvcvp.utils

import com.peldera.pvcvp.model.weather.WeatherModel
import java.util.HashSet

class CityList private constructor() {
    var list: HashSet<WeatherModel>? = HashSet<WeatherModel>()

    companion object {
        private var sharedInstance: CityList? = null
        val instance: CityList
            get() {
                if (sharedInstance == null) sharedInstance =
                    CityList()
                return sharedInstance as CityList
            }
    }
}
