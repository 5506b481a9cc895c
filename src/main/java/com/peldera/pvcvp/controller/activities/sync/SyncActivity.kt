/*
 * Runs the sync screen: it makes sure storage access is granted, builds a queue of car image URLs
 * for the user's vehicles, and downloads one queued image every five seconds, saving each through
 * AppUtil.storeImage. Shared preferences supply the input (stored user details, vehicle id) and
 * receive the results (sync flags, last location, fuel, lock state). When a download fails, the
 * flow restarts through the vehicle state and health calls, whose @Subscribe handlers move the
 * progress bar to 25 and then 50 and call downloadImages again. Reaching the last image, or
 * failing with retryCounter at 2, leads toward DashboardActivity. The fields retryCounter, list,
 * handler and the progress bar are shared by all of these paths.
 */
package com.peldera.pvcvp.controller.activities.sync

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.fragments.NavigationFragment
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.VehicleImageModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.showLongToast
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.ProgressBarDrawable

import java.io.File

import kotlinx.android.synthetic.main.activity_sync.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncActivity : BusBaseActivity() {
    /**
     * Set from the "addVehicle" intent extra; when true, downloadImages queues images only for the
     * vehicle matching registrationNumber or chassisNumber.
     */
    private var addVehicle = false
    /**
     * Incremented on entry to each stage (permission granted, state response, health response) and
     * reset to 0 on every retry.
     */
    var counter = 0
    /**
     * Created in downloadImages on the thread that calls it; removeCallbacksAndMessages(null) on
     * it cancels every pending download step, which every failure path, the retry button and
     * onDestroy rely on.
     */
    private lateinit var handler: Handler
    private lateinit var handlerRunnable: Runnable
    /**
     * Counts automatic and manual retries. Failures at values 0 and 1 restart the flow and
     * increment it, so the third failure (value 2) gives up and opens the dashboard.
     */
    var retryCounter = 0
    var userDetailsResponse: UserDetailsResponse? = null
    var filePath: String? = ""
    var filename: String? = ""
    /**
     * Queue of images to download. It is never cleared, so a retry keeps the same entries;
     * generateAPI skips URL prefixes that are already queued, which keeps retries from duplicating
     * entries.
     */
    var list: ArrayList<VehicleImageModel> = ArrayList()
    var vid = ""
    /**
     * Overwritten by generateAPI for each vehicle, so after the loop it holds the last vehicle's
     * mapped line name.
     */
    var parentProductLine = ""
    /**
     * Like parentProductLine, rewritten per vehicle and ends as the colour code returned by
     * AppUtil.getCarColorCode for the last vehicle processed.
     */
    var color = ""
    private var chassisNumber = ""
    private var registrationNumber = ""
    /**
     * Request code for the runtime storage permission dialog below Android 11;
     * onRequestPermissionsResult only reacts to this code.
     */
    private var permissionRequestCode = 101
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sync)

        addVehicle = intent.getBooleanExtra("addVehicle", false)
        // The `!!` throws if no vehicle id is stored, so this screen assumes the id was saved
        // before it opened; later state and health calls use it.
        vid = SPUtil.getString(this, getString(R.string.spVid))!!

        SPUtil.setString(this, getString(R.string.spisLogin), "true")
        // The synced flag starts as "false" here and becomes "true" only through the retry
        // dialog's OK action or the OnGoingErrorResponse handler.
        SPUtil.setString(this, getString(R.string.spSycned), "false")
        if (addVehicle) {
            // Both extras are required with addVehicle; a missing one throws through `!!`. An
            // empty registration number switches matching to the chassis number.
            registrationNumber = intent.getStringExtra("registrationNumber")!!

            chassisNumber = intent.getStringExtra("chassisNumber")!!
        }

        // setViews may call downloadImages right away, but the first download is only posted to
        // the handler, so the progress reset below still runs before any download starts.
        setViews()

        progress_bar_test.progressDrawable = ProgressBarDrawable(4, "#00F900") // Green bar

        progress_bar_test.progress = 0
        // Both preference keys are reset to their initial markers each time this screen is
        // created.
        SPUtil.setString(this, getString(R.string.spThirtySecCounter), "FirstTimeCallCounter")
        SPUtil.setString(this, getString(R.string.spWakeUpAPI), "WAKE_UP_NOT_CALL")

    }

    /**
     * Request code passed to startActivityForResult for the camera capture; onActivityResult
     * handles only code 2296, so the capture result is not read here.
     */
    private var requestCamera = 0
    /**
     * One listener shared by all buttons set up in setViews, which dispatches on the view id.
     */
    val mClick = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.btn_browse -> {
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(captureIntent, requestCamera)
            }

            R.id.btnBrowse -> {

            }

            R.id.btn_submit -> {
                AppUtil.showDialog(this)
                // Takes the text after the last '/', e.g. "a/b/c.png" gives "c.png"; with no '/',
                // lastIndexOf returns -1, so the whole string is kept, and the initial "" gives
                // "".
                filename = filePath!!.substring(filePath!!.lastIndexOf("/") + 1)
            }

            R.id.btn_download -> {
                AppUtil.showDialog(this)
            }

            R.id.btn_view -> {
                // Looks up the file named by the last submit in a fixed app image directory;
                // nothing is shown if it does not exist.
                val f = File(
                    "/data/user/0/uat.peldera.pvcvp/app_AppImageDir/" + filename
                )
                if (f.exists()) {
                    val myBitmap = BitmapFactory.decodeFile(f.absolutePath)
                    (findViewById<View>(R.id.iv_view_image) as ImageView).setImageBitmap(myBitmap)
                }
            }

            R.id.tvRetry -> {
                // Manual retry follows the same limit as automatic retries: at 2 it builds a
                // dialog whose OK action marks the sync done and opens the dashboard, otherwise it
                // restarts the chain.
                if (retryCounter == 2) {
                    SingleCustomDialog(this,

                        "",
                        "Seems car images are not available now. App will continue with default car images.",
                        "OK",
                        { dialog ->
                            dialog.dismiss()
                            SPUtil.setString(
                                this,
                                getString(R.string.spSycned),
                                "true",
                            )

                            val intent = Intent(this, DashboardActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        },
                        false
                    )
                } else {
                    // Pending download steps are cancelled before restarting, so steps from the
                    // old queue do not keep running alongside the new ones. The isInitialized
                    // check covers a tap before downloadImages has ever run.
                    if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
                    counter = 0
                    progress_bar_test.progress = 0
                    // Restarts from the state call: its response handler calls the health call,
                    // which calls downloadImages, which restarts the queue at index 0.
                    getVehicleStateDetails()
                    retryCounter++
                }
            }

        }
    }

    private fun requestPermission() {
        // On Android 11 and later, access is granted through the all-files settings screen rather
        // than a runtime dialog; both intents use request code 2296, which onActivityResult
        // checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(String.format("package:%s", applicationContext.packageName))
                startActivityForResult(intent, 2296)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                startActivityForResult(intent, 2296)
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ), permissionRequestCode
            )
        }
    }

    /**
     * Registers the shared click listener and then starts the flow: with permission already
     * granted it downloads at once, otherwise it waits for the permission callbacks.
     */
    private fun setViews() {
        (findViewById<View>(R.id.btnBrowse) as Button).setOnClickListener(mClick)
        (findViewById<View>(R.id.btn_submit) as Button).setOnClickListener(mClick)
        (findViewById<View>(R.id.btn_download) as Button).setOnClickListener(mClick)
        (findViewById<View>(R.id.btn_view) as Button).setOnClickListener(mClick)
        (findViewById<View>(R.id.tvRetry) as TextView).setOnClickListener(mClick)

        // Checking Permission
        if (!checkPermission()) {
            requestPermission()
        } else {
            counter += 1
            downloadImages()
        }

    }

    /**
     * Returns true on Android 11+ only with all-files access, and below that only when read and
     * write storage are both granted.
     */
    private fun checkPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val read =
                ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            val write =
                ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Rebuilds the image queue from the stored user details and schedules one download every 5000
     * ms. For example, 8 queued images start at 0, 5, ... 35 seconds, each without waiting for the
     * previous response. It is entered from the permission callbacks and from the health response
     * handler.
     */
    fun downloadImages() {
        val gson = Gson()
        val userInfoKey = getString(R.string.spUserInfo)
        // Gson returns null for a missing JSON string, and the `!!` on the next use then throws,
        // so user details must already be stored.
        userDetailsResponse =
            gson.fromJson(
                SPUtil.getString(this, userInfoKey),
                UserDetailsResponse::class.java
            )
        // Get device resolution
        val resolution = AppUtil.getDeviceResolution(this)

        // Generate common API
        for (info in userDetailsResponse!!.vehicles) {
            // When adding a vehicle, only the matching one is fetched. With no registration
            // number, the match is on chassis number. Otherwise the registration number must
            // match.
            if (addVehicle) {
                if (registrationNumber.isEmpty()) {
                    if (info.chassisNumber == chassisNumber) {
                        generateAPI(resolution, info)
                    }
                } else {
                    if (info.registrationNumber == registrationNumber) {
                        generateAPI(resolution, info)
                    }
                }
            } else {
                generateAPI(resolution, info)
            }
        }
        // The index is local to this call, so every entry into downloadImages starts again from
        // the first queued image, even though the queue keeps its earlier entries.
        var index = 0
        // A new Handler replaces the old one; the failure paths have already cleared the old
        // handler's callbacks before the flow returns here.
        handler = Handler()
        handlerRunnable = Runnable {
            // Stops rescheduling once every position has been started; an empty queue posts
            // nothing and leaves the screen waiting.
            if (index < list.size) {
                downloadImage(list[index], index)
                index++
                handler.postDelayed(handlerRunnable, 5000)
            }
        }
        handler.post(handlerRunnable)
    }

    /**
     * Downloads one queued image and decides the next step: the last position moves on to
     * getOnGoingTripDetails, and any failure either restarts the flow or, at the third failure,
     * goes to the dashboard.
     */
    private fun downloadImage(model: VehicleImageModel, pos: Int) {
        Log.e("file download : ", model.link + " Index " + pos)
        // When offline, no request is made for this position; only the connectivity banner is
        // shown if it is hidden, and the scheduled steps continue.
        if (AppUtil.isConnected()) {
            val call =
                ApiClient.getClient().create(ApiInterface::class.java)
                    .downloadImage(AppUtil.getAuthTokenMap(this), model.link!!)
            call.enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>,
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        val bitmap =
                            body!!.use { BitmapFactory.decodeStream(it.byteStream()) }
                        if (bitmap != null) {
                            (findViewById<View>(R.id.iv_image) as ImageView).setImageBitmap(bitmap)
                            // The saved file name is the last path segment of the link, and the
                            // image is stored under its product line and colour.
                            val imageName = model.link!!.substring(
                                model.link!!.lastIndexOf("/") + 1
                            )
                            val path = AppUtil.storeImage(
                                bitmap,
                                imageName,
                                model.parentProductLine!!,
                                model.color!!
                            )
                            Log.e(" path", path!!)
                            // Only the last position triggers the next stage; responses for
                            // earlier positions do not advance it.
                            if (pos == list.size - 1) {
                                SPUtil.setString(
                                    this@SyncActivity,
                                    getString(R.string.spSycnedTried),
                                    "true"
                                )

                                progress_bar_test.progress = 75
                                getOnGoingTripDetails()
                            }
                        } else {
                            // Cancelling pending steps stops the rest of the queue, because the
                            // retry rebuilds the queue and schedules it again from index 0.
                            handler.removeCallbacksAndMessages(null)
                            if (retryCounter == 2) {
                                println("+++++++++++++1")
                                this@SyncActivity.showLongToast(
                                    "We are still facing trouble downloading the car images. The app will use default car images."
                                )
                                SPUtil.setString(
                                    this@SyncActivity,
                                    getString(R.string.spSycnedTried),
                                    "true"
                                )

                                val intent = Intent(
                                    this@SyncActivity,
                                    DashboardActivity::class.java
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            } else {
                                counter = 0
                                progress_bar_test.progress = 0
                                getVehicleStateDetails()
                                retryCounter++
                            }

                        }
                    } else {
                        // An unsuccessful HTTP status is handled the same way as an image that
                        // fails to decode, except that no toast is shown.
                        handler.removeCallbacksAndMessages(null)
                        if (retryCounter == 2) {
                            println("+++++++++++++2")
                            SPUtil.setString(
                                this@SyncActivity,
                                getString(R.string.spSycnedTried),
                                "true"
                            )

                            val intent = Intent(
                                this@SyncActivity,
                                DashboardActivity::class.java
                            )
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        } else {
                            counter = 0
                            progress_bar_test.progress = 0
                            getVehicleStateDetails()
                            retryCounter++
                        }


                    }
                }

                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    // A network failure also cancels the remaining steps and follows the same
                    // limit: the third failure opens the dashboard, the others restart the flow.
                    handler.removeCallbacksAndMessages(null)
                    if (retryCounter == 2) {
                        println("+++++++++++++3")
                        this@SyncActivity.showLongToast(
                            "We are still facing trouble downloading the car images. The app will use default car images."
                        )
                        SPUtil.setString(
                            this@SyncActivity,
                            getString(R.string.spSycnedTried),
                            "true"
                        )

                        val intent = Intent(
                            this@SyncActivity,
                            DashboardActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    } else {
                        counter = 0
                        progress_bar_test.progress = 0
                        getVehicleStateDetails()
                        retryCounter++
                    }


                }
            })
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }

        }

    }

    /**
     * Adds one vehicle's image URLs to the queue. The line name has spaces replaced with
     * underscores and is then rewritten: one exact value and several substrings map to fixed line
     * names, and any other name is kept as it is. The base URL is built from the lowercased line
     * and colour code, and the device density picks the image set.
     */
    private fun generateAPI(resolution: String, vehicle: Vehicle) {
        parentProductLine = vehicle.parentProductLine!!
        // Unlike parentProductLine and colour, a missing productLine is allowed and becomes "".
        val productLine = vehicle.productLine ?: ""
        color = vehicle.colour!!
        parentProductLine = parentProductLine.replace(" ", "_")
        // Matching is done on a lowercase copy, but the chosen name keeps the case written in the
        // branch. That case only reaches VehicleImageModel, because URLs and later checks
        // lowercase it again.
        val lowerCaseProductLine = parentProductLine.toLowerCase()
        parentProductLine = when {
            lowerCaseProductLine.equals("gravitas") -> {
                "safari"
            }

            lowerCaseProductLine.contains("safari") -> {
                "safari"
            }

            lowerCaseProductLine.contains("hbx") -> {
                "punch"
            }

            lowerCaseProductLine.contains("punch") -> {
                "punch"
            }

            lowerCaseProductLine.contains("altroz") -> {
                "Altroz"
            }

            else -> {
                parentProductLine
            }
        }
        // Trims the colour and replaces inner spaces with underscores before the colour-code
        // lookup, e.g. " Deep Blue " becomes "Deep_Blue".
        color = color.trim().replace(" ", "_")

        // Written for each vehicle, so the value from the last processed vehicle is the one that
        // remains.
        SPUtil.setString(this, getString(R.string.spEcallConfigState), vehicle.ecallConfigState ?: "")

        color = AppUtil.getCarColorCode(color, parentProductLine.toLowerCase(), this, productLine)
        Log.e("resolution", resolution)
        var url = AppConstants.IMAGES_DOWNLOAD_URL + parentProductLine.toLowerCase() + "/" + color.toLowerCase() + "/android/"
        // Skips a line and colour pair whose URL prefix is already queued, so two vehicles with
        // the same pair share one set of images and a retry adds nothing new.
        if (list.none { it.link!!.contains(url) }) {
            when (resolution) {
                "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_DEVICE_STABLE", "DENSITY_XXXHIGH" -> {
                    // Only the four lines in this list get the five door-state images, giving 8
                    // entries in total; other lines get the 3 common images.
                    if (listOf("altroz", "harrier", "safari", "punch").contains(parentProductLine.toLowerCase())) {
                        list.add(VehicleImageModel(url +AppConstants.XXHDPI_BACKRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XXHDPI_FRONTRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XXHDPI_BACKRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XXHDPI_FRONTRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XXHDPI_CARWITHOUTDOORIMAGE, parentProductLine, color))
                    }
                    list.add(VehicleImageModel(url +AppConstants.XXHDPI_CARIMAGE, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.XXHDPI_MYCARIMAGENAME, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.XXHDPI_CARNAGETIVEIMAGE, parentProductLine, color))
                }

                "DENSITY_260", "DENSITY_280", "DENSITY_LOW", "DENSITY_HIGH", "DENSITY_MEDIUM" -> {
                    if (listOf("altroz", "harrier", "safari", "punch").contains(parentProductLine.toLowerCase())) {
                        list.add(VehicleImageModel(url +AppConstants.HDPI_BACKRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.HDPI_FRONTRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.HDPI_BACKRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.HDPI_FRONTRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.HDPI_CARWITHOUTDOORIMAGE, parentProductLine, color))
                    }
                    list.add(VehicleImageModel(url +AppConstants.HDPI_CARIMAGE, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.HDPI_MYCARIMAGENAME, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.HDPI_CARNAGETIVEIMAGE, parentProductLine, color))
                }

                "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400", "DENSITY_XHIGH" -> {
                    if (listOf("altroz", "harrier", "safari", "punch").contains(parentProductLine.toLowerCase())) {
                        list.add(VehicleImageModel(url +AppConstants.XHDPI_BACKRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XHDPI_FRONTRIGHTDOOROPEN, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XHDPI_BACKRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XHDPI_FRONTRIGHTDOORCLOSE, parentProductLine, color))
                        list.add(VehicleImageModel(url +AppConstants.XHDPI_CARWITHOUTDOORIMAGE, parentProductLine, color))
                    }

                    list.add(VehicleImageModel(url +AppConstants.XHDPI_CARIMAGE, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.XHDPI_MYCARIMAGENAME, parentProductLine, color))
                    list.add(VehicleImageModel(url +AppConstants.XHDPI_CARNAGETIVEIMAGE, parentProductLine, color))
                }

                else -> {

                     // downloadImages calls this method once per vehicle; after the first
                     // unmatched density has called finish(), this check makes the calls for later
                     // vehicles return without another toast or dashboard launch.
                     if (isFinishing) return
                     this.showLongToast(
                         "Your device resolutions images not available.So, the app will use default car images."
                     )

                     SPUtil.setString(this, getString(R.string.spSycnedTried), "true")

                     val intent = Intent(this, DashboardActivity::class.java)
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                     startActivity(intent)
                     finish()

                }
            }
        }
    }

    /**
     * When online, this opens the dashboard with a cleared task. When offline, it only shows the
     * banner and the screen stays open at 75%.
     */
    private fun getOnGoingTripDetails() {
        if (AppUtil.isConnected()) {
            val intent = Intent(this, DashboardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }

        }
    }

    /**
     * Each call creates a new VehicleService for the stored vid. The chain continues only when the
     * VehicleHealthResponse handler below runs.
     */
    private fun getVehicleHealthDetails() {
        if (AppUtil.isConnected()) {
            val vehicleService = VehicleService()
            vehicleService.callVehicleHealthAPI(this, vid)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }

        }
    }

    /**
     * First step of every retry; the chain continues only when the VehicleStateResponse handler
     * below runs.
     */
    private fun getVehicleStateDetails() {
        if (AppUtil.isConnected()) {
            val vehicleService = VehicleService()
            vehicleService.callVehicleStateAPI(this, vid)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single granted result is enough to start downloading, so either read or write alone
        // passes; if all are denied, nothing happens and the screen stays idle.
        if (requestCode == permissionRequestCode) {
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    counter += 1
                    downloadImages()
                    return
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the return from the all-files settings screen; if access is still missing, only
        // a toast is shown and nothing is downloaded.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Checking Permission
                if (Environment.isExternalStorageManager()) {
                    counter += 1
                    downloadImages()
                } else {
                    Toast.makeText(
                        this,
                        "Allow permission for storage access!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // startTime and endTime are shared static timestamps; onPause sets endTime just before
        // asking AppUtil for the time spent on "Sync_Screen".
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // When connected, the banner is refreshed only if it is visible; when offline, it is shown
        // only if it is hidden, so repeated resumes do not show it again.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).isVisible) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.textConnectionStatus,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }

        }
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Sync_Screen")
    }

    override fun onDestroy() {
        // Cancels queued download steps so that no new request starts after the activity is gone;
        // responses already in flight are not affected.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        // First stage of a retry: it stores the last coordinates and ignition state, then moves on
        // to the health call.
        progress_bar_test.progress = 25
        SPUtil.setString(
            this,
            getString(R.string.spLastLat),
            event.gpsLatitude.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spLastLong),
            event.gpsLongitude.toString()
        )
        // The address is resolved through a callback and stored whenever it arrives; the health
        // call below does not wait for it.
        AppUtil.getCompleteAddressString(
            this,
            event.gpsLatitude,
            event.gpsLongitude,
            object : CustomCallback {
                override fun onSuccess(value: String) {
                    SPUtil.setString(
                        this@SyncActivity,
                        getString(R.string.spLastAdd),
                        value
                    )
                }
            })
        SPUtil.setString(this, getString(R.string.spIgnition), event.ignitionOn.toString())
        counter += 1
        getVehicleHealthDetails()
    }

    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        // Second stage: it stores fuel, distance to empty, event time and lock state, then
        // restarts the image downloads.
        progress_bar_test.progress = 50
        // The stored display time joins the converted date and time with one space, while the raw
        // value is kept separately under the UTC key.
        val lastDate =
            AppUtil.convertDate(event.eventDateTime) + " " + AppUtil.convertTime(event.eventDateTime)
        SPUtil.setString(
            this,
            getString(R.string.spFuelPercentage),
            event.fuelLevelPercentage.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spDistanceToEmpty),
            event.distanceToEmptyNonEV.toString()
        )
        SPUtil.setString(this, getString(R.string.spEventDateTime), lastDate)
        SPUtil.setString(this, getString(R.string.spUTCEventDateTime), event.eventDateTime)
        SPUtil.setString(this, getString(R.string.spLockState), event.vehicleLockState.toString())
        counter += 1
        // downloadImages only schedules work and returns, so the tried flag below is written
        // before any image from this round finishes.
        downloadImages()
        SPUtil.setString(
            this@SyncActivity,
            getString(R.string.spSycnedTried),
            "true"
        )
    }

    @Subscribe
    fun getMessage(msg: String) {
        AppUtil.dismissDialog()
        // Only the exact string "TRUE" counts as success; any other string shows the error
        // message. Both cases first dismiss the progress dialog.
        if (msg == "TRUE") {
            this@SyncActivity.showToast(
                "Image uploaded successfully."
            )
        } else {
            this@SyncActivity.showToast(getString(R.string.pin_error))
        }
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        // Clears the health-derived values so that stale values are not kept. Fuel and lock state
        // are left unchanged.
        SPUtil.setString(this@SyncActivity, getString(R.string.spDistanceToEmpty), "")
        SPUtil.setString(this@SyncActivity, getString(R.string.spEventDateTime), "")
        SPUtil.setString(this@SyncActivity, getString(R.string.spUTCEventDateTime), "")
    }

    @Subscribe
    fun getMessage(event: OnGoingErrorResponse) {
        // This is the only event handler here that marks the sync as complete before opening the
        // dashboard.
        progress_bar_test.progress = 100
        SPUtil.setString(this, getString(R.string.spSycned), "true")
        NavigationFragment.tripIsGoingOn = false
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Dismisses any running progress dialog first, then shows or hides the banner according to
        // the connection state carried by the event.
        if (AppUtil.isDialogRunning()) {
            AppUtil.dismissDialog()
        }
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.textConnectionStatus,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.container),
            600L
        )
    }
}
