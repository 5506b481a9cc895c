/*
 * Sends two remote vehicle commands through the token-authenticated API client and handles each
 * result asynchronously: an air-conditioning start and an engine crank. Each method enqueues its
 * Retrofit call and returns at once. The callback then posts the parsed body to the global bus on
 * success, shows the server's error text as a toast on HTTP 400, and hands any other status to
 * HttpErrorUtil. Transport failures show a toast for timeouts or I/O errors and then dismiss the
 * progress dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.engineacstart.ACStartResponse
import com.peldera.pvcvp.model.engineacstart.EngineStartResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EngineACStartService {

    /**
     * Holds the error body of the latest HTTP 400 reply from either call; being lateinit, it is
     * only assigned inside the 400 branches and read right after.
     */
    lateinit var errorBody: ResponseBody

    fun callGetACStartAPI(mActivity: Activity, vehicleID: String) {
        // The second argument names the requested action for this vehicle; the engine method sends
        // its own action string the same way.
        val apiResponseCall = ApiClient.getApiInterfaceWithToken(mActivity).getGetACStartDetails(
            vehicleID,
            "airConditionOn"
        )
        apiResponseCall.enqueue(object : Callback<ACStartResponse> {
            override fun onFailure(call: Call<ACStartResponse>, t: Throwable) {
                // SocketTimeoutException is a subclass of IOException, so it must be tested first;
                // swapping the checks would show the generic internet message for timeouts. Other
                // throwables show no toast but still reach the dialog dismissal.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<ACStartResponse>, response: Response<ACStartResponse>) {
                when {
                    // Success assumes the body is non-null and hands the ACStartResponse to bus
                    // subscribers; this branch does not call dismissDialog itself.
                    response.isSuccessful -> {
                        val acStartResponse = response.body()!!
                        GlobalBusUtil.optBus().post(acStartResponse)
                    }

                    response.code() == 400 -> {
                        AppUtil.dismissDialog()
                        errorBody = response.errorBody()!!
                        // ResponseBody.string() consumes the stream and can be read only once; if
                        // reading it throws, the generic HttpErrorUtil handling runs instead of
                        // showing the raw server text.
                        try {
                            mActivity.showToast(errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        // Any other non-2xx code, for example 401 or 500, is passed with the
                        // request URL to HttpErrorUtil after the dialog is dismissed.
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }

        })
    }

    fun callGetEngineStartAPI(mActivity: Activity, vehicleID: String) {
        val apiResponseCall = ApiClient.getApiInterfaceWithToken(mActivity).getGetEngineStartDetails(
            vehicleID,
            "crankOn"
        )
        // Mirrors the air-conditioning flow step for step, differing only in the endpoint, the
        // "crankOn" action string and the EngineStartResponse type posted on success.
        apiResponseCall.enqueue(object : Callback<EngineStartResponse> {
            override fun onFailure(call: Call<EngineStartResponse>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<EngineStartResponse>,
                response: Response<EngineStartResponse>
            ) {
                when {
                    response.isSuccessful -> {
                        val engineStartResponse = response.body()!!
                        GlobalBusUtil.optBus().post(engineStartResponse)
                    }

                    response.code() == 400 -> {
                        AppUtil.dismissDialog()
                        errorBody = response.errorBody()!!
                        try {
                            mActivity.showToast(errorBody.string())
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, response.raw().request.url.toString()).handelErrorCode()
                    }
                }
            }

        })
    }

}
