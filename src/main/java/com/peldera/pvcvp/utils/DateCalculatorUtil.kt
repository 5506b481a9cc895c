package com.peldera.pvcvp.utils

import com.peldera.pvcvp.model.weather.WeatherModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The forecast days: today and the four days after it, each as a weather card holding only its
 * date parts (date "dd", day "EEE", month "MMM", year "yyyy"). The list is shared; each call of
 * getNextDays refills it for the current date.
 */
object DateCalculatorUtil {
    private const val DAYS = 5
    private val days = ArrayList<WeatherModel>()

    @get:JvmName("nextDaysList")
    val nextDays: ArrayList<WeatherModel>
        get() = getNextDays()

    @JvmStatic
    fun getNextDays(): ArrayList<WeatherModel> {
        days.clear()
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd", Locale.getDefault())
        val dayFormat = SimpleDateFormat("EEE", Locale.getDefault())
        val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
        for (i in 0 until DAYS) {
            val time = calendar.time
            days.add(
                WeatherModel(
                    date = dateFormat.format(time),
                    day = dayFormat.format(time),
                    month = monthFormat.format(time),
                    year = yearFormat.format(time)
                )
            )
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        return days
    }
}
