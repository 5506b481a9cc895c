/*
 * Wraps the app's trip-related REST calls. Each public method builds a Retrofit call through
 * ApiClient.getApiInterfaceWithToken and enqueues it, then reports the outcome by posting an
 * object to the bus from GlobalBusUtil.optBus() instead of returning a value. A successful body is
 * posted as it is or wrapped in a result type. Selected HTTP codes become ErrorResponse,
 * OnGoingErrorResponse or UpdateGeofenceResponce events, and the remaining codes go to
 * HttpErrorUtil. Network failures become toasts, and every onFailure and every catch-all status
 * branch calls AppUtil.dismissDialog. The only state the methods share is errorBody, which the 400
 * branches overwrite before reading it.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.api.body.starttrip.OnGoingTripRequest
import com.peldera.pvcvp.api.body.starttrip.StartTripBody
import com.peldera.pvcvp.api.body.starttrip.UpdateGeoFenceRequestBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.trip.ChargingTelemetry
import com.peldera.pvcvp.model.trip.ChargingTelemetryResponse
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.OnGoingTripResponse
import com.peldera.pvcvp.model.trip.PlannedTripHistoryResponse
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.model.trip.TripPlannedResponse
import com.peldera.pvcvp.model.trip.TripUnplannedResponse
import com.peldera.pvcvp.model.trip.UnplannedTripHistoryResponse
import com.peldera.pvcvp.model.trip.UpdateGeofenceResponce
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Its only field is errorBody. Everything else a request needs is captured by that request's
 * anonymous callback, including the passed Activity, which the callback uses for toasts, string
 * lookups and HttpErrorUtil.
 */
class TripService {

    /**
     * Asks the server whether vehicleId has an ongoing trip. A 2xx body is posted directly. An
     * empty 2xx body and a 502 both become OnGoingErrorResponse, while a 404 becomes
     * ErrorResponse, so listeners see these two not-found cases as different types.
     */
    fun callOnGoingTripCheckAPI(mActivity: Activity, vehicleId: String) {
        // The returned interface only builds a Call, and enqueue runs it asynchronously, so this
        // method returns before any event is posted.
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.checkOnGoingTrip(vehicleId)
        call.enqueue(object : Callback<OnGoingTripResponse> {


            override fun onResponse(call: Call<OnGoingTripResponse>, response: Response<OnGoingTripResponse>) {
                // isSuccessful covers codes 200 to 299; for example, a 204 with no content gives a
                // null body and takes the else branch below.
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // Within this method the OnGoingTripResponse type is posted only from this
                        // line, so only successful checks arrive as that type.
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else {
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    }
                } else {
                    // Codes are tested in the order 400, 404, 502; any other code, for example 401
                    // or 500, reaches the final branch.
                    if (response.code() == 400) {
                        // Stored in the shared field and read on the next lines; a response body
                        // can be consumed only once, so string() both reads it and uses it up.
                        errorBody = response.errorBody()!!
                        try {
                            // ErrorResponse receives the raw error text, not a parsed object. If
                            // reading fails, the catch hands the code to HttpErrorUtil and, unlike
                            // the final branch, does not call AppUtil.dismissDialog.
                            val errorJson = errorBody.string()
                            val event = ErrorResponse(errorJson)
                            GlobalBusUtil.optBus().post(event)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                        }
                    } else if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else if (response.code() == 502) {
                        // Here a 502 is mapped to the same event as an empty 2xx body, so
                        // HttpErrorUtil never sees a 502 from this call.
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        // The dismiss happens before HttpErrorUtil takes over; the 400, 404 and
                        // 502 branches above do not call it.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            // Retrofit calls onFailure when no HTTP response was obtained or it could not be
            // processed. EOFException is an IOException, so it is tested inside that branch and
            // mapped to the not-found event. Every other IOException, timeouts included, shows the
            // internet-issue toast.
            override fun onFailure(call: Call<OnGoingTripResponse>, t: Throwable) {

                if (t is IOException) {
                    if (t is EOFException) {
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                    }

                }
                // Runs for every throwable, including non-IO ones that get no toast at all.
                AppUtil.dismissDialog()
            }
        })
    }


    /**
     * Same flow as callOnGoingTripCheckAPI, but it sends an OnGoingTripRequest built from
     * vehicleId and posts an OnGoingTrip body. Here a 404, a 502 and an empty 2xx body all post
     * OnGoingErrorResponse, so only a readable 400 produces an ErrorResponse.
     */
    fun callOnGoingTripCheckWithGeoFenceAPI(mActivity: Activity, vehicleId: String) {
        val details = OnGoingTripRequest(vehicleId!!)
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.checkOnGoingTripWithGeoFence(details      )
        call.enqueue(object : Callback<OnGoingTrip> {
            override fun onResponse(call: Call<OnGoingTrip>, response: Response<OnGoingTrip>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val res = response.body()!!
                        Log.e("res=====",res.toString())
                        GlobalBusUtil.optBus().post(res)
                    } else {
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    }
                } else {
                    if (response.code() == 400) {
                        // Reuses the class-level errorBody field and replaces whatever an earlier
                        // 400 from any method left there.
                        errorBody = response.errorBody()!!
                        try {
                            val errorJson = errorBody.string()
                            val event = ErrorResponse(errorJson)
                            GlobalBusUtil.optBus().post(event)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                        }
                    } else if (response.code() == 404) {
                        System.out.println("==========404")
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else if (response.code() == 502) {
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        // Only codes other than 400, 404 and 502 dismiss the dialog before
                        // HttpErrorUtil runs.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<OnGoingTrip>, t: Throwable) {

                if (t is IOException) {
                    if (t is EOFException) {
                        val event = OnGoingErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                    }

                }
                AppUtil.dismissDialog()
            }
        })
    }
    /**
     * Fetches the historical visited list for vehicleId and posts the bare ArrayList on a 2xx.
     * Only 404 is mapped to an event; every other error code goes to HttpErrorUtil.
     */
    fun callHistoricalVisitedAPI(mActivity: Activity, vehicleId: String) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.getHistoricalVisited(vehicleId!!)
        call.enqueue(object : Callback<ArrayList<HistoricalVisitedResponse>> {
            override fun onResponse(call: Call<ArrayList<HistoricalVisitedResponse>>, response: Response<ArrayList<HistoricalVisitedResponse>>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<ArrayList<HistoricalVisitedResponse>>, t: Throwable) {

                // SocketTimeoutException is itself an IOException, so it must be tested first;
                // swapping the two branches would turn every timeout into the internet-issue
                // toast.
                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Ends trip tripId on vehicleId and sends body. The 2xx EndTripResponse is posted unwrapped,
     * the same type that callEndTripWithGeofenceAPI and callTripDetailAPI post, so a listener for
     * that type cannot tell these three calls apart by type.
     */
    fun callEndTripAPI(mActivity: Activity, vehicleId: String, tripId: String, body: EndTripBody) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.endTrip(vehicleId, tripId,body)
        call.enqueue(object : Callback<EndTripResponse> {
            override fun onResponse(call: Call<EndTripResponse>, response: Response<EndTripResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<EndTripResponse>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Variant of callEndTripAPI whose identifiers travel only inside body; the response and
     * failure handling are identical, down to the 404 mapping.
     */
    fun callEndTripWithGeofenceAPI(mActivity: Activity,  body: EndTripBody) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.endTripWithGeofence( body)
        call.enqueue(object : Callback<EndTripResponse> {
            override fun onResponse(call: Call<EndTripResponse>, response: Response<EndTripResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<EndTripResponse>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }
    /**
     * Sends a geofence update and, on any 2xx, posts UpdateGeofenceResponce with the text
     * "Success" without building it from the body. A 400 posts "Failure" instead, and other codes
     * go to HttpErrorUtil.
     */
    fun callUpdateGeofenceTripAPI(mActivity: Activity, body: UpdateGeoFenceRequestBody) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.updateGeofenceTrip( body)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    val event = UpdateGeofenceResponce("Success")
                    GlobalBusUtil.optBus().post(event)
                } else {
                    if (response.code() == 400) {
                        val event = UpdateGeofenceResponce("Failure")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }
    /**
     * Starts a trip through startTripWithGeoFence and sends only startTripBody. The 404 check
     * comes before 400 here, but because the codes differ, the order does not change which branch
     * runs.
     */
    fun callStartTripAPI(mActivity: Activity, vehicleId: String, startTripBody: StartTripBody) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.startTripWithGeoFence(startTripBody)
        call.enqueue(object : Callback<StartTripResponse> {
            override fun onResponse(call: Call<StartTripResponse>, response: Response<StartTripResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    }
                    else if (response.code()==400)
                    {
                        // Writes the same shared field as the ongoing-trip checks, so a 400 from
                        // any of them replaces what the others stored.
                        errorBody = response.errorBody()!!
                        try {
                            val errorJson = errorBody.string()
                            val event = ErrorResponse(errorJson)
                            GlobalBusUtil.optBus().post(event)
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                        }

                    }else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<StartTripResponse>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Loads one trip's details as an EndTripResponse, which is posted unwrapped on a 2xx.
     */
    fun callTripDetailAPI(mActivity: Activity, vehicleId: String, tripId: String) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.getTripDetails(vehicleId!!, tripId!!)
        call.enqueue(object : Callback<EndTripResponse> {
            override fun onResponse(call: Call<EndTripResponse>, response: Response<EndTripResponse>) {
                if (response.isSuccessful) {
                    GlobalBusUtil.optBus().post(response.body()!!)
                } else {
                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                        // Besides HttpErrorUtil, listeners also get an ErrorResponse tagged with
                        // the method name and the code; for example, a 500 posts
                        // "callTripDetailAPI~500". HttpErrorUtil runs first.
                        val event = ErrorResponse("callTripDetailAPI~" + response.code())
                        GlobalBusUtil.optBus().post(event)
                    }
                }
            }


            override fun onFailure(call: Call<EndTripResponse>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Requests one page of planned trip history, passing all five strings through unchanged. The
     * 2xx list is wrapped in TripPlannedResponse, unlike callHistoricalVisitedAPI, which posts its
     * bare ArrayList.
     */
    fun callPlannedTripHistoryAPI(mActivity: Activity, vehicleId: String, fromDate: String, toDate: String, pageNo: String, pageSize: String) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.getPlannedTripHistory(vehicleId!!, fromDate!!, toDate!!, pageNo!!, pageSize!!)
        call.enqueue(object : Callback<ArrayList<PlannedTripHistoryResponse>> {
            override fun onResponse(call: Call<ArrayList<PlannedTripHistoryResponse>>, response: Response<ArrayList<PlannedTripHistoryResponse>>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    val event = TripPlannedResponse(res)
                    GlobalBusUtil.optBus().post(event)
                } else {

                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        // Posted before HttpErrorUtil runs, with the fixed text "Error" and no
                        // status code, unlike the tagged messages of callTripDetailAPI and
                        // callGetChargingTelemetryDataAPI.
                        val event = ErrorResponse("Error")
                        GlobalBusUtil.optBus().post(event)
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<ArrayList<PlannedTripHistoryResponse>>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Unplanned counterpart of callPlannedTripHistoryAPI. Its callback type allows a null list,
     * and the result is wrapped in TripUnplannedResponse after the requested dates are copied in.
     */
    fun callUnPlannedTripHistoryAPI(mActivity: Activity, vehicleId: String, fromDate: String, toDate: String, pageNo: String, pageSize: String) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.getUnPlannedTripHistory(vehicleId!!, fromDate!!, toDate!!, pageNo!!, pageSize!!)
        call.enqueue(object : Callback<ArrayList<UnplannedTripHistoryResponse>?> {

            override fun onResponse(call: Call<ArrayList<UnplannedTripHistoryResponse>?>, response: Response<ArrayList<UnplannedTripHistoryResponse>?>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    // The requested date range travels with the first entry
                    if (res != null && !res.isEmpty()) {
                        // Example: when called with fromDate F and toDate T, a three-entry page
                        // gets F and T written onto index 0 only. Indices 1 and 2 keep what the
                        // server sent, and an empty page is posted without any dates.
                        res.get(0).toDate = toDate
                        res.get(0).fromDate = fromDate
                    }
                    val event = TripUnplannedResponse(res)
                    GlobalBusUtil.optBus().post(event)
                } else {

                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        // Fixed text without the status code, posted before HttpErrorUtil runs,
                        // matching the order of the planned-history error path.
                        val event = ErrorResponse("callHistoricalVisitedAPI error")
                        GlobalBusUtil.optBus().post(event)
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }


            override fun onFailure(call: Call<ArrayList<UnplannedTripHistoryResponse>?>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }
        })
    }

    /**
     * Fetches charging telemetry for vehicleId between fromDate and toDate, passed through as
     * strings, and posts the 2xx list wrapped in ChargingTelemetryResponse.
     */
    fun callGetChargingTelemetryDataAPI(mActivity: Activity, vehicleId: String, fromDate: String, toDate: String) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity!!)
        val call = apiInterface.getChargingTelemetryData(vehicleId!!, fromDate!!, toDate!!)
        call.enqueue(object : Callback<ArrayList<ChargingTelemetry>> {
            override fun onResponse(call: Call<ArrayList<ChargingTelemetry>>, response: Response<ArrayList<ChargingTelemetry>>) {
                if (response.isSuccessful) {
                    val res = response.body()!!
                    val event = ChargingTelemetryResponse(res)
                    GlobalBusUtil.optBus().post(event)
                } else {

                    if (response.code() == 404) {
                        val event = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(event)
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity!!, response.raw().request.url.toString()).handelErrorCode()
                        // Tagged like the error in callTripDetailAPI; for example, a 503 posts
                        // "callGetChargingTelemetryDataAPI~503", and it is posted after
                        // HttpErrorUtil has run.
                        val event = ErrorResponse("callGetChargingTelemetryDataAPI~" + response.code())
                        GlobalBusUtil.optBus().post(event)
                    }
                }
            }


            override fun onFailure(call: Call<ArrayList<ChargingTelemetry>>, t: Throwable) {

                if (t is SocketTimeoutException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.time_out))
                } else if (t is IOException) {
                    showToast(mActivity!!, mActivity!!.getString(R.string.internet_issue))
                }
                // As in every onFailure here, the dismiss runs after any toast and also for non-IO
                // throwables, which show nothing.
                AppUtil.dismissDialog()
            }
        })
    }

    // Holds the last 400 error body read by the trip callbacks
    lateinit var errorBody: ResponseBody
}
