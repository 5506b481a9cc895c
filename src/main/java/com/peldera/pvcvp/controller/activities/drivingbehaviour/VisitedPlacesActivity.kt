/*
 * Shows a heat map of where unplanned trips ended within a date range. onCreate reads the date
 * strings, an optional monthly report flag and the vehicle id, then starts loading the map and
 * requests the trip history through TripService while a dialog is shown. The reply comes back as a
 * TripUnplannedResponse event, which is converted into a TripHistoryResponse list, sorted,
 * reversed and drawn. Drawing relies on onMapReady having already stored the map.
 */
package com.peldera.pvcvp.controller.activities.drivingbehaviour

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.model.trip.TripHistoryResponse
import com.peldera.pvcvp.model.trip.TripUnplannedResponse
import com.peldera.pvcvp.model.trip.UnplannedTripHistoryResponse
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

class VisitedPlacesActivity : BusBaseActivity(), OnMapReadyCallback {

    /**
     * Null until onMapReady runs; addHeatMap dereferences it with !!.
     */
    private var mMap: GoogleMap? = null
    /**
     * Refilled from scratch on every response event.
     */
    var unPlannedMainList: ArrayList<TripHistoryResponse>? = null
    /**
     * Date-only strings; a time part such as T00:00:01 is appended before conversion to UTC.
     */
    var start: String = ""
    var end: String = ""
    var isFromMonthlyReport: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visited_places)
        unPlannedMainList = ArrayList()
        setListeners()

        AppUtil.remoteCommandStatusWithProgress(this,
            findViewById(R.id.connection_progressbar)
        )

        // The !! makes a missing startTime or endTime extra throw here.
        start = intent.getStringExtra("startTime")!!
        end = intent.getStringExtra("endTime")!!

        // Without the extra, the flag stays false and the request uses the crossed order.
        if (intent.hasExtra("FROMMONTHLYREPORT")) {
            isFromMonthlyReport = intent.getBooleanExtra("FROMMONTHLYREPORT", false)
        }

        val vid = SPUtil.getString(this, getString(R.string.spVid))!!

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Stays up until the response event calls AppUtil.dismissDialog.
        AppUtil.showDialog(this)


        // From the monthly report, start is the first day. Otherwise the order is crossed, with end
        // as the first day and start as the last, and both days are widened to almost full days
        // before conversion.
        if (isFromMonthlyReport) {
            TripService().callUnPlannedTripHistoryAPI(
                this, vid, AppUtil.convertISTtoUTC(start + "T00:00:01"),
                AppUtil.convertISTtoUTC(end + "T23:59:59"), "1", "1000"
            )
        } else {
            TripService().callUnPlannedTripHistoryAPI(
                this, vid, AppUtil.convertISTtoUTC(end + "T00:00:01"),
                AppUtil.convertISTtoUTC(start + "T23:59:59"), "1", "1000"
            )
        }
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Places_you_visited_screen", "places_you_visited_back", "Places You Visited")
            finish()
        }
    }

    @Subscribe
    fun getMessage(message: TripUnplannedResponse) {
        AppUtil.dismissDialog()
        // Clearing makes each reply replace the list; an empty reply leaves it empty and skips
        // drawing, so any overlay already on the map remains.
        unPlannedMainList!!.clear()
        if (message.unplannedTripHistoryResponse.size > 0) {
            for (item: UnplannedTripHistoryResponse in message.unplannedTripHistoryResponse) {
                unPlannedMainList!!.add(
                    TripHistoryResponse(
                        item.id,
                        item.startTime,
                        item.start,
                        item.endTime,
                        item.end
                    )
                )
            }
            // Uses TripHistoryResponse's own natural ordering, and reversing turns it into
            // descending order.
            unPlannedMainList!!.sort()
            unPlannedMainList!!.reverse()
            addHeatMap()
        }
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    /**
     * Builds the points and the camera bounds only from trips whose end is non-null. At least one
     * such trip is required, because both the bounds builder and the heat map builder reject an
     * empty set.
     */
    private fun addHeatMap() {
        val list = ArrayList<LatLng>()
        val latLngBounds = LatLngBounds.builder()
        for (trip: TripHistoryResponse in unPlannedMainList!!) {
            if (trip.end != null) {
                list.add(LatLng(trip!!.end.latitude, trip!!.end.longitude))
                latLngBounds.include(LatLng(trip!!.end.latitude, trip!!.end.longitude))
            }
        }
        // Create a heat map tile provider, passing it the trip end locations.
        // Create the gradient.
        val colors =
            intArrayOf(Color.rgb(102, 225, 0), Color.rgb(255, 0, 0))

        // Intensity 0.2 maps to the green colour and 1.0 to red, with colours blended in between.
        val startPoints = floatArrayOf(0.2f, 1f)
        val gradient = Gradient(colors, startPoints)


        val provider: HeatmapTileProvider =
            HeatmapTileProvider.Builder().data(list).gradient(gradient).build()

        // Add a tile overlay to the map, using the heat map tile provider.
        mMap!!.addTileOverlay(TileOverlayOptions().tileProvider(provider))
        // Moves the camera so every end point fits, with 25 pixels of padding at the edges.
        mMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 25))
    }
}
