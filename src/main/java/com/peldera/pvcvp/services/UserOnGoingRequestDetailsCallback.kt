/*
 * Feeds the result of the ongoing request details call into the global event bus: the parsed body
 * on a 2xx status, an ErrorResponse on any other. Transport failures show a toast through the held
 * activity and close AppUtil's dialog. HTTP responses here leave the dialog open.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import android.util.Log

import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.communityhelp.ongoingrequest.UserOnGoingRequestDetailsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserOnGoingRequestDetailsCallback(val activity:Activity) : Callback<UserOnGoingRequestDetailsResponse> {
    override fun onResponse(
        call: Call<UserOnGoingRequestDetailsResponse>,
        response: Response<UserOnGoingRequestDetailsResponse>,
    ) {

        if (response.isSuccessful) {
            Log.e("===", "callGetUserOnGoingRequestDetails Response : ${response}")
            val responseModelPost: UserOnGoingRequestDetailsResponse = response.body()!!
            GlobalBusUtil.optBus().post(responseModelPost)

        } else {
            val errorBody = response.errorBody()!!.string()
            // For status 401 the post is ErrorResponse(errorText, 401,
            // "callGetUserOnGoingRequestDetails"). The label tells this error apart from the other
            // callbacks' ErrorResponse events.
            val responseModelPost = ErrorResponse(
                errorBody,
                response.code(),
                "callGetUserOnGoingRequestDetails"
            )
            GlobalBusUtil.optBus().post(responseModelPost)
        }
    }

    override fun onFailure(call: Call<UserOnGoingRequestDetailsResponse>, t: Throwable) {

        // A timeout also passes the IOException test, so this branch must come first for it to get
        // the time-out message.
        if (t is SocketTimeoutException) {
            showToast(activity, activity.getString(R.string.time_out))
        } else if (t is IOException) {
            showToast(activity, activity.getString(R.string.internet_issue))
        }
        AppUtil.dismissDialog()
    }
}
