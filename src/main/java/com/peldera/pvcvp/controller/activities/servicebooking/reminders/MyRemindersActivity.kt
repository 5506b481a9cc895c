/*
 * Shows the reminders for a vehicle picked from a spinner of the signed-in user's vehicles.
 * onCreate inflates the layout and calls init. init parses the stored user JSON, builds the
 * vehicle labels, fills the spinner and wires the click listener. Each spinner selection rebuilds
 * the reminder list from five hardcoded entries and installs a new adapter. That adapter's item
 * clicks either open SetReminderActivity or remove the tapped row.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.reminders

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.MyReminderListAdapter
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.servicebooking.Reminder
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_my_reminders.*

class MyRemindersActivity : AppCompatActivity() {
    lateinit var userDetailsResponse: UserDetailsResponse
    lateinit var reminderList: ArrayList<Reminder>
    lateinit var adapter: MyReminderListAdapter
    val gson = Gson()
    private var mSpinnerVehicleInitialized = false
    lateinit var vehicleNameList: ArrayList<String>
    var strSelectedVehicle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_reminders)
        init()
        // Runs after init, so the layout views and spinner wiring are already in place.
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
    }

    // One listener is shared by the three clickable views and dispatches on the view id. Tapping
    // the vehicle label opens the spinner's dropdown, so the label acts as the visible face of the
    // spinner.
    var mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.btnSetReminder -> {
                val intentSetReminder = Intent(this, SetReminderActivity::class.java)
                startActivity(intentSetReminder)
            }
            R.id.ivBack -> finish()
            R.id.tvVehicleNumber -> {
                spinner_vehicle_name.performClick()
            }

        }
    }

    private fun setMyReminderList() {
        // A fresh list is built on every call, so repeated selections never pile up duplicate
        // rows. Rows removed earlier come back after the next selection.
        reminderList = ArrayList()
        reminderList.add(Reminder("PUC renewal date", "Aria MH14 BS 3277", "23 Jun 2021", "12:45 pm"))
        reminderList.add(
            Reminder(
                "Insurance renewal due",
                "Aria MH14 BS 3277",
                "02 Aug 2021",
                "12:45 pm"
            )
        )
        reminderList.add(Reminder("PUC renewal date", "Aria MH14 BS 3277", "23 Jun 2021", "12:45 pm"))
        reminderList.add(
            Reminder(
                "Insurance renewal due",
                "Aria MH14 BS 3277",
                "02 Aug 2021",
                "12:45 pm"
            )
        )
        reminderList.add(Reminder("PUC renewal date", "Aria MH14 BS 3277", "23 Jun 2021", "12:45 pm"))

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvMyRemindersList.layoutManager = layoutManager
        // The adapter receives the same reminderList instance, and a new adapter replaces the old
        // one on each call.
        adapter = MyReminderListAdapter(reminderList, this, object :
            MyReminderListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {

                when (v.id) {
                    R.id.ivEditReminder, R.id.tvReminderDate -> {
                        val intentSetReminder = Intent(this@MyRemindersActivity, SetReminderActivity::class.java)
                        startActivity(intentSetReminder)
                    }
                    R.id.ivCancelReminder, R.id.ivCross -> {
                        // Uses the adapter-supplied position. Removal goes through the adapter
                        // rather than reminderList so the RecyclerView is told which row
                        // disappeared.
                        adapter.removeAt(position)
                    }
                }
            }
        })
        rvMyRemindersList.adapter = adapter
    }


    private fun setVehiclesSpinnerData(spinner_view: Spinner) {
        spinner_view.adapter = SimpleSpinnerAdapter(this@MyRemindersActivity, vehicleNameList)
        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The item is one of the labels built in init. For example, "Aria" and "MH14 BS
                // 3277" give "Aria - MH14 BS 3277", which is echoed into tvVehicleNumber.
                val selectedVehicle: String = parent!!.getItemAtPosition(position).toString()
                strSelectedVehicle = selectedVehicle
                tvVehicleNumber.text = selectedVehicle
                // Android's Spinner also fires onItemSelected for its initial position once laid
                // out. Because of that, the list appears without any user action.
                setMyReminderList()

                if (!mSpinnerVehicleInitialized) {
                    mSpinnerVehicleInitialized = true
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

    }

    fun init() {
        val spUserInfo = SPUtil.getString(this, getString(R.string.spUserInfo))
        // The vehicles of this parsed object drive both the spinner labels and, indirectly, every
        // reminder refresh.
        userDetailsResponse = gson.fromJson(spUserInfo, UserDetailsResponse::class.java)

        vehicleNameList = ArrayList()
        for (vehicle in userDetailsResponse.vehicles) {
            vehicleNameList.add(vehicle.parentProductLine + " - " + vehicle.registrationNumber)
        }
        // This must follow the loop, because the spinner adapter reads vehicleNameList when it is
        // created.
        spinner_vehicle_name.let { setVehiclesSpinnerData(it) }
        btnSetReminder.setOnClickListener(mClick)
        ivBack.setOnClickListener(mClick)
        tvVehicleNumber.setOnClickListener(mClick)
    }
}
