/*
 * Fetches driving-behaviour data for one vehicle from the backend and hands each result to the
 * rest of the app by posting it on the bus returned by GlobalBusUtil.optBus(). Each public method
 * builds an API interface from the given Activity, enqueues one Retrofit call and returns at once,
 * so results arrive later in a callback and, across methods, in no fixed order. Successful bodies
 * are posted as their own types, stamped with the requested fromDate and toDate wherever the
 * method takes a range. Error responses call AppUtil.dismissDialog() and then HttpErrorUtil, while
 * transport failures show a timeout or connectivity toast; six of the eight methods also post an
 * ErrorResponse tagged with their own name. The class keeps no fields, so methods may be called in
 * any order and several calls may be in flight together.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.drivingbehaviour.BehaviourParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourOverallRating
import com.peldera.pvcvp.model.drivingbehaviour.DrivingParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.FeatureUsageResponse
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponse
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponseItem
import com.peldera.pvcvp.model.drivingbehaviour.StatisticsResponse
import com.peldera.pvcvp.model.trip.SpeedListResponse
import com.peldera.pvcvp.model.trip.SpeedResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless wrapper; every method needs only the Activity and request parameters passed in, and
 * reports back through the bus rather than a return value.
 */
class DriverBehaviourService {

    /**
     * Requests the overall rating for a vehicle with no date range, so the posted result carries
     * no fromDate or toDate.
     */
    fun callDriverBehaviourOverallRatingsAPI(
        mActivity: Activity,
        vehicleId: String
    ) {
        // The callbacks below reuse the same Activity for string lookup, toasts and HttpErrorUtil,
        // so the object captured here stays referenced until the call completes.
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<DrivingBehaviourOverallRating> = apiInterface.getDrivingOverallRatings(
            vehicleId
        )

        // enqueue runs the request asynchronously; this method returns before any response, and
        // callers learn the outcome only from what the callback posts or shows.
        call.enqueue(object : Callback<DrivingBehaviourOverallRating?> {
            override fun onResponse(
                call: Call<DrivingBehaviourOverallRating?>,
                response: Response<DrivingBehaviourOverallRating?>
            ) {
                // isSuccessful is true for codes 200 to 299; the body is posted unchanged because
                // this request has no range to stamp onto it.
                if (response.isSuccessful) {
                    val drivingBehaviourRate = response.body()!!
                    GlobalBusUtil.optBus().post(drivingBehaviourRate)
                }
                else if (response.code() == 404) {
                    // A 404 posts a generic ErrorResponse and neither dismisses the dialog nor
                    // calls HttpErrorUtil.
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                } else {
                    // Any other code, for example 500, dismisses the dialog first and then hands
                    // the code and request URL to HttpErrorUtil; this method posts nothing on the
                    // bus in that case.
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                }
            }

            override fun onFailure(
                call: Call<DrivingBehaviourOverallRating?>,
                t: Throwable
            ) {
                // SocketTimeoutException is a subclass of IOException, so this check must come
                // before the IOException one; swapped, a timeout would show the internet-issue
                // message instead.
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                // Runs for every failure, including throwables that are neither timeouts nor
                // IOExceptions, which get no toast at all.
                AppUtil.dismissDialog()
            }
        })
    }


    /**
     * Requests fuel-cycle items for a date range; like the overall-rating method, it posts nothing
     * on the bus for non-404 errors or transport failures.
     */
    fun callGetFuelCycleAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate: String,
        toDate: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<ArrayList<FuelCycleResponseItem>> = apiInterface.getFuelCycleDetails(
            vehicleId,
            fromDate,
            toDate
        )

        call.enqueue(object : Callback<ArrayList<FuelCycleResponseItem>?> {
            override fun onResponse(
                call: Call<ArrayList<FuelCycleResponseItem>?>,
                response: Response<ArrayList<FuelCycleResponseItem>?>
            ) {
                if (response.isSuccessful) {
                    // Only the first item receives the requested range, so subscribers read
                    // fromDate and toDate from element 0; an empty list skips the stamping but is
                    // still wrapped and posted.
                    val mList = response.body()!!
                    if (null != mList && mList.isNotEmpty()) {
                        mList[0].fromDate = fromDate
                        mList[0].toDate = toDate
                    }
                    // Wrapping posts the items under the FuelCycleResponse class rather than as a
                    // bare ArrayList; for example, three items become one FuelCycleResponse whose
                    // first item holds both dates.
                    val fuelCycleResponse = FuelCycleResponse(mList)
                    GlobalBusUtil.optBus().post(fuelCycleResponse)
                } else if (response.code() == 404) {
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                } else if (response.code() != 404) {
                    // A 404 is handled by the branch above
                    AppUtil.dismissDialog()
                    // Every non-404 error goes through the dialog dismissal and HttpErrorUtil. No
                    // ErrorResponse is posted for these errors.
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                }
            }

            override fun onFailure(
                call: Call<ArrayList<FuelCycleResponseItem>?>,
                t: Throwable
            ) {
                // Same ordering rule as the rating failure handler: the timeout branch must be
                // tested ahead of the broader IOException branch.
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                } else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests detailed behaviour data for a date range and posts either the stamped result or an
     * ErrorResponse named after this method.
     */
    fun callDriverBehaviourDetailsAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate:String,
        toDate:String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<DrivingBehaviourDetails> = apiInterface.getDrivingBehaviourDetails(
            vehicleId,
            fromDate,
            toDate
        )

        call.enqueue(object : Callback<DrivingBehaviourDetails?> {
            override fun onResponse(
                call: Call<DrivingBehaviourDetails?>,
                response: Response<DrivingBehaviourDetails?>
            ) {
                if (response.isSuccessful) {
                    val drivingBehaviourParameters = response.body()!!
                    // The requested range is written onto the body so subscribers receiving it
                    // from the bus know which period it describes without keeping their own copy.
                    drivingBehaviourParameters.fromDate = fromDate
                    drivingBehaviourParameters.toDate = toDate
                    GlobalBusUtil.optBus().post(drivingBehaviourParameters)
                }
                else if (response.code() == 404) {
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                } else {
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    // After HttpErrorUtil runs, an ErrorResponse carrying this method's name is
                    // posted, which separates these errors from the 404 "Resource Not Found"
                    // message and from other methods' errors.
                    httpErrorUtil.handelErrorCode()
                    val error = ErrorResponse("callDriverBehaviourDetailsAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<DrivingBehaviourDetails?>,
                t: Throwable
            ) {
                // The tagged error is posted before any toast or dialog dismissal, and for every
                // kind of throwable, so subscribers hear of each failure even when no toast is
                // shown.
                val error = ErrorResponse("callDriverBehaviourDetailsAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests feature-usage data for a date range; outcomes follow the same pattern as the
     * details request, with this method's name as the error tag.
     */
    fun callFeatureUsageDataAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate:String,
        toDate:String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // The call type is inferred from the API interface, and the callback below declares
        // FeatureUsageResponse with nullable generics.
        val call = apiInterface.getFeatureUsageDetails(
            vehicleId,
            fromDate,
            toDate
        )
        call.enqueue(object : Callback<FeatureUsageResponse?> {
            override fun onResponse(
                call: Call<FeatureUsageResponse?>,
                response: Response<FeatureUsageResponse?>
            ) {
                if (response.isSuccessful) {
                    val featureResponse = response.body()!!
                    // Stamped with the same range that was sent in the request, so the posted
                    // object and the query always agree.
                    featureResponse.fromDate = fromDate
                    featureResponse.toDate = toDate
                    GlobalBusUtil.optBus().post(featureResponse)
                } else if (response.code() == 404) {
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                } else {
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                    // Posted after HttpErrorUtil, so any UI work done there happens before
                    // subscribers see this error.
                    val error = ErrorResponse("callFeatureUsageDataAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<FeatureUsageResponse?>,
                t: Throwable
            ) {
                // Posted for every throwable, timeout or not, ahead of the toast and dismissal.
                val error = ErrorResponse("callFeatureUsageDataAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })

    }


    /**
     * Requests behaviour-parameter data for a range; a 404 gets the generic message, other errors
     * and failures get this method's name.
     */
    fun callBehaviourParametersDataAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate: String,
        toDate: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<BehaviourParametersResponse> = apiInterface.getBehaviourParametersDetails(
            vehicleId, fromDate, toDate
        )
        call.enqueue(object : Callback<BehaviourParametersResponse?> {
            override fun onResponse(
                call: Call<BehaviourParametersResponse?>,
                response: Response<BehaviourParametersResponse?>
            ) {
                if (response.isSuccessful) {
                    val behaviour_Parameters_Response = response.body()!!
                    // toDate is set before fromDate here; both are plain assignments, so the order
                    // has no effect.
                    behaviour_Parameters_Response.toDate = toDate
                    behaviour_Parameters_Response.fromDate = fromDate
                    GlobalBusUtil.optBus().post(behaviour_Parameters_Response)
                } else if (response.code() == 404) {
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                }  else {
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()

                    // Tagged with this method's name so subscribers can tell this error apart from
                    // the detail, feature-usage and drive-parameter errors posted by the sibling
                    // methods.
                    val error = ErrorResponse("callBehaviourParametersDataAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<BehaviourParametersResponse?>,
                t: Throwable
            ) {
                // Failure path posts the tagged error first, then chooses a toast, then dismisses
                // the dialog.
                val error = ErrorResponse("callBehaviourParametersDataAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests drive-parameter data for a range, with the same success, 404, error and failure
     * handling as the behaviour-parameter request.
     */
    fun callDriveParametersDataAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate: String,
        toDate: String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<DrivingParametersResponse> = apiInterface.getDrivingParametersDetails(
            vehicleId, fromDate, toDate
        )
        call.isExecuted.toString()
        call.enqueue(object : Callback<DrivingParametersResponse?> {
            override fun onResponse(
                call: Call<DrivingParametersResponse?>,
                response: Response<DrivingParametersResponse?>
            ) {
                // Logs the whole Retrofit response at error level on every outcome, before the
                // status is checked.
                Log.e("===", "callDriveParametersDataAPI DrivingParametersResponse : $response")
                if (response.isSuccessful) {
                    val drivingParametersResponse = response.body()!!
                    drivingParametersResponse.toDate = toDate
                    drivingParametersResponse.fromDate = fromDate
                    GlobalBusUtil.optBus().post(drivingParametersResponse)
                } else if (response.code() == 404) {
                    val error = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(error)
                }  else {
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                    // Posted only for non-404 error codes; a 404 gets the generic "Resource Not
                    // Found" message instead.
                    val error = ErrorResponse("callDriveParametersDataAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<DrivingParametersResponse?>,
                t: Throwable
            ) {
                // Every transport failure, including ones that get no toast, yields this tagged
                // error on the bus.
                val error = ErrorResponse("callDriveParametersDataAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests speed samples for a range, passing arguments by name to getSpeedData.
     */
    fun callDriverBehaviourVehicleSpeedDataAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate:String,
        toDate:String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<ArrayList<SpeedResponse>> = apiInterface.getSpeedData(
            vehicleId = vehicleId,
            fromDate = fromDate,
            toDate = toDate
        )
        call.enqueue(object : Callback<ArrayList<SpeedResponse>?> {
            override fun onResponse(
                call: Call<ArrayList<SpeedResponse>?>,
                response: Response<ArrayList<SpeedResponse>?>
            ) {
                // No separate 404 branch here: a 404 falls into the else below, reaching
                // HttpErrorUtil and posting the method-tagged error instead of "Resource Not
                // Found".
                if (response.isSuccessful) {
                    val speedList =
                        response.body()!!
                    // As with fuel cycles, only the first element carries the range; an empty list
                    // is posted unstamped.
                    if (!speedList.isNullOrEmpty()) {
                        speedList[0].fromDate = fromDate
                        speedList[0].toDate = toDate
                    }

                    // Logs the list size, for example 0 when the server returns an empty array.
                    Log.e("==== ", "==== DrivingBehaviourVehicleSpeedData List Size : ${speedList.size}")
                    // The list is wrapped in SpeedListResponse before posting, so it reaches the
                    // bus as a single object instead of a bare ArrayList.
                    val speedResponse =
                        SpeedListResponse(speedList)
                    GlobalBusUtil.optBus().post(speedResponse)
                } else {
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                    val error = ErrorResponse("callDriverBehaviourVehicleSpeedDataAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<ArrayList<SpeedResponse>?>,
                t: Throwable
            ) {
                // Posted before the toast, for every kind of throwable.
                val error = ErrorResponse("callDriverBehaviourVehicleSpeedDataAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests statistics for a range; like the speed request it has no 404 branch, so every
     * non-2xx code takes the same error path.
     */
    fun callDriverBehaviourVehicleStatisticsDataAPI(
        mActivity: Activity,
        vehicleId: String,
        fromDate:String,
        toDate:String
    ) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call: Call<StatisticsResponse> = apiInterface.getStatisticsData(
            vehicleId = vehicleId,
            fromDate = fromDate,
            toDate = toDate
        )
        call.enqueue(object : Callback<StatisticsResponse?> {
            override fun onResponse(
                call: Call<StatisticsResponse?>,
                response: Response<StatisticsResponse?>
            ) {
                if (response.isSuccessful) {
                    // Stamped with the requested range before posting, as with the other
                    // single-object responses.
                    val statisticsResponse = response.body()!!
                    statisticsResponse.fromDate = fromDate
                    statisticsResponse.toDate = toDate
                    GlobalBusUtil.optBus().post(statisticsResponse)
                } else {
                    // Covers all non-2xx codes, 404 included: for example, a 404 dismisses the
                    // dialog, runs HttpErrorUtil and then posts the tagged error.
                    AppUtil.dismissDialog()
                    val httpErrorUtil =
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        )
                    httpErrorUtil.handelErrorCode()
                    val error = ErrorResponse("callDriverBehaviourVehicleStatisticsDataAPI")
                    GlobalBusUtil.optBus().post(error)
                }
            }

            override fun onFailure(
                call: Call<StatisticsResponse?>,
                t: Throwable
            ) {
                // Posted ahead of the toast and dismissal, mirroring the other tagged failure
                // handlers.
                val error = ErrorResponse("callDriverBehaviourVehicleStatisticsDataAPI")
                GlobalBusUtil.optBus().post(error)
                if (t is SocketTimeoutException) {
                    val toastMessage = mActivity.getString(R.string.time_out)
                    showToast(mActivity,toastMessage)
                }
                else if (t is IOException) {
                    val toastMessage = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity,toastMessage)
                }
                AppUtil.dismissDialog()
            }
        })
    }


}
