/*
 * Shows the user's car as a one-entry list built from saved preferences, and lets the user open
 * that car's settings or go on to the dashboard. onCreate inflates the layout and calls init,
 * which reads the stored product line, variant and registration, fills in fallbacks, joins them
 * into one entry, and wires the adapter and click handlers. getMessage is a greenrobot EventBus
 * subscriber that gets connectivity events, and onResume re-syncs the connectivity banner with the
 * current network state. init, onBackPressed and the click listener all use myCarList to choose
 * between the empty layout and the list layout.
 */
package com.peldera.pvcvp.controller.activities.mycar

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.adapters.MyCarListAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_my_cars.*

import org.greenrobot.eventbus.Subscribe

class MyCarsActivity : BusStartedActivity() {
    /**
     * Assigned only when a list item is clicked, so reading it before any click throws.
     */
    lateinit var carSettingsIntent: Intent
    private lateinit var carListAdapter: MyCarListAdapter
    private lateinit var myCarList: ArrayList<String>

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Logs at error level on every connectivity event before the banner is updated.
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.root_container),
            600
        )
    }

    private fun init() {
        myCarList = ArrayList()
        // The !! throws if SPUtil returns null; an empty value is replaced further down.
        var registrationNumber = SPUtil.getString(this, getString(R.string.spRegistrationNumber))!!
        var productLineStringSP =
            SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        var variantStringSP = SPUtil.getString(this, getString(R.string.spVehicleProductLine))!!

        // Example: with an empty product line, an empty variant and a stored registration "X", the
        // entry becomes "TATA Nexon,X".
        if (productLineStringSP.equals("")) {
            productLineStringSP = "TATA"
        }
        if (variantStringSP.equals("")) {
            variantStringSP = "Nexon"
        }

        if (registrationNumber.equals("")) {
            registrationNumber = resources.getString(R.string.registered_number)
        }

        // The same string is shown in the list and sent as the CARNO extra.
        val cars = "$productLineStringSP $variantStringSP,$registrationNumber"
        myCarList.add(cars)

        // One entry is always added just above, so this branch is always taken and the empty-state
        // branch is not reached from init.
        if (myCarList!!.size != 0) {
            rv_selected_car_list.layoutManager = LinearLayoutManager(this)
            carListAdapter = MyCarListAdapter(this, myCarList,
                object : MyCarListAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        Toast.makeText(
                            applicationContext,
                            "Clicked on : " + myCarList!![position],
                            Toast.LENGTH_LONG
                        ).show()

                        // CLEAR_TOP finishes any activities above an existing CarSettingsActivity
                        // in the task before delivering this intent.
                        carSettingsIntent = Intent(applicationContext, CarSettingsActivity::class.java)
                        carSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        carSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        // Sends the captured cars string, which is the same whatever position was
                        // clicked.
                        carSettingsIntent.putExtra("CARNO", cars)

                        startActivity(carSettingsIntent)
                    }
                })

            rv_selected_car_list.adapter = carListAdapter
            rl_my_cars.visibility = View.GONE
            rl_my_cars_list_layout.visibility = View.VISIBLE
        } else {
            rl_my_cars.visibility = View.VISIBLE
            rl_my_cars_list_layout.visibility = View.GONE
        }

        rl_add_car.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        ll_add_car_to_list.setOnClickListener(mClick)
    }

    /**
     * Does not call super, so Back leaves only through finish, and only when the list holds at
     * least one car.
     */
    override fun onBackPressed() {
        if (myCarList!!.isEmpty()) {
            rl_my_cars.visibility = View.VISIBLE
            rl_my_cars_list_layout.visibility = View.GONE
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_cars)
        init()
        // Runs after init, so the progress bar view from the inflated layout already exists.
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
    }

    /**
     * Handles the back arrow and the add-to-list row; any other id in the when falls through and
     * does nothing.
     */
    private val mClick = View.OnClickListener { v ->
        when (v!!.id) {
            R.id.iv_back -> onBackPressed()
            R.id.ll_add_car_to_list -> {
                if (myCarList!!.isEmpty()) {
                    rl_my_cars.visibility = View.VISIBLE
                    rl_my_cars_list_layout.visibility = View.GONE
                } else {
                    // Together with the finish call below, this removes the car screen from the
                    // back stack once the dashboard opens.
                    val intent = Intent(this, DashboardActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The banner is redrawn only when its visibility does not match the network state, meaning
        // it is visible while connected or gone while offline.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {

                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.root_container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {

                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.root_container),
                    600
                )
            }
        }

    }
}
