package com.peldera.pvcvp.controller.activities.geofence

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import java.util.Locale

/**
 * Map screen that draws a circular geofence of radius kms around the selected point, with a car
 * marker at carLat/carLong whose icon depends on the product line.
 */
class AdvanceGeofenceActivity  : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * 0.0 here and in selectedLat/selectedLong doubles as "not set"; the drawing methods test the
     * selected pair against it.
     */
    private var carLat: Double = 0.0
    private var carLong: Double = 0.0
    private var selectedLat: Double = 0.0
    private var selectedLong: Double = 0.0
    private var kms: Double = 0.0
    private var locationAddress: String = ""
    private var parentProductLine: String = ""
    private var carAdd: String = ""


        /**
         * Assigned only in onMapReady; calling showCircle or showCircleForUseLocation earlier
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mMap: GoogleMap

        override fun onMapReady(googleMap: GoogleMap) {
            mMap = googleMap

            val info = mMap.uiSettings

            info.isZoomControlsEnabled = false

            info.isMyLocationButtonEnabled = true
            mMap.mapType = GoogleMap.MAP_TYPE_NORMAL

            // Asks only when neither fine nor coarse location is granted, so coarse alone is
            // enough to skip the prompt.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 101 is the request code that comes back in the permission result callback for
                // this request.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 101)
            }

        }
    override fun onLocationChanged(location: Location) {

    }
    override fun onConnectionSuspended(cause: Int) {

    }
    override fun onConnected(connectionHint: Bundle?) {

    }
    override fun onConnectionFailed(result: ConnectionResult) {

    }
    fun showCircle() {
        // Removes earlier markers and circles so repeated calls redraw rather than stack overlays.
        mMap.clear()


        val radius = kms

        // kms converted to metres, the unit CircleOptions.radius takes; e.g. kms 2.5 gives 2500.0.
        val centerLatLng = 1000 * radius
        // Case-insensitive match; any product line not listed gets the generic car marker.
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


        // A selected point on the equator or the prime meridian also fails this test and is
        // handled as if nothing were selected.
        if (selectedLat != 0.0 && selectedLong != 0.0) {
            mMap.addMarker(
                MarkerOptions()
                    .position(LatLng(selectedLat, selectedLong))
                    .icon(AppUtil.bitmapDescriptorFromVector(this, R.drawable.ic_destination))
            )

            val boundary = CircleOptions()
                .center(LatLng(selectedLat, selectedLong))
                .radius(centerLatLng)
                .strokeWidth(4f).strokeColor(Color.parseColor("#4d10b69f"))
                .fillColor(Color.parseColor("#34308e9a")) //semi transparent

            mMap.addCircle(boundary)
            // Caps how far the user can zoom in; the camera zoom levels below stay under it.
            mMap.setMaxZoomPreference(25F)
            // toInt truncates toward zero, so 5.9 km falls in 0..5 and gets zoom 12. Radii from
            // 101 to 998, above 1000, or negative leave the camera where it was.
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
            // With no selected point, no circle is drawn; the set-geofence panel is shown and the
            // bottom bar hidden instead.
            findViewById<LinearLayout>(R.id.lin_set_geofence).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linBottom).visibility = View.GONE
        }

    }
    /**
     * Same drawing as showCircle, and also writes locationAddress into the destination field.
     */
    fun showCircleForUseLocation() {
        mMap.clear()
        //Altroz, Punch, Harrier, Safari
        val radius = kms

        // kms converted to metres for the circle radius, e.g. 10.0 km gives 10000.0.
        val centerLatLng = 1000 * radius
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

        // Zero in either coordinate counts as no selection, as in showCircle.
        if (selectedLat != 0.0 && selectedLong != 0.0) {
            mMap.addMarker(
                MarkerOptions()
                    .position(LatLng(selectedLat, selectedLong))
                    .icon(AppUtil.bitmapDescriptorFromVector(this, R.drawable.ic_destination))
            )

            val boundary = CircleOptions()
                .center(LatLng(selectedLat, selectedLong))
                .radius(centerLatLng)
                .strokeWidth(4f).strokeColor(Color.parseColor("#4d10b69f"))
                .fillColor(Color.parseColor("#34308e9a")) //semi transparent

            mMap.addCircle(boundary)
            mMap.setMaxZoomPreference(25F)
            // Zoom is chosen from the truncated kms value, e.g. 30.7 becomes 30 and gets zoom 9;
            // values outside every range do not move the camera.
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
        // Runs in both branches, so the field is filled even when no point is selected.
        findViewById<TextView>(R.id.et_destination).text = locationAddress
    }


}
