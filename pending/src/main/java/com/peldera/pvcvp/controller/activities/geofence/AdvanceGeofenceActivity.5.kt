package com.peldera.pvcvp.controller.activities.geofence

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_advance_geofence.*

import java.util.ArrayList

/**
 * Builds a route geofence from a source, a destination and a polygon, then creates it or updates
 * an existing one depending on isEdit.
 */
class AdvanceGeofenceActivity: BusBaseActivity(),OnMapReadyCallback,LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    var isEdit:Boolean =false
    /**
     * Stays 0.0 until a radius is picked; the preset buttons set 1, 10, 30 or 50.
     */
    private var kms:Double=0.0
    /**
     * Stays empty until the user picks a side, then holds "IN" or "OUT".
     */
    private var inOutValue:String =""
    var createGeoFenceResponse:CreateGeoFenceResponse?=null


    var sourceLat:Double=0.0
    var sourceLong:Double=0.0
    private var destLat:Double=0.0
    private var destLong:Double=0.0
    private var sourceAdd:String=""
    private var destAdd:String=""

    /**
     * onClick Event
     */
    private fun onSetGeofenceClick(view: View) {

        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "route_set_geofence", "Geofence")

        if(AppUtil.isConnected()){
            if(isEdit){
                AppUtil.showDialog(this,"Updating geofence..")
                var updateGeofenceParams=CreateAdvanceGeoFenceBody()
                // The !! throws if no vehicle id is stored under spVid, so this screen expects it
                // to be saved already.
                updateGeofenceParams.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                updateGeofenceParams.source = CustomLatLong(sourceLat,sourceLong)
                updateGeofenceParams.destination = CustomLatLong(destLat,destLong)
                updateGeofenceParams.sourceAddress = sourceAdd
                updateGeofenceParams.destinationAddress = destAdd
                updateGeofenceParams.feature=AppConstants.GEOFENCE_TYPE
                updateGeofenceParams.geofenceType = AppConstants.ROUTEGEOFENCETYPE

                var customLatLongArrayList = ArrayList<CustomLatLong>()
                // Each polygon point is copied into a CustomLatLong; an empty polygonDataList
                // sends an empty polygon.
                for(item in polygonDataList){
                    customLatLongArrayList.add( CustomLatLong(item.latitude,item.longitude))
                }
                updateGeofenceParams.polygon=customLatLongArrayList
                // Edit keeps the active flag of the loaded fence, while create always sends true;
                // createGeoFenceResponse must be set whenever isEdit is true, or the !! here and
                // on the update call throws.
                updateGeofenceParams.isActive=createGeoFenceResponse!!.isActive

                Log.e("Json", Gson().toJson(updateGeofenceParams))
                // The update is keyed by the id of the loaded fence; the body carries no id of its
                // own.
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
            // The banner is shown only while it is hidden, so repeated taps while offline don't
            // show it again.
            if(findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,findViewById<LinearLayout>(R.id.connectivity_status),findViewById<RelativeLayout>(R.id.root_container),600L)

            }
        }
    }

    /**
     * Sets both radio buttons and label colours by hand, then takes the same steps as
     * inOutChanged: set the side, enable the destination, validate.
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
     * RadioGroup listener; any checked id other than rbInSide or rbOutSide leaves inOutValue
     * unchanged.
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
     * Checks one preset and unchecks the other three by hand, then hides the custom radius input
     * and resets cbEditkms to its icon with no text; the other three preset handlers follow the
     * same steps.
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
        // Disabled to block repeat taps while the panels swap; the same view is passed to
        // expandWithView after the delay.
        showRouteView.isEnabled = false
        collapse(linRouteBottom)
        // expand the settings panel once the bottom bar has started collapsing
        Handler().postDelayed({
            expandWithView(lin_route_set_geofence, showRouteView)
        }, 100)
    }

    /**
     * Mirror of onShowRouteClick: collapse the settings panel, then bring back the bottom bar
     * after 100 ms.
     */
    private fun onRouteCloseSettingsClick(view: View){
        routeCloseSettings.isEnabled = false
        collapse(lin_route_set_geofence)
        Handler().postDelayed({
            expandWithView(linRouteBottom, routeCloseSettings)
        }, 100)
    }

    private fun onRouteCancelClick(view: View){

        AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen", "route_cancel", "Geofence")
        //exit fence
        val intent = Intent(this, DashboardActivity::class.java)
        // CLEAR_TOP removes any activities above an existing DashboardActivity, and finish() also
        // drops this screen, so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

}
