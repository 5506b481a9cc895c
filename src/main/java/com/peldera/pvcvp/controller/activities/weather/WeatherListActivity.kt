/*
 * Lists the saved weather cities and lets the user swipe rows away. The list shown is a copy of
 * the shared set taken in onCreate, so its order follows the set's iteration order. Each swipe
 * removes the city from both the shared set and the adapter.
 */
package com.peldera.pvcvp.controller.activities.weather

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.AccuWeatherListAdapter
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel
import com.peldera.pvcvp.utils.CityListAccuWeather
import kotlinx.android.synthetic.main.activity_weather_list.*

/**
 * Lists the saved weather cities of CityListAccuWeather. Swiping a row away removes that city
 * from the shared set, so WeatherActivity no longer shows its page when it resumes.
 */
class WeatherListActivity : AppCompatActivity() {

    private lateinit var cityList: ArrayList<AccuWeatherModel>
    private lateinit var adapter: AccuWeatherListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_list)
        toolbar_iv_back.setOnClickListener {
            finish()
        }
        // A null shared list gives an empty screen.
        cityList = ArrayList(CityListAccuWeather.instance.list ?: HashSet())
        adapter = AccuWeatherListAdapter(cityList, this)
        rv_weather_list.layoutManager = LinearLayoutManager(this)
        rv_weather_list.adapter = adapter
        // Drag flags of 0 and an onMove returning false mean rows can only be swiped, in either
        // direction, never reordered.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The city is read from cityList at the swiped position before adapter.removeAt
                // runs, so the shared set loses the same city the row showed.
                val position = viewHolder.adapterPosition
                CityListAccuWeather.instance.list?.remove(cityList[position])
                adapter.removeAt(position)
            }
        }).attachToRecyclerView(rv_weather_list)
    }
}
