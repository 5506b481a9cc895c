/*
 * Collects a vehicle, a service category (Free, Paid or running repair), a sub-type, a state and a
 * city, then shows a fixed cost estimate or a labour/spares tab view. Choosing a vehicle starts a
 * vehicle-state request, and the reply arrives through the greenrobot EventBus @Subscribe handler.
 * That handler turns the GPS fix into a state and a city, loads the state/district asset, and
 * fills the state spinner. Picking a state then fills the city spinner. All clicks go through the
 * shared mClick listener, and the selection fields and lists are shared state that the spinner
 * listeners and that handler overwrite.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.costestimatecalculator

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.ServiceCostListAdapter
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.controller.fragments.servicebooking.LaboursCostFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.servicebooking.ServiceCost
import com.peldera.pvcvp.model.servicebooking.StateAndDistrictResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.InputCustomDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.io.IOException
import java.nio.charset.Charset

import kotlinx.android.synthetic.main.activity_cost_estimate_calculator.*

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CostEstimateCalculatorActivity : BusBaseActivity() {

    /**
     * Replaced on every setLabourCostList call, so after an estimate it holds the spare-parts
     * adapter, because that list is bound last.
     */
    lateinit var adapter: ServiceCostListAdapter
    val gson = Gson()
    /**
     * Holds a spinner label in the "parentProductLine - registrationNumber" form, which the
     * vehicle listener matches back to a Vehicle.
     */
    var strSelectedVehicle = ""
    var strSelectedServiceType = ""
    /**
     * Set first from the geocoded location in getMessage(VehicleStateResponse) and later from the
     * state spinner; it is used to preselect the state after the asset loads.
     */
    var strSelectedState = ""
    /**
     * Preselected in the city spinner each time a state is chosen, so a city left over from a
     * different state finds no match there.
     */
    var strSelectedCity = ""
    /**
     * Set to "Free", "Paid" or "running repair" by the category buttons; the calculate branch
     * compares it lowercased and trimmed.
     */
    var strServiceType = ""


    /**
     * Each flag becomes true on its spinner's first onItemSelected call and is never reset.
     */
    private var mSpinnerServiceTypeInitialized = false
    private var mSpinnerStateInitialized = false
    private var mSpinnerServiceCenterCityInitialized = false
    private var mSpinnerVehicleInitialized = false

    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Assigned only in setStateAndCityData; the state listener reads it, and that listener exists
     * only after that method has bound the spinner.
     */
    lateinit var stateAndCityData: StateAndDistrictResponse
    lateinit var vehicleNameList : ArrayList<String>
    lateinit var serviceTypeList : ArrayList<String>
    lateinit var stateList : ArrayList<String>
    lateinit var cityList : ArrayList<String>
    lateinit var serviceLabourCostList : ArrayList<ServiceCost>
    lateinit var serviceSparePartCostList : ArrayList<ServiceCost>




    /**
     * Mirrors the shared-preference key "SERVICE_COST_TYPE_TAB_SELECTED"; the shown code writes
     * only "0" or "1" there.
     */
    var tabPosition: String = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cost_estimate_calculator)

        // User details, including the vehicle list, come from a JSON string stored in shared
        // preferences under the spUserInfo key.
        userDetailsResponse = gson.fromJson(SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java)

        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)


        vehicleNameList = ArrayList()
        serviceTypeList = ArrayList()
        stateList = ArrayList()
        cityList = ArrayList()
        serviceLabourCostList = ArrayList()
        serviceSparePartCostList = ArrayList()


        // This label format is rebuilt verbatim in the vehicle listener to find the Vehicle again,
        // so both places must stay identical.
        for (vehicleResponse in userDetailsResponse.vehicles) {
            vehicleNameList.add(vehicleResponse.parentProductLine+" - "+vehicleResponse.registrationNumber)
        }
        // A Spinner normally reports position 0 once it is laid out with a non-empty adapter, so
        // the first vehicle's state lookup starts without a tap; with no vehicles there is no
        // callback.
        setVehiclesSpinnerData(spinner_vehicle_name)
        // Kept disabled until a sub-type is picked; because the flag was just set to false, the
        // check below always takes the disabled-style branch here.
        btnCalculateEstimation.isEnabled = false
        if (!btnCalculateEstimation.isEnabled) {
            btnCalculateEstimation.background =
                ContextCompat.getDrawable(this, R.drawable.disabled_btn_background_border)
            btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldDarkGrey)
        }else{
            btnCalculateEstimation.background = null
            btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldBlue)
        }

        // The text views only open their hidden spinners, and every listed view shares the one
        // id-based dispatcher.
        tvVehicleNumber.setOnClickListener(mClick)
        tvState.setOnClickListener(mClick)
        tvCity.setOnClickListener(mClick)
        tvServiceType.setOnClickListener(mClick)
        llFree.setOnClickListener(mClick)
        llPaid.setOnClickListener(mClick)
        llRunningRepairs.setOnClickListener(mClick)
        btnCalculateEstimation.setOnClickListener(mClick)
        ivConsumablesInfo.setOnClickListener(mClick)
        btnEmail.setOnClickListener(mClick)
        btnBackToBooking.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        btnConfirmRepair.setOnClickListener(mClick)
    }

    override fun onResume() {
        super.onResume()
        Log.e("====", "AppUtil.isConnected() : "+ AppUtil.isConnected())

    }


    /**
     * Rebuilds stateList from the bundled asset and selects strSelectedState; a blank asset string
     * leaves the state spinner untouched.
     */
    private fun setStateAndCityData(){

        // The asset is read once for this emptiness check and again for parsing below.
        if (loadJSON().isNotEmpty()) {
            val gson = Gson()
            // Going through JSONObject first means text that is not a JSON object fails here with
            // a JSONException, before Gson maps it.
            val stateAndDistrictJson = JSONObject(loadJSON())
            stateAndCityData = gson.fromJson(stateAndDistrictJson.toString(), StateAndDistrictResponse::class.java)
            stateList.clear()
            for (stateObj in stateAndCityData.states) {
                stateList.add(stateObj.state)
            }
            // The match is exact and case-sensitive; when the geocoded name is absent, indexOf
            // gives -1 and that value is passed to setSelection.
            val position = stateList.indexOf(strSelectedState)
            setStateSpinnerData(spinner_state)
            spinner_state.setSelection(position)
        }

    }




    /**
     * Reads the whole state_district.json asset into a buffer sized from available() with a single
     * read, decodes it as UTF-8, and returns an empty string on IOException so the caller skips
     * loading.
     */
    private fun loadJSON(): String {
        var json = ""
        json = try {
            val inputStream = assets.open("state_district.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            return json
        }
        return json
    }



    /**
     * Dispatches on the view id, and every click handler in the screen goes through here.
     */
    var mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {


            R.id.tvVehicleNumber -> {
                spinner_vehicle_name.performClick()
            }
            R.id.tvServiceType -> {
                spinner_service_type.performClick()
            }

            R.id.tvState -> {
                spinner_state.performClick()
            }

            R.id.tvCity -> {
                spinner_city.performClick()
            }

            R.id.btnCalculateEstimation -> {
                // The value is lowercased and trimmed before comparing. Free and Paid show the
                // same estimate.
                val serviceType = strServiceType.toLowerCase().trim()
                // For example, "Paid" becomes "paid" and takes this branch; "running repair" falls
                // to the next branch, and any other value does nothing.
                if (serviceType == "paid" || serviceType == "free") {
                    serviceLabourCostList.clear()
                    // The rows are fixed sample data, three labour items and one spare part, and
                    // they do not depend on the chosen vehicle, place or sub-type.
                    serviceLabourCostList.add(ServiceCost("Wheel alignment","₹600","",1))
                    serviceLabourCostList.add(ServiceCost("Ac system service - level 4","₹1860","Evacuate, recharge, leak test + evaporator cleaning & refitting",1))
                    serviceLabourCostList.add(ServiceCost("Brake fluid leakage","₹2260","",1))
                    // The same binder serves both the labour and spare-parts RecyclerViews.
                    setLabourCostList( serviceLabourCostList,rvLabourCostList)

                    serviceSparePartCostList.clear()
                    serviceSparePartCostList.add(ServiceCost("Filter element","₹2200","(Lumax cornaglia)",1))
                    setLabourCostList( serviceSparePartCostList,rvSparePartsList)

                    clCostEstimatedLayout.visibility = View.VISIBLE
                    clCalculateEstimationLayout.visibility = View.GONE
                    clBtnLayout.visibility = View.VISIBLE

                } else if (serviceType == "running repair") {
                    setUpTabLayout()
                    nvMainLayout.visibility = View.GONE
                    nvRunningRepairLayout.visibility = View.VISIBLE
                    clCalculateEstimationLayout.visibility = View.GONE
                    clRunningRepairLayout.visibility = View.VISIBLE
                }
            }

            // Marks Free as the active category, loads the three free-service sub-types, and
            // returns the screen to the input panel with any earlier estimate hidden.
            R.id.llFree -> {

                strServiceType = "Free"
                llFree.background = ContextCompat.getDrawable(this, R.drawable.diagnostics_btn_background)
                llPaid.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                llRunningRepairs.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                tvFree.setTextAppearance(this, R.style.Font12spRegularWhite)
                tvPaid.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)
                tvRunningRepairs.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)


                // Cleared first so that switching between Free and Paid never mixes the two
                // sub-type lists.
                serviceTypeList.clear()

                clServiceTypeSpinnerLayout.visibility = View.VISIBLE
                tvServiceType.text = "Select free service type"
                serviceTypeList.add("1st free service")
                serviceTypeList.add("2nd free service")
                serviceTypeList.add("3rd free service")
                // The button stays disabled until setServiceTypeSpinnerData's listener recomputes
                // it; the style lines further down change only its label and look.
                btnCalculateEstimation.isEnabled = false

                if (!btnCalculateEstimation.isEnabled) {
                    btnCalculateEstimation.background =
                        ContextCompat.getDrawable(this, R.drawable.disabled_btn_background_border)
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldDarkGrey)
                }else{
                    btnCalculateEstimation.background = null
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldBlue)
                }

                // Rebinding gives a fresh adapter, and once the spinner is laid out it normally
                // reports position 0, which sets a default sub-type and re-evaluates the button.
                setServiceTypeSpinnerData(spinner_service_type)
                btnCalculateEstimation.text = resources.getString(R.string.calculate_cost)
                btnCalculateEstimation.background = ContextCompat.getDrawable(this, R.drawable.diagnostics_btn_background)
                btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldWhite)


                clCostEstimatedLayout.visibility = View.GONE
                clBtnLayout.visibility = View.GONE
                clCalculateEstimationLayout.visibility = View.VISIBLE
            }

            // Marks Paid as active and offers three km/period plans in the same picker used for
            // the free sub-types.
            R.id.llPaid -> {
                strServiceType = "Paid"
                llPaid.background = ContextCompat.getDrawable(this, R.drawable.diagnostics_btn_background)
                llFree.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                llRunningRepairs.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                tvPaid.setTextAppearance(this, R.style.Font12spRegularWhite)
                tvFree.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)
                tvRunningRepairs.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)


                serviceTypeList.clear()

                clServiceTypeSpinnerLayout.visibility = View.VISIBLE
                tvServiceType.text = "Km/Period (months)"
                serviceTypeList.add("24000 km/24 months")
                serviceTypeList.add("36000 km/36 months")
                serviceTypeList.add("48000 km/48 months")
                // Bound before isEnabled is cleared; the selection callback runs later, after
                // layout, so the enable check it makes still applies.
                setServiceTypeSpinnerData(spinner_service_type)
                btnCalculateEstimation.isEnabled = false

                if (!btnCalculateEstimation.isEnabled) {
                    btnCalculateEstimation.background =
                        ContextCompat.getDrawable(this, R.drawable.disabled_btn_background_border)
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldDarkGrey)
                }else{
                    btnCalculateEstimation.background = null
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldBlue)
                }

                btnCalculateEstimation.text = resources.getString(R.string.calculate_cost)
                btnCalculateEstimation.background = ContextCompat.getDrawable(this, R.drawable.diagnostics_btn_background)
                btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldWhite)

                clCostEstimatedLayout.visibility = View.GONE
                clBtnLayout.visibility = View.GONE
                clCalculateEstimationLayout.visibility = View.VISIBLE
            }

            // Running repair needs no sub-type, so the picker is hidden and the button is enabled
            // straight away with the add-repairs label.
            R.id.llRunningRepairs -> {
                strServiceType = "running repair"
                llRunningRepairs.background = ContextCompat.getDrawable(this, R.drawable.diagnostics_btn_background)
                llFree.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                llPaid.background = ContextCompat.getDrawable(this, R.drawable.step_notstarted_background)
                tvRunningRepairs.setTextAppearance(this, R.style.Font12spRegularWhite)
                tvFree.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)
                tvPaid.setTextAppearance(this, R.style.Font12spRegularCharcoalGray)

                btnCalculateEstimation.background = ContextCompat.getDrawable(this, R.drawable.btn_background_border)
                btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldBlue)
                btnCalculateEstimation.text = resources.getString(R.string.add_repairs)
                btnCalculateEstimation.isEnabled = true
                // Always takes the else branch because isEnabled was just set to true, so the
                // background set a few lines up is replaced with null and the text turns blue.
                if (!btnCalculateEstimation.isEnabled) {
                    btnCalculateEstimation.background =
                        ContextCompat.getDrawable(this, R.drawable.disabled_btn_background_border)
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldDarkGrey)
                }else{
                    btnCalculateEstimation.background = null
                    btnCalculateEstimation.setTextAppearance(this, R.style.Font14spBoldBlue)
                }
                clServiceTypeSpinnerLayout.visibility = View.GONE
                clCostEstimatedLayout.visibility = View.GONE
                clBtnLayout.visibility = View.GONE
                clCalculateEstimationLayout.visibility = View.VISIBLE
            }

            // Leaves the running-repair view for the main view and shows the same fixed estimate
            // rows that the Free and Paid branches show.
            R.id.btnConfirmRepair -> {
                serviceLabourCostList.clear()
                serviceLabourCostList.add(ServiceCost("Wheel alignment","₹600","",1))
                serviceLabourCostList.add(ServiceCost("Ac system service - level 4","₹1860","Evacuate, recharge, leak test + evaporator cleaning & refitting",1))
                serviceLabourCostList.add(ServiceCost("Brake fluid leakage","₹2260","",1))
                setLabourCostList( serviceLabourCostList,rvLabourCostList)

                serviceSparePartCostList.clear()
                serviceSparePartCostList.add(ServiceCost("Filter element","₹2200","(Lumax cornaglia)",1))
                setLabourCostList( serviceSparePartCostList,rvSparePartsList)

                clCostEstimatedLayout.visibility = View.VISIBLE
                clCalculateEstimationLayout.visibility = View.GONE
                clBtnLayout.visibility = View.VISIBLE

                nvMainLayout.visibility = View.VISIBLE
                nvRunningRepairLayout.visibility = View.GONE
                clCalculateEstimationLayout.visibility = View.GONE
                clRunningRepairLayout.visibility = View.GONE

            }

            // The dialog's send callback only shows a toast with the entered text and closes the
            // dialog.
            R.id.btnEmail -> {
                InputCustomDialog(
                    this@CostEstimateCalculatorActivity,
                    "Email",
                    "Enter your email ID to send PDF report.",
                    "Send",
                    "Cancel",
                    { dialog, edtInput ->
                        showToast("Mail will be sent to "+edtInput)
                        dialog.dismiss()
                    },
                    { dialog -> dialog.dismiss() }
                )
            }

            R.id.btnBackToBooking -> {
                finish()
            }
            // Shows a one-button information dialog that explains what consumables are.
            R.id.ivConsumablesInfo -> {
                SingleCustomDialog(
                    this@CostEstimateCalculatorActivity,
                    "Consumables",
                    "Consumables are items that require regular replacement because of continuous wear and tear. Example: engine oil, brake oil, lubricants etc.",
                    "Okay",
                    { dialog -> dialog.dismiss() },
                    false
                )
            }

            R.id.iv_back -> {
                finish()
            }
            else -> {}
        }
    }

    /**
     * Creates a new vertical LinearLayoutManager and adapter on each call, so repeated estimates
     * replace the rows instead of appending them; item clicks are ignored.
     */
    private fun setLabourCostList(data : ArrayList<ServiceCost>, rvView :RecyclerView) {
        rvView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter =
            ServiceCostListAdapter(data, this, object : ServiceCostListAdapter.CustomItemClickListener{
                override fun onItemClick(v: View, position: Int) {
                }
            })
        rvView.adapter = adapter
        rvView.visibility = View.VISIBLE

    }


    /**
     * Binds the vehicle names and, on each selection, finds the matching Vehicle and requests its
     * state by chassis number.
     */
    private fun setVehiclesSpinnerData(spinner_view: Spinner) {

        val adapterVehicleName = SimpleSpinnerAdapter(this, vehicleNameList)
        spinner_view.adapter = adapterVehicleName

        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                strSelectedVehicle = parent!!.getItemAtPosition(position).toString()

                tvVehicleNumber.text = strSelectedVehicle
                // Every label comes from vehicleNameList, which was built from these same
                // vehicles, so a match exists; if two vehicles share a label, the last one wins.
                var vehicleObj: Vehicle? = null
                for (vehicle in userDetailsResponse.vehicles) {
                    if (strSelectedVehicle == (vehicle.parentProductLine+" - "+vehicle.registrationNumber)) {
                        vehicleObj = vehicle
                    }
                }
                // The loading dialog is dismissed in getMessage(VehicleStateResponse) when the
                // reply arrives.
                AppUtil.showDialog(this@CostEstimateCalculatorActivity, "Loading...")
                VehicleService().callVehicleStateAPI(this@CostEstimateCalculatorActivity,vehicleObj!!.chassisNumber)

                if(!mSpinnerVehicleInitialized){
                    mSpinnerVehicleInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Binds serviceTypeList, and on selection shows the chosen sub-type and decides whether the
     * calculate button is enabled.
     */
    private fun setServiceTypeSpinnerData(spinner_view: Spinner) {

        val serviceTypeAdapter = SimpleSpinnerAdapter(this, serviceTypeList)
        spinner_view.adapter = serviceTypeAdapter

        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                strSelectedServiceType = parent!!.getItemAtPosition(position).toString()

                Log.e("===", "strSelectedServiceType : "+strSelectedServiceType)
                tvServiceType.text = strSelectedServiceType
                // Enabled only when all four fields show text, and tvServiceType has just been
                // filled; for example, before the location reply has filled tvState and tvCity the
                // button stays disabled.
                btnCalculateEstimation.isEnabled = (tvVehicleNumber.text.isNotEmpty() && tvCity.text.isNotEmpty() && tvState.text.isNotEmpty() && tvServiceType.text.isNotEmpty())
                if (!btnCalculateEstimation.isEnabled) {
                    btnCalculateEstimation.background =
                        ContextCompat.getDrawable(this@CostEstimateCalculatorActivity, R.drawable.disabled_btn_background_border)
                    btnCalculateEstimation.setTextAppearance(this@CostEstimateCalculatorActivity, R.style.Font14spBoldDarkGrey)
                }else{
                    btnCalculateEstimation.background = null
                    btnCalculateEstimation.setTextAppearance(this@CostEstimateCalculatorActivity, R.style.Font14spBoldBlue)
                }

                if(!mSpinnerServiceTypeInitialized){
                    mSpinnerServiceTypeInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }


    /**
     * Binds stateList, and on selection rebuilds cityList from that state's districts, rebinds the
     * city spinner and tries to reselect strSelectedCity.
     */
    private fun setStateSpinnerData(spinner_view: Spinner) {

        val stateAdapter = SimpleSpinnerAdapter(this, stateList)
        spinner_view.adapter = stateAdapter

        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                strSelectedState = parent!!.getItemAtPosition(position).toString()

                tvState.text = strSelectedState

                // An empty state name skips the city rebuild, so the previous city list stays
                // bound.
                if(strSelectedState.isNotEmpty()){
                    cityList.clear()
                    for (stateObj in stateAndCityData.states) {
                        if (strSelectedState == (stateObj.state)) {
                            cityList.addAll(stateObj.districts)
                        }
                    }
                    Log.e("====", "serviceCenterCityList : "+cityList.size)

                    setServiceCenterCitySpinnerData(spinner_city)
                    // Returns -1 when the stored city is not a district of this state, for example
                    // after the user picks a different state by hand.
                    val position = cityList.indexOf(strSelectedCity)
                    spinner_city.setSelection(position)
                }

                if(!mSpinnerStateInitialized){
                    mSpinnerStateInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
    /**
     * Binds cityList and stores the chosen city in strSelectedCity and tvCity.
     */
    private fun setServiceCenterCitySpinnerData(spinner_view: Spinner) {

        val cityAdapter = SimpleSpinnerAdapter(this, cityList)
        spinner_view.adapter = cityAdapter

        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                strSelectedCity = parent!!.getItemAtPosition(position).toString()

                tvCity.text = strSelectedCity

                if(!mSpinnerServiceCenterCityInitialized){
                    mSpinnerServiceCenterCityInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }


    /**
     * Clears listeners and tabs first, so repeated calculate clicks neither stack listeners nor
     * duplicate the Labour and Spares tabs.
     */
    private fun setUpTabLayout(){
        tlServiceCostTypeTabLayout.clearOnTabSelectedListeners()
        tlServiceCostTypeTabLayout.removeAllTabs()
        tlServiceCostTypeTabLayout.addTab(
            tlServiceCostTypeTabLayout.newTab().setText(resources.getString(R.string.labour))
        )
        tlServiceCostTypeTabLayout.addTab(
            tlServiceCostTypeTabLayout.newTab().setText(resources.getString(R.string.spares))
        )
        val args = Bundle()
        tabPosition = SPUtil.getString(this, "SERVICE_COST_TYPE_TAB_SELECTED").toString()
        // On first use, "0" is stored as the default; the local tabPosition stays empty until the
        // re-read below.
        if (tabPosition.isEmpty()) {
            SPUtil.setString(this, "SERVICE_COST_TYPE_TAB_SELECTED", "0")
        }

        // Both tabs show a new LaboursCostFragment, and this first fragment is placed before the
        // listener is attached.
        val serviceLabourAndSparesTabListFragment = LaboursCostFragment.newInstance()
        AppUtil.replaceFragment(supportFragmentManager, serviceLabourAndSparesTabListFragment)
        tlServiceCostTypeTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Each tab logs its own analytics event, replaces the fragment and saves its index so
            // the next visit restores it.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Cost_estimate_calculator",
                            "labour_tab",
                            "Service Booking"
                        )

                        val serviceLabourAndSparesTabListFragment = LaboursCostFragment.newInstance()
                        AppUtil.replaceFragment(supportFragmentManager, serviceLabourAndSparesTabListFragment)
                        tabPosition = "0"
                        SPUtil.setString(this@CostEstimateCalculatorActivity, "SERVICE_COST_TYPE_TAB_SELECTED", tabPosition)
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Cost_estimate_calculator",
                            "spare_tab",
                            "Service Booking"
                        )

                        val serviceLabourAndSparesTabListFragment = LaboursCostFragment.newInstance()
                        AppUtil.replaceFragment(supportFragmentManager, serviceLabourAndSparesTabListFragment)
                        tabPosition = "1"
                        SPUtil.setString(this@CostEstimateCalculatorActivity, "SERVICE_COST_TYPE_TAB_SELECTED", tabPosition)
                    }
                }
            }


            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // TabLayout selects the first added tab by itself, so restoring "0" only counts as a
        // reselect and adds no second fragment replace; restoring "1" fires onTabSelected and
        // replaces the fragment again.
        tabPosition = SPUtil.getString(this, "SERVICE_COST_TYPE_TAB_SELECTED").toString()
        if (tabPosition.isEmpty()) {
            tlServiceCostTypeTabLayout.getTabAt(0)!!.select()
        } else {
            // Parses the stored index; only "0" and "1" are written by the shown code.
            tlServiceCostTypeTabLayout.getTabAt(tabPosition.toInt())!!.select()
        }
    }


    /**
     * Handles the vehicle-state reply: closes the loading dialog and seeds the state and city from
     * the vehicle's GPS position.
     */
    @Subscribe
    fun getMessage(response: VehicleStateResponse){
        AppUtil.dismissDialog()
        // A @Subscribe method with no thread mode runs on the poster's thread, so the view work is
        // moved onto the UI thread.
        runOnUiThread {
            val stateCityString = AppUtil.getStateAndCityString(this, response.gpsLatitude, response.gpsLongitude)
            // Expects a "state~city" string, for example "Karnataka~Bengaluru", which gives state
            // "Karnataka" and city "Bengaluru"; without a "~", index 1 does not exist.
            val state = stateCityString.split("~")[0]
            val city = stateCityString.split("~")[1]
            Log.e("===", "state : "+state+" , city : "+city)
            strSelectedState = state
            strSelectedCity = city
            // Must come after both fields are set, because the state listener it triggers reads
            // strSelectedCity to preselect the city.
            setStateAndCityData()

        }
    }


    /**
     * Passes each connectivity broadcast to AppUtil along with this screen's status and container
     * views.
     */
    @Subscribe
    fun getMessage(response: InternetConnectionStatus) {
        Log.e("--- ", "Cost Estimate Calculator Screen Received response from Broadcast : " + response.get())
        AppUtil.showinternetConnectionStatus(
            response.get(),
            R.id.connection_progressbar,
            cost_estimate_cal_connectivity_status,
            cost_estimate_cal_container,
            600)
    }


}
