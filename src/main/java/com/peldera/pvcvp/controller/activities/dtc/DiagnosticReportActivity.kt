/*
 * Shows a diagnostic report for the vehicle whose id is stored in shared preferences, listing
 * raised health flags and known fault codes as readable lines. On each resume it clears the
 * description list, shows connectivity state, requests vehicle health, and fills the VIN,
 * registration and car image from the stored user details. The health reply arrives on the event
 * bus, adds one line per raised flag, and only then sends the fault-code request. The fault-code
 * reply fills dtcList and shows either the fault list or the no-fault state. Because the
 * fault-code request is sent only from the health handler, flag lines are always in
 * descriptionList before fault codes are processed.
 */
package com.peldera.pvcvp.controller.activities.dtc

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceBookingDashboardActivity
import com.peldera.pvcvp.controller.adapters.DTCReportAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.dtc.DTCResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.DTCService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_diagnostic_report.*
import org.greenrobot.eventbus.Subscribe
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DiagnosticReportActivity : BusBaseActivity() {
    /**
     * Parses the stored user-info JSON into UserDetailsResponse in onResume.
     */
    val gson = Gson()
    lateinit var userDetailsResponse: UserDetailsResponse
    var myCalendar: Calendar? = null
    /**
     * Pattern for the scan timestamp; the formatted text goes through
     * AppUtil.convertDateForDrivingbehaviour before it is shown.
     */
    val myFormat = "yyyy-MM-dd'T'hh:mm:ss"
    /**
     * Fault codes from the latest DTC reply; recreated empty in init on each resume and appended
     * to by the DTC handler.
     */
    lateinit var dtcList: ArrayList<DTCReport>
    /**
     * Readable lines the list actually displays; the adapter gets this list, not dtcList. It is
     * recreated in onResume, filled first from health flags and then from known fault codes.
     */
    lateinit var descriptionList: ArrayList<String>
    lateinit var adapter: DTCReportAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diagnostic_report)

        myCalendar = Calendar.getInstance()
        // Locale.US keeps the formatted text independent of the device language before AppUtil
        // converts it.
        val sdf: DateFormat =
            SimpleDateFormat(myFormat, Locale.US)
        var conTempDate: String = sdf.format(myCalendar?.time).toString()
        conTempDate = AppUtil.convertDateForDrivingbehaviour(conTempDate)
        Log.e("==== ", " Current Date : $conTempDate")
        tvScannedImage.setText("Scanned on : $conTempDate")

        // The progress bar is handed to AppUtil, which drives it for remote-command status.
        val remoteConnectProgressbar = findViewById<View>(R.id.connection_progressbar) as ProgressBar
        AppUtil.remoteCommandStatusWithProgress(this, remoteConnectProgressbar)
    }

    override fun onResume() {
        super.onResume()
        // Reset before the health request, so coming back to the screen does not repeat lines from
        // an earlier visit; the health handler appends to this list.
        descriptionList = ArrayList()
        val internetStatus = AppUtil.isConnected()
        val connectivityStatus =
            findViewById<View>(R.id.dtc_connectivity_status) as LinearLayout
        val container = findViewById<View>(R.id.dtc_container) as ConstraintLayout
        AppUtil.showinternetConnectionStatus(
            internetStatus,
            R.id.dtc_container,
            connectivityStatus,
            container,
            600.toLong()
        )
        val vid = getString(R.string.spVid)
        val vidValue = SPUtil.getString(this, vid)
        // Starts the chain: the reply lands in getMessage(VehicleHealthResponse), which then asks
        // for the DTC list.
        VehicleService().callVehicleHealthAPI(this, vidValue!!)

        val userInfo = getString(R.string.spUserInfo)
        val userInfoResponse = SPUtil.getString(this, userInfo)
        // Must be set before init, which reads its vehicle list.
        userDetailsResponse =
            gson.fromJson(userInfoResponse, UserDetailsResponse::class.java)

        init()
    }

    /**
     * Runs on each connectivity broadcast with the same arguments as onResume, so the banner
     * follows the connection while the screen stays open.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        //Internet Connectivity Status Broad Cast Receiver
        Log.e("--- ", "Diagnostic Report Screen Received response from Broadcast : " + event.get())
        val internetStatus = event.get()
        val connectivityStatus =
            findViewById<View>(R.id.dtc_connectivity_status) as LinearLayout
        val container = findViewById<View>(R.id.dtc_container) as ConstraintLayout
        AppUtil.showinternetConnectionStatus(
            internetStatus,
            R.id.dtc_container,
            connectivityStatus,
            container,
            600.toLong()
        )
    }


    /**
     * Closes the loading dialog, records raised flags, then opens a new dialog and requests the
     * DTC list, whose reply arrives at getMessage(DTCResponse).
     */
    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        //Dismiss Loading Dialog
        AppUtil.dismissDialog()

        diagnosticReport(event)

        val vid = getString(R.string.spVid)
        val vidValue = SPUtil.getString(this, vid)
        //Show Loading Dialog
        AppUtil.showDialog(this, "Loading...")
        DTCService().callDTCListAPI(this, vidValue!!, "APP")
    }


    /**
     * Adds a description for each health flag that is raised.
     */
    private fun diagnosticReport(healthData: VehicleHealthResponse) {
        // Each flag adds its own fixed line, so raised ABS and MIL flags give two entries. With no
        // flags raised the list stays empty, which the DTC handler uses to choose the no-fault
        // view.
        if (healthData.epasStateFlag) {
            descriptionList.add("Electric power steering status")
        }

        if (healthData.srsWarningLampFlag) {
            descriptionList.add("Airbag status")
        }

        if (healthData.absStateFlag) {
            descriptionList.add("Brake system status")
        }

        if (healthData.driveMotorStatusFlag) {
            descriptionList.add("Traction Motor health status")
        }

        if (healthData.vCuMalfunctionFlag) {
            descriptionList.add("HV System Health status")
        }

        if (healthData.milLampOnFlag) {
            descriptionList.add("Power train status")
        }
    }

    fun init() {
        // Emptied on each resume so codes from a previous reply are not appended twice.
        dtcList = ArrayList()
        btnBookNow.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        ivDownloadReport.setOnClickListener(mClick)

        val vid = getString(R.string.spVid)
        val vidValue = SPUtil.getString(this, vid)!!
        val vinDetailsList = userDetailsResponse.vehicles

        // Matches each vehicle's chassis number against the stored vid. If none matches, the VIN
        // and registration views keep their layout defaults; if several match, the last one wins.
        for (i in vinDetailsList.indices) {
            val vehicleDetails: Vehicle = vinDetailsList[i]
            if (vehicleDetails.chassisNumber.equals(vidValue)) {
                tvVinNumber.text = vehicleDetails.chassisNumber
                // The registration row is shown only for a non-null, non-empty number; an empty
                // string hides it like null does.
                if (vehicleDetails.registrationNumber != null) {
                    if (vehicleDetails.registrationNumber!!.length > 0) {
                        llVehicleRegNumberLayout.visibility = View.VISIBLE
                        tvRegisteredNumber.text =
                            vehicleDetails.registrationNumber
                    } else {
                        llVehicleRegNumberLayout.visibility = View.GONE
                    }
                } else {
                    llVehicleRegNumberLayout.visibility = View.GONE
                }
            }
        }

        val parentProductLine = getString(R.string.spVehicleParentProductLine)
        val userParentProductLine = SPUtil.getString(this, parentProductLine)!!

        val vehicleProductLine = getString(R.string.spVehicleProductLine)
        val userVehicleProductLine = SPUtil.getString(this, vehicleProductLine)!!

        val vehicleColor = getString(R.string.spVehicleColour)
        val userVehicleColor = SPUtil.getString(this, vehicleColor)!!

        // The colour code and the lowercased parent product line together name the folder for the
        // stored car image.
        var carColorCode =
            AppUtil.getCarColorCode(
                userVehicleColor,
                userParentProductLine.toLowerCase(),
                this,
                userVehicleProductLine
            )

        var userCarImageURL: String? = ""
        val masterUrl = AppUtil.getMasterUrl(this)
        // Builds masterUrl/<parent line>/<colour code>/ with both parts lowercased; each density
        // branch appends its own file name before AppUtil.getStoredImage looks it up.
        userCarImageURL =
            masterUrl + "/" + userParentProductLine.toLowerCase() + "/" + carColorCode.toLowerCase() + "/"
        var userCarImageFile: Bitmap?

        val densityResolution = AppUtil.getDeviceResolution(this)
        // Density names fall into three buckets that choose the HDPI, XHDPI or XXHDPI image name.
        // Each bucket uses the stored bitmap if one is found; otherwise it uses a bundled drawable
        // picked by parent product line, with the first drawable as the default for unknown lines.
        // A density string not listed matches no branch, and the image stays unchanged.
        when (densityResolution) {

            "DENSITY_260",
            "DENSITY_LOW",
            "DENSITY_MEDIUM",
            "DENSITY_280",
            "DENSITY_HIGH" -> {
                userCarImageFile =
                    AppUtil.getStoredImage(userCarImageURL + AppConstants.HDPI_MYCARIMAGENAME)
                if (userCarImageFile != null) {
                    ivDTCCarImage.setImageDrawable(BitmapDrawable(resources, userCarImageFile))
                } else {
                    // Fallback when no image is stored under this path for the chosen density.
                    when (userParentProductLine.toLowerCase()) {
                        "nexon" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                        "punch" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }

                        "altroz" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }

                        "harrier" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "safari" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        else -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }
                }
            }

            "DENSITY_300",
            "DENSITY_340",
            "DENSITY_XHIGH",
            "DENSITY_360",
            "DENSITY_400" -> {
                userCarImageFile =
                    AppUtil.getStoredImage(userCarImageURL + AppConstants.XHDPI_MYCARIMAGENAME)
                if (userCarImageFile != null) {
                    ivDTCCarImage.setImageDrawable(BitmapDrawable(resources, userCarImageFile))
                } else {
                    when (userParentProductLine.toLowerCase()) {
                        "nexon" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                        "punch" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }

                        "altroz" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }

                        "harrier" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "safari" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        else -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }
                }
            }

            "DENSITY_DEVICE_STABLE",
            "DENSITY_420",
            "DENSITY_440",
            "DENSITY_560",
            "DENSITY_XXHIGH",
            "DENSITY_600",
            "DENSITY_XXXHIGH" -> {
                userCarImageFile =
                    AppUtil.getStoredImage(userCarImageURL + AppConstants.XXHDPI_MYCARIMAGENAME)
                if (userCarImageFile != null) {
                    ivDTCCarImage.setImageDrawable(BitmapDrawable(resources, userCarImageFile))
                } else {
                    when (userParentProductLine.toLowerCase()) {
                        "nexon" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                        "punch" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }

                        "altroz" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }

                        "harrier" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }

                        "safari" -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }

                        else -> {
                            ivDTCCarImage.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }
                    }
                }
            }
        }
    }


    /**
     * If any flag line exists, the list is shown even when no codes come back. With no flags, the
     * list appears only when codes are returned; otherwise the no-fault state shows and the
     * booking button is hidden.
     */
    @Subscribe
    fun getMessage(response: DTCResponse) {
        //Dismiss Loading Dialog
        AppUtil.dismissDialog()

        if (descriptionList.size > 0) {
            if (response.content.size > 0) {
                // Appends rather than replaces; init already emptied dtcList on this resume.
                for (item in response.content) {
                    dtcList.add(item)
                }
            }
            setDTCRecyclerView()
        } else {
            if (response.content.size > 0) {
                for (item in response.content) {
                    dtcList.add(item)
                }
                setDTCRecyclerView()
            } else {
                // No flags and no codes: shows the celebratory empty state instead of the list.
                tvVehicleFaultsLabel.text = "Fault 0"
                rvVehicleFaultList.visibility = View.GONE
                ivVehicleFaultNotFound.visibility = View.VISIBLE
                tvNoVehicleFaultLabel.visibility = View.VISIBLE
                tvHurrayLabel.visibility = View.VISIBLE
                btnBookNow.visibility = View.GONE
                tvBookAppointmentInfo.visibility = View.GONE
            }
        }
    }

    /**
     * Switches to the list view, maps known codes to readable lines, sets the count label and
     * attaches a new adapter on each call.
     */
    private fun setDTCRecyclerView() {
        ivVehicleFaultNotFound.visibility = View.GONE
        tvNoVehicleFaultLabel.visibility = View.GONE
        tvHurrayLabel.visibility = View.GONE
        rvVehicleFaultList.visibility = View.VISIBLE
        val dtcListSize = dtcList.size
        // Interim label with the code count only; it is overwritten once flag lines are counted
        // below.
        tvVehicleFaultsLabel.text = "Fault ($dtcListSize)"
        // Captured before fault codes add their lines, so this counts flag lines only.
        val flagDescriptionCount = descriptionList.size

        for (item in dtcList) {
            // Removes every whitespace character, so a code like " P2269 -67" still matches
            // "P2269-67".
            val itemDtcCode = item.dtcCode.trim().filterNot { it.isWhitespace() }
            // Three codes share one generic message, and the contains checks keep a single copy
            // however many of them appear. Codes not listed add no line but are still counted in
            // the label.
            when (itemDtcCode) {

                "P2269-67" -> {
                    if (!descriptionList.contains("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")) {
                        descriptionList.add("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")
                    }
                }

                "P2299-2A" -> {
                    if (!descriptionList.contains("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")) {
                        descriptionList.add("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")
                    }
                }

                "P24A4-92" -> {
                    if (!descriptionList.contains("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")) {
                        descriptionList.add("Malfunction suspected in particular item in your car, Pl contact nearest Tata Service centre.")
                    }
                }

                "P068A-94" -> {
                    //Battery connection error
                    if (!descriptionList.contains("Battery Connection error observed. Pl check battery terminals or Contact nearest Tata Service centre.")) {
                        descriptionList.add("Battery Connection error observed. Pl check battery terminals or Contact nearest Tata Service centre.")
                    }
                }

                "P203F-00" -> {
                    //Urea Level Too Low
                    if (!descriptionList.contains("Urea Level Too Low - Pl refill DEF tank or Contact nearest Tata Service centre.")) {
                        descriptionList.add("Urea Level Too Low - Pl refill DEF tank or Contact nearest Tata Service centre.")
                    }
                }
            }
        }
        Log.e("===", "descriptionList size : ${descriptionList.size}")

        // Sums flag lines and raw codes. For example, two flags and three codes, one of them
        // P068A-94, give "Fault (5)" while the list shows three lines.
        tvVehicleFaultsLabel.text = "Fault (${flagDescriptionCount + dtcList.size})"
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvVehicleFaultList.layoutManager = layoutManager
        // Row taps do nothing. The adapter is rebuilt from the current descriptionList each time
        // this runs.
        adapter = DTCReportAdapter(
            descriptionList,
            this,
            object : DTCReportAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                }
            },
            "DTC"
        )
        rvVehicleFaultList.adapter = adapter
    }

    /**
     * One listener is shared by the three views wired in init and dispatched by view id; each
     * branch logs an analytics click before acting.
     */
    var mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.btnBookNow -> {
                //navigate to service booking dashboard
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Diagnostic_report_screen",
                    "book_now",
                    "Diagnostic Report"
                )
                startActivity(Intent(this, ServiceBookingDashboardActivity::class.java))
            }
            R.id.iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Diagnostic_report_screen",
                    "diagnostic_report_back",
                    "Diagnostic Report"
                )
                finish()
            }
            R.id.ivDownloadReport -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Diagnostic_report_screen",
                    "download_report",
                    "Diagnostic Report"
                )
                // Captures shareLayout as a bitmap and hands it to AppUtil.storeAndShare, so the
                // shared report is what is currently drawn on screen.
                val shareLayout: LinearLayout = findViewById<LinearLayout>(R.id.shareLayout)
                val bitmap: Bitmap = AppUtil.getScreenShot(shareLayout)!!
                AppUtil.storeAndShare(bitmap, this)
            }
        }
    }

}
