/*
 * Receives the warrior location reply for one Activity and forwards it over the shared bus: a
 * success posts the WarriorLocationResponse, and any other status posts an ErrorResponse labelled
 * callWarriorLocationAPI with the raw error text and code. Transport failures toast a timeout or
 * connectivity message and dismiss the dialog.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.warriorLocation.WarriorLocationResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.showToast

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarriorLocationCallback(private val activity: Activity) :
    Callback<WarriorLocationResponse> {
    override fun onFailure(call: Call<WarriorLocationResponse>, t: Throwable) {
        if (t is SocketTimeoutException) {
            activity.showToast(activity.getString(R.string.time_out))
        } else if (t is IOException) {
            activity.showToast(activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }

    override fun onResponse(
        call: Call<WarriorLocationResponse>,
        response: Response<WarriorLocationResponse>
    ) {
        if (response.isSuccessful) {
            Log.e("===", "callWarriorLocationAPI Response : $response")
            val body = response.body()!!
            GlobalBusUtil.optBus().post(body)
        } else {
            // Unlike onFailure and the warrior-list callback, an error status here leaves the
            // dialog open; string() also consumes the error body, so it can be read only once.
            val errorBody = response.errorBody()!!.string()
            val errorResponse =
                ErrorResponse(errorBody, response.code(), "callWarriorLocationAPI")
            GlobalBusUtil.optBus()
                .post(errorResponse)
        }
    }
}
