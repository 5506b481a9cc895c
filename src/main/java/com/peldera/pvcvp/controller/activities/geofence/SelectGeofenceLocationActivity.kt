/*
 * Lets the user search for a place and returns the chosen place's latitude, longitude and address
 * to the calling activity as its result. Text typed into et_destination goes to the
 * PlacesAutoCompleteAdapter filter and shows or hides the rv_results list. The adapter reports a
 * tapped place back through click, which packs the result Intent and finishes the activity.
 * setViews must run before setListeners, because the text watcher uses the lateinit adapter.
 * Connectivity changes arrive through an EventBus subscriber and are checked again in onResume to
 * keep the connection banner in step.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.PlacesAutoCompleteAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import kotlinx.android.synthetic.main.activity_select_geofence.*
import org.greenrobot.eventbus.Subscribe

class SelectGeofenceLocationActivity : BusStartedActivity(), PlacesAutoCompleteAdapter.ClickListener {

    lateinit var mAutoCompleteAdapter: PlacesAutoCompleteAdapter

    private fun setListeners() {
        et_destination.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(dest: Editable?) {
                // Non-empty text starts a filter pass on the adapter, which Android's Filter runs
                // asynchronously, and shows the results list. Clearing the field only hides the
                // list and runs no filter.
                if (dest.toString() != "") {
                    mAutoCompleteAdapter.filter.filter(dest.toString())
                    rv_results.visibility = View.VISIBLE
                } else {
                    rv_results.visibility = View.GONE
                }
            }
        })

        //Handles Back Pressed button
        toolbar_iv_back.setOnClickListener {
            finish()
        }
    }

    private fun setViews() {
        //Autofill text place states
        Places.initialize(this, "YOUR_PLACES_API_KEY")
        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this)
        rv_results.layoutManager = LinearLayoutManager(this)
        val dividerItemDecor = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider =
            ContextCompat.getDrawable(this, R.drawable.divider)
        // Throws if R.drawable.divider cannot be loaded, so that drawable must exist for this
        // screen to open.
        dividerItemDecor.setDrawable(divider!!)
        rv_results.addItemDecoration(dividerItemDecor)
        // Registering this activity as the ClickListener sends a tapped result to click.
        mAutoCompleteAdapter.setClickListener(this)
        rv_results.adapter = mAutoCompleteAdapter
        mAutoCompleteAdapter.notifyDataSetChanged()
    }

    /**
     * Requires a non-null place with a non-null latLng. Both coordinates go back as strings under
     * the AppConstants keys, and setResult(RESULT_OK) followed by finish delivers them to the
     * caller's result callback.
     */
    override fun click(place: Place?) {
        val returnIntent = Intent()
        returnIntent.putExtra(AppConstants.INTENT_LAT, place!!.latLng!!.latitude.toString())
        returnIntent.putExtra(AppConstants.INTENT_LONG, place.latLng!!.longitude.toString())
        returnIntent.putExtra(AppConstants.INTENT_ADDRESS, place.address.toString())
        this.setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * EventBus subscriber that takes the connectivity state from the posted
     * InternetConnectionStatus and has AppUtil update the banner inside container.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ","Received response from Broadcast : "+event)
        val state = event.get()
        AppUtil.showinternetConnectionStatus(state, R.id.tv_connection_message,connectivity_status,container,600)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_geofence)
        setViews()
        setListeners()
        AppUtil.remoteCommandStatusWithProgress(this,
            connection_progressbar)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the banner in only two cases: the device is connected while the banner is
        // visible, or it is disconnected while the banner is gone. In every other case the banner
        // is left as it is.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.tv_connection_message,connectivity_status,container,600)
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.tv_connection_message,connectivity_status,container,600)
            }
        }
    }
}
