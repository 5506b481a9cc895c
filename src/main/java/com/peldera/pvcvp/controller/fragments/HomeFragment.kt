/*
 * Drives a watch dashboard that shows the selected vehicle's picture, lock state, fuel level,
 * range and last sync time, in a round or a square layout chosen in onCreateView. networkCall asks
 * for the user's details. The UserDetailsResponse handler reorders the vehicles, writes the
 * selected vehicle's fields to SPUtil preferences, starts a timed queue of car image downloads and
 * requests that vehicle's health. The VehicleHealthResponse handler fills the screen from the
 * health reply and hides the progress view. The arrows move index through vehicles, rewrite the
 * same preferences and request health for the new choice. State is shared through index, vehicles,
 * list, the two file-level bindings and preference keys such as spVid, so a binding must be
 * inflated before any handler runs and vehicles must be filled before the arrows can move.
 */
package com.peldera.pvcvp.controller.fragments

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView

import androidx.core.view.InputDeviceCompat
import androidx.core.view.ViewConfigurationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.controller.activities.NetworkErrorActivity
import com.peldera.pvcvp.controller.activities.SynchWithMobileActivity
import com.peldera.pvcvp.databinding.FragmentHomeBinding
import com.peldera.pvcvp.databinding.FragmentHomeSquareBinding
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.onboarding.VehicleImageModel
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.WearOnBoardingService
import com.peldera.pvcvp.services.WearVehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bundle keys for the two argument strings, written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Declared at file level, so every HomeFragment instance shares it and the latest onCreateView
 * overwrites it. onCreateView initializes only one of the two bindings, and reading the other
 * throws UninitializedPropertyAccessException, so each use sits behind an isScreenRound or
 * watchTypeRounded check.
 */
lateinit var fragmentBinding: FragmentHomeBinding
/**
 * Square-screen counterpart of fragmentBinding, with the same sharing and initialization rule.
 */
lateinit var fragmentSquareBinding: FragmentHomeSquareBinding

class HomeFragment : BusBaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Counts image download retries across downloadImages runs. Trace: the first failure sees 0,
     * refetches and becomes 1; the second sees 1, refetches and becomes 2; the third sees 2, sets
     * spSycnedTried to "true" and stops, so at most two refetches happen. Nothing resets it.
     */
    var retryCounter = 0
    /**
     * Becomes true on the first UserDetailsResponse and nothing resets it, so onResume requests
     * details only until one reply has arrived; the sync button still calls networkCall at any
     * time.
     */
    private var isAPICalledSuccess = false
    /**
     * Latest health event, replaced each time the health handler runs.
     */
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    /**
     * Created anew with mHandler on each downloadImages call; it posts itself again every 5000 ms
     * while entries remain.
     */
    private lateinit var mRunnable: Runnable
    /**
     * Lateinit, so onDestroyView checks isInitialized before clearing it; the download callbacks
     * clear it only after downloadImages has created it.
     */
    private lateinit var mHandler: Handler

    /**
     * Copy of the latest user details holding only the reordered vehicle list built in getMessage;
     * downloadImages dereferences it with !!, so it must run after getMessage has set it.
     */
    var userDetailsResponse: UserDetailsResponse? = null
    var downloadedImage = false
    /**
     * Filter for downloadImages together with registrationNumber and addVehicle; addVehicle starts
     * false, and while it stays false generateAPI runs for every vehicle.
     */
    private var chassisNumber = ""
    private var registrationNumber = ""
    private var addVehicle = false


    /**
     * Position of the selected vehicle in vehicles. getMessage restores it from spVid, the arrow
     * handlers move it by one, and the arrow visibility rules read it.
     */
    var index = 0
    /**
     * True when onCreateView inflated the round layout; the CNG branch and the health handler use
     * it to pick a binding.
     */
    var watchTypeRounded = false
    var flag = true
    /**
     * Same vehicles and order as userDetailsResponse.vehicles, rebuilt on each
     * UserDetailsResponse; the arrows step through it.
     */
    var vehicles : ArrayList<Vehicle> = ArrayList()

    /**
     * Parses validityEndDate in the next-arrow handlers. A date-only pattern parses to midnight at
     * the start of that day in the default time zone, so Date().after(...) counts a vehicle as
     * expired from the first moment of its end date.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    var strSelected = ""
    /**
     * Written by generateAPI for each vehicle it handles, with spaces turned into underscores;
     * color likewise ends up holding the mapped colour code of the last vehicle handled.
     */
    var parentProductLine = ""
    var color = ""

    /**
     * Queue of image downloads filled by generateAPI. It is not cleared between runs, so each
     * downloadImages call restarts at position 0 and fetches every entry again, including entries
     * fetched before.
     */
    var list: ArrayList<VehicleImageModel> = ArrayList()
    /**
     * Adds at most one image entry for a vehicle. The folder is IMAGES_DOWNLOAD_URL, then the
     * parent product line with spaces as underscores, then the colour code from
     * AppUtil.getCarColorCode, both lowercased, then "/android/". The file name depends on the
     * density bucket. A parent product line "Ab Cd" becomes "ab_cd/" in the folder. The method
     * also stores the vehicle's ecall state in preferences.
     */
    private fun generateAPI(resolution: String, vehicle: Vehicle) {

        // The !! throws NullPointerException when the vehicle has no parent product line; the same
        // holds for colour below.
        parentProductLine = vehicle.parentProductLine!!
        parentProductLine = parentProductLine.replace(" ", "_")
        // Read from preferences, not from vehicle, so every vehicle in one pass gets the same
        // value; the !! throws if the key holds nothing.
        val productLine = SPUtil.getString(requireContext(), getString(R.string.spVehicleProductLine))!!
        color = vehicle.colour!!
        color = color.replace(" ", "_")

        // A null state is stored as "". This runs for each vehicle handled, so after a pass the
        // preference holds the value of the last one.
        val ecallConfigState = vehicle.ecallConfigState
        if (ecallConfigState == null) {
            SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState), "")
        } else {
            SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState), ecallConfigState)
        }

        // Turns the colour name into the code used as the folder name in the URL below.
        color = AppUtil.getCarColorCode(color, parentProductLine, requireContext(), productLine)


        Log.e("resolution", resolution)
        // Every entry of one vehicle shares this folder prefix, and the duplicate check below
        // matches against it.
        val url = AppConstants.IMAGES_DOWNLOAD_URL + parentProductLine.lowercase(Locale.getDefault()) + "/" + color.lowercase(Locale.getDefault()) + "/android/"
        var exist = false
        // A queued link containing this folder means the same product line and colour are already
        // listed. Two vehicles that share both therefore get a single download entry.
        if (list.size > 0) {
            exist = list.any { (it.link!!.contains(url)) }
        }
        if (!exist) {
            // Density names from AppUtil.getDeviceResolution fall into three image sizes. For
            // example "DENSITY_400" picks XHDPI_MYCARIMAGENAME and "DENSITY_420" picks
            // XXHDPI_MYCARIMAGENAME. A name not listed adds no entry.
            when (resolution) {
                "DENSITY_LOW", "DENSITY_260", "DENSITY_MEDIUM", "DENSITY_280", "DENSITY_HIGH" -> {
                    list.add(VehicleImageModel(url+ AppConstants.HDPI_MYCARIMAGENAME, parentProductLine, color))
                }
                "DENSITY_XHIGH", "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400" -> {
                    list.add(VehicleImageModel(url+ AppConstants.XHDPI_MYCARIMAGENAME, parentProductLine, color))
                }
                "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_XXXHIGH", "DENSITY_DEVICE_STABLE" -> {
                    list.add(VehicleImageModel(url+ AppConstants.XXHDPI_MYCARIMAGENAME, parentProductLine, color))
                }
            }
        }
    }

    /**
     * Builds the download list and then starts one request every 5 seconds. The status flag is
     * written before anything is fetched, so getMessage does not start this again unless a
     * connection failure clears the flag before its retry.
     */
    fun downloadImages() {
        // Stored as the string "true", which getMessage reads back with toBoolean.
        SPUtil.setString(requireContext(), getString(R.string.DownloadImageStatus), "true")

        val resolution: String = AppUtil.getDeviceResolution(requireContext())
        for (item in userDetailsResponse!!.vehicles) {
            // With addVehicle set, only the vehicle matching the stored chassis number (when no
            // registration is held) or else the stored registration is
            // queued. Otherwise every vehicle is queued.
            if (addVehicle) {
                if (registrationNumber.isEmpty()) {
                    if (item.chassisNumber == chassisNumber) {
                        generateAPI(resolution, item)
                    }
                } else if (item.registrationNumber.equals(registrationNumber)) {
                    generateAPI(resolution, item)
                }
            } else {
                generateAPI(resolution, item)
            }

        }
        // Captured by the runnable as the position of the next entry to fetch; it restarts at 0 on
        // each call.
        var i = 0
        // The no-argument Handler binds to the Looper of the calling thread and throws if that
        // thread has none.
        mHandler = Handler()
        // The first post runs at once and each run reposts itself 5000 ms later. With three
        // entries, downloads start near 0, 5 and 10 seconds; the run at 15 seconds sees i == 3 and
        // stops posting. Downloads follow this clock without waiting for earlier responses.
        mRunnable = Runnable {
            if (i < list.size) {
                downloadImage(list[i], i)
                i++
                mHandler.postDelayed(mRunnable, 5000)
            }
        }
        // post queues the first run on the Looper instead of running it inline.
        mHandler.post(mRunnable)
    }
    /**
     * imageIndex is image's position in list. It is used to spot the last entry.
     */
    private fun downloadImage(image: VehicleImageModel, imageIndex: Int) {
        Log.e("file download : ", "${image.link} Index $imageIndex")
        // With no connection this entry is skipped without a retry, and the runnable still moves
        // on to the next one five seconds later.
        if (AppUtil.isConnected()) {
            // Builds the Retrofit service for this single request with the stored auth token
            // headers.
            val api =  ApiClient.getClient().create(ApiInterface::class.java)
            api.downloadImage(
                AppUtil.getAuthTokenMap(requireContext()),
                image.link!!
            ).enqueue(object :
                Callback<ResponseBody> {
                // Reached when no HTTP reply arrives, for example on a connection error.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // getView() is null once the view is destroyed; returning here stops the
                    // callback from touching the bindings and requireContext after that.
                    if (view == null) return
                    // Drops every pending post on mHandler, so the remaining queued downloads
                    // start again only through the refetch below.
                    mHandler.removeCallbacksAndMessages(null)
                    // Below the limit, clearing DownloadImageStatus lets the next
                    // UserDetailsResponse start downloadImages again, and networkCall shows the
                    // progress view and asks for details.
                    if(retryCounter == 2){
                        SPUtil.setString(requireContext(),getString(R.string.spSycnedTried), "true")
                    }else{
                        SPUtil.setString(requireContext(), getString(R.string.DownloadImageStatus), "false")
                        networkCall()
                        retryCounter += 1
                    }
                }
                // Receives every HTTP reply, successful or not.
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (view == null) return
                    if (response.isSuccessful) {
                        // use closes the body after decoding; decodeStream returns null when the
                        // bytes are not a decodable image, which leads to the retry path below.
                        val bitmap = response.body()!!.use { BitmapFactory.decodeStream(it.byteStream()) }
                        if (bitmap != null){
                            // The file name is the text after the last '/', so a link ending in
                            // "/android/car.png" gives "car.png".
                            val fileName = image.link!!.substring(image.link!!.lastIndexOf("/") + 1)
                            // Stored under the entry's product line and colour; the log line
                            // applies !! to the path, which throws if storeImage returned null.
                            val path = AppUtil.storeImage(
                                bitmap,
                                fileName,
                                image.parentProductLine!!, image.color!!
                            )
                            Log.e(" path", path!!)
                            // Shows the image of the selected vehicle from the stored files.
                            setimage()

                            // Marks spSycnedTried only when the entry that succeeds is the final
                            // one in list at the time of the reply.
                            if(imageIndex == list.size - 1)
                            SPUtil.setString(requireContext(),getString(R.string.spSycnedTried), "true")
                        }else {
                            // An undecodable body follows the same steps as a connection failure.
                            mHandler.removeCallbacksAndMessages(null)
                            if(retryCounter == 2){
                                SPUtil.setString(requireContext(),getString(R.string.spSycnedTried), "true")
                            }else{
                                SPUtil.setString(requireContext(), getString(R.string.DownloadImageStatus), "false")
                                networkCall()
                                retryCounter += 1
                            }
                        }
                    }else {
                        // A non-successful HTTP status stops the schedule and advances
                        // retryCounter. Unlike the other two failure paths, it neither clears
                        // DownloadImageStatus nor calls networkCall, so the remaining entries are
                        // not started here.
                        mHandler.removeCallbacksAndMessages(null)
                        if(retryCounter == 2){
                            SPUtil.setString(requireContext(),getString(R.string.spSycnedTried), "true")
                        }else{
                            retryCounter += 1
                        }
                    }
                }

            })
        }
    }
    /**
     * Handles a UserDetailsResponse. It sets the variant from the saved vehicle and keeps only
     * vehicles with a known fuel type, unexpired ones first. It then saves the result as JSON,
     * starts image downloads unless they are marked started, and restores index from spVid. Last,
     * it requests the vehicle's health and updates the arrows and the vehicle name.
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        // Set before the size check, so even an empty vehicle list stops onResume from refetching.
        isAPICalledSuccess = true
        // The !! throws if no vehicle id is stored; an id that matches no vehicle leaves the
        // stored variant as it was.
        val vid = SPUtil.getString(requireContext(), getString(R.string.spVid))!!
        if (loginResponse.vehicles.size > 0) {

            //Set the Variant whether FUEL or CNG.
            for(item in loginResponse.vehicles){
                if(vid == item.chassisNumber) {
                    // toString() turns a null fuel type into "null", which falls to the FUEL
                    // branch. For CNG, llPart2 (round) or llIndicator (square) is hidden, and
                    // nothing in this class makes it visible again.
                    when(item.fuelType.toString().lowercase(Locale.getDefault())){
                        "cng", "bifuel_petrol_cng", "petrol/cng" -> {
                            SPUtil.setString(requireActivity(), getString(R.string.variant),"CNG")
                            if (watchTypeRounded) {
                                fragmentBinding.llPart2.visibility = View.GONE
                            } else {
                                fragmentSquareBinding.llIndicator.visibility = View.GONE
                            }
                        }
                        else -> {
                            SPUtil.setString(requireActivity(), getString(R.string.variant),"FUEL")
                        }
                    }
                }
            }

            // Vehicles with a listed fuel type go into one of two lists by validityEndDate; any
            // other value, null included, is dropped. Example: [A petrol expired, B diesel valid,
            // C null fuel] becomes [B, A].
            val listVehicles: ArrayList<Vehicle> = ArrayList()
            val listExpiryVehicles: ArrayList<Vehicle> = ArrayList()

            for (vehicle in loginResponse.vehicles) {
                when (vehicle.fuelType.toString().lowercase(Locale.getDefault())) {
                    "diesel", "petrol", "cng", "bifuel_petrol_cng", "petrol/cng", "petrol/ethanol" -> {
                        // A new parser each time. The !! throws on a missing end date, and parse
                        // throws ParseException on text it cannot read. Expired means now is after
                        // midnight at the start of the end date.
                        val endDate = SimpleDateFormat("yyyy-MM-dd").parse(vehicle.validityEndDate!!)
                        if (Date().after(endDate))
                            listExpiryVehicles.add(vehicle)
                        else
                            listVehicles.add(vehicle)
                    }
                }
            }
            // Appends expired vehicles after the valid ones, keeping the response order within
            // each group; the next-arrow handlers depend on this order.
            listVehicles += listExpiryVehicles

            for (vehicle in listVehicles) {
                val chassisNumber = vehicle.chassisNumber.toString()
            }

            // Rebuilt with the reordered list, so later readers of userDetailsResponse, such as
            // downloadImages and the JSON below, see only the kept vehicles, in that order.
            userDetailsResponse = UserDetailsResponse(loginResponse.mobile,
                loginResponse.userId, loginResponse.firstName, loginResponse.lastName,
                loginResponse.emailId, loginResponse.profilePicUrl,loginResponse.dateOfBirth,
                loginResponse.analyticsId,loginResponse.billingAddressLine1,loginResponse.billingAddressLine2,
                loginResponse.billingAddressLine3,loginResponse.billingPostalCode,
                loginResponse.billingState, loginResponse.billingCity,loginResponse.billingCountry,
                loginResponse.billingStateCode, loginResponse.billingDistrict,
                loginResponse.emailVerified, loginResponse.isV2User, listVehicles)

            // A fresh list each time, so index refers to positions in this order.
            vehicles = ArrayList()
            for (vehicle in userDetailsResponse!!.vehicles!!) {
                vehicles?.add(Vehicle(vehicle.chassisNumber,vehicle.registrationNumber,vehicle.invoiceDate,
                    vehicle.productLine, vehicle.colour, vehicle.vehicleName, vehicle.parentProductLine,
                    vehicle.fuelType,vehicle.lineOfBusiness, vehicle.userType,vehicle.validityStartDate,
                    vehicle.validityEndDate,vehicle.validityStartDateTime,vehicle.validityEndDateTime,
                    vehicle.transmissionType,vehicle.vehicleKey,ressRacConfig = vehicle.ressRacConfig, ecallConfigState = vehicle.ecallConfigState))
            }

            // Serialized with Gson and stored under spUserInfo.
            var stringLoginResponse = Gson().toJson(userDetailsResponse)

            SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spUserInfo), stringLoginResponse)

            // toBoolean is true only for "true" in any letter case and false for null, so
            // downloads start when the flag is missing or holds anything else; downloadImages then
            // sets it to "true" at once.
            val status = SPUtil.getString(requireContext(), getString(R.string.DownloadImageStatus)).toBoolean()
            if(!status)
            {
                // Runs before the preference writes below, so generateAPI reads the product line
                // saved before this reply.
                downloadImages()
            }

            val vehicleIdSaved = SPUtil.getString(requireActivity(), getString(R.string.spVid))!!
            // Finds the saved vehicle in the new list and copies its fields to preferences. If the
            // saved chassis number is absent, index keeps its previous value while still in range,
            // else it becomes 0.
            if (index > vehicles.size - 1) index = 0
            // Copies the saved vehicle's fields into the preferences that setimage and generateAPI
            // read. If several vehicles share the saved chassis number, the last one wins.
            for ((i, veh) in vehicles?.withIndex()!!) {
                if (vehicleIdSaved == veh.chassisNumber) {
                    SPUtil.setString(requireActivity(), getString(R.string.spVid), veh.chassisNumber)
                    val parentProductLine = veh.parentProductLine
                    val colour = veh.colour
                    val vehicleName = veh.vehicleName
                    val registrationNumber = veh.registrationNumber
                    val productLine = veh.productLine
                    SPUtil.setString(
                        requireContext(),
                        getString(R.string.spVehicleParentProductLine),
                        parentProductLine!!
                    )
                    SPUtil.setString(requireContext(), getString(R.string.spVehicleProductLine), productLine!!)
                    SPUtil.setString(requireContext(), getString(R.string.spVehicleColour), colour!!)
                    SPUtil.setString(requireContext(), getString(R.string.spVehicleName), vehicleName!!)
                    // A null or blank registration is stored as "No Number".
                    if(registrationNumber.isNullOrBlank()){
                        SPUtil.setString(requireContext(), getString(R.string.spVehicleNumber), "No Number")
                    }else{
                        SPUtil.setString(requireContext(), getString(R.string.spVehicleNumber), registrationNumber)
                    }

                    // Position of the matched vehicle, used by the arrow rule and the name
                    // fallback below.
                    index = i
                }
            }

            // Requests health for the saved id even when it matched no vehicle in the new list.
            activity?.let { it1 -> WearVehicleService().callVehicleHealthAPI(it1, vehicleIdSaved) }
            val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
            // Arrow rule, repeated in the health handler: with 0 or 1 vehicles both arrows hide;
            // at index 0 only next shows; at the last index only previous shows; otherwise both
            // show. Example: 3 vehicles at index 2 show only previous.
            if (isScreenRound == true) {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                }
                // The stored spVehicleName wins when non-empty. Otherwise the registration at
                // index is shown, with getOrNull giving null for an empty list, and last " - ". A
                // saved id that matched nothing leaves the earlier stored name in place.
                val isCarNameAdded = SPUtil.getString(requireContext(), getString(R.string.spVehicleName))
                if (isCarNameAdded != null && isCarNameAdded != "") {
                    fragmentBinding.txtVehiclename.text = isCarNameAdded
                } else {
                    val registrationNumber = vehicles.getOrNull(index)?.registrationNumber
                    if(registrationNumber != null && registrationNumber != ""){
                        fragmentBinding.txtVehiclename.text = registrationNumber
                    }else {
                        fragmentBinding.txtVehiclename.text = " - "

                    }
                }
            } else {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                }
                val isCarNameAdded = SPUtil.getString(requireContext(), getString(R.string.spVehicleName))
                if (isCarNameAdded != null && isCarNameAdded != "") {
                    fragmentSquareBinding.txtVehiclename.text = isCarNameAdded
                } else {
                    val registrationNumber = vehicles.getOrNull(index)?.registrationNumber
                    if(registrationNumber != null && registrationNumber != ""){
                        fragmentSquareBinding.txtVehiclename.text = registrationNumber
                    }else {
                        fragmentSquareBinding.txtVehiclename.text = " - "
                    }

                }
            }
        }
    }

     /**
      * Requests user details for the stored mobile number and shows the progress view in place of
      * the main one. The progress view is hidden again only by the VehicleHealthResponse handler.
      * Without a connection, NetworkErrorActivity opens with ErrorType "NoInternetConnection"
      * instead.
      */
     fun networkCall() {
        if (AppUtil.isConnected()) {
            val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
            if (isScreenRound == true) {
                fragmentBinding.rlProgress.visibility = View.VISIBLE
                fragmentBinding.rlMain.visibility = View.GONE
            } else {
                fragmentSquareBinding.rlProgress.visibility = View.VISIBLE
                fragmentSquareBinding.rlMain.visibility = View.GONE
            }

            val vehicleIdSaved = getString(R.string.spVid)
            val chassisNumber = SPUtil.getString(requireContext(), vehicleIdSaved)!!

            val mobile = SPUtil.getString(requireContext(), getString(R.string.spMobile))

            activity?.let {
                // mobile!! throws if no number is stored; nothing is requested while the fragment
                // has no activity.
                WearOnBoardingService().callGetUserDetailsWithMobile(it, UserProfileBody(mobile!!))
            }
        } else {
            val intent = Intent(requireContext(), NetworkErrorActivity::class.java)
            intent.putExtra("ErrorType", "NoInternetConnection")
            // FLAG_ACTIVITY_NEW_TASK starts the error screen in a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
    /**
     * Reads the arguments set by newInstance; param1 and param2 stay null when the fragment was
     * created without them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Inflates the round layout when the configuration reports a round screen, and the square one
     * otherwise, including when activity is null; watchTypeRounded records the choice.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        var view: View? = null
        val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
        if (isScreenRound == true) {
            // Inflated without a parent, so the root is not attached here and the fragment adds it
            // to its container.
            fragmentBinding = FragmentHomeBinding.inflate(inflater)
            watchTypeRounded = true
            view = fragmentBinding.root

        } else {
            fragmentSquareBinding = FragmentHomeSquareBinding.inflate(inflater)
            watchTypeRounded = false
            view = fragmentSquareBinding.root
        }

        return view
    }

    /**
     * Records the end time and reports the time spent on this screen; onStart sets the matching
     * start time.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_Dashboard_Screen")
    }

    /**
     * Drops pending download posts so the runnable does not run after the view is gone; requests
     * already in flight still return and stop at their view == null check.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The check is needed because mHandler exists only after downloadImages has run once.
        if (::mHandler.isInitialized) mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Fetches details until the first reply sets isAPICalledSuccess. Focusing the scroll view lets
     * it receive the rotary events handled in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        if (!isAPICalledSuccess) {
            networkCall()
        }
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).requestFocus();

    }

    /**
     * Sets startTime for the time-on-screen report made in onPause.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).requestFocus();
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())

    }

    /**
     * Wires the sync and arrow buttons of whichever layout onCreateView inflated, plus rotary
     * scrolling on the scroll view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
        if (isScreenRound == true) {

            // Sync refetches details regardless of isAPICalledSuccess.
            fragmentBinding.txtSyncdata.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_sync",
                    "smartwatch_sync_data"
                )
                networkCall()
            }

            fragmentBinding.ivNextPage.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_next_vehicle",
                    "smartwatch_next_vehicle"
                )

                // vehicles[index++] reads the current vehicle and then advances, so the fields
                // below come from the new position. Example: 3 vehicles at index 0 read
                // vehicles[1] and leave index at 1.
                if (index < vehicles.size - 1) {
                    var veh: Vehicle = vehicles[index++]
                    var strVehichleId = vehicles.get(index).chassisNumber
                    var parentProductLine = vehicles.get(index).parentProductLine
                    var strVehicleColour = vehicles.get(index).colour
                    var strVehicleName = vehicles.get(index).vehicleName
                    var validityDate = vehicles.get(index).validityEndDate
                    var ecallConfigState = vehicles.get(index).ecallConfigState
                    var ressRacConfig = vehicles.get(index).ressRacConfig

                    // See sdf for when the parsed end date counts as expired.
                    val expire = sdf.parse(validityDate)
                    var productLine = vehicles.get(index).productLine

                    // An expired target undoes the step with index-- and shows
                    // SynchWithMobileActivity with msg_subsexp; nothing is saved and no health
                    // request is made. Because getMessage puts expired vehicles last, pressing
                    // next at the last valid vehicle only shows this message.
                    if (Date().after(expire)) {
                        vehicles[index--]
                        var intent = Intent(context, SynchWithMobileActivity::class.java)
                        intent = intent.putExtra("message", getString(R.string.msg_subsexp))
                        intent.putExtra("duration", 7000)
                        startActivity(intent)
                    } else {
                        // Saves the new selection; the !! calls throw if the vehicle lacks one of
                        // these fields.
                        SPUtil.setString(requireContext(), getString(R.string.spVid), strVehichleId!!)

                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleParentProductLine),
                            parentProductLine!!
                        )
                        SPUtil.setString(requireContext(), getString(R.string.spVehicleProductLine), productLine!!)
                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleColour),
                            strVehicleColour!!
                        )
                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleName),
                            strVehicleName!!
                        )
                        // Null ecall and ressRac states are stored as "".
                        if (ecallConfigState == null) {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spEcallConfigState),
                                ""
                            )
                        } else {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spEcallConfigState),
                                ecallConfigState
                            )
                        }
                        if (ressRacConfig == null) {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spRessRacConfig),
                                ""
                            )
                        } else {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spRessRacConfig),
                                ressRacConfig
                            )
                        }

                        // An empty name falls back to the registration, then to " - ".
                        if (strVehicleName == "") {
                            val registrationNumber = vehicles.get(index).registrationNumber
                            if(registrationNumber != null && registrationNumber != ""){
                                fragmentBinding.txtVehiclename.text = registrationNumber
                            }else {
                                fragmentBinding.txtVehiclename.text = " - "
                            }
                        } else {
                            fragmentBinding.txtVehiclename.text = "" + strVehicleName
                        }

                    // Requests health for the newly selected vehicle.
                    activity?.let { it1 -> WearVehicleService().callVehicleHealthAPI(it1, strVehichleId) }

                    }
                }
            }

            // Previous has no expiry check: while index > 0 it steps back and saves that vehicle.
            // vehicles[index--] reads the current vehicle, then moves back.
            fragmentBinding.ivPrevPage.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_prev_vehicle",
                    "smartwatch_prev_vehicle"
                )

                if (index > 0) {
                    var veh: Vehicle = vehicles[index--]
                    var strVehichleId = vehicles.get(index).chassisNumber
                    var parentProductLine = vehicles.get(index).parentProductLine
                    var strVehicleColour = vehicles.get(index).colour
                    var strVehicleName = vehicles.get(index).vehicleName
                    var productLine = vehicles.get(index).productLine

                    SPUtil.setString(requireContext(), getString(R.string.spVid), strVehichleId!!)
                    SPUtil.setString(
                        requireContext(),
                        getString(R.string.spVehicleParentProductLine),
                        parentProductLine!!
                    )
                    SPUtil.setString(requireContext(), getString(R.string.spVehicleProductLine), productLine!!)
                    SPUtil.setString(
                        requireContext(),
                        getString(R.string.spVehicleColour),
                        strVehicleColour!!
                    )

                    SPUtil.setString(requireContext(), getString(R.string.spVehicleName), strVehicleName!!)
                    // The elvis operator stores "" for null, as the longer form in the next
                    // handler does.
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState), vehicles.get(index).ecallConfigState ?: "")
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig), vehicles.get(index).ressRacConfig ?: "")
                    if (strVehicleName == "") {
                        val registrationNumber = vehicles.get(index).registrationNumber
                        if(registrationNumber != null && registrationNumber != ""){
                            fragmentBinding.txtVehiclename.text = registrationNumber
                        }else {
                            fragmentBinding.txtVehiclename.text = " - "
                        }
                    } else {
                        fragmentBinding.txtVehiclename.text = "" + strVehicleName
                    }

                    activity?.let { it1 -> WearVehicleService().callVehicleHealthAPI(it1, strVehichleId) }

                }

            }
        } else {

            // The square layout handlers repeat the round ones step for step and differ only in
            // the binding they update.
            fragmentSquareBinding.txtSyncdata.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_sync",
                    "smartwatch_sync_data"
                )
                networkCall()
            }
            fragmentSquareBinding.ivNextPage.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_next_vehicle",
                    "smartwatch_next_vehicle"
                )

                if (index < vehicles.size - 1) {
                    var veh: Vehicle = vehicles[index++]
                    var strVehichleId = vehicles.get(index).chassisNumber
                    var parentProductLine = vehicles.get(index).parentProductLine
                    var strVehicleColour = vehicles.get(index).colour
                    var strVehicleName = vehicles.get(index).vehicleName
                    var strVehicleNumber = vehicles.get(index).registrationNumber
                    var validityDate = vehicles.get(index).validityEndDate
                    var ecallConfigState = vehicles.get(index).ecallConfigState
                    var ressRacConfig = vehicles.get(index).ressRacConfig
                    val expire = sdf.parse(validityDate)
                    var productLine = vehicles.get(index).productLine

                    // Same expiry rule as the round next handler: undo the step and show the
                    // message.
                    if (Date().after(expire)) {
                        vehicles[index--]
                        var intent = Intent(context, SynchWithMobileActivity::class.java)
                        intent = intent.putExtra("message", getString(R.string.msg_subsexp))
                        intent.putExtra("duration", 7000)
                        startActivity(intent)
                    } else {

                        SPUtil.setString(requireContext(), getString(R.string.spVid), strVehichleId!!)

                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleParentProductLine),
                            parentProductLine!!
                        )
                        SPUtil.setString(requireContext(), getString(R.string.spVehicleProductLine), productLine!!)

                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleColour),
                            strVehicleColour!!
                        )
                        SPUtil.setString(
                            requireContext(),
                            getString(R.string.spVehicleName),
                            strVehicleName!!
                        )

                        // Null states are stored as "".
                        if (ecallConfigState == null) {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spEcallConfigState),
                                ""
                            )
                        } else {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spEcallConfigState),
                                ecallConfigState
                            )
                        }

                        if (ressRacConfig == null) {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spRessRacConfig),
                                ""
                            )
                        } else {
                            SPUtil.setString(
                                requireActivity(),
                                getString(R.string.spRessRacConfig),
                                ressRacConfig
                            )
                        }

                        if (strVehicleName == "") {
                            val registrationNumber = vehicles.get(index).registrationNumber
                            if(registrationNumber != null && registrationNumber != ""){
                                fragmentSquareBinding.txtVehiclename.text = registrationNumber
                            }else {
                                fragmentSquareBinding.txtVehiclename.text = " - "
                            }

                        } else {
                            fragmentSquareBinding.txtVehiclename.text = "" + strVehicleName
                        }

                        // Requests health for the newly selected vehicle.
                        activity?.let { it1 -> WearVehicleService().callVehicleHealthAPI(it1, strVehichleId) }
                    }
                }
            }

            fragmentSquareBinding.ivPrevPage.setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SmartWatch_Dashboard_Screen",
                    "smartwatch_prev_vehicle",
                    "smartwatch_prev_vehicle"
                )

                // Steps back without an expiry check and saves the same keys as the round previous
                // handler.
                if (index > 0) {
                    var veh: Vehicle = vehicles[index--]
                    var strVehichleId = vehicles.get(index).chassisNumber
                    var parentProductLine = vehicles.get(index).parentProductLine
                    var strVehicleColour = vehicles.get(index).colour
                    var strVehicleName = vehicles.get(index).vehicleName
                    var productLine = vehicles.get(index).productLine

                    SPUtil.setString(
                        requireContext(),
                        getString(R.string.spVehicleParentProductLine),
                        parentProductLine!!
                    )
                    SPUtil.setString(requireContext(), getString(R.string.spVehicleProductLine), productLine!!)

                    SPUtil.setString(
                        requireContext(),
                        getString(R.string.spVehicleColour),
                        strVehicleColour!!
                    )
                    SPUtil.setString(requireContext(), getString(R.string.spVid), strVehichleId!!)

                    SPUtil.setString(requireContext(), getString(R.string.spVehicleName), strVehicleName!!)
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState), vehicles.get(index).ecallConfigState ?: "")
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig), vehicles.get(index).ressRacConfig ?: "")
                    if (strVehicleName == "") {
                        val registrationNumber = vehicles.get(index).registrationNumber
                        if(registrationNumber != null && registrationNumber != ""){
                            fragmentSquareBinding.txtVehiclename.text = registrationNumber
                        }else {
                            fragmentSquareBinding.txtVehiclename.text = " - "
                        }
                    } else {
                        fragmentSquareBinding.txtVehiclename.text = "" + strVehicleName
                    }

                    activity?.let { it1 -> WearVehicleService().callVehicleHealthAPI(it1, strVehichleId) }

                }
            }
        }

        // Takes focus right after wiring, so rotary input reaches the scroll view from the first
        // frame.
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).requestFocus();

        // Rotary scrolls become vertical pixel scrolls: the axis value is negated and scaled by
        // the device factor. Example: an axis value of 1.0 with a factor of 64 scrolls by -64,
        // toward the top.
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).setOnGenericMotionListener { v, event ->
            if (event.action == MotionEvent.ACTION_SCROLL && event.isFromSource(InputDeviceCompat.SOURCE_ROTARY_ENCODER)) {
                // Don't forget the negation here
                val delta = -event.getAxisValue(MotionEvent.AXIS_SCROLL) * ViewConfigurationCompat.getScaledVerticalScrollFactor(
                    ViewConfiguration.get(requireContext()), requireContext()
                )

                // Swap these axes if you want to do horizontal scrolling instead
                v.scrollBy(0, delta.roundToInt())
                // Marks the rotary event consumed.
                true
            } else {
                // Other events go on to default handling.
                false
            }
        }

    }

    /**
     * Shows the selected vehicle's picture from preferences written by getMessage or the arrows.
     * The folder is AppUtil.getMasterUrl, then the parent product line with underscores, then the
     * colour code, both lowercased; the density bucket picks the file name. A stored image wins;
     * otherwise a bundled drawable chosen by parent product line is shown, with a default for
     * other lines.
     */
    fun setimage() {
        var color = ""
        val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
        // strVParentProductLine is the preference key, and strSelected is the value stored under
        // it.
        var strVParentProductLine = requireContext().getString(R.string.spVehicleParentProductLine)
        // The !! throws if no parent product line is stored; the same holds for product line and
        // colour below.
        var strSelected = SPUtil.getString(requireContext(), strVParentProductLine)!!
        strSelected = strSelected.replace(" ", "_")

        val productLine = SPUtil.getString(requireContext(), getString(R.string.spVehicleProductLine))!!
        val strVehicleColour = requireContext().getString(R.string.spVehicleColour)
        val vehicleColour = SPUtil.getString(requireContext(), strVehicleColour)!!
        color = AppUtil.getCarColorCode(vehicleColour, strSelected, requireContext(), productLine)

        // lowercase() without a locale uses Locale.ROOT.
        var strPath = AppUtil.getMasterUrl(requireContext()) + "/" + strSelected.lowercase() + "/" + color.lowercase() + "/"
        var resolution = AppUtil.getDeviceResolution(requireContext())


        when (resolution) {
            "DENSITY_LOW", "DENSITY_260", "DENSITY_HIGH", "DENSITY_MEDIUM", "DENSITY_280" -> {
                // Stored image at the full path for the first bucket, or null when none is stored.
                var file = AppUtil.getStoredImage(strPath + AppConstants.HDPI_MYCARIMAGENAME)
                if (file != null) {
                    // Round screens load through Glide with disk and memory caches off, so an
                    // image stored again is not hidden behind a cached copy.
                    if (isScreenRound == true) {
                        Glide.with(this)
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(fragmentBinding.ivTitle)
                    } else {
                        fragmentSquareBinding.ivTitle.setImageDrawable(
                            BitmapDrawable(
                                requireContext().resources,
                                file
                            )
                        )
                    }
                } else {
                    // With no stored image, a bundled drawable is chosen per parent product line,
                    // with one default for any other value.
                    when (strSelected.lowercase(Locale.getDefault())) {
                        "harrier" -> {
                            if (isScreenRound == true) {
                                Glide.with(this)
                                    .load(R.drawable.harrier_my_space)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(fragmentBinding.ivTitle)
                            } else {
                                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.harrier_my_space))
                            }
                        }
                        "altroz" -> {
                            if (isScreenRound == true) {
                                Glide.with(this)
                                    .load(R.drawable.altroz_my_space)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(fragmentBinding.ivTitle)
                            } else {
                                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.altroz_my_space))
                            }
                        }

                        "punch" -> {
                            if (isScreenRound == true) {
                                Glide.with(this)
                                    .load(R.drawable.hbx_side_view)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(fragmentBinding.ivTitle)
                            } else {
                                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.hbx_side_view))
                            }
                        }
                        "safari" -> {
                            if (isScreenRound == true) {
                                Glide.with(this)
                                    .load(R.drawable.gravitas_my_space)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(fragmentBinding.ivTitle)
                            } else {
                                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.gravitas_my_space))
                            }

                        }

                        else -> {
                            if (isScreenRound == true) {
                                Glide.with(this)
                                    .load(R.drawable.nexon_my_space_tectonic_blue)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(fragmentBinding.ivTitle)
                            } else {
                                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                            }

                        }
                    }
                }
            }
            "DENSITY_XHIGH", "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400" -> {
                // The two larger buckets use the shared helper, which sets a BitmapDrawable
                // directly on either layout instead of going through Glide.
                setimageStoredOrDrawables(
                    isScreenRound,
                    strSelected,
                    strPath,
                    AppConstants.XHDPI_MYCARIMAGENAME
                )
            }
            "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_XXXHIGH", "DENSITY_DEVICE_STABLE" -> {
                setimageStoredOrDrawables(
                    isScreenRound,
                    strSelected,
                    strPath,
                    AppConstants.XXHDPI_MYCARIMAGENAME
                )
            }
        }
    }

    // Shows the stored car image if present, otherwise the bundled drawable for the product line.
    private fun setimageStoredOrDrawables(isScreenRound: Boolean?, productLine: String, path: String, imageName: String) {
        // Looks up the stored image by the full path; when it is missing, the same product line to
        // drawable mapping as setimage's first bucket applies.
        val file = AppUtil.getStoredImage(path + imageName)
        if (file != null) {
            if (isScreenRound == true) {
                fragmentBinding.ivTitle.setImageDrawable(BitmapDrawable(requireContext().resources, file))
            } else {
                fragmentSquareBinding.ivTitle.setImageDrawable(BitmapDrawable(requireContext().resources, file))
            }
        } else {
            val drawable = when (productLine.lowercase(Locale.getDefault())) {
                "altroz" -> R.drawable.altroz_my_space
                "safari" -> R.drawable.gravitas_my_space
                "punch" -> R.drawable.hbx_side_view
                "harrier" -> R.drawable.harrier_my_space
                else -> R.drawable.nexon_my_space_tectonic_blue
            }
            if (isScreenRound == true) {
                fragmentBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(drawable))
            } else {
                fragmentSquareBinding.ivTitle.setImageDrawable(requireContext().getResources().getDrawable(drawable))
            }
        }
    }

    /**
     * Handles a VehicleHealthResponse. It shows range for the FUEL variant, the sync time, the
     * lock and fuel icons, the arrows and the car picture. It stores the event time, lock state
     * and fuel percentage, then hides the progress view shown by networkCall.
     */
    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        vehicleHealthResponse = event
        if (watchTypeRounded) {
            // Only the FUEL variant updates the range; for CNG the text keeps its last value.
            if (SPUtil.getString(requireContext(), getString(R.string.variant)) == "FUEL"){
                // The number is drawn at twice the size of " km". For 350 the first span covers 0
                // to 3 around "350" and the second 3 to 6 around " km", since each start is read
                // before its append. A value of 0 or less shows "- km".
                if (event.distanceToEmptyNonEV > 0) {
                    val numberSize = 2f
                    val unitSize = 1f
                    val spannable = SpannableStringBuilder()
                    spannable.setSpan(
                        RelativeSizeSpan(numberSize),
                        spannable.length,
                        spannable.append("${event.distanceToEmptyNonEV}").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        RelativeSizeSpan(unitSize),
                        spannable.length,
                        spannable.append(" km").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    fragmentBinding.txtKm.text = spannable
                } else {
                    fragmentBinding.txtKm.text = "- km"
                }
            }

            // The round layout puts date and time on two lines; the square one joins them with a
            // space.
            val syncDate = AppUtil.convertSyncDate(event.eventDateTime)
            val syncTime = AppUtil.convertTime(event.eventDateTime)
            val time = "$syncDate\n$syncTime"
            fragmentBinding.txtSyncdata.text = "Synced: $time"
            // Stored as strings; the fuel value is read back just below.
            SPUtil.setString(requireContext(), getString(R.string.spUTCEventDateTime), event.eventDateTime)
            SPUtil.setString(requireContext(), getString(R.string.spLockState), event.vehicleLockState.toString())
            SPUtil.setString(requireContext(), getString(R.string.spFuelPercentage), event.fuelLevelPercentage.toString())
            // false shows ic_home_lock and true shows ic_home_unlock.
            if (!event.vehicleLockState) {
                fragmentBinding.ivLockstatus.setImageResource(R.drawable.ic_home_lock)
            } else {
                fragmentBinding.ivLockstatus.setImageResource(R.drawable.ic_home_unlock)
            }
            // Fuel icon bands are 0–24, 25–49, 50–74 and 75–100; 60 gives ic_fuel3, and a value
            // outside every band leaves the icon unchanged. toInt throws NumberFormatException if
            // the stored text is not an integer.
            var fuelPercentageText = SPUtil.getString(requireContext(), getString(R.string.spFuelPercentage))!!
            var fuelPercentage = fuelPercentageText.toInt()
            when (fuelPercentage) {

                in 0..24 -> {
                    fragmentBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel1)
                }
                in 25..49 -> {
                    fragmentBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel2)
                }
                in 50..74 -> {
                    fragmentBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel3)
                }
                in 75..100 -> {
                    fragmentBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel4)
                }
            }

            // Same arrow rule as in the UserDetailsResponse handler.
            val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
            if (isScreenRound == true) {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                }
            } else {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                }
            }
            // Redraws the car picture from the preferences of the current selection.
            setimage()

            // Ends the loading state started by networkCall.
            fragmentBinding.rlProgress.visibility = View.GONE
            fragmentBinding.rlMain.visibility = View.VISIBLE
        } else {
            if (SPUtil.getString(requireContext(), getString(R.string.variant)) == "FUEL"){

                if (event.distanceToEmptyNonEV > 0) {
                    // Square screens draw the number and the unit at the same 1.5 scale.
                    val numberSize = 1.5f
                    val unitSize = 1.5f
                    val spannable = SpannableStringBuilder()
                    spannable.setSpan(
                        RelativeSizeSpan(numberSize),
                        spannable.length,
                        spannable.append("${event.distanceToEmptyNonEV}").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    spannable.setSpan(
                        RelativeSizeSpan(unitSize),
                        spannable.length,
                        spannable.append(" km").length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    fragmentSquareBinding.txtKm.text = spannable
                } else {
                    fragmentSquareBinding.txtKm.text = "- km"
                }
            }

            // One-line date and time for the square layout's sync text.
            val syncDate = AppUtil.convertSyncDate(event.eventDateTime) + " " + AppUtil.convertTime(event.eventDateTime)
            SPUtil.setString(requireContext(), getString(R.string.spUTCEventDateTime), event.eventDateTime)
            SPUtil.setString(requireContext(), getString(R.string.spLockState), event.vehicleLockState.toString())
            SPUtil.setString(requireContext(), getString(R.string.spFuelPercentage), event.fuelLevelPercentage.toString())
            // Same lock icon mapping as the round layout.
            if (!event.vehicleLockState) {
                fragmentSquareBinding.ivLockstatus.setImageResource(R.drawable.ic_home_lock)
            } else {
                fragmentSquareBinding.ivLockstatus.setImageResource(R.drawable.ic_home_unlock)
            }

            val isScreenRound = activity?.getResources()?.getConfiguration()?.isScreenRound
            if (isScreenRound == true) {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentBinding.ivNextPage.visibility = View.GONE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentBinding.ivPrevPage.visibility = View.VISIBLE
                }
            } else {
                if (vehicles.size == 1||vehicles.size == 0) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == 0 && vehicles.size > 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.GONE
                } else if (index == vehicles.size - 1) {
                    fragmentSquareBinding.ivNextPage.visibility = View.GONE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                } else {
                    fragmentSquareBinding.ivNextPage.visibility = View.VISIBLE
                    fragmentSquareBinding.ivPrevPage.visibility = View.VISIBLE
                }
            }
            setimage()
            var fuelPercentageText = SPUtil.getString(requireContext(), getString(R.string.spFuelPercentage))!!
            var fuelPercentage = fuelPercentageText.toInt()
            // Same bands as the round layout, except that the top band runs to 1000.
            when (fuelPercentage) {

                in 0..24 -> {
                    fragmentSquareBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel1)
                }
                in 25..49 -> {
                    fragmentSquareBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel2)
                }
                in 50..74 -> {
                    fragmentSquareBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel3)
                }
                in 75..1000 -> {
                    fragmentSquareBinding.imgFuelpercentage.setImageResource(R.drawable.ic_fuel4)
                }
            }
            setimage()
            // The sync text is set after the icons and picture are updated.
            fragmentSquareBinding.txtSyncdata.text = "Synced: $syncDate"
            fragmentSquareBinding.rlProgress.visibility = View.GONE
            fragmentSquareBinding.rlMain.visibility = View.VISIBLE
        }
    }

    /**
     * newInstance puts both strings into the arguments Bundle under ARG_PARAM1 and ARG_PARAM2,
     * which onCreate reads back.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment HomeFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
