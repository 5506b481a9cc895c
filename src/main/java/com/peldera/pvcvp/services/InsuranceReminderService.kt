/*
 * Creates and updates insurance reminders through two authenticated Retrofit calls that share one
 * request type and one response type. Each method enqueues its call and returns at once, and
 * results are published on the global event bus instead of being returned. A 2xx body is posted as
 * ResponseUpdateInsurance, and a 400 is posted as ErrorResponse carrying the error text. Other
 * codes go to HttpErrorUtil after the dialog is dismissed, and network failures show a toast. Both
 * methods post the same event types, so the event alone does not show which call produced it.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.evcvp.api.body.PUCReminder.UpdateInsuranceReminderRequest
import com.peldera.evcvp.model.pucandinsurance.ResponseUpdateInsurance
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.showToast
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

class InsuranceReminderService {
    /**
     * Written by the 400 branch of both callbacks and read immediately after assignment, so it
     * holds the most recent 400 body.
     */
    lateinit var errorBody: ResponseBody
    /**
     * Sends the body to submitInsuranceData. A subscriber waiting for the result must listen for
     * ResponseUpdateInsurance or ErrorResponse.
     */
    fun createInsuranceReminder(mActivity: Activity, body: UpdateInsuranceReminderRequest) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        apiInterface.submitInsuranceData(body)
            .enqueue(object : Callback<ResponseUpdateInsurance> {
                override fun onResponse(
                    call: Call<ResponseUpdateInsurance>,
                    response: Response<ResponseUpdateInsurance>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()!!
                        GlobalBusUtil.optBus().post(data)
                    } else {
                        // Only 400 is posted to the bus as text, and the dialog stays open on this
                        // path. Every other non-success code dismisses the dialog and is handed to
                        // HttpErrorUtil.
                        if (response.code() == 400) {
                            errorBody = response.errorBody()!!
                            // If reading the error body throws, the 400 is handled by
                            // HttpErrorUtil instead of reaching the bus.
                            try {
                                GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                            } catch (e: Exception) {
                               HttpErrorUtil(response.code(),mActivity,
                                   response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(),
                                mActivity,
                                response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseUpdateInsurance>, t: Throwable) {
                    // SocketTimeoutException must be checked before IOException because it is a
                    // subclass; the reverse order would show the internet message for timeouts.
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }

            })

    }

    /**
     * Identical to createInsuranceReminder apart from the endpoint, updateInsuranceReminder, so
     * subscribers receive the same event types for both.
     */
    fun updateInsuranceReminder(mActivity: Activity, body: UpdateInsuranceReminderRequest) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        apiInterface.updateInsuranceReminder(body)
            .enqueue(object : Callback<ResponseUpdateInsurance> {
                override fun onResponse(
                    call: Call<ResponseUpdateInsurance>,
                    response: Response<ResponseUpdateInsurance>
                ) {
                    if (response.isSuccessful) {
                        val data = response.body()!!
                        GlobalBusUtil.optBus().post(data)
                    } else {
                        // As in the create call, a 400 is posted as ErrorResponse without
                        // dismissing the dialog.
                        if (response.code() == 400) {
                            errorBody = response.errorBody()!!
                            try {
                                GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                            } catch (e: Exception) {
                                HttpErrorUtil(response.code(),mActivity,
                                    response.raw().request.url.toString()).handelErrorCode()
                            }
                        } else {
                            AppUtil.dismissDialog()
                            HttpErrorUtil(response.code(),
                                mActivity,
                                response.raw().request.url.toString()).handelErrorCode()
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseUpdateInsurance>, t: Throwable) {
                    // Throwables other than timeouts and IOExceptions produce no toast, yet the
                    // dialog below is still dismissed.
                    if (t is SocketTimeoutException) {
                        mActivity.showToast(mActivity.getString(R.string.time_out))
                    } else if (t is IOException) {
                        mActivity.showToast(mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })

    }

}
