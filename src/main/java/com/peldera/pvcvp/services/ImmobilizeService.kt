/*
 * Sends two authenticated immobilization requests through Retrofit: one fetches the request list
 * for an owner mobile number, and one submits a new request. Neither method returns a result.
 * Every outcome is reported asynchronously instead. A successful body is posted on the global
 * event bus, and a 400 reply is posted as an ErrorResponse holding the raw error text. Other
 * status codes go to HttpErrorUtil, and transport failures become toasts. Both callbacks write the
 * shared errorBody field, so it holds whichever 400 body arrived last.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.immobilise.ImmobilizationBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.immobilize.Immobilize
import com.peldera.pvcvp.model.immobilize.ImmobilizeListResponse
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

class ImmobilizeService {
    /**
     * Assigned only on the 400 path of either callback, and read right after it is set.
     */
    lateinit var errorBody : ResponseBody
    lateinit var error: KeyCloakErrorResponse
    /**
     * Returns as soon as the call is enqueued, so callers must subscribe to ImmobilizeListResponse
     * or ErrorResponse on the bus to get the outcome.
     */
    fun callGetImmobilizationRequestAPI(mActivity: Activity, ownerMobileNo: String) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        apiInterface.getImmobilizationRequest(ownerMobileNo).enqueue(object :
            Callback<ArrayList<Immobilize>> {
            override fun onResponse(
                call: Call<ArrayList<Immobilize>>,
                response: Response<ArrayList<Immobilize>>,
            ) {
                // isSuccessful is true for codes 200 to 299. Wrapping the list in
                // ImmobilizeListResponse gives subscribers a distinct event type to match on.
                if (response.isSuccessful) {
                    val data = response.body()!!
                    GlobalBusUtil.optBus().post(ImmobilizeListResponse(data))
                } else {
                    // A 400 body is forwarded as unparsed text. This branch does not call
                    // AppUtil.dismissDialog, while every other non-success code does.
                    if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        // string() reads and closes the body and can throw on an I/O error. In
                        // that case the 400 falls back to HttpErrorUtil with the request URL.
                        try {
                            GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        // The dialog is dismissed before HttpErrorUtil handles the code, for
                        // example a 401 or 500.
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            }

            override fun onFailure(call: Call<ArrayList<Immobilize>>, t: Throwable) {
                // Timeout is tested first because SocketTimeoutException is itself an IOException.
                // Any other Throwable shows no toast, but the dialog is dismissed in every case.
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
     * Follows the same flow as the list call, but the single Immobilize returned is posted
     * unwrapped, so subscribers match on Immobilize itself.
     */
    fun callSubmitImmobilizationRequestAPI(mActivity: Activity,immobilizationBody: ImmobilizationBody) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)

        apiInterface.getSubmitImmobilizationRequest(immobilizationBody).enqueue(object :
            Callback<Immobilize> {
            override fun onResponse(
                call: Call<Immobilize>,
                response: Response<Immobilize>,
            ) {
                if (response.isSuccessful) {
                    val data = response.body()!!
                    GlobalBusUtil.optBus().post(data)
                } else {
                    if (response.code() == 400) {
                        errorBody = response.errorBody()!!
                        try {
                            GlobalBusUtil.optBus().post(ErrorResponse(errorBody.string()))
                        } catch (e: Exception) {
                            HttpErrorUtil(
                                response.code(),
                                mActivity,
                                response.raw().request.url.toString()
                            ).handelErrorCode()
                        }
                    } else {
                        AppUtil.dismissDialog()
                        HttpErrorUtil(
                            response.code(),
                            mActivity,
                            response.raw().request.url.toString()
                        ).handelErrorCode()
                    }
                }
            }

            override fun onFailure(call: Call<Immobilize>, t: Throwable) {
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
