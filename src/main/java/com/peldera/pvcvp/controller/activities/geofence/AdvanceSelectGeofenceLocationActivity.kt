/*
 * Lets the user pick a geofence location and hands it back to the calling screen as an activity
 * result. The launching intent carries a location-for tag plus car and user coordinates and
 * addresses. setViews reads those extras, shows both addresses and wires a places autocomplete
 * list, and setListeners filters that list as the destination field changes. Each pick (a
 * suggestion through click, or the user or car row) finishes with RESULT_OK and the same extras:
 * the echoed tag, latitude and longitude as strings, and the address. Connectivity events and
 * onResume keep a status banner in step, while onStart, onResume and onPause stamp the shared
 * screen-time fields.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants.Companion.CARADD
import com.peldera.pvcvp.common.AppConstants.Companion.CARLAT
import com.peldera.pvcvp.common.AppConstants.Companion.CARLONG
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_ADDRESS
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_LAT
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_LOCATION_FOR
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_LONG
import com.peldera.pvcvp.common.AppConstants.Companion.LOCATIONFOR
import com.peldera.pvcvp.common.AppConstants.Companion.USERADD
import com.peldera.pvcvp.common.AppConstants.Companion.USERLAT
import com.peldera.pvcvp.common.AppConstants.Companion.USERLONG
import com.peldera.pvcvp.common.AppConstants.Companion.endTime
import com.peldera.pvcvp.common.AppConstants.Companion.startTime
import com.peldera.pvcvp.controller.adapters.PlacesAutoCompleteAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import org.greenrobot.eventbus.Subscribe

class AdvanceSelectGeofenceLocationActivity : BusStartedActivity(),
    PlacesAutoCompleteAdapter.ClickListener {


    /**
     * Addresses taken from the launching intent and returned unchanged when the user or car row is
     * tapped.
     */
    private var carAdd: String = ""
    private var userAdd: String = ""
    lateinit var mAutoCompleteAdapter: PlacesAutoCompleteAdapter
/**
 * Echoed back in every result so the caller can tell which field the pick belongs to; it is 0 when
 * the LOCATIONFOR extra is absent.
 */
private var locationFor:Int=0

    /**
     * These stay 0.0 when an extra is missing, so tapping a row would then return "0.0" for that
     * coordinate.
     */
    private var carLat =0.00
    private var carLong = 0.00
    private var userLat = 0.00
    private var userLong = 0.00



    /**
     * Called by the adapter when a suggestion is tapped. The place must carry a latLng, or the !!
     * throws. Coordinates go out as strings such as "12.5", not doubles, so the receiver has to
     * parse them.
     */
    override fun click(place: Place?) {
        val addressIntent  = Intent()
        addressIntent.putExtra(INTENT_LOCATION_FOR,locationFor)
        addressIntent.putExtra(INTENT_LAT, place!!.latLng!!.latitude.toString())
        addressIntent.putExtra(INTENT_LONG, place.latLng!!.longitude.toString())
        addressIntent.putExtra(INTENT_ADDRESS, place.address.toString())
        setResult(Activity.RESULT_OK, addressIntent)
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advnace_geofence_select)
        setViews()
        setListeners()
        AppUtil.remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))
    }


    /**
     * Runs for each InternetConnectionStatus event that the bus delivers, and animates the
     * connectivity banner with a duration of 600.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {

        Log.e("--- ", "Received response from Broadcast : " + event)

        AppUtil.showinternetConnectionStatus(
            status = event.get(), resourceId=R.id.connectivity_status,
            displayView = findViewById<LinearLayout>(R.id.connectivity_status),
            parent = findViewById<LinearLayout>(R.id.container),
            duration = 600L
        )

    }

    /**
     * Calls the banner helper only when the banner's visibility disagrees with the current
     * connection: visible while connected, or gone while offline. It also overwrites the startTime
     * stamped in onStart.
     */
    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {


                AppUtil.showinternetConnectionStatus(
                    status = AppUtil.isConnected(), resourceId=R.id.connectivity_status,
                    displayView = findViewById<LinearLayout>(R.id.connectivity_status),
                    parent = findViewById<LinearLayout>(R.id.container)
                    ,
                    duration = 600L
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {

                AppUtil.showinternetConnectionStatus(
                    status = AppUtil.isConnected(), resourceId=R.id.connectivity_status,
                    displayView = findViewById<LinearLayout>(R.id.connectivity_status),
                    parent = findViewById<LinearLayout>(R.id.container)
                    ,
                    duration = 600L
                )
            }
        }
    }

    private fun setViews() {

        locationFor = intent.getIntExtra(LOCATIONFOR,0)

        carLat = intent.getDoubleExtra(CARLAT,0.00)
        carLong = intent.getDoubleExtra(CARLONG,0.00)
        // getStringExtra returns null for a missing key, so the caller must pass both CARADD and
        // USERADD or the !! throws inside onCreate.
        carAdd = intent.getStringExtra(CARADD)!!
        userLat = intent.getDoubleExtra(USERLAT,0.00)
        userLong = intent.getDoubleExtra(USERLONG,0.00)
        userAdd = intent.getStringExtra(USERADD)!!
        findViewById<TextView>(R.id.tvUserAddress).text = userAdd
        findViewById<TextView>(R.id.tvCarAddress).text = carAdd
        Places.initialize(this, "YOUR_PLACES_API_KEY")

        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this)

        findViewById<RecyclerView>(R.id.rv_results).layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )

        // The !! requires R.drawable.divider to resolve; a null drawable throws here.
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.divider
            )!!
        )

        findViewById<RecyclerView>(R.id.rv_results).addItemDecoration(dividerItemDecoration)

        // Registering the activity routes suggestion taps to click().
        mAutoCompleteAdapter.setClickListener(this)

        findViewById<RecyclerView>(R.id.rv_results).adapter = mAutoCompleteAdapter
        mAutoCompleteAdapter.notifyDataSetChanged()

        // Row taps return the stored coordinates directly, without a Places lookup, using the same
        // extras layout as click().
        findViewById<LinearLayout>(R.id.linUserLocation).setOnClickListener{
            val addressIntent  = Intent()
            addressIntent.putExtra(INTENT_LOCATION_FOR,locationFor)
            addressIntent.putExtra(INTENT_LAT, userLat.toString())
            addressIntent.putExtra(INTENT_LONG, userLong.toString())
            addressIntent.putExtra(INTENT_ADDRESS, userAdd)
            setResult(Activity.RESULT_OK, addressIntent)
            finish()
        }
        findViewById<LinearLayout>(R.id.linCarLocation).setOnClickListener{
            val addressIntent  = Intent()
            addressIntent.putExtra(INTENT_LOCATION_FOR,locationFor)
            addressIntent.putExtra(INTENT_LAT, carLat.toString())
            addressIntent.putExtra(INTENT_LONG, carLong.toString())
            addressIntent.putExtra(INTENT_ADDRESS, carAdd)
            setResult(Activity.RESULT_OK, addressIntent)
            finish()
        }

    }

    private fun setListeners() {
        findViewById<EditText>(R.id.et_destination).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty text hides the list instead of filtering with an empty query. Non-empty
                // text starts the adapter's Filter, which publishes its results asynchronously.
                if (s.toString() != "") {
                    mAutoCompleteAdapter.filter.filter(s.toString())
                    findViewById<RecyclerView>(R.id.rv_results).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv_results).visibility = View.GONE
                }
            }
        })
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            finish()
        }
    }
    override fun onStart() {
        super.onStart()
        // startTime and endTime are shared companion fields. This screen stamps them in onStart,
        // onResume and onPause.
        startTime = System.currentTimeMillis()
        Log.e("startTime", startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        // endTime is stamped immediately before the screen-time helper runs, pairing with the
        // startTime set in onStart or onResume.
        endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("GEOFENCE_Select_Location_Screen")
    }
}
