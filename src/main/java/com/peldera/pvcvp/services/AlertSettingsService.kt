/*
 * Reads and saves alert settings through an ApiInterface obtained with a token, keyed by an id
 * stored in shared preferences. Both methods enqueue asynchronously and report through the
 * GlobalBusUtil bus. Success posts a result wrapper, a 404 posts an ErrorResponse, and any other
 * error status is handed to HttpErrorUtil along with the request URL. Network failures become
 * toasts on the Activity, and every non-success path dismisses the AppUtil dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log
import com.google.gson.JsonObject
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.alertsettings.AlertSettingsResponse
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import com.peldera.pvcvp.model.alertsettings.SaveAlertsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlertSettingsService {

    fun callGetAlertSettingsAPI(mActivity: Activity) {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)

        // The id is read from shared preferences under the key held in R.string.spVid; !! throws
        // before any request is made if nothing is stored.
        val call = apiService.getAlertSettings(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!)

        call.enqueue(object : Callback<ArrayList<AlertSettingsResponse>> {
            override fun onFailure(call: Call<ArrayList<AlertSettingsResponse>>, t: Throwable) {
                // Timeouts are checked before IOException because SocketTimeoutException is a
                // subclass of it.
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ArrayList<AlertSettingsResponse>>,
                response: Response<ArrayList<AlertSettingsResponse>>
            ) {
                if (response.isSuccessful) {
                    val getAlertSettingsResponse = response.body()!!
                    // The raw list is wrapped in GetAlertSettingsResponse, so subscribers can
                    // match on that type rather than on a generic ArrayList.
                    GlobalBusUtil.optBus().post(GetAlertSettingsResponse(getAlertSettingsResponse))

                } else if (response.code() == 404) {
                    // A 404 is split out so it reaches subscribers as an ErrorResponse instead of
                    // going through HttpErrorUtil.
                    AppUtil.dismissDialog()
                    val error = ErrorResponse(("Resource Not Found"))
                    GlobalBusUtil.optBus().post(error)
                } else {
                    AppUtil.dismissDialog()
                    // Other statuses go to HttpErrorUtil with the Activity and the request URL, so
                    // nothing is posted on the bus in this branch.
                    HttpErrorUtil(
                        response.code(),
                        mActivity,
                        response.raw().request.url.toString()
                    ).handelErrorCode()

                }
            }
        })
    }

    fun callUpdateAlertSettingsAPI(mActivity: Activity,jsonBody: ArrayList<JsonObject>) {
        val apiService = ApiClient.getApiInterfaceWithToken(mActivity)

        // The outgoing list is logged through its toString before the request is built.
        Log.e("--- ", "Send Data : " + jsonBody + " ")
        // The same stored id keys the update, and the JSON objects are sent as the request body
        // list.
        val call = apiService.updateAlertSettings(SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!,jsonBody)

        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (t is SocketTimeoutException) {
                    mActivity.showToast(mActivity.getString(R.string.time_out))
                } else if (t is IOException) {
                    mActivity.showToast(mActivity.getString(R.string.internet_issue))
                }
                AppUtil.dismissDialog()
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                if (response.isSuccessful) {
                    val getAlertSettingsResponse = response.body()!!
                    // The posted text is fixed; the returned body only has to be non-null for !!
                    // to pass, and its content never reaches subscribers.
                    GlobalBusUtil.optBus().post(SaveAlertsResponse("Sucess"))

                } else if (response.code() == 404) {
                    AppUtil.dismissDialog()
                    // This mirrors the read path: a 404 on save is posted as the same "Resource
                    // Not Found" ErrorResponse.
                    val error = ErrorResponse(("Resource Not Found"))
                    GlobalBusUtil.optBus().post(error)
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
}
