/*
 * Downloads car images for the vehicles in the saved user details and stores them on the device,
 * once until a sync flag is saved. onHandleWork checks that flag, marks the service busy in
 * AppConstants and calls downloadImages. downloadImages builds one image folder URL per distinct
 * product line and colour code and queues three density-specific image links per folder into list.
 * A main-looper Handler then starts one download every 5 seconds. downloadImage's callback stores
 * each decoded bitmap, and a successful last index clears the busy flag and saves the sync flag,
 * while any failed response, undecodable body or network error clears the busy flag and cancels
 * the pending downloads.
 */
package com.peldera.pvcvp.services

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.VehicleImageModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class MyJobIntentService : JobIntentService() {
    var userDetailsResponse: UserDetailsResponse? = null
    /**
     * Passed to JobIntentService.enqueueWork, which uses it to identify the work for this service
     * class.
     */
    private val JOB_ID = 2
    private lateinit var mRunnable: Runnable
    /**
     * Main-looper handler created in downloadImages; the download callbacks use it to cancel the
     * remaining scheduled downloads.
     */
    lateinit var mHandler: Handler


    override fun onHandleWork(intent: Intent) {
        // Only download the car images if they have not been synced yet.
        if (SPUtil.getString(
                applicationContext,
                applicationContext.getString(R.string.spSycned)
            ) != "true"
        ) {
            // Marks the service as busy until the last image is stored, a download fails or no
            // image is queued.
            AppConstants.setIntentServiceRunning(true)
            downloadImages()
        }
    }

    /**
     * Instance method, so a caller needs a MyJobIntentService object; it forwards to the static
     * JobIntentService.enqueueWork with this class and JOB_ID.
     */
    fun enqueueWork(context: Context, intent: Intent) {
        enqueueWork(context, MyJobIntentService::class.java, JOB_ID, intent)
    }

    /**
     * Queue of image links to download, also used to skip folders already queued; downloadImages
     * only adds to it, so entries from an earlier call on the same instance remain.
     */
    var list: ArrayList<VehicleImageModel> = arrayListOf()

    fun downloadImages() {
        // If no user info JSON is saved, Gson returns null and the !! on the vehicles loop throws.
        userDetailsResponse =
            Gson().fromJson(
                SPUtil.getString(
                    applicationContext,
                    getString(R.string.spUserInfo)
                ), UserDetailsResponse::class.java
            )
        // Device density name, such as "DENSITY_XHIGH", used below to pick which set of image
        // names to queue.
        val resolution = AppUtil.getDeviceResolution(applicationContext)
        for (vehicle: Vehicle? in userDetailsResponse!!.vehicles) {


            var productFamily = vehicle!!.parentProductLine!!
            var variant = vehicle!!.productLine
            // Folds product family names onto image folder names, comparing in lower case:
            // "GRAVITAS" becomes "gravitas", matches the first branch and yields "Safari"; a name
            // matching no branch is kept with its original casing.
            val productLine = productFamily.let {
                when {
                    it.toLowerCase(Locale.getDefault()) == "gravitas" || it.toLowerCase(
                        Locale.getDefault()
                    ).contains("safari") -> "Safari"
                    it.toLowerCase(Locale.getDefault()).contains("hbx") || it.toLowerCase(
                        Locale.getDefault()
                    ).contains("punch") -> "Punch"
                    it.toLowerCase(Locale.getDefault()).contains("altroz") -> "Altroz"
                    else -> it
                }

            }

            // A missing product line is passed to getCarColorCode as an empty string instead of
            // null.
            if (variant == null) variant = ""

            var imageUrlExist = false
            // Spaces become underscores before the colour is mapped to a code, so "A B" is looked
            // up as "A_B".
            val color = vehicle!!.colour!!.replace(" ", "_")


            Log.e("resolution", resolution)

            val colourCode =
                AppUtil.getCarColorCode(color, productLine!!.toLowerCase(), applicationContext, variant)

            // For product line "Safari" and colour code "ABC" this gives IMAGES_DOWNLOAD_URL +
            // "safari/abc/android/"; the trailing slash lets the image names be appended directly.
            val imageUrl =
                AppConstants.IMAGES_DOWNLOAD_URL + productLine!!.toLowerCase(Locale.getDefault()) + "/" + colourCode!!.toLowerCase(
                    Locale.getDefault()
                ) + "/android/"

            // Two vehicles with the same product line and colour code produce the same folder URL,
            // so its images are queued only once.
            for (file: VehicleImageModel? in list) {
                if (file!!.link!!.contains(imageUrl)) {
                    imageUrlExist = true
                }
            }

            if (!imageUrlExist) {
                // A density not named in any branch queues nothing for this vehicle.
                when (resolution) {
                    "DENSITY_XXXHIGH",
                    "DENSITY_DEVICE_STABLE", "DENSITY_600", "DENSITY_560", "DENSITY_440", "DENSITY_420",
                    "DENSITY_XXHIGH" -> {
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XXHDPI_CARIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XXHDPI_CARNAGETIVEIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XXHDPI_MYCARIMAGENAME,
                                vehicle.parentProductLine, vehicle.colour
                            )
                        )

                    }
                    "DENSITY_MEDIUM", "DENSITY_HIGH", "DENSITY_LOW", "DENSITY_280", "DENSITY_260" -> {

                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.HDPI_CARIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.HDPI_CARNAGETIVEIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.HDPI_MYCARIMAGENAME,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                    }
                    "DENSITY_400",
                    "DENSITY_360",
                    "DENSITY_340",
                    "DENSITY_300",
                    "DENSITY_XHIGH" -> {
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XHDPI_CARIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XHDPI_CARNAGETIVEIMAGE,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                        list.add(
                            VehicleImageModel(
                                imageUrl + AppConstants.XHDPI_MYCARIMAGENAME,
                                vehicle.parentProductLine,
                                vehicle.colour
                            )
                        )
                    }

                }

            }
        }
        // Position of the next link to download; the runnable captures it and advances it on each
        // run.
        var i = 0
        mHandler = Handler(Looper.getMainLooper())
        mRunnable = Runnable {
            // Each run starts one download and reposts itself, so downloads start 5000 ms apart
            // until i reaches list.size, after which the runnable stops posting.
            if (i < list.size) {
                downloadImage(list.get(i), i)
                i = i + 1
                mHandler.postDelayed(mRunnable, 5000);
            } else if (list.isEmpty()) {
                AppConstants.setIntentServiceRunning(false)
            }
        }
        mHandler.post(mRunnable);

    }


    /**
     * index is the link's position in list; only a successful response for the final position
     * marks the sync complete.
     */
    private fun downloadImage(file: VehicleImageModel, index: Int) {
        Log.e("file download : ", file.link + " Index ".plus(index))

        ApiClient.getClient().create(ApiInterface::class.java).downloadImage(
            AppUtil.getAuthTokenMap(applicationContext),
            file.link!!
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {

                if (response.isSuccessful) {
                    // use closes the response body after decoding; decodeStream returns null when
                    // the bytes are not a decodable image.
                    val bitmap =
                        response.body()!!.use { BitmapFactory.decodeStream(it.byteStream()) }
                    if (bitmap != null) {
                        // The file name is the text after the link's last "/", so
                        // ".../android/car.png" is stored as "car.png" under the vehicle's product
                        // line and colour.
                        val path = AppUtil.storeImage(
                            bitmap,
                            file.link!!.substring(file.link!!.lastIndexOf("/") + 1),
                            file.parentProductLine!!,
                            file.color!!
                        )
                        // Earlier successful downloads leave both flags unchanged; only the last
                        // queued index clears busy and saves the sync flag.
                        if (index == list.size - 1) {
                            AppConstants.setIntentServiceRunning(false)
                            SPUtil.setString(
                                applicationContext,
                                applicationContext.getString(R.string.spSycned), "true"
                            )
                        }
                        Log.e(" path", path!!)
                    } else {
                        AppConstants.setIntentServiceRunning(false)
                        // Removing every pending callback stops later downloads from starting; the
                        // sync flag stays unset, so the next onHandleWork queues the whole set
                        // again.
                        mHandler.removeCallbacksAndMessages(null)
                    }
                } else {
                    AppConstants.setIntentServiceRunning(false)
                    mHandler.removeCallbacksAndMessages(null)
                }
            }

            // A network error is handled like a failed response: the service is marked idle and
            // the remaining downloads are cancelled.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                AppConstants.setIntentServiceRunning(false)
                mHandler.removeCallbacksAndMessages(null)
            }
        })

    }

}
