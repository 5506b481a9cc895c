/*
 * Lets the user pick a vehicle, state and city for a service booking, and shows the service
 * centres as three tabs. For the chosen vehicle (or the only one), init() asks VehicleService for
 * its state. The VehicleStateResponse handler turns the GPS position into a "state~city" string
 * and loads the bundled state/district JSON. It then fills the state spinner, whose selection
 * fills the city spinner. The strSelected* fields hold the current picks, and the two radio
 * buttons save them with a mode string as a ServiceCenter in SPUtil.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.servicebooking.ServiceCenter
import com.peldera.pvcvp.model.servicebooking.ServiceStation
import com.peldera.pvcvp.model.servicebooking.StateAndDistrictResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.android.synthetic.main.fragment_service_center.view.*
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class ServiceCenterFragment : BusBaseFragment() {

    /**
     * Index of the chosen tab kept as a string ("0", "1" or "2") because it is read from and
     * written to SPUtil under SERVICE_CENTER_TAB_SELECTED.
     */
    var tabPosition = "0"
    /**
     * Holds a label in the form "parentProductLine - registrationNumber", the same text the
     * vehicle spinner shows.
     */
    var strSelectedVehicle: String = ""
    var strSelectedState: String = ""
    var strSelectedCity: String = ""
    private var mSpinnerVehicleInitialized = false
    private var mSpinnerStateInitialized = false
    private var mSpinnerServiceCenterCityInitialized = false
    lateinit var cityList: ArrayList<String>
    lateinit var stateList: ArrayList<String>
    lateinit var serviceCenterCityList: ArrayList<String>
    lateinit var vehicleNameList: ArrayList<String>
    /**
     * Assigned only in setStateAndCityData, so the state spinner listener that reads it must not
     * fire before the asset JSON has been parsed.
     */
    lateinit var stateAndCityData: StateAndDistrictResponse

    /**
     * Must run after mView is inflated, since every listener and spinner here is reached through
     * mView; onCreateView keeps that order.
     */
    fun init() {
        serviceCenterCityList = arrayListOf()
        vehicleNameList = arrayListOf()
        stateList = arrayListOf()
        cityList = arrayListOf()

        mView.tvVehicleNumber.setOnClickListener(mClick)
        mView.tvServiceCenterState.setOnClickListener(mClick)
        mView.tvServiceCenterCity.setOnClickListener(mClick)
        mView.rbAtServiceCenter.setOnClickListener(mClick)
        mView.rbAtHome.setOnClickListener(mClick)

        // The vehicle picker row is shown only when there is more than one vehicle to choose from.
        if (vehicleList.size > 1) {
            mView.clMyCarSpinnerLayout.visibility = View.VISIBLE
        } else {
            mView.clMyCarSpinnerLayout.visibility = View.GONE
        }

        for (vehicle in vehicleList) {
            vehicleNameList.add(vehicle.parentProductLine + " - " + vehicle.registrationNumber)
        }
        // With several vehicles the state request waits for a spinner selection; with one, it is
        // sent at once for vehicleList[0], so vehicleList must not be empty here.
        if (vehicleNameList.size > 1) {
            mView.spinner_vehicle_name.setVehiclesSpinnerData()
        } else {
            AppUtil.showDialog(requireContext(), "Loading...")
            VehicleService().callVehicleStateAPI(requireActivity(), vehicleList[0].chassisNumber)
        }
        // Tab setup happens last and does not depend on the vehicle state response, which arrives
        // later through the event bus.
        mView.setUpTabLayout()
    }

    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        AppUtil.dismissDialog()
        // A greenrobot @Subscribe method with no thread mode runs on the posting thread, so the
        // view work is moved to the UI thread here.
        requireActivity().runOnUiThread {
            val stateAndCity = AppUtil.getStateAndCityString(
                requireContext(),
                event.gpsLatitude,
                event.gpsLongitude
            )
            // AppUtil.getStateAndCityString is split on "~". For example "Kerala~Kochi" gives
            // state "Kerala" and city "Kochi"; index 1 needs at least one "~" in the string.
            val state = stateAndCity.split("~")[0]
            val city = stateAndCity.split("~")[1]
            Log.e("===", "state : $state , city : $city")
            strSelectedState = state
            strSelectedCity = city
            // These values go into the fields before the spinners are built, so the spinners can
            // find them by indexOf and preselect them.
            mView.setStateAndCityData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // Closes the "Loading..." dialog opened before the vehicle state request, so a failed call
        // does not leave it on screen.
        AppUtil.dismissDialog()
        if (error.msg == "Error"){

        }
    }

    lateinit var mView: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_service_center, container, false)
        init()
        return mView
    }

    /**
     * Builds three tabs (all, recent, favourites), shows the all-centres child fragment, then
     * selects the tab saved in SPUtil.
     */
    private fun View.setUpTabLayout() {
        tlServiceCenterTypeTabLayout.removeAllTabs()
        tlServiceCenterTypeTabLayout.addTab(
            tlServiceCenterTypeTabLayout.newTab()
                .setText(requireContext().resources.getString(R.string.all_service_centres))
        )
        tlServiceCenterTypeTabLayout.addTab(
            tlServiceCenterTypeTabLayout.newTab()
                .setText(requireContext().resources.getString(R.string.recent))
        )
        tlServiceCenterTypeTabLayout.addTab(
            tlServiceCenterTypeTabLayout.newTab()
                .setText(requireContext().resources.getString(R.string.favourites))
        )
        val bundle = Bundle()
        // On first use the key has no value, so it is written as "0" before the tab is selected
        // below.
        tabPosition = SPUtil.getString(requireContext(), "SERVICE_CENTER_TAB_SELECTED").toString()
        when (tabPosition.length) {
            0 -> {
                SPUtil.setString(requireContext(), "SERVICE_CENTER_TAB_SELECTED", "0")
            }
        }
        // The all-centres list is shown here, not only through the listener. The first tab added
        // is already selected, so selecting tab 0 again later reaches onTabReselected, which does
        // nothing.
        AppUtil.replaceFragment(
            childFragmentManager,
            AllServiceCentersFragment.newInstance()
        )
        tlServiceCenterTypeTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {


            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each branch swaps the child fragment, logs an analytics click and saves the
                // index, so the same tab opens next time.
                when (tab?.position!!) {

                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Maintenance_and_service_Screen", "all_service_centers", "Service Booking")
                        AppUtil.replaceFragment(
                            childFragmentManager,
                            AllServiceCentersFragment.newInstance()
                        )
                        tabPosition = "0"
                        SPUtil.setString(
                            requireContext(),
                            "SERVICE_CENTER_TAB_SELECTED",
                            tabPosition
                        )
                    }

                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Maintenance_and_service_Screen", "recent_service_centers", "Service Booking")
                        AppUtil.replaceFragment(
                            childFragmentManager,
                            RecentServiceCentersFragment.newInstance()
                        )
                        tabPosition = "1"
                        SPUtil.setString(
                            requireContext(),
                            "SERVICE_CENTER_TAB_SELECTED",
                            tabPosition
                        )
                    }

                    2 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Maintenance_and_service_Screen", "favourite_service_centers", "Service Booking")
                        AppUtil.replaceFragment(
                            childFragmentManager,
                            FavouriteServiceCentersFragment.newInstance()
                        )
                        tabPosition = "2"
                        SPUtil.setString(
                            requireContext(),
                            "SERVICE_CENTER_TAB_SELECTED",
                            tabPosition
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Read again after the default may have been written. For example, a saved "2" selects tab
        // 2, fires onTabSelected and replaces the all-centres list with the favourites list.
        tabPosition = SPUtil.getString(requireContext(), "SERVICE_CENTER_TAB_SELECTED").toString()
        when (tabPosition.length) {

            0 -> tlServiceCenterTypeTabLayout.getTabAt(0)!!.select()
            else -> tlServiceCenterTypeTabLayout.getTabAt(tabPosition.toInt())!!.select()

        }
    }


    /**
     *
     * SetAdapter Spinner vehicle name
     */
    private fun Spinner.setVehiclesSpinnerData() {
        // Items are the labels built in init, in vehicleList order, so a label maps back to its
        // vehicle below.
        adapter = SimpleSpinnerAdapter(
            requireContext(),
            vehicleNameList
        )
        onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                strSelectedVehicle = parent!!.getItemAtPosition(position).toString()
                mView.tvVehicleNumber.text = strSelectedVehicle

                // Finds the vehicle by rebuilding each label and comparing; if two vehicles share
                // a label, the last one in the list wins.
                var vehicleData: Vehicle? = null
                for (vehicle in vehicleList) {
                    if (strSelectedVehicle == vehicle.parentProductLine + " - " + vehicle.registrationNumber) {
                        vehicleData = vehicle
                    }
                }

                AppUtil.showDialog(requireContext(), "Loading...")
                // Each vehicle pick sends a new state request, whose response rebuilds the state
                // and city spinners from that vehicle's GPS position.
                VehicleService().callVehicleStateAPI(requireActivity(), vehicleData!!.chassisNumber)

                // Only records that a first selection has happened; the selection is handled the
                // same way either way.
                when (mSpinnerVehicleInitialized) {
                    false ->
                        mSpinnerVehicleInitialized = true
                    true -> {
                    }
                }
            }
        })

    }

    /**
     * Fills the state spinner from stateList. Picking a state rebuilds serviceCenterCityList from
     * that state's districts and resets the city spinner.
     */
    private fun setStateSpinnerData(spinner_service_center_state: Spinner) {
        spinner_service_center_state.adapter = SimpleSpinnerAdapter(
            requireContext(),
            stateList
        )
        spinner_service_center_state.onItemSelectedListener = (object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Replaces the GPS-derived state with the spinner's choice, so later ServiceCenter
                // records use the state picked by hand.
                strSelectedState = parent!!.getItemAtPosition(position).toString()
                mView.tvServiceCenterState.text = strSelectedState

                if (strSelectedState.isNotEmpty()) {
                    // Cleared first so districts from a previously picked state do not build up in
                    // the shared list.
                    serviceCenterCityList.clear()
                    stateAndCityData.states.forEach { stateData ->
                        if (strSelectedState == stateData.state){
                            stateData.districts.forEach { district ->
                                serviceCenterCityList.add(district)
                            }
                        }
                    }
                    Log.e("====", "serviceCenterCityList : ${serviceCenterCityList.size}")
                    // Looks for the current city among the new districts; indexOf gives -1 when
                    // the city is not in this state, and that value goes straight to setSelection.
                    val positionServiceCenterCity = serviceCenterCityList.indexOf(strSelectedCity)
                    mView.spinner_service_center_city.setServiceCenterCitySpinnerData()
                    mView.spinner_service_center_city.setSelection(positionServiceCenterCity)
                }

                when (mSpinnerStateInitialized) {
                    false -> {
                        mSpinnerStateInitialized = true
                    }
                    true -> {
                    }
                }

            }
        })

    }

    /**
     * Binds serviceCenterCityList to the city spinner; a selection only updates strSelectedCity
     * and the city label.
     */
    private fun Spinner.setServiceCenterCitySpinnerData() {
        adapter = SimpleSpinnerAdapter(
            requireContext(),
            serviceCenterCityList
        )

        onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                strSelectedCity = parent!!.getItemAtPosition(position).toString()
                mView.tvServiceCenterCity.text = strSelectedCity


                when (mSpinnerServiceCenterCityInitialized) {
                    false -> {
                        mSpinnerServiceCenterCityInitialized = true
                    }
                    true -> {
                    }
                }

            }
        })

    }

    /**
     * Parses the bundled asset into stateAndCityData, fills stateList with state names in file
     * order and builds the state spinner with the GPS state preselected.
     */
    private fun View.setStateAndCityData() {

        val jsonStringData = loadJSON()
        // An empty string means loadJSON hit an IOException; the spinners are then left as they
        // were and stateAndCityData stays unassigned.
        if (jsonStringData.isNotEmpty()) {
            // The text goes through JSONObject before Gson. Malformed JSON makes the JSONObject
            // constructor throw JSONException, which this method does not catch.
            val stateJson = JSONObject(jsonStringData)
            stateAndCityData = Gson().fromJson(stateJson.toString(), StateAndDistrictResponse::class.java)
            stateList.clear()
            stateAndCityData.states.forEach { stateData ->
                stateList.add(stateData.state)
            }
            val positionState = stateList.indexOf(strSelectedState)
            setStateSpinnerData(spinner_service_center_state)
            spinner_service_center_state.setSelection(positionState)
        }
    }

    /**
     * Reads the whole asset as UTF-8, sizing the buffer from available() and filling it with a
     * single read.
     */
    private fun loadJSON(): String {
        return try {
            val input = activity!!.assets.open("state_district.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ""
        }
    }

    /**
     * Each text view forwards its click to its hidden spinner to open the list. The two radio
     * buttons are set by hand to exclude each other, and each saves the current picks.
     */
    var mClick = View.OnClickListener { v ->
        when (v.id) {
            mView.tvVehicleNumber.id -> mView.spinner_vehicle_name.performClick()
            mView.tvServiceCenterState.id -> mView.spinner_service_center_state.performClick()
            mView.tvServiceCenterCity.id -> mView.spinner_service_center_city.performClick()
            mView.rbAtServiceCenter.id -> {
                mView.rbAtServiceCenter.isChecked = true
                mView.rbAtHome.isChecked = false
                // Captures the current vehicle, state and city with the mode "AtServiceCenter".
                // The ServiceStation is filled with empty strings and false.
                serviceCenter = ServiceCenter(
                    strSelectedVehicle,
                    strSelectedState,
                    strSelectedCity,
                    "AtServiceCenter",
                    ServiceStation("",
                        "",
                        "",
                        "",
                        "",
                        false)
                )
                // The record is saved under the key from R.string.spServiceCenter only while the
                // fragment still has a context.
                context?.let {
                    SPUtil.put(
                        it,
                        serviceCenter,
                        requireActivity().resources.getString(R.string.spServiceCenter)
                    )
                }
            }
            mView.rbAtHome.id -> {
                mView.rbAtServiceCenter.isChecked = false
                mView.rbAtHome.isChecked = true

                // Same record as the branch above, but with the mode "AtHome".
                serviceCenter = ServiceCenter(
                    strSelectedVehicle,
                    strSelectedState,
                    strSelectedCity,
                    "AtHome",
                    ServiceStation("",
                        "",
                        "",
                        "",
                        "",
                        false)
                )
                context?.let {
                    SPUtil.put(
                        it,
                        serviceCenter,
                        requireActivity().resources.getString(R.string.spServiceCenter)
                    )
                }
            }
        }
    }

    /**
     * Assigned only by a radio button click; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceCenter: ServiceCenter

    companion object {

        /**
         * Shared by every ServiceCenterFragment; each newInstance call replaces it, and init and
         * the vehicle spinner read it from here.
         */
        var vehicleList = ArrayList<Vehicle>()
        var instance: ServiceCenterFragment? = null
        fun newInstance(vehicleList: ArrayList<Vehicle>) :ServiceCenterFragment{
            ServiceCenterFragment.vehicleList = vehicleList
            // A call while instance is empty keeps its fragment there. Later calls return a fresh
            // fragment and leave instance pointing at the kept one until it is destroyed.
            return when(instance){
                null ->{
                    instance = ServiceCenterFragment()
                    instance!!
                } else ->{
                    ServiceCenterFragment()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared reference only if it still points at this fragment, so destroying
        // another fragment leaves it alone.
        if (instance === this) instance = null
    }
}
