/*
 * Sends emergency-contact and SOS requests for a vehicle and reports the results through the app's
 * event bus. Each method enqueues an authenticated Retrofit call built from ApiClient with the
 * activity, and all of them share one callback shape. On failure it shows a timeout or connection
 * toast. On success it posts a result object, on 404 it posts an ErrorResponse, and it hands other
 * codes to HttpErrorUtil. The class keeps no state between calls, so each method can be called on
 * its own.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.emergency.AddContactBody
import com.peldera.pvcvp.api.body.emergency.SOSMessageBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.emergency.ContactListResponse
import com.peldera.pvcvp.model.emergency.ContactResponse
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

/**
 * Holds no fields; each call creates its own callback, which captures mActivity for strings,
 * toasts and error handling.
 */
class EmergencyContactService {

    fun callAddEmergencyContactAPI(
        mActivity: Activity,
        body: AddContactBody,
        VEHICLEID: String,
    ) {
        val mCall =
            ApiClient.getApiInterfaceWithToken(mActivity).addEmergencyContact(body, VEHICLEID)
        mCall.enqueue(object : Callback<ArrayList<ContactResponse>> {
            override fun onFailure(call: Call<ArrayList<ContactResponse>>, t: Throwable) {
                // The timeout is checked before IOException because it is a subclass of it. Any
                // other throwable skips the toast but still dismisses the dialog.
                if (t is SocketTimeoutException) {
                    val msg = mActivity.getString(R.string.time_out)
                    showToast(mActivity, msg)
                } else if (t is IOException) {
                    val msg = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity, msg)
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<ContactResponse>>,
                response: Response<ArrayList<ContactResponse>?>,
            ) {
                if (response.isSuccessful) {
                    val mResponse = response.body()!!
                    // Wrapping the returned list in ContactListResponse gives subscribers a single
                    // event type for both adding and fetching contacts.
                    GlobalBusUtil.optBus().post(ContactListResponse(mResponse))
                } else if (response.code() == 404) {
                    val mResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(mResponse)
                } else {
                    AppUtil.dismissDialog()
                    // Other error codes go to HttpErrorUtil with the request URL read from the raw
                    // OkHttp response. Nothing is posted to the bus in this branch.
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

        })
    }

    fun callDeleteEmergencyContactAPI(
        mActivity: Activity,
        contact_id: String,
        VEHICLEID: String,
    ) {
        // The vehicle id is passed before contact_id, the reverse of this method's own parameter
        // order.
        val mCall =
            ApiClient.getApiInterfaceWithToken(mActivity)
                .deleteEmergencyContact(VEHICLEID, contact_id)
        mCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    val msg = mActivity.getString(R.string.time_out)
                    showToast(mActivity, msg)
                } else if (t is IOException) {
                    val msg = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity, msg)
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // Success posts only the literal "TRUE", the same value the SOS call posts, so
                    // a subscriber cannot tell from the event alone which request it answers.
                    GlobalBusUtil.optBus().post("TRUE")
                } else if (response.code() == 404) {
                    val mResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(mResponse)
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

        })
    }

    /**
     * Fetches the saved contacts for a vehicle. Unlike the other methods, its non-404 error branch
     * both runs HttpErrorUtil and posts an event.
     */
    fun callGetEmergencyContactListAPI(
        mActivity: Activity,
        VEHICLEID: String,
    ) {
        val mCall =
            ApiClient.getApiInterfaceWithToken(mActivity).getEmergencyContactList(VEHICLEID)
        mCall.enqueue(object : Callback<ArrayList<ContactResponse>> {
            override fun onFailure(call: Call<ArrayList<ContactResponse>>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    val msg = mActivity.getString(R.string.time_out)
                    showToast(mActivity, msg)
                } else if (t is IOException) {
                    val msg = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity, msg)
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<ContactResponse>>,
                response: Response<ArrayList<ContactResponse>?>,
            ) {
                if (response.isSuccessful) {
                    val mResponse = response.body()!!
                    GlobalBusUtil.optBus().post(ContactListResponse(mResponse))
                } else if (response.code() == 404) {
                    val mResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(mResponse)
                } else {
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                    // The status code is appended after a tilde, so a 500 posts
                    // ErrorResponse("EmergencyContactService~500"). A subscriber waiting for the
                    // list therefore still receives an answer on errors.
                    val mResponse = ErrorResponse("EmergencyContactService~" + response.code())
                    GlobalBusUtil.optBus().post(mResponse)
                }
            }

        })
    }

    fun callSOSMessageAPI(
        mActivity: Activity,
        body: SOSMessageBody,
        VEHICLEID: String,
    ) {
        // The vehicle id comes first and the SOS body second in sendSOSMessage, whereas
        // addEmergencyContact takes the body first.
        val mCall =
            ApiClient.getApiInterfaceWithToken(mActivity).sendSOSMessage(VEHICLEID, body)
        mCall.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    val msg = mActivity.getString(R.string.time_out)
                    showToast(mActivity, msg)
                } else if (t is IOException) {
                    val msg = mActivity.getString(R.string.internet_issue)
                    showToast(mActivity, msg)
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // As with delete, a plain "TRUE" string signals that the SOS request returned
                    // a successful status.
                    GlobalBusUtil.optBus().post("TRUE")
                } else if (response.code() == 404) {
                    val mResponse = ErrorResponse("Resource Not Found")
                    GlobalBusUtil.optBus().post(mResponse)
                } else {
                    // The dialog is dismissed before HttpErrorUtil runs, the same order used in
                    // the other non-404 branches.
                    AppUtil.dismissDialog()
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()
                }
            }

        })
    }
}
