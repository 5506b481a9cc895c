/*
 * Lets the user set a geofence for the vehicle on a map, either as a circle of a chosen radius
 * around a picked point, with an inside or outside trigger, or as a route between a picked source
 * and destination that is sent with a polygon of vertices. onCreate reads whether an existing
 * geofence is being edited, builds the radius slider and wires every view through setListener.
 * onMapReady then stores the map, starts the location client and asks VehicleService for the car's
 * state. The VehicleStateResponse event fixes the car position and draws the circle or the route.
 * Picks made in AdvanceSelectGeofenceLocationActivity return through onActivityResult, and the
 * save buttons send a CreateAdvanceGeoFenceBody to GeoFenceService; its CreateGeoFenceResponse
 * event returns the user to DashboardActivity. Most methods share kms, selectedLat/selectedLong,
 * sourceLat/destLat, inOutValue and mMap, so any drawing must wait until onMapReady has assigned
 * mMap.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import java.util.ArrayList
import java.util.Locale
import kotlinx.android.synthetic.main.activity_advance_geofence.*
import org.greenrobot.eventbus.Subscribe

// Geofence activity: builds the initial fence polygon from the server response,
// places a draggable marker on each corner, and reshapes the polygon when a marker
// is dragged. It also holds small helpers for the center point and for the
// permission and dashboard dialog actions.
class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Address of the last place returned by the picker screen; it stays the empty string until a
     * pick arrives. getMessage and showLocationGeofence test it against "" to decide whether the
     * circle centre comes from the car or the server, or whether a fresh pick should win.
     */
    private var locationAddress: String = ""
    /**
     * Assigned only in onMapReady. showCircle, the drag handlers and every other drawing method
     * use it directly, so calling any of them before the map is ready throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMap: GoogleMap
    /**
     * Built in onConnected. onActivityResult passes it to requestLocationUpdates for the
     * REQUEST_LOCATION result, so that path depends on onConnected having run first.
     */
    lateinit var mLocationRequest: LocationRequest
    /**
     * Read from the INTENT_VIEW_GEO_FLAG extra in onCreate, defaulting to false. When true, both
     * save paths call the update API with createGeoFenceResponse's id instead of the create API,
     * and several drawing paths read createGeoFenceResponse with !!.
     */
    var isEdit: Boolean = false
    /**
     * Request code passed to requestPermissions, both directly and from the rationale dialog;
     * onRequestPermissionsResult matches the answer on this value.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution started in onConnected; onActivityResult
     * matches on it to handle the user's answer to the settings dialog.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Request code for every launch of AdvanceSelectGeofenceLocationActivity. onActivityResult
     * tells source, destination and circle-centre picks apart by the LOCATIONFOR value returned in
     * the data, not by this code.
     */
    private val RESULT_CODE = 4
    /**
     * The geofence being edited, read from the INTENT_VIEW_GEO extra; it stays null when creating.
     * A non-null center selects location mode and a null center selects route mode in onCreate,
     * while getMessage branches on whether its polygon is null.
     */
    var createGeoFenceResponse: CreateGeoFenceResponse? = null
    /**
     * Options and shape of the polygon now on the map. The drag handlers remove the old polygon
     * before adding a rebuilt one, so only one outline shows at a time.
     */
    var polygonOptions: PolygonOptions? = null
    var polygon: Polygon? = null
    /**
     * Vertex list built in the same order as the polygon options by drawBounds and
     * drawRouteBounds.
     */
    private var arrayListLatLngs: ArrayList<LatLng>? = null
    /**
     * Ordered vertices of the editable polygon; each entry carries the snippet of its draggable
     * marker. The drag handlers rebuild the outline from indexes 0 to 7, and onSetGeofenceClick
     * sends the entries in this order as the polygon. drawBounds or drawRouteBounds must fill it
     * before either reads it.
     */
    lateinit var polygonDataList: ArrayList<MapPolygonData>
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Radius slider created in onCreate before setListener runs; setListener and several listeners
     * dereference it with !!, so that order is required.
     */
    private var tickbar: TickSeekBar? = null
    /**
     * Car position from the VehicleStateResponse event, used for the car marker and passed to the
     * picker screen.
     */
    private var carLat: Double = 0.0
    private var carLong: Double = 0.0
    /**
     * Device position from the first location fix in onLocationChanged, passed to the picker
     * screen.
     */
    private var userLat: Double = 0.0
    private var userLong: Double = 0.0
    /**
     * Route end points, set from picker results or from the edited geofence. The value 0.0 means
     * not set: onActivityResult skips the route redraw and the equality check while destLat or
     * destLong is 0.0.
     */
    var sourceLat: Double = 0.0
    var sourceLong: Double = 0.0
    private var destLat: Double = 0.0
    private var destLong: Double = 0.0
    /**
     * Circle centre. showCircle draws the centre marker and circle only when both values are
     * non-zero, so a point exactly on the equator or the prime meridian is treated as unset.
     */
    private var selectedLat: Double = 0.0
    private var selectedLong: Double = 0.0
    /**
     * Radius in kilometres. The save path and showCircle multiply it by 1000 to get metres, and
     * onCreate divides the stored radius by 1000, so 5000.0 m becomes 5.0 km.
     */
    private var kms: Double = 0.0
    /**
     * Addresses resolved for the car, the user and the picks. carAdd fills only when the geocoding
     * callback returns, so markers drawn before that have an empty title.
     */
    private var carAdd: String = ""
    private var userAdd: String = ""
    private var sourceAdd: String = ""
    private var destAdd: String = ""
    private var selectedAdd: String = ""
    /**
     * Trigger direction sent as geofenceType in the circle save body. The location-mode handlers
     * set "IN" or "OUT"; the route door buttons set GeofenceType values instead.
     */
    private var inOutValue: String = "IN"
    /**
     * Product line read from shared preferences in onCreate. Its lower-cased value picks the car
     * marker drawable, and any unmatched value uses ic_car_marker.
     */
    private var parentProductLine: String = ""
    @Synchronized
    private fun buildGoogleApiClient() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        // The connection result arrives in onConnected, which creates mLocationRequest and checks
        // the location settings.
        mGoogleApiClient!!.connect()
    }

    /**
     * Does nothing when fine location is already granted. Otherwise it shows a rationale dialog
     * when the platform says one is due, or requests the permission at once; either way the answer
     * comes back in onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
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

                // Only the OK button issues the request. The dialog has no other button, so
                // dismissing it leaves the permission unrequested until this method runs again.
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
     * Copies the point into a MapPolygonData and stores the marker snippet, which is the key the
     * drag handlers use to find the entry for a dragged marker.
     */
    private fun createMapPolygonData(latLng: LatLng, snippet: String): MapPolygonData {
        var mapPolygonData: MapPolygonData? = null
        try {
            mapPolygonData = MapPolygonData()
            mapPolygonData.latitude = latLng.latitude
            mapPolygonData.longitude = latLng.longitude
            mapPolygonData.latLng = latLng
            mapPolygonData.snippet = snippet
        }catch (e: Exception){
        }
        return mapPolygonData!!
    }


    /**
     * Turns a rectangle into an eight-vertex polygon: four corners plus the midpoint of each side,
     * all as draggable markers. For SW (10,20) and NE (12,24) the corners are NE (12,24), SE
     * (10,24), SW (10,20) and NW (12,20), and the east midpoint is (11,24). The vertices run NE,
     * east-mid, SE, south-mid, SW, west-mid, NW, north-mid, walking round the edge without
     * crossing. bounds is dereferenced with !!, so null throws.
     */
    fun drawBounds(bounds: LatLngBounds?, color: Int) {
        val neCorner = LatLng(bounds!!.northeast.latitude, bounds.northeast.longitude)
        // Mixing the south latitude with the east longitude, and the north latitude with the west
        // longitude, gives the two corners that LatLngBounds does not store.
        val seCorner = LatLng(bounds.southwest.latitude, bounds.northeast.longitude)
        val swCorner = LatLng(bounds.southwest.latitude, bounds.southwest.longitude)
        val nwCorner = LatLng(bounds.northeast.latitude, bounds.southwest.longitude)

        // A random number turned into a string serves as the marker's id. The drag handler finds
        // the vertex by comparing snippets. If two markers ever drew the same number, the loop
        // would update the first matching entry only. Titles 1 to 8 follow creation order, not
        // polygon order.
        val snippetP1: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(neCorner)
                .snippet(snippetP1)
                .title("1")
                .draggable(true)
        )
        var posnP1: LatLng = neCorner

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
                .position(swCorner)
                .snippet(snippetP3)
                .title("3")
                .draggable(true)
        )
        var posnP3: LatLng = swCorner

        val snippetP4: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(nwCorner)
                .snippet(snippetP4)
                .title("4")
                .draggable(true)
        )
        var posnP4: LatLng = nwCorner

        // Midpoints between neighbouring corners become extra draggable vertices
        var eastMidpoint = getPolygonCenterPoint(neCorner,seCorner)
        val snippetP5: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(eastMidpoint)
                .snippet(snippetP5)
                .title("5")
                .draggable(true)
        )
        var posnP5: LatLng = eastMidpoint

        var southMidpoint = getPolygonCenterPoint(seCorner,swCorner)
        val snippetP6: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(southMidpoint)
                .snippet(snippetP6)
                .title("6")
                .draggable(true)
        )
        var posnP6: LatLng = southMidpoint

        var westMidpoint = getPolygonCenterPoint(swCorner,nwCorner)
        val snippetP7: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(westMidpoint)
                .snippet(snippetP7)
                .title("7")
                .draggable(true)
        )
        var posnP7: LatLng = westMidpoint

        var northMidpoint = getPolygonCenterPoint(nwCorner,neCorner)
        val snippetP8: String = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(
            MarkerOptions()
                .position(northMidpoint)
                .snippet(snippetP8)
                .title("8")
                .draggable(true)
        )

        var posnP8: LatLng = northMidpoint
        // Corners and midpoints are interleaved here, and the same order is used for
        // arrayListLatLngs and polygonDataList. Because of that, index i in polygonDataList is
        // vertex i in the redraw and in the request body.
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
        polygonDataList=ArrayList()
        polygonDataList.add(createMapPolygonData(posnP1,snippetP1))
        polygonDataList.add(createMapPolygonData(posnP5,snippetP5))
        polygonDataList.add(createMapPolygonData(posnP2,snippetP2))
        polygonDataList.add(createMapPolygonData(posnP6,snippetP6))
        polygonDataList.add(createMapPolygonData(posnP3,snippetP3))
        polygonDataList.add(createMapPolygonData(posnP7,snippetP7))
        polygonDataList.add(createMapPolygonData(posnP4,snippetP4))
        polygonDataList.add(createMapPolygonData(posnP8,snippetP8))
        // The returned Polygon is kept so the drag handler can remove it before drawing its
        // replacement.
        polygon = mMap.addPolygon(polygonOptions!!)
        // GoogleMap keeps one drag listener, so this replaces any listener set earlier, including
        // the one from drawRouteBounds. onMarkerDrag fires for each movement during a drag, so the
        // polygon is rebuilt many times per drag.
        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener{
            override fun onMarkerDragStart(marker: Marker) {
            }

            // Moves the matching vertex and redraws the polygon
            override fun onMarkerDrag(marker: Marker) {
                Log.e("onMarkerDrag id",marker!!.snippet)
                // The loop looks up the dragged marker by snippet and writes the new position into
                // that entry. The redraw below reads fixed indexes 0 to 7, so the list must hold
                // at least eight entries even though the guard only checks for more than one.
                if(polygonDataList.size>1) {
                    var position = 0
                    for (mapPolygonData in polygonDataList) {
                        if (marker!!.snippet == mapPolygonData.snippet) {
                            mapPolygonData.latitude = marker!!.position.latitude
                            mapPolygonData.longitude = marker!!.position.longitude
                            mapPolygonData.latLng = marker!!.position
                            // mapPolygonData was already changed in place, so this stores the same
                            // object back at its own index.
                            polygonDataList.set(position, mapPolygonData)
                            break
                        }
                        position++
                    }
                    // A fresh PolygonOptions is built each time so the new outline holds only the
                    // current eight positions.
                    polygonOptions = PolygonOptions()
                    if (polygon != null) {
                        // The old outline is removed first; without this, each drag step would
                        // leave another polygon on the map.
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
                    polygon = mMap.addPolygon(polygonOptions!!)
                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
            }

        })
    }

    /**
     * Rebuilds the saved route polygon from the edited geofence. It reads exactly the first eight
     * points of createGeoFenceResponse.polygon, in server order, and every point needs a non-null
     * latitude and longitude. A null response or list, or fewer than eight points, throws. Unlike
     * drawBounds, these markers carry no titles and the order is the server's, not a computed walk
     * around a rectangle.
     */
    fun drawRouteBounds(bounds: LatLngBounds, color: Int) {
        val latitude1 = createGeoFenceResponse!!.polygon!![0].latitude!!
        val longitude1 = createGeoFenceResponse!!.polygon!![0].longitude!!
        val latlng1 = LatLng(latitude1, longitude1)

        val latitude2 = createGeoFenceResponse!!.polygon!![1].latitude!!
        val longitude2 = createGeoFenceResponse!!.polygon!![1].longitude!!
        val latlng2 = LatLng(latitude2, longitude2)

        val latitude3 = createGeoFenceResponse!!.polygon!![2].latitude!!
        val longitude3 = createGeoFenceResponse!!.polygon!![2].longitude!!
        val latlng3 = LatLng(latitude3, longitude3)

        val latitude4 = createGeoFenceResponse!!.polygon!![3].latitude!!
        val longitude4 = createGeoFenceResponse!!.polygon!![3].longitude!!
        val latlng4 = LatLng(latitude4, longitude4)


        // Ids are made before the markers so each marker and its polygonDataList entry share one
        // snippet.
        val id1 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id2 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id3 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id4 = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(MarkerOptions().position(latlng1).snippet(id1).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng2).snippet(id2).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng3).snippet(id3).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng4).snippet(id4).draggable(true))

        val latitude5 = createGeoFenceResponse!!.polygon!![4].latitude!!
        val longitude5 = createGeoFenceResponse!!.polygon!![4].longitude!!
        val latlng5 = LatLng(latitude5, longitude5)

        val latitude6 = createGeoFenceResponse!!.polygon!![5].latitude!!
        val longitude6 = createGeoFenceResponse!!.polygon!![5].longitude!!
        val latlng6 = LatLng(latitude6, longitude6)

        val latitude7 = createGeoFenceResponse!!.polygon!![6].latitude!!
        val longitude7 = createGeoFenceResponse!!.polygon!![6].longitude!!
        val latlng7 = LatLng(latitude7, longitude7)

        val latitude8 = createGeoFenceResponse!!.polygon!![7].latitude!!
        val longitude8 = createGeoFenceResponse!!.polygon!![7].longitude!!
        val latlng8 = LatLng(latitude8, longitude8)


        val id5 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id6 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id7 = AppUtil.generateRandomIntIntRange().toString() + ""
        val id8 = AppUtil.generateRandomIntIntRange().toString() + ""
        mMap.addMarker(MarkerOptions().position(latlng5).snippet(id5).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng6).snippet(id6).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng7).snippet(id7).draggable(true))
        mMap.addMarker(MarkerOptions().position(latlng8).snippet(id8).draggable(true))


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


        // Same order as the polygon options, so polygonDataList index i is server point i. A saved
        // polygon is therefore sent back in the order it arrived.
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
        polygonDataList = ArrayList()
        polygonDataList.add(createMapPolygonData(latlng1, id1))
        polygonDataList.add(createMapPolygonData(latlng2, id2))
        polygonDataList.add(createMapPolygonData(latlng3, id3))
        polygonDataList.add(createMapPolygonData(latlng4, id4))
        polygonDataList.add(createMapPolygonData(latlng5, id5))
        polygonDataList.add(createMapPolygonData(latlng6, id6))
        polygonDataList.add(createMapPolygonData(latlng7, id7))
        polygonDataList.add(createMapPolygonData(latlng8, id8))

        polygon = mMap.addPolygon(polygonOptions!!)

        // Replaces any drag listener set by drawBounds. The body matches drawBounds' handler: find
        // the entry by snippet, update it in place, then remove the old outline and add a new one
        // from indexes 0 to 7.
        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {}
            override fun onMarkerDrag(marker: Marker) {
                Log.e("onMarkerDrag id", marker!!.snippet)

                // Entries are matched by snippet. The car, source and destination markers are not
                // draggable, so only the eight vertex markers reach this handler.
                if (polygonDataList.size > 1) {
                    var markerID = 0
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

                    polygonOptions = PolygonOptions()
                    // Clear previous polygon
                    if (polygon != null) {
                        polygon!!.remove()
                    }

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

                    polygon = mMap.addPolygon(polygonOptions!!)
                }


            }

            override fun onMarkerDragEnd(marker: Marker) {}
        })


    }

    /**
     * Re-enables a view. expandWithView posts it after the expand animation so that a button
     * disabled on tap stays inert until the panel has finished moving.
     */
    private val enableView = { view: View -> view.isEnabled = true }

    /**
     * Returns the centre of the bounding box of two points. For (12,24) and (10,24) the box spans
     * latitude 10 to 12 at longitude 24, giving (11,24), the midpoint of that side.
     */
    private fun getPolygonCenterPoint(source: LatLng, dest: LatLng): LatLng {
        val builder = LatLngBounds.Builder()
        builder.include(source)
        builder.include(dest)
        val bounds = builder.build()
        return bounds.center
    }

    /**
     * A curried handler: given the activity, it returns a dialog callback that dismisses the
     * dialog and requests fine location with MY_PERMISSIONS_REQUEST_LOCATION, so the answer lands
     * in onRequestPermissionsResult.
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

    /**
     * Given the activity, it returns a dialog callback that dismisses the dialog, starts
     * DashboardActivity with CLEAR_TOP and NEW_TASK, and finishes this screen.
     */
    private val openDashboard = { activity: AdvanceGeofenceActivity ->
        { dialog: Dialog ->
            dialog.dismiss()
            val dashboardIntent = Intent(activity, DashboardActivity::class.java)
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(dashboardIntent)
            activity.finish()
        }
    }
    /**
     * Wires every click and check listener. It runs at the end of onCreate, after tickbar is
     * built, because the slider and checkbox handlers dereference tickbar with !!. It also runs
     * after onCreate has checked rbLocation or rbRoute, so radioGroupMap's listener is not yet
     * attached and does not fire for that first selection.
     */
    private fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "geofence_back_button", "Geofence")

            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.et_source).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "route_select_source", "Geofence")

            startActivityForResult(
                Intent(this, AdvanceSelectGeofenceLocationActivity::class.java).putExtra(
                    AppConstants.LOCATIONFOR,
                    AppConstants.SOURCE_LOCATION_INTENT
                ).putExtra(AppConstants.CARLAT, carLat).putExtra(AppConstants.CARLONG, carLong).putExtra(AppConstants.CARADD, carAdd)
                    .putExtra(AppConstants.USERLAT, userLat).putExtra(AppConstants.USERLONG, userLong)
                    .putExtra(AppConstants.USERADD, userAdd),
                RESULT_CODE
            )
        }
        findViewById<TextView>(R.id.et_destination).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rbInSide).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rbOutSide).setOnClickListener {

        }
        findViewById<RadioGroup>(R.id.rgInOut).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbInSide -> {
                }
                R.id.rbOutSide -> {
                }
                else -> {
                }
            }
        }
        findViewById<RadioButton>(R.id.rb1kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb10kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb30kms).setOnClickListener {

        }
        findViewById<RadioButton>(R.id.rb50kms).setOnClickListener {

        }
        // Each preset sets kms, redraws the circle and re-checks the save button. For example, 10
        // km gives a 10000 m circle, and showCircle zooms to level 10.
        findViewById<RadioGroup>(R.id.rgRangeSelection).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb1kms -> {
                    kms = 1.0
                    showCircle()
                    validate()
                }
                R.id.rb10kms -> {
                    kms = 10.0
                    showCircle()
                    validate()
                }
                R.id.rb30kms -> {
                    kms = 30.0
                    showCircle()
                    validate()
                }
                R.id.rb50kms -> {
                    kms = 50.0
                    showCircle()
                    validate()
                }
                else -> {
                }
            }
        }
        // Switches between the preset buttons and the custom slider, and mirrors the state into
        // cbGeoFenceRadiusEditKms. CompoundButton only notifies when the state actually changes,
        // so the two boxes setting each other stop after one round.
        findViewById<CheckBox>(R.id.cbEditkms).setOnCheckedChangeListener { compoundButton, isCheked ->

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            if (isCheked) {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
                Log.e("---- "," Radius selected  : "+kms)
                // Opens the slider at the current radius, so with kms 30.0 the thumb starts at 30.
                tickbar!!.setProgress(kms.toFloat())
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            } else {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = false
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = false
            }
        }
        findViewById<RadioButton>(R.id.rbCustomRadius).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
            findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            Log.e("---- "," Radius Edited 111 : "+kms)
            tickbar!!.setProgress(kms.toFloat())
        }
        findViewById<CheckBox>(R.id.cbCustomRadius).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "slider", "Geofence")

            findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
            findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
            Log.e("---- "," Radius Edited 222 : "+kms)
            tickbar!!.setProgress(kms.toFloat())
        }
        // Mirrors cbEditkms in the opposite direction and then shows the custom radius label.
        // kms.toString() always has text for a Double (0.0 prints as "0.0"), so the block below
        // runs on both check and uncheck.
        findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).setOnCheckedChangeListener { compoundButton, isChecked ->
            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "geofence_custom_radius_select", "Geofence")

            if (isChecked) {
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.VISIBLE
            } else {
                findViewById<RadioGroup>(R.id.rgRangeSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linGeoFenceRadiusCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbGeoFenceRadiusEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = false
            }
            Log.e("---- "," Radius Edited 333 : "+kms)
            if (kms.toString().isNotEmpty()) {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                // The label and slider take the whole-kilometre part. kms 12.7 becomes "12.7",
                // split gives ["12", "7"], the label shows 12 and the slider moves to 12.
                val radius = kms.toString()
                val radiusParts = radius.split(".")
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.GONE
                findViewById<RadioButton>(R.id.rbCustomRadius).text = radiusParts[0]
                tickbar!!.setProgress(radiusParts[0].toFloat())
            }
        }
        // Every seek step copies the slider value into kms and redraws. A slider at 25 gives kms
        // 25.0, a 25000 m circle and zoom level 9.
        tickbar!!.onSeekChangeListener = object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {

                //Analytics Click Event
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                    "slider_option_select", "Geofence")

                kms = seekParams!!.progress.toDouble()
                showCircle()
                validate()
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }
        }


        /* Inside Geo Fence Outside Geo Fence Radio Button selection */
        findViewById<LinearLayout>(R.id.llInsideGeoFence).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "leaving_set_area", "Geofence")

            // Choosing inside sets inOutValue to "IN", highlights the inside label, clears a
            // filled destination field through enableDestination, and lets validate enable saving
            // if a radius is already set.
            findViewById<RadioButton>(R.id.rbInSide).isChecked = true
            findViewById<RadioButton>(R.id.rbOutSide).isChecked = false
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color));
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity));
            inOutValue = "IN"
            enableDestination()
            validate()
        }

        findViewById<LinearLayout>(R.id.llOutsideGeoFence).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen",
                "entering_set_area", "Geofence")

            // Mirror of the inside handler. It sends "OUT" as geofenceType on save.
            findViewById<RadioButton>(R.id.rbOutSide).isChecked = true
            findViewById<RadioButton>(R.id.rbInSide).isChecked = false
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color));
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity));
            inOutValue = "OUT"
            enableDestination()
            validate()
        }

        findViewById<Button>(R.id.tvSetGeoFence).setOnClickListener {

        }

        findViewById<Button>(R.id.tvCancel).setOnClickListener {

        }

        findViewById<LinearLayout>(R.id.closeSettings).setOnClickListener {

        }

        findViewById<LinearLayout>(R.id.showView).setOnClickListener {

        }


        // Route Code Start

        findViewById<RadioGroup>(R.id.rgGeoType).setOnCheckedChangeListener { radioGroup, checkedId ->
            when (checkedId) {
                R.id.rbDistance -> {
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
                    showCircle()
                    findViewById<TextView>(R.id.et_source).setText("")
                    findViewById<TextView>(R.id.et_destination).setText("")
                    enableDestination()
                    validate()
                }
                R.id.rbRoute -> {
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.VISIBLE
                    enableDestination()
                    validate()
                }
                else -> {
                    findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRoute).visibility = View.GONE
                    enableDestination()
                    validate()
                }
            }
        }

        // The route ON button sends the route geofence through onSetGeofenceClick.
        findViewById<TextView>(R.id.btnRouteSetGeoFenceOn).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_on_button", "AdvancedGeofence")

            onSetGeofenceClick(it)
        }

        // Cancel button click
        findViewById<TextView>(R.id.btnRouteCancel).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_cancel_button", "AdvancedGeofence")


        }

        // Close All Settings
        findViewById<LinearLayout>(R.id.routeCloseSettings).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "geofence_screen_close_button", "AdvancedGeofence")


        }

        // Show Settings
        findViewById<LinearLayout>(R.id.showRouteView).setOnClickListener {

            //Analytics Click Event
            AnalyticsConstants.trackAnalyticsClickEvent("AdvancedGeofenceActivity",
                "show_settings_button", "AdvancedGeofence")


        }

        // Route code End

        iv_back.setOnClickListener{
            // super.onBackPressed runs the base activity's back handling, not this class's
            // onBackPressed override, so this path does not start DashboardActivity itself.
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_BTN_BACK_FROM_ADVANCED,AnalyticsConstants.SCREEN_GEOFENCE)
            super.onBackPressed()
        }
        // The source picker opens only once carAdd has been filled by the geocoding callback in
        // getMessage; before that a toast appears. The pick comes back in onActivityResult with
        // SOURCE_LOCATION_INTENT.
        et_source.setOnClickListener{
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_EDT_SOURCE,AnalyticsConstants.SCREEN_GEOFENCE)
            val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
            if (carAdd.isNotEmpty()) {
                intent.putExtra(AppConstants.LOCATIONFOR, AppConstants.SOURCE_LOCATION_INTENT)
                intent.putExtra(AppConstants.CARLAT, carLat)
                intent.putExtra(AppConstants.CARLONG, carLong)
                intent.putExtra(AppConstants.CARADD, carAdd)
                intent.putExtra(AppConstants.USERLAT, userLat)
                intent.putExtra(AppConstants.USERLONG, userLong)
                intent.putExtra(AppConstants.USERADD, userAdd)
                startActivityForResult(intent, RESULT_CODE)
            } else {
                showToast(getString(R.string.car_location_error))
            }
        }

        // The tapped panel's close control is disabled, the settings panel collapses, and 100 ms
        // later the bottom bar expands. expandWithView re-enables closeSettings once that
        // expansion's duration has passed.
        btnGeoFenceSettings.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_BTN_GEOFENCE_SETTINGS,AnalyticsConstants.SCREEN_GEOFENCE)
            closeSettings.isEnabled = false
            collapse(lin_set_geofence)

            Handler().postDelayed({
                expandWithView(linBottom,closeSettings)
            }, 100)


        }
        // Saves the circle geofence. The body holds inOutValue, the selected centre and address,
        // and the radius in metres (kms 10.0 gives 10000.0). Editing keeps the stored isActive and
        // calls update with the stored id; creating sends isActive true. The reply arrives as the
        // CreateGeoFenceResponse event.
        btn_save_location_settings.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","location_save_settings","Geofence")
            if (AppUtil.isConnected()) {
                if (isEdit) {
                    AppUtil.showDialog(this, "Updating geofence..")
                    val body= CreateAdvanceGeoFenceBody()
                    body.geofenceType = inOutValue
                    val centerLatLong = CustomLatLong()
                    centerLatLong.latitude = selectedLat
                    centerLatLong.longitude = selectedLong
                    body.center = centerLatLong
                    body.centerAddress = selectedAdd
                    body.radius = kms * 1000
                    // !! throws if no vehicle id is stored under spVid.
                    body.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                    body.isActive = createGeoFenceResponse!!.isActive
                    body.feature = AppConstants.GEOFENCE_TYPE
                    GeoFenceService().callUpdateGeoFenceAPI(this,body,createGeoFenceResponse!!.id)
                }
                else
                {
                    AppUtil.showDialog(this, "Creating geofence..")
                    val body= CreateAdvanceGeoFenceBody()
                    body.geofenceType = inOutValue
                    val centerLatLong = CustomLatLong()
                    centerLatLong.latitude = selectedLat
                    centerLatLong.longitude = selectedLong
                    body.center = centerLatLong
                    body.centerAddress = selectedAdd
                    body.radius = kms * 1000
                    body.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                    body.isActive = true
                    body.feature = AppConstants.GEOFENCE_TYPE
                    GeoFenceService().callCreateGeoFenceAPI(this,body)
                }
            } else {
                // When offline, the connectivity banner is shown only if it is not already
                // visible, so repeated taps do not stack calls.
                if(connectivity_status.visibility== View.GONE){
                    val connectivityStatus = AppUtil.isConnected()
                    AppUtil.showinternetConnectionStatus(connectivityStatus,R.id.connectivity_status,connectivity_status,root_container,600)
                }
            }
        }
        // RadioGroup.check fires the group's listener only when the id changes. Switching to entry
        // therefore sets inOutValue to IN and calls showRouteGeofence, which returns at once when
        // no geofence is being edited.
        btn_route_submit.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_BTN_SUBMIT_DEST_LOCATION,AnalyticsConstants.SCREEN_GEOFENCE)
            btnRouteSettingsRadioDoor.check(R.id.btn_route_settings_entry)
            collapse(lin_route_settings)
            Handler().postDelayed({
                expandWithView(lin_route_bottom,ivRouteCLose)
            }, 100)

        }
        cancel.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","cancel","Geofence")
            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        // In route mode the destination picker needs a source first and returns
        // DEST_LOCATION_INTENT. In location mode the same field picks the circle centre with
        // LOCATION_INTENT.
        et_destination.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","route_select_destination","Geofence")
            if(rbRoute.isChecked){
                if(sourceAdd.isNotEmpty()){
                    val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
                    intent.putExtra(AppConstants.LOCATIONFOR, AppConstants.DEST_LOCATION_INTENT)
                    intent.putExtra(AppConstants.CARLAT, carLat)
                    intent.putExtra(AppConstants.CARLONG, carLong)
                    intent.putExtra(AppConstants.CARADD, carAdd)
                    intent.putExtra(AppConstants.USERLAT, userLat)
                    intent.putExtra(AppConstants.USERLONG, userLong)
                    intent.putExtra(AppConstants.USERADD, userAdd)
                    startActivityForResult(intent, RESULT_CODE)
                }else{
                    showToast(getString(R.string.select_source_location_first))
                }

            }else{
                val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
                intent.putExtra(AppConstants.LOCATIONFOR, AppConstants.LOCATION_INTENT)
                intent.putExtra(AppConstants.CARLAT, carLat)
                intent.putExtra(AppConstants.CARLONG, carLong)
                intent.putExtra(AppConstants.CARADD, carAdd)
                intent.putExtra(AppConstants.USERLAT, userLat)
                intent.putExtra(AppConstants.USERLONG, userLong)
                intent.putExtra(AppConstants.USERADD, userAdd)
                startActivityForResult(intent, RESULT_CODE)
            }
        }

        // Same collapse-then-expand sequence as btnGeoFenceSettings. The delay lets the collapse
        // start before the other panel opens.
        closeSettings.setOnClickListener {
            closeSettings.isEnabled = false
            collapse(lin_set_geofence)
            Handler().postDelayed({
                expandWithView(linBottom,closeSettings)

            }, 100)
        }

        // Reverse of closeSettings. The bottom bar collapses, the settings panel expands, and
        // showView stays disabled until the expansion ends.
        showView.setOnClickListener {
            showView.isEnabled = false
            collapse(linBottom)
            Handler().postDelayed({
                expandWithView(lin_set_geofence,showView)

            }, 100)

        }

        // Switches the map between location mode and route mode.
        radioGroupMap.setOnCheckedChangeListener{ group, checkedId -> when (checkedId) {
            R.id.rbLocation -> {
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","location","Geofence")
                // While editing, the stored centre address drives the choice. Without one, every
                // panel is hidden, kms goes to 0 and the map is cleared. With one, the location
                // bottom bar opens and the saved circle is drawn.
                if(isEdit){
                    if(createGeoFenceResponse!!.centerAddress!=null){
                        selectedAdd = createGeoFenceResponse!!.centerAddress!!
                    }else{
                        selectedAdd = ""
                    }
                    if(selectedAdd.isEmpty()){
                        selectedAdd = getString(R.string.select_location)
                        lin_location_bottom.visibility = View.GONE
                        lin_set_geofence.visibility = View.GONE
                        linBottom.visibility = View.GONE
                        lin_route_bottom.visibility = View.GONE
                        linRoute.visibility = View.GONE
                        kms = 0.0
                        mMap.clear()
                    }else{
                        linRoute.visibility = View.GONE
                        lin_route_bottom.visibility = View.GONE
                        lin_set_geofence.visibility = View.GONE
                        lin_location_bottom.visibility = View.VISIBLE
                        expand(linBottom)
                        showCircle()
                    }
                    et_destination.setText(selectedAdd)
                }else {
                    // When creating, the field shows the select-location prompt until the user
                    // picks a centre.
                    et_destination.text = getString(R.string.select_location)
                    lin_location_bottom.visibility = View.VISIBLE
                    lin_set_geofence.visibility = View.GONE
                    linBottom.visibility = View.VISIBLE
                    linRoute.visibility = View.GONE
                    lin_route_bottom.visibility = View.GONE
                }
            }
            R.id.rbRoute -> {
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","route","Geofence")
                // Route mode starts from an empty map, collapses the location panels, resets both
                // fields to their prompts and opens the route panel.
                mMap.clear()
                lin_set_geofence.visibility = View.GONE
                linBottom.visibility = View.GONE
                lin_location_bottom.visibility = View.GONE
                if(lin_route_bottom.visibility==View.VISIBLE){

                }else{

                }
                collapse(lin_set_geofence)
                collapse(linBottom)
                et_source.text = getString(R.string.select_source_location)
                et_destination.text = getString(R.string.select_destination_location)

                expand(linRoute)

                // Car marker icon depends on the vehicle's product line
                when (parentProductLine.toLowerCase()){
                    "safari" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "harrier" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "punch" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "altroz" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    else -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                }
                // An edited route geofence is redrawn from the server data. Otherwise the end
                // points go back to 0.0, which later code treats as not chosen.
                if(isEdit){
                    if(createGeoFenceResponse!!.polygon!=null){
                        showRouteGeofence()
                    }else{
                        sourceLat = 0.0
                        sourceLong = 0.0
                        destLat = 0.0
                        destLong = 0.0
                    }
                }
            }
        } }

        // Collapses the route bottom bar, then 100 ms later expands the route settings panel,
        // re-enabling ivRouteCLose after that animation.
        ivRouteCLose.setOnClickListener {
            ivRouteCLose.isEnabled = false
            collapse(lin_route_bottom)

            Handler().postDelayed({
                expandWithView(lin_route_settings,ivRouteCLose)
            }, 100)
        }
        // Each door option stores its GeofenceType value in inOutValue and calls
        // showRouteGeofence, which redraws only when an edited geofence exists.
        btnRouteSettingsRadioDoor.setOnCheckedChangeListener{ group, checkedId -> when (checkedId) {
            R.id.btn_route_settings_entry -> {
                inOutValue = GeofenceType.IN.value
                showRouteGeofence()
            }
            R.id.btn_route_settings_exit -> {
                inOutValue = GeofenceType.OUT.value
                showRouteGeofence()

            }
            R.id.btnRouteSettingsNoDoor -> {
                inOutValue = GeofenceType.NO_GEOFENCE.value
                showRouteGeofence()
            }
        } }

    }
   /**
    * Always re-enables the destination field. When both source and destination text are non-empty
    * it clears the destination, so a changed trigger or mode requires a fresh destination.
    */
   private fun enableDestination() {
        findViewById<TextView>(R.id.et_destination).isEnabled = true
        if (findViewById<TextView>(R.id.et_source).text.toString().isNotEmpty() && findViewById<TextView>(R.id.et_destination).text.toString().isNotEmpty()) {
            findViewById<TextView>(R.id.et_destination).text = ""
        }
    }
    /**
     * onClick Event
     */
    private fun onSetGeofenceClick(view: View) {

        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "route_set_geofence", "Geofence")

        // Sends the route geofence. The body carries source and destination coordinates and
        // addresses, ROUTEGEOFENCETYPE as geofenceType, and the polygon copied from
        // polygonDataList in vertex order. Editing keeps isActive and calls update with the stored
        // id; creating sends isActive true. The reply arrives as the CreateGeoFenceResponse event.
        if(AppUtil.isConnected()){
            if(isEdit){
                AppUtil.showDialog(this,"Updating geofence..")
                var updateGeofenceParams=CreateAdvanceGeoFenceBody()
                updateGeofenceParams.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                updateGeofenceParams.source = CustomLatLong(sourceLat,sourceLong)
                updateGeofenceParams.destination = CustomLatLong(destLat,destLong)
                updateGeofenceParams.sourceAddress = sourceAdd
                updateGeofenceParams.destinationAddress = destAdd
                updateGeofenceParams.feature=AppConstants.GEOFENCE_TYPE
                updateGeofenceParams.geofenceType = AppConstants.ROUTEGEOFENCETYPE

                // Each vertex becomes a CustomLatLong in list order, so the server gets the points
                // in the order they are drawn.
                var customLatLongArrayList = ArrayList<CustomLatLong>()
                for(item in polygonDataList){
                    customLatLongArrayList.add( CustomLatLong(item.latitude,item.longitude))
                }
                updateGeofenceParams.polygon=customLatLongArrayList
                updateGeofenceParams.isActive=createGeoFenceResponse!!.isActive

                Log.e("Json", Gson().toJson(updateGeofenceParams))
                GeoFenceService().callUpdateGeoFenceAPI(this,updateGeofenceParams,createGeoFenceResponse!!.id)
            }else{
                AppUtil.showDialog(this,"Creating geofence..")
                var params=CreateAdvanceGeoFenceBody()
                params.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                params.source = CustomLatLong(sourceLat,sourceLong)
                params.destination = CustomLatLong(destLat,destLong)
                params.sourceAddress = sourceAdd
                params.destinationAddress = destAdd
                params.feature=AppConstants.GEOFENCE_TYPE
                params.geofenceType = AppConstants.ROUTEGEOFENCETYPE

                var customLatLongArrayList = ArrayList<CustomLatLong>()
                for(item in polygonDataList){
                    customLatLongArrayList.add( CustomLatLong(item.latitude,item.longitude))
                }
                params.polygon=customLatLongArrayList
                params.isActive=true

                Log.e("Json", Gson().toJson(params))
                GeoFenceService().callCreateGeoFenceAPI(this,params)


            }
        }else{
            // When offline, the banner is raised only if it is hidden.
            if(findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,findViewById<LinearLayout>(R.id.connectivity_status),findViewById<RelativeLayout>(R.id.root_container),600L)

            }
        }
    }

    /**
     * Same effect as the llInsideGeoFence handler: inside checked and highlighted, inOutValue
     * "IN", destination cleared when filled, then validate.
     */
    private fun onInsideClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "entering_set_area", "Geofence")

        rbInSide.isChecked = true
        rbOutSide.isChecked = false
        tvInside.setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
        tvOutside.setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        inOutValue="IN"
        enableDestination()
        validate()
    }

    /**
     * Outside counterpart: inOutValue "OUT", with the outside label highlighted.
     */
    private fun onOutsideClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "leaving_set_area", "Geofence")

        rbOutSide.isChecked = true
        rbInSide.isChecked = false
        tvOutside.setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
        tvInside.setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        inOutValue="OUT"
        enableDestination()
        validate()
    }

    /**
     * Maps a checked id to "IN" or "OUT". Any other id changes nothing.
     */
    private fun inOutChanged(button:RadioGroup,checkedId:Int){
        when(checkedId){
            R.id.rbInSide-> {
                inOutValue="IN"
                enableDestination()
                validate()
            }

            R.id.rbOutSide->{
                inOutValue="OUT"
                enableDestination()
                validate()
            }
        }
    }
    /**
     * Selects the 1 km preset: one button gets the bold style and the rest white text. kms 1.0
     * gives a 1000 m circle, and showCircle's 0..5 band sets zoom 12. The custom label is hidden
     * and the edit box gets its default icon back.
     */
    private fun onOneKmClick(view: View){
        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "one_km", "Geofence")

        rb1kms.isChecked=true
        rb1kms.setTextAppearance(this, R.style.Font14spBoldBlack)

        rb10kms.isChecked=false
        rb10kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb30kms.isChecked=false
        rb30kms.setTextColor(resources.getColor(R.color.colorWhite))


        rb50kms.isChecked=false
        rb50kms.setTextColor(resources.getColor(R.color.colorWhite))

        kms = 1.0
        showCircle()
        validate()

        rlCustomRadiusLayout.visibility = View.GONE
        cbEditkms.visibility = View.VISIBLE
        cbEditkms.setBackground(resources.getDrawable(R.drawable.ico_custom_radius))
        cbEditkms.text = ""

        Log.e("---- ", " Radius selected  : " + kms)

    }
    /**
     * Selects the 10 km preset: kms 10.0, a 10000 m circle, zoom 10 from the 6..10 band, with the
     * other presets cleared.
     */
    private fun onTenKmClick(view: View){
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "ten_km", "Geofence")

        rb1kms.isChecked=false
        rb1kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb10kms.isChecked=true
        rb10kms.setTextAppearance(this, R.style.Font14spBoldBlack)

        rb30kms.isChecked=false
        rb30kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb50kms.isChecked=false
        rb50kms.setTextColor(resources.getColor(R.color.colorWhite))

        kms = 10.0
        showCircle()
        validate()

        rlCustomRadiusLayout.visibility = View.GONE
        cbEditkms.visibility = View.VISIBLE
        cbEditkms.setBackground(resources.getDrawable(R.drawable.ico_custom_radius))
        cbEditkms.text = ""

        Log.e("---- ", " Radius selected  : " + kms)

    }
    /**
     * Selects the 30 km preset: kms 30.0, a 30000 m circle, zoom 9 from the 11..30 band.
     */
    private fun onThirtyKmClick(view: View){
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "thirty_km", "Geofence")

        rb1kms.isChecked=false
        rb1kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb10kms.isChecked=false
        rb10kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb30kms.isChecked=true
        rb30kms.setTextAppearance(this, R.style.Font14spBoldBlack)

        rb50kms.isChecked=false
        rb50kms.setTextColor(resources.getColor(R.color.colorWhite))

        kms = 30.0
        showCircle()
        validate()

        rlCustomRadiusLayout.visibility = View.GONE
        cbEditkms.visibility = View.VISIBLE
        cbEditkms.setBackground(resources.getDrawable(R.drawable.ico_custom_radius))
        cbEditkms.text = ""

        Log.e("---- ", " Radius selected  : " + kms)

    }
    /**
     * Selects the 50 km preset: kms 50.0, a 50000 m circle, zoom 8 from the 31..50 band.
     */
    private fun onFiftyKmClick(view: View){
        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "fifty_km", "Geofence")

        rb1kms.isChecked=false
        rb1kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb10kms.isChecked=false
        rb10kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb30kms.isChecked=false
        rb30kms.setTextColor(resources.getColor(R.color.colorWhite))

        rb50kms.isChecked=true
        rb50kms.setTextAppearance(this, R.style.Font14spBoldBlack)

        kms = 50.0
        showCircle()
        validate()

        rlCustomRadiusLayout.visibility = View.GONE
        cbEditkms.visibility = View.VISIBLE
        cbEditkms.setBackground(resources.getDrawable(R.drawable.ico_custom_radius))
        cbEditkms.text = ""

        Log.e("---- ", " Radius selected  : " + kms)

    }

    // show route view
    private fun onShowRouteClick(view: View){
        // Disabled here and re-enabled by expandWithView when the settings panel finishes
        // expanding, which blocks repeat taps mid-animation.
        showRouteView.isEnabled = false
        collapse(linRouteBottom)
        // expand the settings panel once the bottom bar has started collapsing
        Handler().postDelayed({
            expandWithView(lin_route_set_geofence, showRouteView)
        }, 100)
    }

    /**
     * Collapses the route settings panel, then opens the route bottom bar after 100 ms,
     * re-enabling routeCloseSettings afterwards.
     */
    private fun onRouteCloseSettingsClick(view: View){
        routeCloseSettings.isEnabled = false
        collapse(lin_route_set_geofence)
        Handler().postDelayed({
            expandWithView(linRouteBottom, routeCloseSettings)
        }, 100)
    }

    /**
     * Leaves for DashboardActivity with CLEAR_TOP and NEW_TASK and finishes this screen.
     */
    private fun onRouteCancelClick(view: View){

        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "route_cancel", "Geofence")
        //exit fence
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }
    /**
     * Handles two results. REQUEST_LOCATION answers the location-settings dialog from onConnected.
     * RESULT_CODE with RESULT_OK carries a pick from the picker screen; a cancelled pick is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.dismissDialog()
                // Retry restarts this activity without animation; No, Thanks closes it.
                MultipleCustomDialog(this,
                        "Permission denied",
                        "Without this permission the app is unable to get location for geofence. Are you sure want to deny this permission?",
                        "Retry", "No,Thanks",
                        { d ->
                            d.dismiss()
                            // The new Intent carries no extras, so the restarted screen opens in
                            // create mode whatever the current mode is.
                            val intent = Intent(this, AdvanceGeofenceActivity::class.java)
                            overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                            finish()
                            startActivity(intent)
                            overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                        }, { d ->
                    d.dismiss()
                    finish()
                })
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // When the user accepts the settings change, location updates start. The first fix
                // is handled by onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient!!, mLocationRequest, this)
            }
        } else if (requestCode == RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns the kind of pick, the coordinates as strings and an address. The
            // !! calls require all three strings; a missing kind reads as 0 and matches no branch.
            val locationFor = data?.getIntExtra(AppConstants.INTENT_LOCATION_FOR, 0)
            val latIntent = data?.getStringExtra(AppConstants.INTENT_LAT)!!
            val longIntent = data.getStringExtra(AppConstants.INTENT_LONG)!!
            locationAddress = data.getStringExtra(AppConstants.INTENT_ADDRESS)!!

            Log.e("latIntent", latIntent)
            Log.e("longIntent", longIntent)
            Log.e("addressIntent", locationAddress)
            // A circle centre replaces the selected point and address, redraws the circle and
            // opens the set-geofence panel.
            if (locationFor != null && locationFor == AppConstants.LOCATION_INTENT) {
                selectedLat = latIntent.toDouble()
                selectedLong = longIntent.toDouble()
                selectedAdd = locationAddress
                et_destination.text = selectedAdd
                showCircle()
                expand(lin_set_geofence)
                lin_location_bottom.visibility = View.VISIBLE
                lin_set_geofence.visibility = View.VISIBLE
                linBottom.visibility = View.GONE
                linRoute.visibility = View.GONE


                lin_set_geofence.visibility = View.VISIBLE
                linBottom.visibility = View.GONE
                validate()
            } else if (locationFor != null && locationFor == AppConstants.SOURCE_LOCATION_INTENT) {
                // A source pick clears the map first. It is rejected with a toast when a
                // destination exists and has the same coordinates; for example a destination at
                // (10.5,20.5) and a picked source at (10.5,20.5) is refused. While destLat or
                // destLong is 0.0, the check is skipped.
                mMap.clear()
                if ((destLat != 0.0 && destLong != 0.0) && (destLat == latIntent.toDouble() && destLong == longIntent.toDouble())){
                    showToast(this, getString(R.string.destination_validation))
                }else{

                    lin_set_geofence.visibility = View.GONE
                    linBottom.visibility = View.GONE
                    lin_location_bottom.visibility = View.GONE
                    lin_route_bottom.visibility
                    collapse(lin_set_geofence)
                    collapse(linBottom)
                    expand(linRoute)

                    sourceLat = latIntent.toDouble()
                    sourceLong = longIntent.toDouble()
                    sourceAdd = locationAddress
                    et_source.text = sourceAdd
                    // The route is drawn only once a destination exists. The set button becomes
                    // active when both addresses are non-empty.
                    if (destLat != 0.0 && destLong != 0.0) viewRouteGeoFence(true)
                    if (sourceAdd.isNotEmpty() && destAdd.isNotEmpty()) {
                        btnRouteSetGeoFenceOn.text = "Set GeoFence"
                        btnRouteSetGeoFenceOn.isEnabled = true
                    }
                }
            } else if (locationFor != null && locationFor == AppConstants.DEST_LOCATION_INTENT) {
                // A destination equal to the current source is refused. Otherwise it is stored,
                // the route panels open and the route is drawn from the stored source.
                mMap.clear()
                if (sourceLat == latIntent.toDouble() && sourceLong == longIntent.toDouble()){
                    showToast(this, getString(R.string.destination_validation))
                }else{
                    destLat = latIntent.toDouble()
                    destLong = longIntent.toDouble()
                    destAdd = locationAddress
                    et_destination.text = destAdd
                    lin_location_bottom.visibility = View.GONE
                    lin_route_bottom.visibility = View.VISIBLE
                    lin_route_set_geofence.visibility = View.VISIBLE
                    viewRouteGeoFence(true)
                    if (sourceAdd.isNotEmpty() && destAdd.isNotEmpty()) {
                        btnRouteSetGeoFenceOn.text = "Set GeoFence"
                        btnRouteSetGeoFenceOn.isEnabled = true
                    }
                }

            }

        }
    }

    /**
     * Back always goes to DashboardActivity with CLEAR_TOP and NEW_TASK and finishes this screen.
     */
    override fun onBackPressed() {
        val intent = Intent(this@AdvanceGeofenceActivity, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    // Enables the set button once a radius is chosen and an inside/outside option is checked
    private fun validate() {
        // Only ever enables the button. Once enabled, it stays enabled even if kms later drops to
        // 0 or the trigger choice changes.
        if (kms > 0.0) {
            if (rbInSide.isChecked || rbOutSide!!.isChecked) {
                tvSetGeoFence.isEnabled = true
            }
        }
    }

    /**
     * Redraws the route view from scratch: clear the map, add the car marker by product line, add
     * the source marker, request the route to the destination, then add the destination marker.
     * isNew is passed on to RouteHandler.
     */
    private fun viewRouteGeoFence(isNew: Boolean) {
        mMap.clear()
        when (parentProductLine.toLowerCase()) {
            "altroz" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker)).title(carAdd))
            }
            "harrier" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker)).title(carAdd))
            }
            "safari" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker)).title(carAdd))
            }
            "punch" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker)).title(carAdd))
            }
            else -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker)).title(carAdd))
            }
        }
        mMap.addMarker(MarkerOptions().position(LatLng(sourceLat, sourceLong))
                .icon(AppUtil.bitmapDescriptorFromVector(this@AdvanceGeofenceActivity, R.drawable.ic_source)))
        drawRoute(LatLng(destLat, destLong), Color.BLACK, "driving", isNew)
        mMap.addMarker(MarkerOptions()
                .position(LatLng(destLat, destLong))
                .icon(AppUtil.bitmapDescriptorFromVector(this@AdvanceGeofenceActivity, R.drawable.ic_destination_trip)))

    }

    /**
     * sourceLat/sourceLong are read at call time as the route start, so they must be set before
     * this runs. RouteHandler receives what GMapV2DirectionAsyncTask returns.
     */
    protected fun drawRoute(destPosition: LatLng, color: Int, mode: String, isNew: Boolean) {
        val routeHandler = RouteHandler(color, this, isNew, destPosition)
        GMapV2DirectionAsyncTask(routeHandler, LatLng(sourceLat, sourceLong), destPosition, mode, ArrayList<Double>())
                .getDistanceFromGoogle()
    }

    /**
     * Starts a CollapseAnimation from the view's measured height. The duration is the layout
     * height plus 500 ms: 300 px gives 800 ms, and WRAP_CONTENT (-2) gives 498 ms.
     */
    fun collapse(v: View) {
        val finalHeight = v.measuredHeight
        val anim = CollapseAnimation(v, finalHeight)
        anim.duration = (v.layoutParams.height + 500).toLong()
        v.startAnimation(anim)
    }

    /**
     * Measures the natural height, then grows the view from 0. lin_set_geofence always expands.
     * Any other view toggles: if it is shown it collapses instead. Duration is the target height
     * plus 500, so 400 px takes 900 ms.
     */
    fun expand(v: View) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        if (v == lin_set_geofence) {
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val expandAlertAnimation = ExpandAnimation(v, targetHeight)
            expandAlertAnimation.duration = (targetHeight + 500).toLong()
            v.startAnimation(expandAlertAnimation)
        } else {
            if (v.isShown)
                collapse(v)
            else {
                v.layoutParams.height = 0
                v.visibility = View.VISIBLE
                val tempAnim = ExpandHiddenAnimation(v, targetHeight)
                tempAnim.duration = (targetHeight + 500).toLong()
                v.startAnimation(tempAnim)
            }
        }
    }
    
    /**
     * Same toggle as expand, but after expanding it posts enableView for the full animation
     * duration, re-enabling the control that was disabled on tap. In the collapse branch nothing
     * re-enables that control.
     */
    fun expandWithView(v: View, view: View) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        if (v.isShown)
            collapse(v)
        else {
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val expandWithViewAnimation = ExpandWithViewAnimation(v, targetHeight)
            val totalDuration = (targetHeight + 500).toLong()
            expandWithViewAnimation.duration = totalDuration
            v.startAnimation(expandWithViewAnimation)
            Handler().postDelayed({ enableView(view) }, totalDuration)
        }
    }

    /**
     * Arrives after VehicleService answers the request made in onMapReady. It stores the car
     * position, and carAdd fills later from the geocoding callback. When creating with no pick
     * yet, the circle centre defaults to the car. Then no edited geofence draws a circle, an edit
     * without a polygon shows the location setup, and an edit with a polygon shows the route.
     */
    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        AppUtil.dismissDialog()
        carLat = event.gpsLatitude
        carLong = event.gpsLongitude
        AppUtil.getCompleteAddressString(this,carLat,carLong,object : CustomCallback {
            override fun onSuccess(value: String) {
                carAdd = value
            }
        })
        if (!isEdit) {
            if (locationAddress == "") {
                selectedLat = event.gpsLatitude
                selectedLong = event.gpsLongitude
            }

        }
        if (createGeoFenceResponse == null) {
            showCircle()
        } else {
            if(createGeoFenceResponse!!.polygon == null) {
                showLocationGeofence()
            } else {
                showRouteGeofence()
            }
        }
    }
    /**
     * Order matters: the layout comes first, the map loads asynchronously into onMapReady, the
     * slider is built before setListener uses it, and the edit data is read before the listeners
     * attach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_geofence)

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        AppUtil.remoteCommandStatusWithProgress(this, findViewById(R.id.connection_progressbar))

        // Slider from 1 to GEO_FENCE_MAX, starting at 1, with its own colours. It is added to
        // linGeoFenceRadiusSeekbar below.
        tickbar = TickSeekBar.with(this)
                .max(AppConstants.GEO_FENCE_MAX)
                .min(1F)
                .progress(1F)
                .thumbColorStateList(resources.getColorStateList(R.color.colorWhite))
                .thumbSize(20)
                .trackProgressColor(resources.getColor(R.color.lock_screen_DTE_color))
                .trackProgressSize(10)
                .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
                .trackBackgroundSize(10)
                .thumbTextPosition(2)
                .thumbTextColor(resources.getColor(R.color.colorWhite))
                .build()

        tickbar!!.customTickTexts(arrayOf("Text"))
        tickbar!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // !! throws if no product line is stored; the value drives every car-marker choice.
        val parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        this.parentProductLine = parentProductLine
        linGeoFenceRadiusSeekbar.addView(tickbar)



        isEdit = intent.getBooleanExtra(AppConstants.INTENT_VIEW_GEO_FLAG, false)

        if (isEdit) {
            AppUtil.showDialog(this , "Loading geofence..")
            // Editing requires the INTENT_VIEW_GEO parcelable; without it the next line throws. A
            // stored radius of 30000.0 m becomes kms 30.0.
            createGeoFenceResponse = intent.getParcelableExtra(AppConstants.INTENT_VIEW_GEO)
            if (createGeoFenceResponse!!.radius != null) {
                kms = createGeoFenceResponse!!.radius!! / 1000
            }
            // A saved centre means a circle geofence and a missing centre means a route geofence.
            // Only the radio button is set here, because the radioGroupMap listener is not
            // attached until setListener.
            if (createGeoFenceResponse!!.center != null) {
                rbLocation.isChecked = true
                selectedLat = createGeoFenceResponse!!.center!!.latitude!!
                selectedLong = createGeoFenceResponse!!.center!!.longitude!!
            } else {
                rbRoute.isChecked = true
            }
            sw_geo_fence_on_off.isChecked = createGeoFenceResponse!!.isActive
            btnRouteSetGeoFenceOn.text = "Set GeoFence"
            btnRouteSetGeoFenceOn.isEnabled = true
        } else {
            AppUtil.showDialog(this , "Searching your car..")
        }
        setListener()
    }

    /**
     * Requests updates every 1000 ms at balanced power once the location settings allow it. If the
     * settings need a change, the system dialog opens and its answer comes back in
     * onActivityResult with REQUEST_LOCATION. Other status codes and a failed resolution start
     * nothing.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient!!, mLocationRequest, this@AdvanceGeofenceActivity)
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            status.startResolutionForResult(this@AdvanceGeofenceActivity, REQUEST_LOCATION)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                }
            }
        })
    }

    /**
     * Keeps the first fix as the user's position, geocodes it into userAdd, and then removes
     * updates, so userLat/userLong hold one reading rather than a live track.
     */
    override fun onLocationChanged(location: Location) {
        val latLong = LatLng(location!!.latitude, location.longitude)
        userLat = latLong.latitude
        userLong = latLong.longitude
        AppUtil.getCompleteAddressString(this, userLat, userLong, object : CustomCallback{
            override fun onSuccess(value: String) {
                userAdd = value
            }
        })

        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }
    }

    /**
     * Stores the map before anything else, since every drawing call needs mMap. Both branches ask
     * for the vehicle state, whose event draws the first view; create mode also opens the set
     * panel. The permission check then either rebuilds the client and turns on the my-location
     * layer, or asks for permission.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        buildGoogleApiClient()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) mMap.isMyLocationEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false

        if (isEdit) {
            AppUtil.dismissDialog()
            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            if (AppUtil.isConnected()) {
                VehicleService().callVehicleStateAPI(this, vid)
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
                }
            }
        } else {
            lin_set_geofence.visibility = View.VISIBLE
            linBottom.visibility = View.GONE
            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            if (AppUtil.isConnected()) {
                VehicleService().callVehicleStateAPI(this, vid)
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
                }
            }
        }

        if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // A second build here releases the client made at the top of this method through
            // releaseLocationClient.
            buildGoogleApiClient()
            mMap!!.isMyLocationEnabled = true
            mMap!!.uiSettings.isMapToolbarEnabled = false
            mMap!!.uiSettings.isMyLocationButtonEnabled = false
        } else {
            checkLocationPermission()
        }

    }
    override fun onPause() {
        super.onPause()
        // endTime must be set before the time spent is computed under "GEOFENCE_Screen", paired
        // with startTime from onStart or onResume.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("GEOFENCE_Screen");
    }
    /**
     * The location client is released before the activity is torn down.
     */
    override fun onDestroy() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        super.onDestroy()
    }
    /**
     * A grant builds the client and turns on the my-location layer. A denial closes the progress
     * dialog and shows a toast, and the screen stays without the user's position.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        buildGoogleApiClient()
                        mMap!!.isMyLocationEnabled = true
                    }
                } else {
                    AppUtil.dismissDialog()
                    showToast(this, resources.getString(R.string.location_permission_denied))
                }
                return
            }
        }
    }

    /**
     * Restarts screen timing and calls showinternetConnectionStatus only when the banner's
     * visibility disagrees with the current connection: visible while online, or hidden while
     * offline.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis();

        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
            }
        }
    }
    /**
     * Also records startTime, so the value onPause uses comes from whichever of onStart or
     * onResume ran last.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis();
        Log.e("startTime", AppConstants.startTime.toString())
    }
    /**
     * Clears the map and adds the car marker. When a centre is set, it draws the centre marker and
     * a circle of kms times 1000 metres, then zooms by the whole-kilometre band. kms 12.7
     * truncates to 12, falls in 11..30 and gives zoom 9. kms 0 gives a zero-radius circle at zoom
     * 12. Values from 101 to 998, or above 1000, leave the camera where it is. Without a centre,
     * it shows the set-geofence panel instead.
     */
    fun showCircle() {
        mMap.clear()


        val radius = kms

        val radiusInMetres = 1000 * radius
        when (parentProductLine.lowercase(Locale.getDefault())) {
            "altroz" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        .title(carAdd)
                )
            }
            "punch" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                        .title(carAdd)
                )
            }
            "harrier" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        .title(carAdd)
                )
            }
            "safari" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        .title(carAdd)
                )
            }
            else -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        .title(carAdd)
                )
            }
        }


        if (selectedLat != 0.0 && selectedLong != 0.0) {
            mMap.addMarker(
                MarkerOptions()
                    .position(LatLng(selectedLat, selectedLong))
                    .icon(AppUtil.bitmapDescriptorFromVector(this, R.drawable.ic_destination))
            )

            val boundary = CircleOptions()
                .center(LatLng(selectedLat, selectedLong))
                .radius(radiusInMetres)
                .strokeWidth(4f).strokeColor(Color.parseColor("#4d10b69f"))
                .fillColor(Color.parseColor("#34308e9a")) //semi transparent

            mMap.addCircle(boundary)
            mMap.setMaxZoomPreference(25F)
            // The 999..1000 band is tested first and zooms in closest, at level 16.
            if (kms.toInt() in 999..1000) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 16F
                    )
                )
            } else if (kms.toInt() in 0..5) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 12F
                    )
                )
            } else if (kms.toInt() in 6..10) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 10F
                    )
                )
            } else if (kms.toInt() in 11..30) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 9F
                    )
                )
            } else if (kms.toInt() in 31..50) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 8F
                    )
                )
            } else if (kms.toInt() in 51..100) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 6F
                    )
                )
            }
        } else {
            findViewById<LinearLayout>(R.id.lin_set_geofence).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linBottom).visibility = View.GONE
        }

    }
    /**
     * Draws the same car marker, centre marker, circle and zoom bands as showCircle, then writes
     * the last picked address into the destination field.
     */
    fun showCircleForUseLocation() {
        mMap.clear()
        //Altroz, Punch, Harrier, Safari
        val radius = kms

        val radiusInMetres = 1000 * radius
        when (parentProductLine.lowercase(Locale.getDefault())) {
            "altroz" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        .title(carAdd)
                )
            }
            "punch" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                        .title(carAdd)
                )
            }
            "harrier" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        .title(carAdd)
                )
            }
            "safari" -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        .title(carAdd)
                )
            }
            else -> {
                mMap.addMarker(
                    MarkerOptions()
                        .position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        .title(carAdd)
                )
            }
        }

        if (selectedLat != 0.0 && selectedLong != 0.0) {
            mMap.addMarker(
                MarkerOptions()
                    .position(LatLng(selectedLat, selectedLong))
                    .icon(AppUtil.bitmapDescriptorFromVector(this, R.drawable.ic_destination))
            )

            val boundary = CircleOptions()
                .center(LatLng(selectedLat, selectedLong))
                .radius(radiusInMetres)
                .strokeWidth(4f).strokeColor(Color.parseColor("#4d10b69f"))
                .fillColor(Color.parseColor("#34308e9a")) //semi transparent

            mMap.addCircle(boundary)
            mMap.setMaxZoomPreference(25F)
            if (kms.toInt() in 999..1000) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 16F
                    )
                )
            } else if (kms.toInt() in 0..5) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 12F
                    )
                )
            } else if (kms.toInt() in 6..10) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 10F
                    )
                )
            } else if (kms.toInt() in 11..30) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 9F
                    )
                )
            } else if (kms.toInt() in 31..50) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 8F
                    )
                )
            } else if (kms.toInt() in 51..100) {
                mMap.moveCamera(
                    com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            selectedLat,
                            selectedLong
                        ), 6F
                    )
                )
            }
        } else {
            findViewById<LinearLayout>(R.id.lin_set_geofence).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linBottom).visibility = View.GONE
        }
        findViewById<TextView>(R.id.et_destination).text = locationAddress
    }
    /**
     * Sets up the location controls from an edited circle geofence. The stored radius is divided
     * by 1000 and truncated; exactly 1, 10, 30 or 50 checks that preset. Anything else shows the
     * custom label: 15500.0 becomes 15, the label reads "15" and the slider moves to 15. The
     * centre and address come from the server unless a pick has arrived, and the trigger is
     * restored before the circle is drawn.
     */
    fun showLocationGeofence() {

        // Radius is stored in metres; the preset buttons are in kilometres
        when (createGeoFenceResponse!!.radius!!.div(1000).toInt()) {

            1 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = true
                findViewById<RadioButton>(R.id.rb1kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            10 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = true
                findViewById<RadioButton>(R.id.rb10kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            30 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = true
                findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RadioButton>(R.id.rb50kms).isChecked = false
                findViewById<RadioButton>(R.id.rb50kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            50 -> {
                findViewById<RadioButton>(R.id.rb1kms).isChecked = false
                findViewById<RadioButton>(R.id.rb1kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb10kms).isChecked = false
                findViewById<RadioButton>(R.id.rb10kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextColor(resources.getColor(R.color.colorWhite))
                findViewById<RadioButton>(R.id.rb50kms).isChecked = true
                findViewById<RadioButton>(R.id.rb50kms).setTextAppearance(this, R.style.Font14spBoldBlack)
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ico_custom_radius))
                findViewById<CheckBox>(R.id.cbEditkms).text = ""
            }

            else -> {
                findViewById<CheckBox>(R.id.cbEditkms).background = (resources.getDrawable(R.drawable.ic_custom_speed))
                // Uses kms, which onCreate set to radius/1000, so the label and the slider show
                // the same whole number.
                val value = kms.toString().split(".")[0]
                findViewById<RelativeLayout>(R.id.rlCustomRadiusLayout).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.cbEditkms).visibility = View.GONE
                findViewById<RadioButton>(R.id.rbCustomRadius).text = value
                findViewById<CheckBox>(R.id.cbEditkms).isChecked = true
                tickbar!!.progress = createGeoFenceResponse!!.radius!!.div(1000).toInt()

            }
        }

        // A newer pick wins: the server centre is used only while no address has come back from
        // the picker.
        if (locationAddress == "") {
            selectedLat = createGeoFenceResponse!!.center!!.latitude!!
            selectedLong = createGeoFenceResponse!!.center!!.longitude!!
            if (createGeoFenceResponse!!.centerAddress != null) {
                selectedAdd = createGeoFenceResponse!!.centerAddress!!
            } else {
                selectedAdd = ""
            }
        }

        // Any stored type other than "IN" is shown and kept as OUT.
        if (createGeoFenceResponse!!.geofenceType == "IN") {
            inOutValue = "IN"
            findViewById<RadioButton>(R.id.rbInSide).isChecked = true
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        } else {
            inOutValue = "OUT"
            findViewById<RadioButton>(R.id.rbOutSide).isChecked = true
            findViewById<TextView>(R.id.tvOutside).setTextColor(resources.getColor(R.color.lock_screen_DTE_color))
            findViewById<TextView>(R.id.tvInside).setTextColor(resources.getColor(R.color.colorWhite70percentOpacity))
        }

        // A picked location redraws with showCircleForUseLocation, which also puts the picked
        // address in the field. Otherwise the stored address is shown and the circle is drawn.
        if (locationAddress != "") {
            findViewById<TextView>(R.id.et_destination).text = locationAddress
            showCircleForUseLocation()
        } else {
            findViewById<TextView>(R.id.et_destination).text = selectedAdd
            showCircle()
        }
    }
    /**
     * Does nothing when creating. When editing, it needs non-null source and destination addresses
     * and coordinates (the !! calls throw otherwise). It loads them into the fields and state,
     * opens the route panels and redraws the route with isNew false.
     */
    fun showRouteGeofence() {
        if (createGeoFenceResponse == null) return
        findViewById<TextView>(R.id.et_source).text = createGeoFenceResponse!!.sourceAddress
        findViewById<TextView>(R.id.et_destination).text = createGeoFenceResponse!!.destinationAddress
        destAdd = createGeoFenceResponse!!.destinationAddress!!
        sourceAdd = createGeoFenceResponse!!.sourceAddress!!
        destLat = createGeoFenceResponse!!.destination!!.latitude!!
        destLong = createGeoFenceResponse!!.destination!!.longitude!!
        sourceLat = createGeoFenceResponse!!.source!!.latitude!!
        sourceLong = createGeoFenceResponse!!.source!!.longitude!!
        mMap.clear()
        findViewById<LinearLayout>(R.id.lin_location_bottom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.lin_route_bottom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linRoute).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lin_route_set_geofence).visibility = View.VISIBLE

        viewRouteGeoFence(false)
    }

    /**
     * The create or update call succeeded: close the progress dialog, show a toast matching the
     * mode, and return to DashboardActivity, finishing this screen.
     */
    @Subscribe
    fun getMessage(event: CreateGeoFenceResponse) {
        AppUtil.dismissDialog()
        if (isEdit) {
            showToast(this, "Geofencing updated successfully")
        } else {
            showToast(this, "Geofencing added successfully")
        }
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }



    /**
     * Every connectivity event passes the current state to AppUtil.showinternetConnectionStatus
     * for the banner in root_container.
     */
    @Subscribe fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(event.get(), R.layout.no_internet_layout, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.root_container), 600)
    }

    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    override fun onConnectionSuspended(p0: Int) {

    }
}
