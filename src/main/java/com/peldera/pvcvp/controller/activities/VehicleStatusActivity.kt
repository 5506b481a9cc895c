/*
 * Shows a Wear OS list of vehicle status rows built from a VehicleStateForVSResponse event: last
 * sync time, fuel range, lock state, doors and, for some product lines, tyre pressure. networkCall
 * clears dataList and asks WearVehicleService for the vehicle state using the stored VID. The
 * response reaches the @Subscribe method getMessage, which appends rows and binds a fresh
 * StatusAdapter to the WearableRecyclerView. Tapping a row spins the sync icon and repeats the
 * request after two seconds. onStart and onPause write start and end times into AppConstants to
 * report time spent on the screen.
 */
package com.peldera.pvcvp.controller.activities

import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.ViewConfigurationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.controller.adapter.StatusAdapter
import com.peldera.pvcvp.databinding.ActivityVehicleStatusBinding
import com.peldera.pvcvp.model.VehicleStatus
import com.peldera.pvcvp.model.streaming.VehicleStateForVSResponse
import com.peldera.pvcvp.services.WearVehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import kotlin.math.roundToInt

class VehicleStatusActivity : BusBaseActivity() {
    private lateinit var binding: ActivityVehicleStatusBinding
    /**
     * Created anew in every getMessage call, so it stays uninitialized until the first event
     * arrives; onCreate checks isInitialized before touching it.
     */
    lateinit var statusAdapter : StatusAdapter
    /**
     * Passed by reference to each StatusAdapter, so clearing it here empties what the adapter
     * shows after notifyDataSetChanged.
     */
    val dataList = arrayListOf<VehicleStatus>()

    /**
     * Appends to dataList without clearing it first, so the list holds a single set of rows only
     * because networkCall clears it before each request. Rows go in the order sync time, range,
     * lock, doors, then tyre pressure.
     */
    @Subscribe
    fun getMessage(event: VehicleStateForVSResponse) {                      //receives the vehicle state and rebuilds the status list
        val parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))

        // The sync text is the event time formatted by AppUtil as a date, a space, then the time.
        val syncTime = AppUtil.convertDate(event.eventDateTime) + " " +
                AppUtil.convertTime(event.eventDateTime)

        dataList.add(
            VehicleStatus(viewType = 1, element_name = "Synced:", element_status = syncTime, element_ico = R.drawable.ico_status_sync)
        )

        // Persists the raw event time, and the fuel percentage as a string, so 60 is stored as
        // "60".
        SPUtil.setString(this, getString(R.string.spUTCEventDateTime), event.eventDateTime)
        SPUtil.setString(this, getString(R.string.spFuelPercentage), event.fuelLevelPercentage.toString())

        if(event.distancetoEmptyNonEV > 0){

            // Builds the range text as the number at 3x size followed by " km" at 1.5x, so 320
            // gives "320 km".
            val spannableStringBuilder  =  SpannableStringBuilder()

            // Range value in large text, followed by a smaller unit
            val valueSpan  =  RelativeSizeSpan(3f);
            val start = spannableStringBuilder.length

            spannableStringBuilder  .append(event.distancetoEmptyNonEV.toString());
            spannableStringBuilder.setSpan(valueSpan, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            val unitSpan  = RelativeSizeSpan(1.5f);
            val unitStart = spannableStringBuilder.length
            spannableStringBuilder.append(" km");
            spannableStringBuilder.setSpan(unitSpan, unitStart, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The fuel icon follows the percentage in quarters: 0..24 gives ic_fuel1, 25..49
            // ic_fuel2, 50..74 ic_fuel3 and 75..100 ic_fuel4, so 60 picks ic_fuel3. A percentage
            // outside 0..100 adds no Range row. toString() passes plain text, without the size
            // spans, to element_status.
            if(event.fuelLevelPercentage in 0..24) {
                dataList.add(
                    VehicleStatus(
                        viewType = 2,
                        element_name = "Range",
                        element_status = spannableStringBuilder.toString(),
                        element_ico = R.drawable.ic_fuel1
                    )
                )
            }else if(event.fuelLevelPercentage in 25..49) {
                dataList.add(
                    VehicleStatus(
                        viewType = 2,
                        element_name = "Range",
                        element_status = spannableStringBuilder.toString(),
                        element_ico = R.drawable.ic_fuel2
                    )
                )
            }else if(event.fuelLevelPercentage in 50..74) {
                dataList.add(
                    VehicleStatus(
                        viewType = 2,
                        element_name = "Range",
                        element_status = spannableStringBuilder .toString(),
                        element_ico = R.drawable.ic_fuel3
                    )
                )
            }else if(event.fuelLevelPercentage in 75..100) {
                dataList.add(
                    VehicleStatus(
                        viewType = 2,
                        element_name = "Range",
                        element_status = spannableStringBuilder .toString(),
                        element_ico = R.drawable.ic_fuel4
                    )
                )
            }
        }else{
            // A range of zero or less shows "-km" with the ic_fuel4 icon, whatever the fuel level.
            dataList.add(
                VehicleStatus(
                    viewType = 2,
                    element_name = "Range",
                    element_status = "-km",
                    element_ico = R.drawable.ic_fuel4
                )
            )
        }

        SPUtil.getString(this,getString(R.string.spFuelPercentage))!!
        SPUtil.getString(this,getString(R.string.iginiteStatus))!!

        if(!event.vehicleLockState)
            dataList.add(
                VehicleStatus(
                    viewType = 3,
                    element_name = "Car",
                    element_status = "Locked",
                    element_ico = R.drawable.ico_status_lock
                )
            )
        else
            dataList.add(
                VehicleStatus(
                    viewType = 3,
                    element_name = "Car",
                    element_status = "Unlocked",
                    element_ico = R.drawable.ico_status_lock
                )
            )

        // Doors read Closed only when all four doors and the tailgate report closed; any single
        // open flag gives Open.
        if(!event.leftFrontDoorOpenFlag && !event.leftRearDoorOpenFlag && !event.rightFrontDoorOpenFlag &&
            !event.rightRearDoorOpenFlag && !event.tailGateOpenFlag)
            dataList.add(
                VehicleStatus(
                    viewType = 3,
                    element_name = "Door",
                    element_status = "Closed",
                    element_ico = R.drawable.status_ico_car
                )
            )
        else
            dataList.add(
                VehicleStatus(
                    viewType = 3,
                    element_name = "Door",
                    element_status = "Open",
                    element_ico = R.drawable.status_ico_car
                )
            )

        // The tyre row is skipped for harrier, altroz and hornbill in any letter case. A null
        // product line passes all three checks, so the row is added. Its status is always the
        // fixed text OK.
        if (parentProductLine?.lowercase() != "harrier" &&
            parentProductLine?.lowercase() != "altroz" &&
            parentProductLine?.lowercase() != "hornbill") {
            dataList.add(
                VehicleStatus(
                    viewType = 3,
                    element_name = "Tyre Pressure",
                    element_status = "OK",
                    element_ico = R.drawable.ico_status_tyrepressure
                )
            )
        }

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter receives dataList itself and this listener, and each call replaces the
        // previous adapter.
        statusAdapter = StatusAdapter(dataList,object : StatusAdapter.CustomItemClickListener{
            override fun onItemClick(v: View, position: Int) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_VehicleStatus_Screen",
                    "smartwatch_sync",
                    "smartwatch_vehicle_status"
                )
                // The sync icon is disabled while it spins, so taps during the 2000 ms wait return
                // here and start no second request.
                if (!v.findViewById<ImageView>(R.id.iv_syncico).isEnabled) return
                v.findViewById<ImageView>(R.id.iv_syncico).startAnimation(statusAdapter.rotateAnimation)
                v.findViewById<ImageView>(R.id.iv_syncico).isEnabled = false
                // After 2000 ms the spin stops and a fresh request is made. When online, the list
                // is emptied, so the next event repopulates it.
                Handler().postDelayed({
                    v.findViewById<ImageView>(R.id.iv_syncico).clearAnimation()
                    networkCall()
                    // When offline, networkCall only shows a toast and the old rows stay on
                    // screen.
                    if (AppUtil.isConnected()) {
                        dataList.clear()
                        statusAdapter.notifyDataSetChanged()
                    }
                    v.findViewById<ImageView>(R.id.iv_syncico).isEnabled = true
                }, 2000)
            }
        } ,this)
        // Clearing the recycled view pool drops view holders left from the replaced adapter before
        // the refresh.
        binding.rvVehiclestatus.run {
            isEdgeItemsCenteringEnabled = true
            layoutManager = WearableLinearLayoutManager(this@VehicleStatusActivity,CustomScrollingLayoutCallback())
            isCircularScrollingGestureEnabled = true
            adapter = statusAdapter
            recycledViewPool.clear()
            statusAdapter.notifyDataSetChanged()
        }


    }

    /**
     * Offline, it only shows a toast and leaves dataList untouched. Online, it clears the list
     * before the request, so the coming event rebuilds it from empty. A missing spVid preference
     * throws at the !! check.
     */
    fun networkCall(){
        if (AppUtil.isConnected()) {
            val vid = SPUtil.getString(this@VehicleStatusActivity, getString(R.string.spVid))!! //Get VID from Shared Preferences
            dataList.clear()
            WearVehicleService().callVehicleHealthForVSAPI(
                this@VehicleStatusActivity,
                vid
            )
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVehicleStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On a fresh activity the adapter does not exist yet, so only the list is cleared; the
        // first event attaches the adapter.
        dataList.clear()
        if (::statusAdapter.isInitialized)
            statusAdapter.notifyDataSetChanged()
        networkCall()

        findViewById<WearableRecyclerView>(R.id.rv_vehiclestatus).run {
            // Handles rotary input only. The scroll axis value is negated and multiplied by the
            // scaled vertical factor to give pixels, so an axis value of -1 with a factor of 64
            // scrolls by 64. Returning false leaves other motion events to default handling.
            setOnGenericMotionListener { view, ev  ->
                if (ev.action == MotionEvent.ACTION_SCROLL &&
                    ev.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {

                    // Don't forget the negation here
                    val delta = -ev.getAxisValue(MotionEvent.AXIS_SCROLL) *
                            ViewConfigurationCompat.getScaledVerticalScrollFactor(
                                ViewConfiguration.get(view.context), view.context)

                    // Swap these axes to scroll horizontally instead
                    view.scrollBy(/* x = */ 0, /* y = */ delta.roundToInt())

                    true
                } else {
                    false
                }
            }
            // Make sure that the rotary is set to scroll this list
            requestFocus()
        }
    }


    override fun onPause() {
        super.onPause()
        // Records the leave time in the shared AppConstants; the report call relies on the
        // startTime set in onStart.
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_VehicleStatus_Screen")
    }

    override fun onResume() {
        super.onResume()
        // Repeats the focus request from onCreate on every resume.
        findViewById<WearableRecyclerView>(R.id.rv_vehiclestatus).run {
            // Make sure that the rotary is set to scroll this list
            requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        // The start time goes into the shared AppConstants field that onPause reads when reporting
        // time spent.
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())
    }
}
