/*
 * Handles the reply to the accepted-request warrior list call as a reusable Retrofit callback
 * bound to one Activity, posting the parsed RequestAcceptedWarriorListResponse to the shared bus
 * on success. Every non-success status, 400 included, is turned into an ErrorResponse carrying the
 * raw error text, the status code and the label callWarriorListOfRequestAccepted, and is posted
 * after the dialog is dismissed. Transport failures only toast and dismiss.
 */
package com.peldera.pvcvp.services

import android.app.Activity

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist.RequestAcceptedWarriorListResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarriorListOfRequestAcceptedCallback(private val activity: Activity) :
    Callback<RequestAcceptedWarriorListResponse> {
    override fun onFailure(call: Call<RequestAcceptedWarriorListResponse>, t: Throwable) {
        // The timeout test comes first because SocketTimeoutException is itself an IOException and
        // would otherwise get the connectivity message.
        if (t is SocketTimeoutException) {
            activity.showToast(activity.getString(R.string.time_out))
        } else if (t is IOException) {
            activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<RequestAcceptedWarriorListResponse>,
        response: Response<RequestAcceptedWarriorListResponse>
    ) {
        if (response.isSuccessful) {
            val body = response.body()!!
            GlobalBusUtil.optBus()
                .post(body)
        } else {
            AppUtil.dismissDialog()
            val errorBody = response.errorBody()!!.string()
            val errorResponse =
                ErrorResponse(errorBody, response.code(), "callWarriorListOfRequestAccepted")
            GlobalBusUtil.optBus()
                .post(errorResponse)
        }
    }
}
