package com.peldera.pvcvp.controller.activities.geofence

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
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
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.utils.AppUtil
import com.warkiz.tickseekbar.TickSeekBar

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private var locationAddress: String = ""
    lateinit var mMap: GoogleMap
    lateinit var mLocationRequest: LocationRequest
    var isEdit: Boolean = false
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private val REQUEST_LOCATION = 199
    private val RESULT_CODE = 4
    var createGeoFenceResponse: CreateGeoFenceResponse? = null
    var polygonOptions: PolygonOptions? = null
    var polygon: Polygon? = null
    private var arrayListLatLngs: ArrayList<LatLng>? = null
    lateinit var polygonDataList: ArrayList<MapPolygonData>
    private var mGoogleApiClient: GoogleApiClient? = null
    private var tickbar: TickSeekBar? = null
    private var carLat: Double = 0.0
    private var carLong: Double = 0.0
    private var userLat: Double = 0.0
    private var userLong: Double = 0.0
    var sourceLat: Double = 0.0
    var sourceLong: Double = 0.0
    private var destLat: Double = 0.0
    private var destLong: Double = 0.0
    private var selectedLat: Double = 0.0
    private var selectedLong: Double = 0.0
    private var kms: Double = 0.0
    private var carAdd: String = ""
    private var userAdd: String = ""
    private var sourceAdd: String = ""
    private var destAdd: String = ""
    private var selectedAdd: String = ""
    private var inOutValue: String = "IN"
    private var parentProductLine: String = ""
    /**
     * Synchronized so that overlapping calls cannot interleave building and connecting. Each call
     * still replaces the previous client.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        // connect() returns at once. The outcome arrives later through this activity's
        // ConnectionCallbacks or OnConnectionFailedListener.
        mGoogleApiClient!!.connect()
    }

    /**
     * Requests the permission only when fine location is not already granted. When the system says
     * a rationale is due, the request waits until the user taps OK. The result comes back tagged
     * with MY_PERMISSIONS_REQUEST_LOCATION, so that code must match where the result is handled.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()

            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * Packs one vertex together with the snippet of the marker that controls it.
     */
    private fun createMapPolygonData(latLng: LatLng, s: String): MapPolygonData {
        var mapPolygonData: MapPolygonData? = null
        try {
            mapPolygonData = MapPolygonData()
            mapPolygonData.latitude = latLng.latitude
            mapPolygonData.longitude = latLng.longitude
            mapPolygonData.latLng = latLng
            mapPolygonData.snippet = s
        }catch (e: Exception){
        }
        return mapPolygonData!!
    }


    /**
     * Places eight draggable markers around the bounds and draws one polygon through them. Each
     * marker's random snippet is the only link between it and its entry in polygonDataList.
     */
    fun drawBounds(bounds: LatLngBounds?, color: Int) {
        // Corners go in this order: first the north-east point, then (south lat, east long), then
        // south-west, then (north lat, west long). This walks clockwise around the rectangle.
        val swCorner = LatLng(bounds!!.northeast.latitude, bounds.northeast.longitude)
        val seCorner = LatLng(bounds.southwest.latitude, bounds.northeast.longitude)
        val nwCorner = LatLng(bounds.southwest.latitude, bounds.southwest.longitude)
        val neCorner = LatLng(bounds.northeast.latitude, bounds.southwest.longitude)

        // The snippet identifies the marker in drag callbacks. If two random values ever collide,
        // a drag updates only the first matching entry.
        val snippetP1: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(swCorner)
                .snippet(snippetP1)
                .title("1")
                .draggable(true)
        )
        var posnP1: LatLng = swCorner

        val snippetP2: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(seCorner)
                .snippet(snippetP2)
                .title("2")
                .draggable(true)
        )
        var posnP2: LatLng = seCorner

        val snippetP3: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(nwCorner)
                .snippet(snippetP3)
                .title("3")
                .draggable(true)
        )
        var posnP3: LatLng = nwCorner

        val snippetP4: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(neCorner)
                .snippet(snippetP4)
                .title("4")
                .draggable(true)
        )
        var posnP4: LatLng = neCorner

        // Midpoints between neighbouring corners become extra draggable vertices
        var location1 = getPolygonCenterPoint(swCorner,seCorner)
        val snippetP5: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(location1)
                .snippet(snippetP5)
                .title("5")
                .draggable(true)
        )
        var posnP5: LatLng = location1

        var location2 = getPolygonCenterPoint(seCorner,nwCorner)
        val snippetP6: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(location2)
                .snippet(snippetP6)
                .title("6")
                .draggable(true)
        )
        var posnP6: LatLng = location2

        var location3 = getPolygonCenterPoint(nwCorner,neCorner)
        val snippetP7: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(location3)
                .snippet(snippetP7)
                .title("7")
                .draggable(true)
        )
        var posnP7: LatLng = location3

        var location4 = getPolygonCenterPoint(neCorner,swCorner)
        val snippetP8: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(location4)
                .snippet(snippetP8)
                .title("8")
                .draggable(true)
        )

        var posnP8: LatLng = location4
        // Vertices alternate corner, in-between point, corner, and so on. This keeps the outline
        // from crossing itself. Changing this order changes the shape.
        polygonOptions = PolygonOptions()
            .add(posnP1)
            .add(posnP5)
            .add(posnP2)
            .add(posnP6)
            .add(posnP3)
            .add(posnP7)
            .add(posnP4)
            .add(posnP8)
            .strokeColor(Color.parseColor("#4d10b69f"))
            .fillColor(Color.parseColor("#34308e9a"))
        arrayListLatLngs = ArrayList()
        arrayListLatLngs!!.add(posnP1)
        arrayListLatLngs!!.add(posnP5)
        arrayListLatLngs!!.add(posnP2)
        arrayListLatLngs!!.add(posnP6)
        arrayListLatLngs!!.add(posnP3)
        arrayListLatLngs!!.add(posnP7)
        arrayListLatLngs!!.add(posnP4)
        arrayListLatLngs!!.add(posnP8)
        PolyUtil.isLocationOnPath(posnP1, arrayListLatLngs, true)
        // This list must hold the same eight vertices in the same order as the polygon, because
        // onMarkerDrag rebuilds the outline from indices 0 to 7.
        polygonDataList=ArrayList()
        polygonDataList.add(createMapPolygonData(posnP1,snippetP1))
        polygonDataList.add(createMapPolygonData(posnP5,snippetP5))
        polygonDataList.add(createMapPolygonData(posnP2,snippetP2))
        polygonDataList.add(createMapPolygonData(posnP6,snippetP6))
        polygonDataList.add(createMapPolygonData(posnP3,snippetP3))
        polygonDataList.add(createMapPolygonData(posnP7,snippetP7))
        polygonDataList.add(createMapPolygonData(posnP4,snippetP4))
        polygonDataList.add(createMapPolygonData(posnP8,snippetP8))
        // Keep the handle so the polygon can be removed when it is redrawn.
        polygon = mMap.addPolygon(polygonOptions)
        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener{
            override fun onMarkerDragStart(marker: Marker?) {
            }

            // Moves the matching vertex and redraws the polygon
            override fun onMarkerDrag(marker: Marker?) {
                Log.e("onMarkerDrag id",marker!!.snippet)
                if(polygonDataList.size>1) {
                    var position = 0
                    // Find the vertex whose snippet matches the dragged marker, then copy the
                    // marker's current position into it.
                    for (mapPolygonData in polygonDataList) {
                        if (marker!!.snippet == mapPolygonData.snippet) {
                            mapPolygonData.latitude = marker!!.position.latitude
                            mapPolygonData.longitude = marker!!.position.longitude
                            mapPolygonData.latLng = marker!!.position
                            polygonDataList.set(position, mapPolygonData)
                            break
                        }
                        position++
                    }
                    // The polygon is rebuilt on every drag event instead of having its points
                    // changed.
                    polygonOptions = PolygonOptions()
                    // Remove the previous polygon first. Otherwise each drag event leaves another
                    // copy stacked on the map.
                    if (polygon != null) {
                        polygon!!.remove()
                    }
                    polygonOptions!!.add(
                        polygonDataList.get(0).latLng
                    ).add(
                        polygonDataList.get(1).latLng
                    ).add(
                        polygonDataList.get(2).latLng
                    ).add(
                        polygonDataList.get(3).latLng
                    ).add(
                        polygonDataList.get(4).latLng
                    ).add(polygonDataList.get(5).latLng
                    ).add(polygonDataList.get(6).latLng
                    ).add(polygonDataList.get(7).latLng
                    ).strokeColor(Color.parseColor("#4d10b69f")
                    ).fillColor(Color.parseColor("#34308e9a"))
                    polygon = mMap.addPolygon(polygonOptions)
                }
            }

            override fun onMarkerDragEnd(marker: Marker?) {
            }

        })
    }


}
