/*
 * Shows the settings screen for one car, whose name comes from the CARNO intent extra. init fills
 * a list from the car_settings_list string array and binds it to a RecyclerView, whose toggles
 * report to an inline listener that shows a toast. One click listener serves both the remove and
 * back views and dispatches on the view id.
 */
package com.peldera.pvcvp.controller.activities.mycar

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.CarSettingsListAdapter
import com.peldera.pvcvp.utils.AppUtil
import kotlinx.android.synthetic.main.activity_car_settings.*

class CarSettingsActivity : AppCompatActivity() {
    private lateinit var setting_list: Array<String>
    private lateinit var carName: String
    private lateinit var carSettingList: ArrayList<String>
    private lateinit var carSettingListAdapter: CarSettingsListAdapter

    // Remove starts MyCarsActivity with CLEAR_TOP, which drops any activities above an existing
    // MyCarsActivity in the task, and then finishes this screen. Back only finishes.
    private val mClick: View.OnClickListener =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_remove_car -> {
                    val intent = Intent(this@CarSettingsActivity, MyCarsActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    this@CarSettingsActivity.finish()
                }
                R.id.iv_back -> {
                    this@CarSettingsActivity.finish()
                }
                else -> {
                }
            }
        }

    private fun carSettingListData() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicates.
        carSettingList.clear()
        for (s in setting_list) {
            carSettingList.add(s)
        }
    }

    private fun init() {
        carSettingList = ArrayList()
        // The extra is required, and a missing CARNO throws here.
        carName = intent.getStringExtra("CARNO")!!

        tv_my_car_name.text = carName

        setting_list = resources.getStringArray(R.array.car_settings_list)

        carSettingListData()

        // When the string array is empty, no layout manager or adapter is set and
        // carSettingListAdapter stays uninitialized.
        if (!carSettingList.isEmpty()) {
            rv_car_settings_list.layoutManager = LinearLayoutManager(this@CarSettingsActivity)


            carSettingListAdapter = CarSettingsListAdapter(this@CarSettingsActivity,
                carSettingList,object: CarSettingsListAdapter.CustomItemClickListener {
                    // Shows the toggled setting's name and its new state. For example, checking
                    // the item at position 0 gives carSettingList[0] + " is true".
                    override fun onItemClick(v: View, position: Int, isChecked:Boolean) {
                        if (isChecked) {
                            Toast.makeText(applicationContext,carSettingList[position] + " is " + isChecked,Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(applicationContext,carSettingList[position] + " is " + isChecked,Toast.LENGTH_LONG).show()
                        }
                    }
                })
            rv_car_settings_list.adapter = carSettingListAdapter
        }

        ll_remove_car.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_settings)
        init()
        AppUtil.remoteCommandStatusWithProgress(this,
            connection_progressbar)
    }
}
