/*
 * Shows a map. When it is ready and fine location permission is granted, turns on the my-location
 * layer and moves the camera to the phone's last known position. Both steps wait for the map
 * callback, because a GoogleMap instance exists only from onMapReady on.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.peldera.pvcvp.R

/**
 * Opened by "Locate me" on the trip screen: a map centred on the phone's own position, with the
 * my-location layer on when location permission is granted. Nothing goes back to the caller.
 */
class PickLocationActivity : AppCompatActivity(), OnMapReadyCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_location)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * The permission check below is what the lint suppression relies on. Without permission the
     * method returns and leaves the map at its default camera; no permission request is made here.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        googleMap.isMyLocationEnabled = true
        // lastLocation gives null when the device has no recent fix, and then the camera stays
        // where it is. Zoom 16 shows a close street-level view.
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 16f)
                    )
                }
            }
    }
}
