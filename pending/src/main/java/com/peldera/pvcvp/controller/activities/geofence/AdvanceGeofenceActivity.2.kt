package com.peldera.pvcvp.controller.activities.geofence

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.PolyUtil
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

// Geofence activity: builds the initial fence polygon from the server response,
// places a draggable marker on each corner, and reshapes the polygon when a marker
// is dragged. It also holds small helpers for the center point and for the
// permission and dashboard dialog actions.
class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private val MY_PERMISSIONS_REQUEST_LOCATION = 0
    var createGeoFenceResponse: CreateGeoFenceResponse? = null
    lateinit var mMap: GoogleMap
    var polygonOptions: PolygonOptions? = null
    var polygon: Polygon? = null

    private var arrayListLatLngs: ArrayList<LatLng>? = null
    fun drawRouteBounds(bounds: LatLngBounds, color: Int) {
        // Reads eight corners, so the response polygon must hold at least eight points, each with
        // non-null latitude and longitude; fewer points or a null value throws here.
        val latitude1 = createGeoFenceResponse!!.Polygon!![0].latitude!!
        val longitude1 = createGeoFenceResponse!!.Polygon!![0].longitude!!
        val latlng1 = LatLng(latitude1, longitude1)

        val latitude2 = createGeoFenceResponse!!.Polygon!![1].latitude!!
        val longitude2 = createGeoFenceResponse!!.Polygon!![1].longitude!!
        val latlng2 = LatLng(latitude2, longitude2)

        val latitude3 = createGeoFenceResponse!!.Polygon!![2].latitude!!
        val longitude3 = createGeoFenceResponse!!.Polygon!![2].longitude!!
        val latlng3 = LatLng(latitude3, longitude3)

        val latitude4 = createGeoFenceResponse!!.Polygon!![3].latitude!!
        val longitude4 = createGeoFenceResponse!!.Polygon!![3].longitude!!
        val latlng4 = LatLng(latitude4, longitude4)


        // Each marker carries its random id in the snippet, and the same id is stored with its
        // corner below. The drag handler matches a dragged marker to its corner only through this
        // string.
        val id1 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id2 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id3 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id4 = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(MarkerOptions().position(latlng1).snippet(id1).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng2).snippet(id2).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng3).snippet(id3).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng4).snippet(id4).draggable(true))

        val latitude5 = createGeoFenceResponse!!.Polygon!![4].latitude!!
        val longitude5 = createGeoFenceResponse!!.Polygon!![4].longitude!!
        val latlng5 = LatLng(latitude5, longitude5)

        val latitude6 = createGeoFenceResponse!!.Polygon!![5].latitude!!
        val longitude6 = createGeoFenceResponse!!.Polygon!![5].longitude!!
        val latlng6 = LatLng(latitude6, longitude6)

        val latitude7 = createGeoFenceResponse!!.Polygon!![6].latitude!!
        val longitude7 = createGeoFenceResponse!!.Polygon!![6].longitude!!
        val latlng7 = LatLng(latitude7, longitude7)

        val latitude8 = createGeoFenceResponse!!.Polygon!![7].latitude!!
        val longitude8 = createGeoFenceResponse!!.Polygon!![7].longitude!!
        val latlng8 = LatLng(latitude8, longitude8)


        val id5 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id6 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id7 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id8 = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(MarkerOptions().position(latlng5).snippet(id5).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng6).snippet(id6).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng7).snippet(id7).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng8).snippet(id8).draggable(true))


        // The polygon joins the corners in the order they are added, so this order has to match
        // the order of polygonDataList, which the drag handler rebuilds from.
        polygonOptions = PolygonOptions()
            .add(latlng1)
            .add(latlng2)
            .add(latlng3)
            .add(latlng4)
            .add(latlng5)
            .add(latlng6)
            .add(latlng7)
            .add(latlng8)
            .strokeColor(Color.parseColor("#4d10b69f"))
            .fillColor(Color.parseColor("#34308e9a"))


        arrayListLatLngs = ArrayList()
        arrayListLatLngs!!.add(latlng1)
        arrayListLatLngs!!.add(latlng2)
        arrayListLatLngs!!.add(latlng3)
        arrayListLatLngs!!.add(latlng4)
        arrayListLatLngs!!.add(latlng5)
        arrayListLatLngs!!.add(latlng6)
        arrayListLatLngs!!.add(latlng7)
        arrayListLatLngs!!.add(latlng8)

        PolyUtil.isLocationOnPath(latlng1, arrayListLatLngs, true)
        // Index i here is corner i of the polygon; the drag handler reads indices 0 to 7 by
        // position.
        polygonDataList = ArrayList()
        polygonDataList.add(createMapPolygonData(latlng1, id1))
        polygonDataList.add(createMapPolygonData(latlng2, id2))
        polygonDataList.add(createMapPolygonData(latlng3, id3))
        polygonDataList.add(createMapPolygonData(latlng4, id4))
        polygonDataList.add(createMapPolygonData(latlng5, id5))
        polygonDataList.add(createMapPolygonData(latlng6, id6))
        polygonDataList.add(createMapPolygonData(latlng7, id7))
        polygonDataList.add(createMapPolygonData(latlng8, id8))

        // Keep the returned Polygon so the drag handler can remove this shape before drawing the
        // next one.
        polygon = mMap.addPolygon(polygonOptions)

        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker?) {}
            // Runs on every drag movement, so the fence is redrawn continuously while the marker
            // moves.
            override fun onMarkerDrag(marker: Marker?) {
                Log.e("onMarkerDrag id", marker!!.snippet)

                if (polygonDataList.size > 1) {
                    var markerID = 0
                    // markerID counts the entries passed, so it ends at the index of the matching
                    // corner when the loop breaks.
                    for (mapPolygonData in polygonDataList) {
                        if (marker.snippet == mapPolygonData.snippet) {
                            mapPolygonData.latitude = marker.position.latitude
                            mapPolygonData.longitude = marker.position.longitude
                            mapPolygonData.latLng = marker.position
                            polygonDataList.set(markerID, mapPolygonData)
                            break
                        }
                        ++markerID
                    }

                    // A fresh PolygonOptions is needed because add() appends; reusing the old one
                    // would stack the new corners after the previous eight.
                    polygonOptions = PolygonOptions()
                    // Clear previous polygon
                    if (polygon != null) {
                        polygon!!.remove()
                    }

                    // Colors use #AARRGGBB, so the first byte is the alpha of the stroke and fill.
                    polygonOptions!!.add(polygonDataList[0].latLng)
                        .add(polygonDataList[1].latLng)
                        .add(polygonDataList[2].latLng)
                        .add(polygonDataList[3].latLng)
                        .add(polygonDataList[4].latLng)
                        .add(polygonDataList[5].latLng)
                        .add(polygonDataList[6].latLng)
                        .add(polygonDataList[7].latLng)
                        .strokeColor(Color.parseColor("#4d10b69f"))
                        .fillColor(Color.parseColor("#34308e9a"))

                    polygon = mMap.addPolygon(polygonOptions)
                }


            }

            override fun onMarkerDragEnd(marker: Marker?) {}
        })


    }

    private val enableView = { view: View -> view.isEnabled = true }

    /**
     * Returns the center of the box spanning both points, for example (10, 20) and (12, 24) give
     * (11, 22).
     */
    private fun getPolygonCenterPoint(source: LatLng, dest: LatLng): LatLng {
        val builder = LatLngBounds.Builder()
        builder.include(source)
        builder.include(dest)
        val bounds = builder.build()
        return bounds.center
    }

    /**
     * Curried so a dialog action can be built for a given activity; the request code lets the
     * permission result be matched to this request.
     */
    private val requestFineLocation = { activity: AdvanceGeofenceActivity ->
        { dialog: Dialog ->
            dialog.dismiss()
            ActivityCompat.requestPermissions(
                activity, arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                activity.MY_PERMISSIONS_REQUEST_LOCATION
            )
        }
    }

    private val openDashboard = { activity: AdvanceGeofenceActivity ->
        { dialog: Dialog ->
            dialog.dismiss()
            val dashboardActivity = Intent(activity, DashboardActivity::class.java)
            // CLEAR_TOP drops any activities above an existing DashboardActivity in the task
            // instead of stacking a new copy over them.
            dashboardActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            dashboardActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(dashboardActivity)
            // Finish this screen so Back from the dashboard does not return to the geofence
            // editor.
            activity.finish()
        }
    }


}
