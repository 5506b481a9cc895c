/*
 * Starts authenticated Retrofit calls for a vehicle's health, its status view and a telematics
 * wake-up, and reports each result only as an event on GlobalBusUtil's bus. Both health calls
 * handle replies the same way: a success posts the parsed body, HTTP 400 posts an ErrorResponse,
 * and any other status or a network failure calls AppUtil.dismissDialog. The wake-up call posts an
 * event for every HTTP reply and none on a network failure.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateForVSResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Vehicle calls of the watch screens. Like the other services, each call returns at once and its
 * result arrives as an event on GlobalBusUtil's bus.
 */
class WearVehicleService {

    /**
     * Health of the given vehicle; posts a VehicleHealthResponse.
     */
    fun callVehicleHealthAPI(mActivity: Activity, vehicleId: String) {
        // Retrofit runs the request off the main thread and, on Android, delivers both callbacks
        // on the main thread, so they can show toasts directly.
        ApiClient.getApiInterfaceWithToken(mActivity).getVehicleHealth(vehicleId)
            .enqueue(object : Callback<VehicleHealthResponse> {
                // A failure posts no event, so subscribers hear nothing of it. Throwables other
                // than these two show no toast, but dismissDialog still runs.
                override fun onFailure(call: Call<VehicleHealthResponse>, t: Throwable) {
                    // A timeout is also an IOException, so it is tested first.
                    when (t) {
                        is SocketTimeoutException -> mActivity.showToast(mActivity.getString(R.string.time_out))
                        is IOException -> mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(call: Call<VehicleHealthResponse>, response: Response<VehicleHealthResponse>) {
                    if (response.isSuccessful) {
                        // A 2xx reply's body is asserted non-null and posted as a
                        // VehicleHealthResponse. Subscribers tell the outcomes apart by the
                        // event's type.
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else if (response.code() == 400) {
                        // A 400 becomes an ErrorResponse event instead of going to HttpErrorUtil,
                        // and this branch does not call AppUtil.dismissDialog.
                        GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
            })
    }

    /**
     * The same health endpoint read into the vehicle-status model; posts a
     * VehicleStateForVSResponse.
     */
    fun callVehicleHealthForVSAPI(mActivity: Activity, vehicleId: String) {
        // Unlike callVehicleHealthAPI, this call reads the reply as VehicleStateForVSResponse, so
        // a subscriber to one event type does not receive the other call's result. The reply
        // handling below is the same.
        ApiClient.getApiInterfaceWithToken(mActivity).getVehicleHealthForVS(vehicleId)
            .enqueue(object : Callback<VehicleStateForVSResponse> {
                override fun onFailure(call: Call<VehicleStateForVSResponse>, t: Throwable) {
                    when (t) {
                        is SocketTimeoutException -> mActivity.showToast(mActivity.getString(R.string.time_out))
                        is IOException -> mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

                override fun onResponse(call: Call<VehicleStateForVSResponse>, response: Response<VehicleStateForVSResponse>) {
                    if (response.isSuccessful) {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    } else if (response.code() == 400) {
                        GlobalBusUtil.optBus().post(ErrorResponse("Resource Not Found"))
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity).handelErrorCode()
                    }
                }
            })
    }

    /**
     * Wakes the stored vehicle's telematics unit for the command commandTraceId. Any HTTP answer
     * posts a DeviceWakeUpResponse; the connection itself is then checked by polling the connected
     * status.
     */
    fun callDeviceWakeUpAPI(mActivity: Activity, commandTraceId: String) {
        // The vehicle id is read from SharedPreferences under the spVid key and asserted non-null.
        // A vehicle must therefore be stored before this is called, or the call throws before any
        // request starts.
        ApiClient.getApiInterfaceWithToken(mActivity).deviceWakeUpWithId(
            SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!, commandTraceId
        ).enqueue(object : Callback<DeviceWakeUpResponse> {
            // Unlike the health calls, this failure path neither posts an event nor calls
            // AppUtil.dismissDialog.
            override fun onFailure(call: Call<DeviceWakeUpResponse>, t: Throwable) {
                when (t) {
                    is SocketTimeoutException -> mActivity.showToast(mActivity.getString(R.string.time_out))
                    is IOException -> mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
            }

            override fun onResponse(call: Call<DeviceWakeUpResponse>, response: Response<DeviceWakeUpResponse>) {
                // Retrofit's body() is null for non-2xx replies, so an error status posts a
                // default DeviceWakeUpResponse. Subscribers therefore get an event for every HTTP
                // answer and must read its fields, not just its arrival, to learn whether the
                // wake-up was accepted.
                GlobalBusUtil.optBus().post(response.body() ?: DeviceWakeUpResponse())
            }
        })
    }
}
