/*
 * Gives map markers a custom info window: a new info_window layout is inflated on each request,
 * and its text view shows the marker title. Because getInfoWindow never returns null, the map uses
 * that view as the whole window and does not call getInfoContents.
 */
package com.peldera.pvcvp.controller.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.peldera.pvcvp.R

class InfoWindowAdapter(var context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.info_window, null)

        view.findViewById<TextView>(R.id.tvTakeMeCar).text = marker!!.title
        return view
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }

}
