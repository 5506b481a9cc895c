/*
 * Submits or updates a PUC reminder on the server through the token-bearing API interface,
 * enqueuing each request so its callback runs later instead of blocking the caller. Both methods
 * use the same callback shape. A successful body goes onto the global event bus, a 400 body is
 * read as text and posted as an ErrorResponse, any other code goes to HttpErrorUtil, and transport
 * failures show a toast. Results reach screens only through bus subscribers, and both methods
 * write the same errorBody field.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.evcvp.api.body.PUCReminder.CreatePucReminder
import com.peldera.evcvp.model.pucandinsurance.ResponseSubmitPucData
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PUCReminderService {
    /**
     * Holds the error body of the latest 400 response from either method; because it is lateinit,
     * reading it before any 400 has arrived throws.
     */
    lateinit var errorBody :ResponseBody
    fun submitPUCData(mActivity: Activity, body: CreatePucReminder) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val call = apiInterface.submitPucData(body)
        call.enqueue(object : Callback<ResponseSubmitPucData?> {
            override fun onFailure(call: Call<ResponseSubmitPucData?>, t: Throwable) {
                when {
                    // Timeout is tested first because SocketTimeoutException is itself an
                    // IOException and would otherwise get the generic network message; any other
                    // Throwable shows no toast but still dismisses the dialog.
                    t is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }
                    t is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                }
                AppUtil.dismissDialog()
            }
            override fun onResponse(call: Call<ResponseSubmitPucData?>, response: Response<ResponseSubmitPucData?>) {
                when {
                    response.isSuccessful -> {
                        // A successful response must carry a body, since !! throws on null; the
                        // progress dialog is not dismissed on this path or on the 400 path.
                        GlobalBusUtil.optBus().post(response.body()!!)
                    }

                    response.code() == 400 -> {
                        errorBody = response.errorBody()!!
                        try {
                            // string() consumes the body stream, so the raw error text is read
                            // once and handed to ErrorResponse for subscribers to show or parse.
                            GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, "")

                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        // Every other non-success code, e.g. 401 or 500, dismisses the dialog and
                        // is handed to HttpErrorUtil with an empty URL string.
                        HttpErrorUtil(response.code(), mActivity, "").handelErrorCode()
                    }
                }
            }
        })
    }


    fun updatePUCData(mActivity: Activity, body: CreatePucReminder) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // Same flow as submitPUCData, except the request goes to the update endpoint; the callback
        // branches are identical.
        val call = apiInterface.updatePucData(body)
        call.enqueue(object : Callback<ResponseSubmitPucData?> {
            override fun onFailure(call: Call<ResponseSubmitPucData?>, t: Throwable) {
                when {
                    t is SocketTimeoutException -> {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    }
                    t is IOException -> {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                }
                AppUtil.dismissDialog()
            }
            override fun onResponse(call: Call<ResponseSubmitPucData?>, response: Response<ResponseSubmitPucData?>) {
                when {
                    response.isSuccessful -> {
                        GlobalBusUtil.optBus().post(response.body()!!)
                    }

                    response.code() == 400 -> {
                        errorBody = response.errorBody()!!
                        try {
                            GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                        } catch (e: Exception) {
                            HttpErrorUtil(response.code(), mActivity, "")

                        }
                    }
                    else -> {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(response.code(), mActivity, "").handelErrorCode()
                    }
                }
            }
        })
    }
}
