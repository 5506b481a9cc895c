/*
 * Shows three light buttons whose icons mirror the vehicle health state and sends each tap on to
 * PIN entry. onCreate wires the buttons and requests health data, and onResume and
 * swipe-to-refresh request it again through networkCall. A VehicleHealthResponse event reaches
 * getMessaage, which closes the syncing dialog, saves each lamp flag as text in SPUtil and swaps
 * each button between its active and inactive drawable. onStart and onPause write the shared
 * AppConstants start and end times used for screen-time tracking.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.databinding.ActivityLightsTypeBinding
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.WearVehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe

class LightsTypeActivity : BusBaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityLightsTypeBinding
    /**
     * Holds the most recent health event given to getMessaage.
     */
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    @Subscribe
    fun getMessaage(event: VehicleHealthResponse) {
        vehicleHealthResponse = event

        AppUtil.dismissDialog()
        // The flag is nullable, so `== true` sends both false and null to the else branch; the
        // approach-lamp flag drives the low-beam button.
        if (event.approchLampOnFlag == true) {
            // Saved as the text "true" or "false" under the approachlightstate key.
            SPUtil.setString(this, getString(R.string.approachlightstate), event.approchLampOnFlag!!.toString())
            binding.ibLowbeam.setImageDrawable(getDrawable(R.drawable.ic_lowbeam_active))
        } else {
            SPUtil.setString(this, getString(R.string.approachlightstate), event.approchLampOnFlag!!.toString())
            binding.ibLowbeam.setImageDrawable(getDrawable(R.drawable.ic_lowbeam))
        }
        // The position-lamp flag drives the high-beam button and is saved under
        // positionlightstate.
        if (event.positionLampOnFlag == true) {
            SPUtil.setString(this, getString(R.string.positionlightstate), event.positionLampOnFlag!!.toString())
            binding.ibHighbeam.setImageDrawable(getDrawable(R.drawable.ic_highbeam_active))
            val layoutParams = binding.ibHighbeam.layoutParams as ViewGroup.MarginLayoutParams
        } else {
            SPUtil.setString(this, getString(R.string.positionlightstate), event.positionLampOnFlag!!.toString())
            binding.ibHighbeam.setImageDrawable(getDrawable(R.drawable.ic_light_highbeam))
        }
        // The hazard-lamp flag drives the parking button and is saved under parkinglightstate.
        if (event.hazardLampOnFlag == true) {
            binding.ibParking.setImageDrawable(getDrawable(R.drawable.ic_parking_active))
            SPUtil.setString(this, getString(R.string.parkinglightstate), event.hazardLampOnFlag!!.toString())
        } else {
            SPUtil.setString(this, getString(R.string.parkinglightstate), event.hazardLampOnFlag!!.toString())
            binding.ibParking.setImageDrawable(getDrawable(R.drawable.ic_light_parking))
        }
    }
    /**
     * One listener serves all three buttons; onClick tells them apart by view id.
     */
    fun intialiseButton() {
        binding.ibHighbeam.setOnClickListener(this)
        binding.ibLowbeam.setOnClickListener(this)
        binding.ibParking.setOnClickListener(this)
    }
    /**
     * Asks for health data for the vehicle id stored under spVid; when offline it only shows a
     * toast and the icons keep their last state.
     */
    fun networkCall()
    {
        if (AppUtil.isConnected()) {
            AppUtil.showDialog(this, getString(R.string.syncing))
            val webService = WearVehicleService()
            webService.callVehicleHealthAPI(this, SPUtil.getString(this, getString(R.string.spVid))!!)
            AppUtil.dismissDialog()
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show()

        }
    }
    /**
     * Every button opens EnterPinActivity with flow "light" and a lightType named after the
     * button, for example "parking" for ib_parking, then finishes so Back does not return here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_lowbeam -> {
                val intent = Intent(this, EnterPinActivity::class.java)
                intent.putExtra("flow", "light")
                intent.putExtra("lightType", "lowbeam")
                startActivity(intent)
                finish()
            }
            R.id.ib_highbeam -> {
                val intent = Intent(this, EnterPinActivity::class.java)
                intent.putExtra("lightType", "highbeam")
                intent.putExtra("flow", "light")
                startActivity(intent)
                finish()
            }
            R.id.ib_parking -> {
                val intent = Intent(this, EnterPinActivity::class.java)
                intent.putExtra("lightType", "parking")
                intent.putExtra("flow", "light")
                startActivity(intent)
                finish()
            }

        }
    }
    /**
     * A fresh launch runs onCreate and then onResume, so networkCall runs once from each.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLightsTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        intialiseButton()
        networkCall()

        //swipe refresh
        binding.swiperefresh.setOnRefreshListener {
            networkCall()
            // The spinner is cleared as soon as the request starts rather than when the reply
            // arrives.
            findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
        }

    }
    /**
     * Pairs with the startTime written in onStart to measure this screen's visible time.
     */
    override fun onPause() {
        super.onPause()
        // for calculating total time spent launch to destroy for each screen
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_LightsType_Screen")

    }
    override fun onResume() {
        super.onResume()
        networkCall()
    }
    /**
     * AppConstants.startTime is shared, so each screen's onStart overwrites it.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())
    }
}
